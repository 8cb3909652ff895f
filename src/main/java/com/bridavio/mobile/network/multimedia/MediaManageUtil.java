package com.bridavio.mobile.network.multimedia;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bridavio.mobile.network.manager.ServerParametersUtil;
import com.bridavio.mobile.network.model.ServerParams;
import com.bridavio.mobile.util.common.PictureUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 媒体数据操作工具
 */
public class MediaManageUtil {

	/**
	 * 保存压缩图片，并返回图片位置
	 */
	public String setImg(Activity activity, String savePath, int angle) {
		// Returns null for a null or empty path, or when the image cannot be decoded. Otherwise it
		// returns the same path, and the file there is overwritten with the compressed image.
		// A failed compression or write also returns null. When the file cannot be opened, or
		// after an OutOfMemoryError, the path is still returned.
		if(savePath != null && !savePath.equals("")) {
			ServerParametersUtil spUtil = new ServerParametersUtil();
			String resolution = spUtil.getServerParamByName(ServerParams.resolution, "800-600");
			try {
				//读入图片
				Bitmap bm = PictureUtil.getImageThumbnail(savePath, 800, 800);
				if (bm == null) {
					savePath = null;
				} else {
					PictureUtil pictureUtil = new PictureUtil();
					bm = pictureUtil.zoomImage(bm, resolution, angle,activity);
					//将处理过的图片写入到文件中
					File toFile = new File(savePath);
					FileOutputStream m_fileOutPutStream;
					m_fileOutPutStream = new FileOutputStream(toFile);
					try {
						// Writes JPEG at quality 50 over the original file at savePath.
						if (bm.compress(Bitmap.CompressFormat.JPEG, 50, m_fileOutPutStream)) {
							m_fileOutPutStream.flush();
						} else {
							savePath = null;
						}
					} finally {
						m_fileOutPutStream.close();
					}
					//回收资源
					if(!bm.isRecycled()){
						bm.recycle();
					}
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				savePath = null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} else {
			savePath = null;
		}
		return savePath;
	}
	/**
	 * 返回音频文件路径
	 */
	public String setAudio(Activity activity, Uri savePath) {
		String audioPath = null;
		// Falls back to the URI's own path when the query gives no cursor, no row, or a null DATA
		// value.
		Cursor cursor = activity.getContentResolver().query(savePath, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				audioPath = cursor.getString(column_index);
			}
			cursor.close();
		}
		if (audioPath == null) {
			audioPath = savePath.getPath();
		}
		return audioPath;
	}
	/**
	 * 返回视频文件路径
	 */
	public String setVideo(Activity activity, Uri savePath) {
		String[] proj = { MediaStore.Video.Media.DATA };
		// managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
		Cursor actualimagecursor = activity.managedQuery(savePath, proj, null, null, null);
		String videopath = null;
		if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videopath = actualimagecursor.getString(actual_image_column_index);
		}
		if (videopath == null) {
			videopath = savePath.getPath();
		}
		return videopath;
	}
}
