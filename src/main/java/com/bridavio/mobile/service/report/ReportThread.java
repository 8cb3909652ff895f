/*
 * Sends one byte array over a given output stream on its own HandlerThread and passes the outcome
 * to the caller's handler. start stores the stream and the data, then posts the shared runnable.
 * The runnable writes and flushes, then sends InHandler a message whose arg1 is 0 on success or
 * 500 on IOException. InHandler copies arg1 into a new message for mainHandler.
 */
package com.bridavio.mobile.service.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

public class ReportThread {
	/**
	 * 上报用的输出流
	 */
	OutputStream os = null;
	/**
	 * 上报线程
	 */
	private HandlerThread reportThread;
	/**
	 * 消息接收
	 */
	private InHandler inHandler;
	/**
	 * 主handler
	 */
	private static Handler mainHandler;
	/**
	 * 上报的数据
	 */
	byte[] data;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 发送
			int result = 0;
			try {
				os.write(data);
				os.flush();
				System.out.println("--上报位置成功---");
			} catch (IOException e) {
				e.printStackTrace();
				result = 500;
			}finally{
				Message msg = inHandler.obtainMessage();
				msg.arg1 = result;
				inHandler.sendMessage(msg);
			}

		}
	};
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param mainHandler 主handler
	 */
	public ReportThread(Context context, Handler mainHandler) {
		this.context = context;
		// mainHandler is static, so the handler from the most recently constructed instance
		// receives the results of every instance.
		ReportThread.mainHandler = mainHandler;
		reportThread = new HandlerThread(context.getClass().getSimpleName() + "report");
		reportThread.start();
		inHandler = new InHandler(reportThread.getLooper());
	}

	/**
	 * 开始上报
	 * 
	 * @param os
	 *            socket输出流
	 * @param data
	 *            上报的发送报文数据
	 */
	public void start(OutputStream os, byte[] data) {
		this.os = os;
		this.data = data;
		inHandler.post(runnable);
	}

	/**
	 * 停止上报
	 */
	public void stop() {
		// Only removes a queued run that has not yet started. A write already in progress finishes
		// and still reports its result.
		inHandler.removeCallbacks(runnable);
	}

	/**
	 * 退出线程
	 */
	public void quit() {
		reportThread.quit();
	}

	static class InHandler extends Handler {

		public InHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int result = msg.arg1;
			Message mess = mainHandler.obtainMessage();
			mess.arg1 = result;
			mainHandler.sendMessage(mess);
		}

	}

}
