package com.bridavio.mobile.communication.listener;

/**
 * 
 * 语音播放回调接口
 */

public interface SoundPlayOverCallback {
	
	/**
	 * 播放完成
	 */
	public void soundPlayOver();
}
