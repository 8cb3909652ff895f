package com.bridavio.mobile.network.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.network.util.NetUtil;
import com.esri.core.internal.b.a.h;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 上传一个多媒体文件（type：1图片，2音频，3视频），把服务器应答（多媒体编号）放在msg.obj中；
 * 文件不存在时为""，连接失败时为null。
 */
public class HttpUploadMultimediaThread extends Thread {
	private Context context;
	private String url;
	private String dirPath;
	private String fileName;
	private Handler handler;
	private String operId;
	private String type;

	public HttpUploadMultimediaThread(Context context, String url,
			String dirPath, String fileName, Handler handler, String operId,
			String type) {
		this.context = context;
		this.url = url;
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.handler = handler;
		this.operId = operId;
		this.type = type;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		File file = new File(dirPath + fileName);
		if (fileName == null || fileName.equals("") || !file.isFile()) {
			msg.obj = "";
		} else {
			msg.obj = upload(file);
		}
		handler.sendMessage(msg);
	}

	private String upload(File file) {
		HttpURLConnection conn = null;
		try {
			h entity = new h(file, null);
			String query = (url.contains("?") ? "&" : "?") + "operId="
					+ URLEncoder.encode(operId == null ? "" : operId, "UTF-8")
					+ "&type=" + type;
			conn = new NetUtil(context).getHttpURLConnection(url + query);
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", entity.getContentType()
					.getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpServiceUtil.readText(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
