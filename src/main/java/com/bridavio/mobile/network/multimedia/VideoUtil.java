/*
 * Launches the system camera to record video for a result, passing quality, size and duration caps
 * read from the server parameters, but only when external storage is mounted.
 */
package com.bridavio.mobile.network.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bridavio.mobile.network.manager.ServerParametersUtil;
import com.bridavio.mobile.network.model.ServerParams;

/**
 * 处理视频的生成
 */
public class VideoUtil {
	/**
	 * Request code for onActivityResult; it is distinct from AudioUtil's 1.
	 */
	private static final int VIDEO_CAPTURE = 2;
	
	/**
	 * 是否存在SD卡
	 * @return boolean
	 */
	public static boolean existSDcard() {
		// True only for the MEDIA_MOUNTED state; storage mounted read-only counts as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 开始录制视频
	 */
	public void startVideo(Activity activity) {
		boolean isSupport = true;
		if(!existSDcard()){
			isSupport = false;
			Toast.makeText(activity, "当前功能不可用\nSD卡被拔出并且设备不支持内部存储", Toast.LENGTH_SHORT).show();
		}
		
		if(isSupport){
			//视频采集意图
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			int extra_video_quality = Integer.parseInt(new ServerParametersUtil().getServerParamByName(ServerParams.extraVideoQuality, "0"));
			// Parsed as an int but held in a long, so the *1024 below is done in long arithmetic;
			// the default 6144 KB gives 6291456 bytes.
			long extra_size_limit = Integer.parseInt(new ServerParametersUtil().getServerParamByName(ServerParams.extraVideoSizeLimit, "6144"));
			// The duration is in seconds with a default of 180, and quality defaults to 0; a
			// non-numeric stored value throws NumberFormatException.
			int extra_duration_limit = Integer.parseInt(new ServerParametersUtil().getServerParamByName(ServerParams.extraVideoDurationLimit, "180"));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, extra_video_quality);
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, extra_size_limit*1024);
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, extra_duration_limit);
			
			activity.startActivityForResult(intent, VIDEO_CAPTURE);
		}
	}
}
