/*
 * Shows a recording volume meter by polling the recorder's amplitude on a Handler every 300 ms.
 * Each poll maps the value to one of seven level images. start and stop must be paired, because
 * the poll keeps rescheduling itself until stop removes it.
 */
package com.bridavio.mobile.communication.util;

import android.os.Handler;
import android.widget.ImageView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.manager.SoundRecord;

public class VolumeAnimation {

    /**
     * Milliseconds between amplitude polls.
     */
    private static final int POLL_INTERVAL = 300;
    private Handler mHandler = null;
    private  SoundRecord soundRecord;
    private ImageView volume_img;

    public VolumeAnimation(Handler mHandler ,SoundRecord soundRecord, ImageView volume_img) {
        super();
        this.mHandler = mHandler;
        this.soundRecord = soundRecord;
        this.volume_img = volume_img;
    }

    /**
     * The first poll runs one interval after start, not at once. Calling start twice queues two
     * poll chains.
     */
    public void start(){
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }
    public void stop(){
        // Removes pending polls and resets the image to the lowest level.
        mHandler.removeCallbacks(mPollTask);
        volume_img.setImageResource(R.drawable.amp1);
    }

    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = soundRecord.getAmplitude();
            updateDisplay(amp);
            // Reposts itself after each poll, which keeps the polling loop running.
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    private void updateDisplay(double signalEMA) {
        // The cast truncates, then each pair of whole values maps to one level. For example, 3.9
        // becomes 3 and shows amp2. Values of 12 or more, and any that truncate below 0, fall to
        // the default amp7.
        switch ((int) signalEMA) {
            case 0:
            case 1:
                volume_img.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume_img.setImageResource(R.drawable.amp2);
                break;
            case 4:
            case 5:
                volume_img.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume_img.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume_img.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume_img.setImageResource(R.drawable.amp6);
                break;
            default:
                volume_img.setImageResource(R.drawable.amp7);
                break;
        }
    }

}
