/*
 * Loads, on a background HandlerThread, up to ten communicationInfo rows of one task that have
 * pictures, and keeps each row's first picture file name for a caller's Handler. start stores the
 * task id and time bound, clears the shared list and posts the Runnable. The Runnable fills the
 * static modelList and posts an empty message to InHandler, which sends modelList itself to
 * mainHandler. The same list object goes out on every load, so later starts empty and refill what
 * the receiver holds.
 */
package com.bridavio.mobile.communication.handler.infor;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.model.infor.CommunicationInforPhotoModel;

import java.util.ArrayList;
import java.util.List;

public class CommunicationLocalInforPhotoListThread {
	
	private Context context;
	
	private static final int DATACOUNT = 10;
	
	private Handler inHandler;
	
	private static Handler mainHandler;
	
	private static HandlerThread handlerThread;
	
	private static List<CommunicationInforPhotoModel> modelList;
	
	private String taskId;
	
	/**
	 * When this is null, the newest page loads; otherwise only rows whose publishTime is below
	 * this value load.
	 */
	private String createTime;
	
	public CommunicationLocalInforPhotoListThread(Context context, Handler handler){
		this.context = context;
		mainHandler = handler;
		modelList = new ArrayList<CommunicationInforPhotoModel>();
		handlerThread = new HandlerThread(context.getClass().getSimpleName() + "photoThread");
		handlerThread.start();
		inHandler = new InHandler(handlerThread.getLooper());
	}
	
	public void start(String taskId, String createTime){
		this.taskId = taskId;
		this.createTime = createTime;
		// The list is cleared here rather than in the run, so rows of the previous load are gone
		// even before the new query executes.
		modelList.clear();
		inHandler.post(runnable);
	}
	
	public void stop(){
		inHandler.removeCallbacks(runnable);
	}
	
	public static void quit(){
		handlerThread.quit();
	}
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			DatabaseHelper dbh = DatabaseHelper.getInstance(context);
			Cursor cursor = null;
			try{
				String sql = "";
				String[] selectionArgs;
				// The picLs filter is done in SQL, so every returned row has a non-null, non-empty
				// picLs to split.
				if(createTime != null){
					sql = "select * from communicationInfo where " +
							"belongTask_id" + "=?" +
							" and publishTime < ?" +
							" and picLs is not null and picLs !=''" +
							" order by publishTime desc limit " + DATACOUNT;
					selectionArgs = new String[]{taskId, createTime};
				}else{
					sql = "select * from communicationInfo where " +
							"belongTask_id" + "=?" +
							" and picLs is not null and picLs !=''" +
							" order by publishTime desc limit " + DATACOUNT;
					selectionArgs = new String[]{taskId};
				}
				System.out.println("infor sql:: " + sql);
				cursor = dbh.rawQuery(sql, selectionArgs);
				while (cursor.moveToNext()) {
					boolean isCanRestore = false;
					CommunicationInforPhotoModel model = new CommunicationInforPhotoModel();
					model.setInforId(cursor.getString(0));
					model.setAuthorName(cursor.getString(8));
					model.setCreateTime(cursor.getString(9));
					List<String> picLs = new ArrayList<String>();
					String picTemp = cursor.getString(12);
					String[] picLsTemp = picTemp.split(",");
					if(picLsTemp != null){
						for(int i=0; i<picLsTemp.length; i++){
							if(!picLsTemp[i].equals("")){
								picLs.add(picLsTemp[i]);
							}
						}
						// Only the first picture is kept, cut to its last '/' segment; for
						// example, "img/2/a.jpg" gives "a.jpg". A picLs made only of commas, like
						// ",,", yields no pictures and the row is skipped.
						if(picLs.size() > 0){
							String[] paths = picLs.get(0).split("/");
							String fileName = paths[paths.length-1];
							model.setPath(fileName);
							isCanRestore = true;
						}
					}
					if(isCanRestore){
						modelList.add(model);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
				dbh.close();
			}
			// This is sent after finally, so the caller also gets a message after a failed query,
			// carrying whatever rows were added first.
			Message msg = inHandler.obtainMessage();
			inHandler.sendMessage(msg);
		}
	};
	
	
	static class InHandler extends Handler{
		public InHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Message reMsg = mainHandler.obtainMessage();
			// This sends the static list rather than msg.obj, so the receiver holds the object
			// that the next start clears.
			reMsg.obj = modelList;
			mainHandler.sendMessage(reMsg);
		}
	}
	
}
