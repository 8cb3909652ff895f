/*
 * Plays audio in one of two ways: it hands the file or URL to an external app through an
 * ACTION_VIEW intent, or it plays directly with MediaPlayer. The two constructors that take a
 * Context only build the intent for show(). The String-only constructor starts playback at once
 * and leaves context null, so show() must not be called on that instance.
 */
package com.bridavio.mobile.util.common;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public class ShowAudioUtil {
	private Intent intent;

	private Context context;

	private MediaPlayer mMediaPlayer;

	public ShowAudioUtil(Context context, String audioPath) {
		this.mMediaPlayer = new MediaPlayer();
		this.intent = new Intent();
		this.context = context;
		this.intent.setAction("android.intent.action.VIEW");
		String type = "audio/*";
		File fn = new File(audioPath);
		Uri uri = Uri.fromFile(fn);
		this.intent.setDataAndType(uri, type);
		// The player created above is released at once. This path uses only the intent.
		this.mMediaPlayer.release();
	}

	// 直接用MediaPlayer播放指定音频
	public ShowAudioUtil(String name) {
		this.mMediaPlayer = new MediaPlayer();
		this.intent = new Intent();
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(name);

			// prepare is synchronous, so a slow source blocks the calling thread until it is
			// ready.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// These listeners release the player when playback ends or fails, so it cannot be
			// replayed afterwards.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer arg0) {
					arg0.release();
				}
			});
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.release();
					// Returning true marks the error as handled, so the completion callback is not
					// also fired.
					return true;
				}
			});
		} catch (Exception e) {
			// Any failure during setup releases the player, and no error reaches the caller.
			e.printStackTrace();
			mMediaPlayer.release();
		}
	}

	public ShowAudioUtil(String audioUrl, Context context) {
		this.mMediaPlayer = new MediaPlayer();
		this.intent = new Intent();
		this.context = context;
		this.intent.setAction("android.intent.action.VIEW");
		// The URL is parsed as given, whereas the other Context constructor builds a file URI from
		// a path.
		Uri uri = Uri.parse(audioUrl);
		this.intent.setDataAndType(uri, "audio/*");
		this.mMediaPlayer.release();
	}

	public void show() {
		context.startActivity(intent);
	}

}
