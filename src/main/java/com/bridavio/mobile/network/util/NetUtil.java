package com.bridavio.mobile.network.util;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 打开到服务器的HTTP连接。
 */
public class NetUtil {
	private Context context;

	public NetUtil(Context context) {
		this.context = context;
	}

	public HttpURLConnection getHttpURLConnection(String url)
			throws MalformedURLException, IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
