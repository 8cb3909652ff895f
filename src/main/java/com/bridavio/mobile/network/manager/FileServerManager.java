/*
 * Reports whether external storage is mounted, using the same MEDIA_MOUNTED test as
 * FileManager.existSDcard.
 */
package com.bridavio.mobile.network.manager;

import android.os.Environment;

public class FileServerManager {
    /**
     * 判断SD卡是否被挂
     *
     * @return
     */
    public static boolean existSDcard() {
        String sta = Environment.getExternalStorageState();
        // Read-only or unmounted states return false.
        if (Environment.MEDIA_MOUNTED.equals(sta)) {
            return true;
        } else {
            return false;
        }
    }

    public static void downFile(String urlstr, String path, String fileName) {
    }
}
