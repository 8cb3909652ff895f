/*
 * Pauses the shared SingleMediaPlayer when the intent's "flag" extra is "true", and restarts it
 * from pause for any other value.
 */
package com.bridavio.mobile.communication.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridavio.mobile.communication.manager.SingleMediaPlayer;

public class CommunicationCallRevicer extends BroadcastReceiver {

	public void onReceive(Context arg0, Intent arg1) {
		String type = arg1.getStringExtra("flag");
		if(type.equals("true")){
			// Each action runs only if getInstance returns a player that is in the matching state.
			if(SingleMediaPlayer.getInstance()!=null && SingleMediaPlayer.getInstance().isPlaying()){
				SingleMediaPlayer.getInstance().toPause();
			}
		}else{
			if(SingleMediaPlayer.getInstance()!=null && SingleMediaPlayer.getInstance().isPause()){
				SingleMediaPlayer.getInstance().toStart();
			}
		}
	}

}
