/*
 * Reads one page of discussion topics from the local database on a background thread and hands the
 * list to a caller's handler. start() stores the paging value lastTime and posts runnable to the
 * HandlerThread. runnable queries the topics and fills each model from its columns plus a name
 * from communicationSpec. It then sends an empty message to InHandler on the same thread, which
 * forwards the current modelList to mainHandler. Call quit() when done to stop the thread.
 */
package com.bridavio.mobile.communication.handler.topic;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.model.topic.CommunicationTopicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载讨论组
 * 
 */
public class CommunicationLocalTopicLoadThread {
	/**
	 * Page size: each query returns at most this many topics.
	 */
	private final static int DATACOUNT = 10;

	private HandlerThread handlerThread;

	private Context context;

	private Handler mainHandler;

	private InHandler inHandler;

	private List<CommunicationTopicModel> modelList;

	private String lastTime;

	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				modelList = new ArrayList<CommunicationTopicModel>();
				DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
				String sql;
				String[] args;
				// A null lastTime loads the newest page. Otherwise the page holds topics whose
				// lastInforTime is below lastTime, newest first, so passing the last item's time
				// of one page fetches the next page.
				if (lastTime != null) {
					sql = "select * from communicationTopic where lastInforTime<? order by lastInforTime desc limit " + DATACOUNT;
					args = new String[] { lastTime };
				} else {
					sql = "select * from communicationTopic order by lastInforTime desc limit " + DATACOUNT;
					args = null;
				}
				System.out.println(sql);
				Cursor c = dbHelper.rawQuery(sql, args);
				while (c.moveToNext()) {
					CommunicationTopicModel model = new CommunicationTopicModel();
					// Columns are read by position from select *, so these setters depend on the
					// table's column order, 0 through 14.
					model.setId(c.getString(0));
					model.setCreateUserid(c.getString(1));
					model.setAuthorName(c.getString(2));
					model.setCreateTime(c.getString(3));
					model.setSelectCenter(c.getString(4));
					model.setLastInforTime(c.getString(5));
					model.setLastcontent(c.getString(6));
					model.setLastcontentType(c.getString(7));
					model.setLastuserid(c.getString(8));
					model.setClustertaskid(c.getString(9));
					model.setType(c.getString(10));
					model.setStatus(c.getString(11));
					model.setX_cd(c.getString(12));
					model.setY_cd(c.getString(13));
					model.setName(c.getString(14));
					modelList.add(model);
					// Only the first communicationSpec row whose t1 equals the topic id is used;
					// if there is none, the last-info user name stays unset.
					String sSql = "select * from communicationSpec where t1=?";
					Cursor sC = dbHelper.rawQuery(sSql, new String[] { model.getId() });
					if (sC.moveToFirst()) {
						model.setLastInforUserName(sC.getString(1));
					}
					sC.close();
				}
				c.close();
				dbHelper.close();

				// No message is sent if context is null or any step throws, so the receiver gets
				// nothing for that run.
				if (context != null) {
					Message msg = inHandler.obtainMessage();
					inHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public CommunicationLocalTopicLoadThread(Context context, Handler mainHandler) {
		this.context = context;
		this.mainHandler = mainHandler;
		modelList = new ArrayList<CommunicationTopicModel>();
		handlerThread = new HandlerThread(this.getClass().getSimpleName());
		handlerThread.start();
		inHandler = new InHandler(handlerThread.getLooper());
	}

	public void start(String lastTime) {
		this.lastTime = lastTime;
		// Each run fills a new list on the load thread, so a list already passed to a receiver
		// does not change.
		inHandler.post(runnable);
	}

	public void stop() {
		inHandler.removeCallbacks(runnable);
	}

	public void quit() {
		handlerThread.quit();
	}

	class InHandler extends Handler {
		public InHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Message m = mainHandler.obtainMessage();
			m.obj = modelList;
			mainHandler.sendMessage(m);
		}
	}
}
