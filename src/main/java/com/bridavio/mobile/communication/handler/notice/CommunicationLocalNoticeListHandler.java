/*
 * When a message arrives, reads one page of up to ten local notices, newest first by _id, and
 * reports them to the Activity. The Activity must implement GetNoticeCallback, or the cast throws
 * before any query. lastId is fixed at construction and modelList is never reset, so further
 * messages to one instance append the same page again.
 */
package com.bridavio.mobile.communication.handler.notice;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.listener.notice.GetNoticeCallback;
import com.bridavio.mobile.communication.model.notice.CommunicationNoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求本地的通知的handler
 *
 */
public class CommunicationLocalNoticeListHandler extends Handler{

	private Activity context;
	private List<CommunicationNoticeModel> modelList = new ArrayList<CommunicationNoticeModel>();
	private int lastId;
	private static final int DATACOUNT = 10;
	
	public CommunicationLocalNoticeListHandler(Activity context, int lastId){
		this.context = context;
		this.lastId = lastId;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		GetNoticeCallback callback = (GetNoticeCallback)context;
		boolean more = false;
		try {
			DatabaseHelper db = DatabaseHelper.getInstance(context);
			Cursor cursor = null;
			String sql = ""; 
			int i = 0;
			// lastId 0 starts from the newest notice. Any other value is written into the SQL text
			// and keeps only rows with a smaller _id.
			if (lastId != 0) {
				sql = "select * from communicationNotice where"
						+ " _id < "+ lastId + " order by _id" + " desc limit " + DATACOUNT;
			} else {
				sql = "select * from communicationNotice order by _id"
						+ " desc limit " + DATACOUNT;
			}
			System.out.println("infor sql:: " + sql);
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				CommunicationNoticeModel model = new CommunicationNoticeModel();
				model.setId(cursor.getInt(0));
				model.setDescription(cursor.getString(1));
				model.setTime(cursor.getString(3));
				i++;
				modelList.add(model);
			}
			// Only a full page sets more: 10 rows give true and 7 give false.
			if(i>=10){
				more = true;
			}
			cursor.close();
			db.close();
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			// This runs in finally, so the callback fires even when the query throws. It then
			// carries the rows read so far, with more still false.
			callback.getNoticeCallback(modelList,more);
		}
	}
	
}
