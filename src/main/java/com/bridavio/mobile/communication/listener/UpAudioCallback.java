package com.bridavio.mobile.communication.listener;

/**
 * 
 * 上传音频回调接口
 */
public interface UpAudioCallback {

	/**
	 * 
	 * @param result
	 *            上传结果
	 * @param name
	 *            上传后生成新的音频文件名
	 */
	public void upAduiocallback(String taskid, int result, String name);

}
