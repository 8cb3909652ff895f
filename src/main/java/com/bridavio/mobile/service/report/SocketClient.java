/*
 * Keeps one TCP socket for position reports. init connects on a new thread with an 8000 ms
 * timeout. It marks the client connected only after the output stream has been obtained, so
 * callers check isConn before they use getSocketOutputStream. heart probes the link, and close
 * releases the stream and the socket.
 */
package com.bridavio.mobile.service.report;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketClient {
	
	private static SocketClient instance;

	private Socket socket=null;
	/**
	 * Is volatile because the connect thread writes it and other threads read it.
	 */
	private volatile boolean isConn;
	private OutputStream socketOutputStream=null;
	
	private SocketClient(){
		setConn(false);
	}
	
	public static SocketClient getInstance() {
		if (instance == null) {
			instance = new SocketClient();
		}
		return instance;
	}
	
	public void init(final String ip,final int port) {
		new Thread() {
			public void run() {
				super.run();
				socket=new Socket(); 
				SocketAddress socketAddress=new InetSocketAddress(ip, port); 
				try {
					// 跟服务器建立Socket连接
					socket.connect(socketAddress,8000); 
					System.out.println("重新链接成功！！！===========");
				} catch (IOException e) {
					e.printStackTrace();
					setConn(false);
					System.out.println("################---socket connet faile" );
					return;
				}
				try {
					socketOutputStream=socket.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				setConn(true);
			};
		}.start();
	}

	public OutputStream getSocketOutputStream() {
		return socketOutputStream;
	}

	public void setSocketOutputStream(OutputStream socketOutputStream) {
		this.socketOutputStream = socketOutputStream;
	}

	public boolean isConn() {
		return isConn;
	}

	public void setConn(boolean isConn) {
		this.isConn = isConn;
	}
	
	public void heart(){
		System.out.println("##  socket heart");
		if(!isConn){
			setConn(false);
		}else{
			try {
				// Sends one byte of TCP urgent data as a probe. An IOException marks the client
				// disconnected.
				socket.sendUrgentData(0xFF);
			} catch (IOException e) {
				e.printStackTrace();
				setConn(false);
			}
		}
	}
	
	/**
	 * Closes the stream before the socket. isConn is not reset here.
	 */
	public void close(){
		if (socket != null) {
			if (socketOutputStream != null) {
				try {
					socketOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
