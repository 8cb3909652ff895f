/*
 * Resolves storage directories for chat and terminal media and wraps file I/O: app-private read
 * and write through a Context, path-based read and write, directory and file helpers, and an HTTP
 * download into a file. Each directory getter picks external storage when it is mounted, and
 * otherwise a path under the system root directory. downFile chains the static helpers on a
 * background thread: createDir, isFileExits, getInputStreamFromUrl, then writeToSDCard.
 * writeToSDCard itself relies on createDir and createFile. The outcome is reported through a
 * Handler message.
 */
package com.bridavio.mobile.network.manager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.network.util.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.apache.http.util.EncodingUtils;

public class FileManager {
    /**
     * Set only by the one-argument constructor; readFileData, writeFileData and the two stream
     * getters open app-private files through it.
     */
    private Context context;

    /**
     * External-storage roots; the _nei variants hold the same layout under
     * Environment.getRootDirectory() for use when no card is mounted.
     */
    private static String weChatPath = Environment.getExternalStorageDirectory() + "/nodeservice/wechat/";
    private static String weChatPath_sound = weChatPath + "sound" + "/";
    private static String weChatPath_imge = weChatPath + "photo" + "/";
    private static String weChatPath_nei = Environment.getRootDirectory() + "/nodeservice/wechat/";
    private static String weChatPath_sound_nei = weChatPath_nei + "sound" + "/";
    private static String weChatPath_imge_nei = weChatPath_nei + "photo" + "/";

    private static String mobilePath = Environment.getExternalStorageDirectory() + "/nodeservice/mobile/";
    private static String mobilePath_sound = mobilePath + "sound" + "/";
    private static String mobilePath_imge = mobilePath + "photo" + "/";
    /**
     * The concatenation yields a sibling directory named photovehicle, not a vehicle folder inside
     * photo.
     */
    private static String vehiclemobilePath_imge = mobilePath + "photo" + "vehicle" + "/";
    private static String mobilePath_nei = Environment.getRootDirectory() + "/nodeservice/mobile/";
    private static String mobilePath_sound_nei = mobilePath_nei + "sound" + "/";
    private static String mobilePath_imge_nei = mobilePath_nei + "photo" + "/";
    private static String vehiclemobilePath_imge_nei = mobilePath_nei + "photo" + "vehicle" + "/";

    /**
     * 微信聊天语音文件目录
     *
     * @return
     */
    public static String getWechatSoundPath() {
        // The mount state is checked again on every call, so the returned path can change between
        // calls.
        return existSDcard() ? weChatPath_sound : weChatPath_sound_nei;
    }

    /**
     * 微信聊天图片文件目录
     *
     * @return
     */
    public static String getWechatImagePath() {
        return existSDcard() ? weChatPath_imge : weChatPath_imge_nei;
    }

    /**
     * 智能移动终端语音文件目录
     *
     * @return
     */
    public static String getMobileSoundPath() {
        return existSDcard() ? mobilePath_sound : mobilePath_sound_nei;
    }

    /**
     * 智能移动终端图片文件目录
     *
     * @return
     */
    public static String getMobileImagePath() {
        return existSDcard() ? mobilePath_imge : mobilePath_imge_nei;
    }

    public static String getVehicleMobileImagePath() {
        return existSDcard() ? vehiclemobilePath_imge : vehiclemobilePath_imge_nei;
    }

    public FileManager(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so only the static helpers and the path-based read and write methods
     * apply.
     */
    public FileManager() {
    }

    /**
     * 建立微信文件夹nomedia文件
     */
    public static void createWechatNomediaFile() {

        // The .nomedia marker tells the Android media scanner to skip the folder. It is created
        // only after the directory exists, and only if it is absent.
        if (existSDcard()) {
            String path = weChatPath;
            if (createDir(path)) {
                File file = new File(path + ".nomedia");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            String path = weChatPath_nei;
            if (createDir(path)) {
                File file = new File(path + ".nomedia");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null when the file is missing from app-private storage; a non-null stream is the
     * caller's to close.
     */
    public FileInputStream getFileInputStream(String fileName) {
        FileInputStream inStream = null;
        try {
            inStream = this.context.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inStream;
    }

    /**
     * MODE_PRIVATE truncates an existing file; returns null if the file cannot be opened.
     */
    public FileOutputStream getFileOutputStream(String fileName) {
        FileOutputStream out = null;
        try {
            out = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 读取数据
     */
    public String readFileData(String fileName) {
        String res = "";
        try {
            FileInputStream fin = this.context.openFileInput(fileName);
            // available() sizes the buffer and a single read fills it; any failure leaves the
            // result as the empty string.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 写入数据
     */
    public void writeFileData(String fileName, String message) {
        FileOutputStream fout = null;
        try {
            // MODE_PRIVATE replaces the previous contents rather than appending; the finally block
            // closes the stream even if the write fails.
            fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same single-read approach as readFileData, but fileName is a full filesystem path
     * rather than a name in app-private storage.
     */
    public String readFileSdcard(String fileName) {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 以写数据
     */
    public void writeFileSdcard(String fileName, String message) {
        FileOutputStream fout = null;
        try {
            // A FileOutputStream opened without append truncates the target, and its parent
            // directory must already exist.
            fout = new FileOutputStream(fileName);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断SD卡是否被挂
     *
     * @return
     */
    public static boolean existSDcard() {
        String sta = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only or removed storage falls back to the internal
        // paths.
        if (Environment.MEDIA_MOUNTED.equals(sta)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 建立文件夹目录
     *
     * @param path
     * @return
     */
    public static boolean createDir(String path) {
        // Returns true both when the path already exists and when mkdirs creates it along with any
        // missing parents.
        boolean result = false;
        File file = new File(path);
        if (!file.exists()) {
            result = file.mkdirs();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 建立文件
     *
     * @param fileName
     * @return
     */
    public static File createFile(String fileName) {
        // An existing file is returned as it is; null means creation failed or threw.
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    file = null;
                }
            } catch (IOException e) {
                file = null;
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 删除文件或者文件夹
     *
     * @param filePath
     */
    public static boolean delFile(String filePath) {
        boolean result = false;
        File file = new File(filePath);
        if (file.exists()) {
            // File.delete removes a file or an empty directory only; a missing path counts as
            // success.
            result = file.delete();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 重命名文件或目录
     *
     * @param filePath
     * @param newFilePath
     */
    public static boolean reNameFile(String filePath, String newFilePath) {
        boolean result = false;
        File file = new File(filePath);
        // Returns false when the source is absent or renameTo refuses.
        if (file.exists()) {
            result = file.renameTo(new File(newFilePath));
        }
        return result;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExits(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * 将URL转化为Stream
     */
    public static InputStream getInputStreamFromUrl(Context context, String urlStr) {
        InputStream inputStream = null;

        try {
            // A malformed URL or a connection failure is caught below and leaves the result null.
            HttpURLConnection urlConn = new NetUtil(context).getHttpURLConnection(urlStr);
            urlConn.setConnectTimeout(50 * 1000);
            urlConn.setReadTimeout(50 * 1000);
            // Both timeouts are 50 s. A non-null stream is the caller's to close, as downFile
            // does.
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    public static File writeToSDCard(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        String fname = fileName;
        try {
            // file stays null if the directory or file cannot be created, and the method then
            // returns null without reading the input.
            if (createDir(path)) {
                file = createFile(path + fname);
            }
            if (file != null) {
                output = new FileOutputStream(file);
                byte buffer[] = new byte[4 * 1024];
                int temp;
                // Copies in 4 KiB chunks until read signals the end of the stream.
                while ((temp = input.read(buffer)) > 0) {
                    output.write(buffer, 0, temp);
                }
                output.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
            // A failed copy removes the partial file, so a later downFile does not take it as
            // finished through isFileExits.
            delFile(path + fname);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public void downFile(final Context context, final String urlstr, final String path, final String fileName,
                         final Handler handler) {
        // Network and disk work runs off the calling thread, and the result comes back only as
        // msg.arg1 on the handler's thread.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                // 创建文件失败
                if (!createDir(path)) {
                    // arg1 codes: -1 for failure, 1 for a file already present with nothing
                    // downloaded, 0 for a fresh download.
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                } else {
                    // 文件已存在
                    if (isFileExits(path + fileName)) {
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }
                    // 文件不存在
                    else {
                        File file = null;
                        InputStream inputStream = getInputStreamFromUrl(context, urlstr);
                        if (inputStream != null) {
                            file = writeToSDCard(path, fileName, inputStream);
                        }
                        // Closed here because writeToSDCard does not close its input.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // -1 covers both a failed connection (no stream) and a failed write.
                        if (file == null) {
                            msg.arg1 = -1;
                            handler.sendMessage(msg);
                        } else {
                            msg.arg1 = 0;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }.start();
    }
}
