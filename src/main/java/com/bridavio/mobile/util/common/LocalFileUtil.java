/*
 * Resolves folders under a fixed app folder on external storage and creates any that are missing.
 * getPath builds on getAppPath, appending one path segment at a time and creating each missing
 * level in turn.
 */
package com.bridavio.mobile.util.common;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class LocalFileUtil {

    private final static String appPathName = "nodeservice";

    /**
     * 获取app的根目录
     *
     * @return
     */
    public static String getAppPath(Context con) {
        String path;
        boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // When storage is not mounted, a toast is shown and "" is returned. getPath then builds
        // from the root, so "photo/a" becomes "/photo/a".
        if (!isSDExist) {
            Toast.makeText(con, "SD卡不可用!", Toast.LENGTH_LONG).show();
            path = "";
        } else {
            path = Environment.getExternalStorageDirectory() + "/" + appPathName;
            File file = new File(path);
            if (!file.exists()) {
                // mkdir makes a single level. That is enough here because the storage root exists
                // whenever it is mounted.
                file.mkdir();
            }
        }
        return path;
    }

    //输入路径 如photo/bandian/索引 返回其完整路径 如/nodeservice/photo/bandian/索引
    // 自动创建该目录下文件夹
    public static String getPath(Context con, String urlPath) {
        String longpath = getAppPath(con);
        // Segments are appended in order, so each parent is created before its child. "photo/a"
        // creates <app>/photo and then <app>/photo/a. A leading or doubled slash yields an empty
        // segment, which adds an extra "/" to the result.
        String[] paths = urlPath.split("/");
        for (String path : paths) {
            longpath += "/" + path;
            File file = new File(longpath);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return longpath;
    }

}
