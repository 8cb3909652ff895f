/*
 * Takes a picture picked through a content Uri and looks up its file path in the media store. It
 * decodes the picture downsampled to a resolution read from server parameters, scales it, and
 * writes it back over the same file as a JPEG at quality 50. The file path is returned even when
 * decoding or writing fails, and null is returned only for a null Uri.
 */
package com.bridavio.mobile.communication.manager;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * 图片
 * @ClassName: PhotoManager 
 *
 */
public class PhotoManager  {

	/**
	 * The orientation is passed to PictureUtil.zoomImage, and the picture file on disk is replaced
	 * in place.
	 */
	public String setImg(final Activity activity,final Uri uri,final int orientation){
		String imgFullName = null;

		//system default selection of photos
		if (uri == null) {
			return null;
		} else {
			//Look up the file path of the picture in the media store
			String[] proj = {MediaStore.Images.Media.DATA };
			// The projection asks only for the DATA column, which holds the absolute file path
			// that the decode and overwrite steps below use.
			Cursor actualimagecursor = activity.managedQuery(uri, proj, null,
					null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			imgFullName = actualimagecursor
					.getString(actual_image_column_index);
			//Scale to the resolution set on the server, then compress back into the same file
			ServerParametersUtil serverParametersUtil = new ServerParametersUtil();
			// The "800-600" fallback is used when no resolution server parameter is stored; the
			// same string drives both sampling and zooming, so they target the same size.
			String resolution = serverParametersUtil.getServerParamByName(ServerParams.resolution, "800-600");
			
			//按分辨率计算采样率
			BitmapFactory.Options options = new PictureUtil().computeSampleSize(resolution);
			
			
		  FileOutputStream m_fileOutPutStream = null;
		  Bitmap bitmap;
		  try {
			// The options carry the sample size computed above, so a large photo is decoded at
			// reduced size rather than at full resolution.
			bitmap = BitmapFactory.decodeFile(imgFullName, options);
			if (bitmap == null) {
				// An undecodable file is left untouched, and its path is returned as is.
				return imgFullName;
			}
		
			bitmap = new PictureUtil().zoomImage(bitmap, resolution, orientation, activity);
		
			 File toFile = new File(imgFullName);
			 // Opening the stream truncates the original file, so the compressed JPEG replaces the
			 // source picture.
			 m_fileOutPutStream = new FileOutputStream(toFile);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
						m_fileOutPutStream)) {
			 m_fileOutPutStream.flush();
			 m_fileOutPutStream.close();
				}
				if (!bitmap.isRecycled()) {
					//Free the bitmap if it has not been recycled yet
					bitmap.recycle();
				}

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		}catch (IOException e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// This close also runs after the close inside the try block; closing a
			// FileOutputStream a second time has no effect.
			if (m_fileOutPutStream != null) {
				try {
					m_fileOutPutStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		}
		// On an exception or OutOfMemoryError the path is still returned, and the file may be half
		// written.
		return imgFullName;
	}
	
	
}
