/*
 * Launches the camera app to save a photo to a JPEG named by timestamp in a given folder. It
 * returns the file's URI so the caller can find the picture once the capture result arrives.
 */
package com.bridavio.mobile.util.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MultiplePhotoUtil {
    private static final int IMAGE_CAPTURE = 0;

    public static boolean existSDcard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }


    public Uri startCamera(Activity context, String path) {
        //设置保存路径

        //文件名称
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // yyyyMMddHHmmss gives a 14-digit name. Two captures in the same second therefore target
        // the same file.
        String pathName = format.format(new Date());

        // The path is joined with no separator, so it must end with "/".
        File temp = new File(path + pathName + ".jpg");

        // 通过文件得到uri
        Uri uri = Uri.fromFile(temp);

        if (uri == null) {
            Toast.makeText(context, "当前功能不可用\nSD卡被拔出并且设备不支持内部存储", Toast.LENGTH_SHORT).show();
            uri = Uri.EMPTY;
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra("outputX", 96);
            intent.putExtra("outputY", 96);
            intent.putExtra("return-data", true);
            // The capture result reaches this Activity's onActivityResult with request code
            // IMAGE_CAPTURE, which is 0.
            context.startActivityForResult(intent, IMAGE_CAPTURE);
        }

        return uri;
    }
}
