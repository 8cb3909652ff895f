/*
 * Records microphone audio as AMR narrowband into a file under FileManager.getWechatSoundPath().
 * start(name) makes sure the folder exists, ends any earlier recording and starts a new one.
 * stop() waits one second, then stops and releases the recorder. getAmplitude turns the recorder's
 * peak level into a small whole number for a level display.
 */
package com.bridavio.mobile.communication.manager;

import android.media.MediaRecorder;

import com.bridavio.mobile.network.manager.FileManager;

public class SoundRecord {
	private MediaRecorder mRecorder = null;

	public boolean start(String soundName) {
		boolean flag = false;
		if (FileManager.createDir(FileManager.getWechatSoundPath())) {
			// Any recording still running is ended first, so mRecorder is null and a fresh
			// recorder is built below.
			stop();
			// 开始
			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile(FileManager.getWechatSoundPath() + soundName);
				try {
					mRecorder.prepare();
					mRecorder.start();
				} catch (Exception e) {
					System.out.print(e.getMessage());
					mRecorder.release();
					mRecorder = null;
					// A failed prepare or start releases the recorder and returns false.
					return flag;
				}
			}
			flag = true;
		}

		return flag;
	}

	public void stop() {
		if (mRecorder != null) {
			// This one second pause blocks the calling thread before every stop.
			try{Thread.sleep(1000);}catch (InterruptedException e) {e.printStackTrace();}

			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			try {
				mRecorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mRecorder=null;
		}
	}

	/**
	 * After stop() has run, mRecorder is null and this call does nothing.
	 */
	public void start() {
		if (mRecorder != null) {
			mRecorder.start();
		}
	}

	public double getAmplitude() {
		int db = 0;
		if (mRecorder != null) {
			// Example: a peak of 6000 gives ratio 10, then 20·log10(10) = 20 dB, and integer
			// division by 4 returns 5.0. Any peak below 1200 returns 0.
			int ratio = mRecorder.getMaxAmplitude() / 600;
			if (ratio > 1) {
				db = (int) (20 * Math.log10(ratio));
			}
		}

		return db / 4;
	}
}
