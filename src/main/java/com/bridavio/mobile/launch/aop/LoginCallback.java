package com.bridavio.mobile.launch.aop;

/**
 * 获取登录后所需接口数据接口.
 */
public interface LoginCallback {
	/**
	 * 获取登录结果.
	 * 
	 * @param result 登录结果.
	 */
	void getLoginResult(String result);

	/**
	 * 获取上报参数结果.
	 * 
	 * @param result 上报参数结果.
	 */
	void getParamsResult(String result);
}
