package com.bridavio.mobile.communication.listener;

/**
 * 
 * 上传消息回调接口
 */
public interface UpMessageCallback {

	/**
	 * 
	 * @param result
	 *            上传结果
	 */
	public void upMessagecallback(int result);

}
