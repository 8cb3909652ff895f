package com.bridavio.mobile.service.receive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.packagemanagement.name.PackageInformation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * 功能描述：消息连接（MsgService使用）
 * 一条TCP连接，每行一个JSON对象：
 * 连接后先发送 {"type":"login","imei":...}，服务器应答 {"type":"login"} 即为登录成功；
 * keepAlive发送 {"type":"ping"}，服务器应答 {"type":"pong"}，每次应答记录心跳时间（PackageInformation.setConnectState）；
 * 服务器推送的其他每一行（消息JSON，字段见MsgService.msgAnalysis）作为msg.obj交给handler。
 */
public class MsgConnection {

	private String imei;
	private Handler handler;

	private Socket socket;
	private OutputStream out;
	private volatile boolean conn = false;
	private volatile boolean login = false;

	public MsgConnection(Context context, String imei, Handler handler) {
		this.imei = imei;
		this.handler = handler;
	}

	/**
	 * 建立连接并登录，然后在调用线程上读取服务器发来的行，直到连接断开（须在工作线程上调用）
	 */
	public void init(String host, int port) {
		dissconnect();
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), 8000);
			synchronized (this) {
				socket = s;
				out = s.getOutputStream();
			}
			setConn(true);
			send(new JSONObject().put("type", "login").put("imei", imei));
			BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().equals("")) {
					continue;
				}
				JSONObject o = new JSONObject(line);
				String type = o.optString("type");
				// 登录应答与心跳应答（不带messageType），其余都是推送消息
				if (!o.has("messageType") && (type.equals("login") || type.equals("pong"))) {
					if (type.equals("login")) {
						setLogin(true);
					}
					PackageInformation.getInstance().setConnectState(System.currentTimeMillis());
				} else {
					Message msg = handler.obtainMessage();
					msg.obj = line;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 只有仍是当前连接时才清除状态（重新init时旧连接在此结束）
			synchronized (this) {
				if (socket == s) {
					socket = null;
					out = null;
					setConn(false);
					setLogin(false);
				}
			}
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 心跳：在后台线程发送ping，应答由init的读取循环处理
	 */
	public void keepAlive() {
		new Thread() {
			@Override
			public void run() {
				try {
					send(new JSONObject().put("type", "ping"));
				} catch (Exception e) {
					e.printStackTrace();
					dissconnect();
				}
			}
		}.start();
	}

	private synchronized void send(JSONObject o) throws IOException {
		if (out == null) {
			throw new IOException("not connected");
		}
		out.write((o.toString() + "\n").getBytes("UTF-8"));
		out.flush();
	}

	public synchronized void dissconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socket = null;
		out = null;
		setConn(false);
		setLogin(false);
	}

	public boolean isConn() {
		return conn;
	}

	public void setConn(boolean conn) {
		this.conn = conn;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
