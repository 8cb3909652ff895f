package com.bridavio.mobile.network.version;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bridavio.mobile.network.manager.DownloadFile;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

/**
 * 版本检查：向服务器查询当前版本，有新版本时提示下载并安装。
 * showLatest为true时，已是最新版本或连接失败也给出提示。
 */
public class CheckVersionTask implements Runnable {
	private Context context;
	private String verName;
	private boolean showLatest;
	private Handler handler = new Handler(Looper.getMainLooper());

	public CheckVersionTask(Context context, String verName, boolean showLatest) {
		this.context = context;
		this.verName = verName;
		this.showLatest = showLatest;
	}

	@Override
	public void run() {
		String url = ServerConnectionUtil.getServerConnectionURL(context)
				+ ResourceBundle.getBundle("launch").getString("GetVersionUrl");
		final String reply = new HttpServiceUtil().getDataObject(context, url,
				context.getPackageName());
		handler.post(new Runnable() {
			@Override
			public void run() {
				showResult(reply);
			}
		});
	}

	private void showResult(String reply) {
		JSONObject version;
		try {
			version = new JSONObject(reply);
		} catch (Exception e) {
			if (showLatest) {
				Toast.makeText(context, "获取版本信息失败", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		final String newName = version.optString("version");
		final String apk = version.optString("apk");
		if (newName.equals("") || newName.equals(verName)) {
			if (showLatest) {
				Toast.makeText(context, "当前已是最新版本：" + verName, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		new AlertDialog.Builder(context).setTitle("版本更新")
				.setMessage("发现新版本" + newName + "，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(apk);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void download(final String apk) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setTitle("正在下载");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
		final File dir = Environment.getExternalStorageDirectory();
		final String url = ServerConnectionUtil.getServerConnectionURL(context) + apk;
		new Thread() {
			@Override
			public void run() {
				boolean done;
				try {
					DownloadFile.getFileFromServer(context, url, new File(dir, apk).getPath(), pd);
					done = true;
				} catch (IOException e) {
					e.printStackTrace();
					done = false;
				}
				final boolean ok = done;
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						if (ok) {
							new DownLoadUtil(context).update(dir, apk);
						} else {
							Toast.makeText(context, "下载新版本失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
