/*
 * A single shared MediaPlayer plays three clips in a row: the raw "on" tone, the file given to
 * show(), and the raw "off" tone. playIndex records which clip is current, and the completion
 * listener moves it from 0 to 1 to 2, starting the next clip each time. Every clip goes through
 * toPlay, which resets the player, picks a source by playIndex, prepares it synchronously and
 * starts it. After the last clip, when isTip is set, the Context given to show() is told through
 * SoundPlayOverCallback.
 */
package com.bridavio.mobile.communication.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.listener.SoundPlayOverCallback;

import java.io.File;
import java.io.FileInputStream;

/**
 * The player registers its completion listener on itself once, in the constructor.
 */
public class SingleMediaPlayer extends MediaPlayer {
	private static SingleMediaPlayer instance = null;
	AudioManager am;
	private Context context;
	private boolean isPause = false;
	/**
	 * 0 is the start tone, 1 is the user file and 2 is the end tone.
	 */
	private byte playIndex = 0;
	private boolean isTip = false;
	private String fileName;
	int volume;

	private OnCompletionListener completionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (playIndex == 0) {
				playIndex = 1;
				toPlay();
			} else if (playIndex == 1) {
				playIndex = 2;
				toPlay();
			} else if (playIndex == 2 && isTip && context != null) {
				SoundPlayOverCallback cb = (SoundPlayOverCallback) context;
				cb.soundPlayOver();
			}
		}
	};

	private SingleMediaPlayer() {
		// instance is assigned here as well as in getInstance; both point to the same object.
		instance = this;
		init();
		this.setOnCompletionListener(completionListener);
	}

	private void init() {
		context = null;
		isPause = false;
		playIndex = 0;
		isTip = false;
		fileName = null;
	}

	public static SingleMediaPlayer getInstance() {
		// 加线程锁
		synchronized (SingleMediaPlayer.class) {
			if (instance == null) {
				instance = new SingleMediaPlayer();
			}
		}
		return instance;
	}
	
 
	
	
	
	public void toPause(){
		if(isPlaying()){
			pause();	
			isPause=true;
			}
	}
	
	public void toStart(){
		start();
		isPause=false;
	}

	public boolean isPause(){
		return isPause;
	}
	
	/**
	 * Plays the start tone, then the given file, then the end tone
	 */
	public void show(String name, Context context, boolean isTip){
		// init clears every field left from the previous sequence before the new values are set.
		init();
		this.context = context;
		isPause = false;
		this.isTip = isTip;
		playIndex = 0;
		fileName = name;
		toPlay();
	}

	private void toPlay() {
		try {
			// toRest stops and resets first, because setDataSource is only accepted on a player in
			// the idle state.
			toRest();
			setData();
			prepare();
			start();

		} catch (Exception e) {
			e.printStackTrace();
			// On a failure the listener is called by hand, so a clip that cannot play is skipped.
			// For example, a missing user file at index 1 moves straight to the end tone.
			completionListener.onCompletion(this);
		}
	}
	
	private void setData(){
		try {
			// Indexes 0 and 2 read raw resources, and any other index reads fileName from disk.
			if (playIndex == 0) {
				AssetFileDescriptor descriptor = context.getResources()
						.openRawResourceFd(R.raw.on);
				setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
			}
			else if (playIndex == 2) {
				AssetFileDescriptor descriptor = context.getResources()
						.openRawResourceFd(R.raw.off);
				setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
			}else{
				File file = new File(fileName);
				FileInputStream fis = new FileInputStream(file);
				setDataSource(fis.getFD());
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * reset is called whether or not playback was running, which returns the player to idle.
	 */
	public void toRest() {
		if (isPlaying()) {
			stop();
			
		}
		reset();
	}

	public int getPlayIndex() {
		return playIndex;
	}
}
