package com.bridavio.mobile.network.manager;

import android.app.ProgressDialog;
import android.content.Context;

import com.bridavio.mobile.network.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 从服务器下载文件到指定路径，并在进度条对话框上显示进度
 */
public class DownloadFile {

    /**
     * Fetches url with a GET and writes it to path, creating the parent folders. The dialog's
     * max is set to the file size in KB (when the server gives one) and its progress follows the
     * bytes written. Runs on the calling thread, so call it from a worker thread. Any failure,
     * including a reply other than 200, throws; a partly written file is deleted.
     */
    public static File getFileFromServer(Context context, String url, String path, ProgressDialog pd)
            throws IOException {
        HttpURLConnection conn = new NetUtil(context).getHttpURLConnection(url);
        conn.setConnectTimeout(50 * 1000);
        conn.setReadTimeout(50 * 1000);
        InputStream is = null;
        FileOutputStream fos = null;
        File file = new File(path);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            int length = conn.getContentLength();
            if (pd != null && length > 0) {
                pd.setMax(length / 1024);
            }
            is = conn.getInputStream();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int total = 0;
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                if (pd != null) {
                    pd.setProgress(total / 1024);
                }
            }
            fos.flush();
        } catch (IOException e) {
            if (fos != null) {
                fos.close();
                fos = null;
            }
            file.delete();
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
        return file;
    }
}
