/*
 * Downloads the variant's install package over HTTP and hands it to the system installer, reusing
 * a copy already on disk. The constructor builds the package URL from the running app's package
 * name and stores the context in a static field. isFileExist then derives the file name and
 * extension from that URL, picks a directory and calls isDialog, which either starts downFile on a
 * worker thread or goes straight to installing. The worker reports progress, completion and
 * failure through the static handler, and static fields carry state between the thread, the
 * handler and the static update, so construction must come before isFileExist.
 */
package com.bridavio.mobile.network.version;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadUtil {

	/**
	 * Static state set by isFileExist and the worker thread and read by the static handler and the
	 * static update; a second instance overwrites it for the first.
	 */
	private static File filePath;
	/**
	 * Bytes reported by the response, then bytes written so far; the handler divides both by 1024
	 * to show kilobytes.
	 */
	private static int fileSize;
	private static int downLoadFileSize;
	private static String fileEx = "";
	private static String fileNa = "";
	public static ProgressDialog pBar;
	private static Context context;
	/**
	 * Full package URL including the imei query, so it always contains a question mark, which
	 * isFileExist relies on when it strips the query.
	 */
	private String loadPath;
	String stateObject;

	/**
	 * 构造函数，初始化数据
	 * 
	 * @param context
	 */
	public DownLoadUtil(Context context) {
		String imei = PackageInformation.getImei();
		DownLoadUtil.context = context;
		// Three variants share one package file and every other package name gets the general one;
		// matching is exact on the context's package name.
		if (PackageName.getInstance().isTargetPackage(context, PackageName.DE_ZHOU)
				|| PackageName.getInstance().isTargetPackage(context, PackageName.WE_CHAT_NOPOS)
				|| PackageName.getInstance().isTargetPackage(context, PackageName.WE_CHAT)) {
			// 德州跟点信使用单独下载地址
			loadPath = ServerConnectionUtil.getServerConnectionURL(context) + "RIHPhone.apk";
		} else {
			loadPath = ServerConnectionUtil.getServerConnectionURL(context) + "General_DSS-Android.apk";
		}
		loadPath += "?imei=" + imei;
	}

	/**
	 * 判断路径是否存在
	 * 
	 * @param dirs
	 * @return
	 */
	public boolean dirsexits(String dirs) {
		// Also true for files, which is why fileexits simply delegates here.
		File f = new File(dirs);
		return f.exists();
	}

	/**
	 * 文件
	 * 
	 * @param file
	 * @return
	 */
	public boolean fileexits(String file) {
		return dirsexits(file);
	}
	/**
	 * 判断文件是否存在
	 */
	public void isFileExist() {
		// 判断文件名称
		// 文件名不含"?imei=..."参数
		String fileUrl = loadPath.substring(0, loadPath.indexOf("?"));
		// Example: a URL ending in /RIHPhone.apk?imei=123 gives fileEx apk and fileNa RIHPhone;
		// the query was stripped first so neither part includes it.
		fileEx = fileUrl.substring(fileUrl.lastIndexOf(".") + 1, fileUrl.length()).toLowerCase(Locale.CHINA);
		fileNa = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.lastIndexOf("."));

		// External storage is checked before the app's files directory, so a copy there wins;
		// either hit sets filePath and isDialog then offers installation.
		if (fileexits(Environment.getExternalStorageDirectory() + "/" + fileNa + "." + fileEx)) {// 判断文件是否已经在sdcard中存在
			filePath = Environment.getExternalStorageDirectory();
			isDialog();

		} else if (fileexits(context.getFilesDir() + "/" + fileNa + "." + fileEx)) {// 判断文件是否已经在机身内存中存在
			filePath = context.getFilesDir();
			isDialog();

		} else {// 文件没有找到了
			// No copy found: download to external storage when mounted, else to the app's files
			// directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 判断sdcard是否存在
				filePath = Environment.getExternalStorageDirectory();
			} else {
				filePath = context.getFilesDir();
			}
			isDialog();
		}
	}

	/**
	 * 如果文件已经在下载好的文件夹中，提示是否安装，如果文件不存在则下载
	 */
	public void isDialog() {
		// A new dialog is made per download because downFile shows it and the handler updates and
		// cancels it through the static field.
		if (!fileexits(filePath + "/" + fileNa + "." + fileEx)) {// 文件未下载
			pBar = new ProgressDialog(context);
			pBar.setTitle("正在下载");
			pBar.setMessage("请稍候...");
			pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downFile(loadPath);
		} else {
			sendMsg(3);
		}
	}

	/**
	 * 下载文件
	 */
	public void downFile(final String url) {
		// Shown on the calling thread before the worker starts; the worker touches the dialog only
		// through the handler.
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					// getContentLength returns a long, and -1 when the length is unknown; zero or
					// less is routed to downFailed through the IOException.
					fileSize = (int) entity.getContentLength();
					if (fileSize <= 0) {
						throw new IOException("无法获知文件大小 ");
					}
					if (is == null) {
						throw new RuntimeException("stream is null");
					}

					// Writing to a .tmp name keeps a partial download from being taken for the
					// finished file by isDialog's existence check.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

						/** 把数据存入路径+文件名 **/
						File file = new File(filePath, fileNa + "." + fileEx + ".tmp");
						fileOutputStream = new FileOutputStream(file);

					} else {
						fileOutputStream = context.openFileOutput(fileNa + "." + fileEx + ".tmp", Context.MODE_PRIVATE);
					}

					byte[] buf = new byte[1024];
					downLoadFileSize = 0;
					// Example: 2,560,000 bytes sets a maximum of 2500, and after 1,024,000 bytes
					// written the bar shows 1000.
					sendMsg(0);
					while (true) {
						int ch = is.read(buf);
						if (ch == -1)
							break;
						fileOutputStream.write(buf, 0, ch);
						downLoadFileSize += ch;
						sendMsg(1);
					}
					sendMsg(2);

					/** 关闭文件流与输入流 **/
					try {
						is.close();
					} catch (Exception ex) {
						Log.e("tag", "error: " + ex.getMessage(), ex);
					}

					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();

					}

					// Renamed only after the stream is flushed and closed; a failed rename goes to
					// downFailed.
					if (!new File(filePath, fileNa + "." + fileEx + ".tmp").renameTo(new File(filePath, fileNa + "." + fileEx))) {
						throw new IOException("rename failed");
					}

					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					// Closes again on every exit path, including failures before the explicit
					// close above.
					try {
						if (is != null)
							is.close();
					} catch (IOException ex) {
						Log.e("tag", "error: " + ex.getMessage(), ex);
					}
					try {
						if (fileOutputStream != null)
							fileOutputStream.close();
					} catch (IOException ex) {
						Log.e("tag", "error: " + ex.getMessage(), ex);
					}
				}
			}
		}.start();
	}

	private void downFailed() {
		// Both the dialog cancel and the error message go through the handler, so they run on its
		// thread; the text travels under the key error, which case -1 reads back.
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
			}
		});
		Message msg = new Message();
		msg.what = -1;
		Bundle data = new Bundle();
		data.putString("error", "文件下载失败");
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void down() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();

				update();
			}
		});
	}

	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that
	 * initializes this class, and every case runs there.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					case 0:
						pBar.setMax(fileSize / 1024);
						pBar.setProgress(downLoadFileSize / 1024);
						break;
					case 1:
						pBar.setProgress(downLoadFileSize / 1024);
						break;
					case 2:
						Toast.makeText(context, "文件下载完成", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(context, "文件已经存在，是否安装", Toast.LENGTH_LONG).show();
						update();
						break;
					case -1:
						String error = msg.getData().getString("error");
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						break;
				}
			}
			super.handleMessage(msg);
		}

	};

	public static void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apk = new File(filePath, fileNa + "." + fileEx);
		// 机身内存中的文件安装程序读不到：经ApkFileProvider交出，并授予读取权限
		Uri uri = filePath.equals(context.getFilesDir())
				? Uri.parse("content://" + context.getPackageName() + ".apk/" + apk.getName()) : Uri.fromFile(apk);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * 下载完成安装
	 * 
	 * @param pth
	 *            下载文件路径
	 * @param fileNa
	 *            下载文件名称
	 */
	public void update(File pth, String fileNa) {
		// Uses only its arguments and always builds a file URI, without the read grant the static
		// version adds.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(pth, fileNa)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * The what code picks the handler case: 0 sets the bar maximum, 1 updates progress, 2 reports
	 * completion, 3 reports an existing file.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
