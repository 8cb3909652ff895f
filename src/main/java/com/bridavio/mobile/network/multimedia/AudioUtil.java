/*
 * Launches the system sound recorder for a result, capped at a byte limit taken from the server
 * parameters, but only once external storage is mounted.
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
 * 处理音频的生成
 */
public class AudioUtil {
	/**
	 * Request code handed back to the activity's onActivityResult; it differs from VideoUtil's 2.
	 */
	private static final int RECORD_CAPTURE = 1;

	/**
	 * 判断是否存在SDcard卡
	 * @return boolean
	 */
	public static boolean existSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 开始录制
	 */
	public void startRecord(Activity activity) {
		boolean isSupport = true;
		if (!existSDcard()) {
			isSupport = false;
			Toast.makeText(activity, "当前功能不可用\nSD卡被拔出并且设备不支持内部存储", Toast.LENGTH_SHORT).show();
		}
		if (isSupport) {
			//音频采集意图
			Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
			// The limit is in KB with a default of 2048, so the extra below is 2048*1024 = 2097152
			// bytes; a non-numeric value throws NumberFormatException.
			long extra_size_limit = Long.parseLong(new ServerParametersUtil().getServerParamByName(ServerParams.extraAudioSizeLimit, "2048"));
			intent.putExtra(MediaStore.Audio.Media.EXTRA_MAX_BYTES, extra_size_limit*1024);
			activity.startActivityForResult(intent, RECORD_CAPTURE);
		}
	}
}
