package com.bridavio.mobile.network.thread;

import android.content.Context;

import com.bridavio.mobile.network.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 同步访问服务器：把参数作为请求体提交，返回服务器应答的文本；连接失败时返回null。
 */
public class HttpServiceUtil {

	public String getDataObject(Context context, String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = new NetUtil(context).getHttpURLConnection(url);
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			if (param != null) {
				out.write(param.getBytes("UTF-8"));
			}
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readText(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return new String(bos.toByteArray(), "UTF-8");
	}
}
