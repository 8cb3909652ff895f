package com.bridavio.mobile.communication.listener;

/**
 * 
 * 上传图片回调接口
 */
public interface UpPhotoCallback {
	
	/**
	 * 
	 * @param result 上传结果
	 * @param name 上传后生成新的图片文件名
	 */
	public void upPhotocallback(String taskId, int result, String name);

}
