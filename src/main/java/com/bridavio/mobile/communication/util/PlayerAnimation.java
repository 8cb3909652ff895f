/*
 * Animates a speaker icon on a text view while audio plays. A Timer ticks every 500 ms on a
 * background thread, checks the shared media player, and posts frame numbers to a Handler that
 * swaps the view's compound drawable. Frames 0 to 2 cycle during playback, and 3 shows the idle
 * icon. Starting a new animation first stops the old one and resets the previous view.
 */
package com.bridavio.mobile.communication.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.manager.SingleMediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerAnimation {
    /**
     * A single shared instance, so only one view animates at a time.
     */
    private static PlayerAnimation instance = null;
    Timer mTimer = null;
    TimerTask mTimerTask = null;
    /**
     * Static and replaced on every getInstance call, so the timer checks whichever player was
     * passed most recently.
     */
    public static SingleMediaPlayer mediaPlayer;
    /**
     * Starting at 2 makes the first tick compute (2 + 1) % 3 = 0, the first frame. Later
     * animations continue from wherever the last one stopped.
     */
    int index = 2;
    AudioAnimationHandler audioAnimationHandler = null;

    private PlayerAnimation() {
        super();
    }

    /**
     * Returns the single shared instance and swaps in the given player each time it is called.
     */
    public static PlayerAnimation getInstance(SingleMediaPlayer singleMedi) {
        if (instance == null) {
            instance = new PlayerAnimation();

        }
        mediaPlayer = singleMedi;
        return instance;
    }

    /**
     * Needs a thread with a Looper, normally the UI thread, because the Handler created here binds
     * to the calling thread.
     */
    public void playAudioAnimation(TextView textView, boolean isLeft) {

        // Cancels any running timer and resets the old view's icon before switching to the new
        // view.
        stop();

        final Timer timer = new Timer();
        mTimer = timer;
        audioAnimationHandler = new AudioAnimationHandler(textView, isLeft);
        mTimerTask = new TimerTask() {
            // Ticks that arrive before playback starts only show the idle frame and keep the timer
            // alive. Once playing has been seen, the first non-playing tick cancels the timer.
            public boolean hasPlayed = false;
            @Override
            public void run() {
                if (mediaPlayer.isPlaying()) {
                    hasPlayed = true;
                    index = (index + 1) % 3;
                    Message msg = new Message();
                    msg.what = index;
                    // Posting to the Handler moves the drawable change from the timer thread onto
                    // the Looper thread.
                    audioAnimationHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    audioAnimationHandler.sendMessage(msg);

                    // playback has finished after having started
                    if(hasPlayed)
                    {
                        timer.cancel();
                    }

                }
            }
        };
        // The first tick runs at once, with later ticks every 500 ms.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    private void stop() {
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if(audioAnimationHandler != null)
        {
            Message msg = new Message();
            // 3 falls to the default case, restoring the idle icon on the previously animated
            // view.
            msg.what = 3;
            audioAnimationHandler.sendMessage(msg);
        }
    }

    class AudioAnimationHandler extends Handler {
        TextView textView;
        boolean isleft;

        public AudioAnimationHandler(TextView textView, boolean isleft) {
            this.textView = textView;
            this.isleft = isleft;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Left-side views put the drawable at the start edge using the "_1" images; others put
            // it at the end edge.
            switch (msg.what) {
                case 0:
                    if (isleft) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatto_voice_playing_f1_1, 0, 0, 0);
                    } else {

                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_f1, 0);
                    }
                    break;

                case 1:
                    if (isleft) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatto_voice_playing_f2_1, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_f2, 0);
                    }
                    break;

                case 2:
                    if (isleft) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatto_voice_playing_f3_1, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_f3, 0);
                    }
                    break;
                default:
                    if (isleft) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatto_voice_playing_1, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing, 0);
                    }
                    break;

            }

        }
    }


}
