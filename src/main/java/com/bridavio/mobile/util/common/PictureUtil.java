package com.bridavio.mobile.util.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 图片处理：缩略图读取、按分辨率缩放及旋转
 */
public class PictureUtil {

	/**
	 * 读取图片，按2的幂次采样，使宽高不小于width×height附近（保持比例）。
	 * 文件不存在或无法解码时返回null。
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	/**
	 * 按分辨率计算采样率。这里只知道目标分辨率（如"800-600"）而不知道原图大小，
	 * 采样率取1，不会小于目标分辨率；缩放由zoomImage完成。
	 */
	public BitmapFactory.Options computeSampleSize(String resolution) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		return options;
	}

	/**
	 * 按分辨率（"宽-高"，如"800-600"，横竖不限）等比缩小图片（不放大），
	 * 设置中打开了拍照方向校正（cameraOrientation为"1"）时再旋转angle度。
	 * 返回新图片，原图片被回收。
	 */
	public Bitmap zoomImage(Bitmap bitmap, String resolution, int angle, Activity activity) {
		String[] wh = resolution.split("-");
		int a = Integer.parseInt(wh[0].trim());
		int b = Integer.parseInt(wh[1].trim());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 长边对长边，短边对短边
		float scale = Math.min((float) Math.max(a, b) / Math.max(width, height),
				(float) Math.min(a, b) / Math.min(width, height));
		Matrix matrix = new Matrix();
		if (scale < 1) {
			matrix.postScale(scale, scale);
		}
		String correct = activity.getSharedPreferences(Constant.NAME_GCHW, Context.MODE_PRIVATE)
				.getString(Constant.CAMERAORIENTATION, "0");
		if (correct.equals("1") && angle % 360 != 0) {
			matrix.postRotate(angle);
		}
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		if (newBitmap != bitmap) {
			bitmap.recycle();
		}
		return newBitmap;
	}
}
