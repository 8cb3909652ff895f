/*
 * Loads pages of up to ten communicationInfo rows for one task from the local database on a
 * background HandlerThread and hands them to a Handler the caller supplies. start stores its
 * arguments in fields and posts the shared Runnable to inHandler. The Runnable queries on
 * handlerThread, builds one model per row and sends the new list to inHandler, whose InHandler
 * passes msg.obj on to mainHandler. mainHandler, handlerThread and modelList are static, so the
 * most recently constructed instance decides where results go and which thread quit stops.
 */
package com.bridavio.mobile.communication.handler.infor;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.model.infor.CommunicationInforModel;

import java.util.ArrayList;
import java.util.List;

public class CommunicationLocalInforListThread {

	/**
	 * Page size: it is appended to every query as the LIMIT, so one run yields zero to ten models.
	 */
	private static final int DATACOUNT = 10;
	
	private Context context;
	
	private Handler inHandler;	
	/**
	 * Each constructor call replaces it, and InHandler reads it when forwarding, so lists from any
	 * instance reach the handler given to the newest one.
	 */
	private static Handler mainHandler;
	
	private static HandlerThread handlerThread;
	
	private static List<CommunicationInforModel> modelList;
	
	private String currentTaskId;
	
	/**
	 * 0 loads the newest page and 1 pages backward from lastInforId. Any other value matches no
	 * case, runs no query and sends an empty list.
	 */
	private byte loadType;
	
	private String lastInforId;

	/**
	 * getLooper blocks until the new thread has prepared its looper, so inHandler can be used as
	 * soon as the constructor returns.
	 */
	public CommunicationLocalInforListThread(Context context, Handler handler) {
		this.context = context;
		mainHandler = handler;
		modelList = new ArrayList<CommunicationInforModel>();	
		handlerThread = new HandlerThread(context.getClass().getSimpleName()  + "LocalInforListThread");
		handlerThread.start();
		inHandler = new InHandler(handlerThread.getLooper());
	}
	
	/**
	 * Each run fills a new list on the load thread and sends it with its own message, so a list
	 * already sent to mainHandler, or one a running load still fills, does not change.
	 */
	public void start(String currentTaskId, byte loadType, String lastInforId){
		this.currentTaskId = currentTaskId;
		this.loadType = loadType;
		this.lastInforId = lastInforId;
		// The fields are read when the Runnable runs, not when it is posted. Two calls made before
		// the first run starts therefore both load with the second call's arguments.
		inHandler.post(runnable);
	}
	
	public void stop(){
		// This only removes a load still waiting in the queue; a run already executing finishes
		// and still delivers its list.
		inHandler.removeCallbacks(runnable);
	}
	
	public static void quit(){
		// After the looper quits, runnables posted to that thread's handler are no longer run.
		handlerThread.quit();
	}
	
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			modelList = new ArrayList<CommunicationInforModel>();
			DatabaseHelper dbh = DatabaseHelper.getInstance(context);
			Cursor cursor = null;
			try{
				String sql = ""; 
				switch(loadType){
				// newest entries of the task
				case 0:
					sql = "select * from communicationInfo where " +
							"belongTask_id" + "=?" + 
							" order by id desc limit " + DATACOUNT;
					cursor = dbh.rawQuery(sql, new String[]{currentTaskId});
					while (cursor.moveToNext()) {
						CommunicationInforModel model = new CommunicationInforModel();
						// Columns are read by position, 0 to 15, so this mapping follows the
						// column order that select * returns for communicationInfo.
						model.setId(cursor.getString(0));
						model.setTopicAuthorId(cursor.getString(1));
						model.setTopicAuthorName(cursor.getString(2));
						model.setCreateTime(cursor.getString(3));
						model.setBelongTask_id(cursor.getString(4));
						model.setContent(cursor.getString(5));
						model.setState(cursor.getString(6));
						model.setPublishUserid(cursor.getString(7));
						model.setPublishUserName(cursor.getString(8));
						model.setPublishTime(cursor.getString(9));
						model.setX_cd(cursor.getString(10));
						model.setY_cd(cursor.getString(11));
						List<String> picLs = new ArrayList<String>();
						String picTemp = cursor.getString(12);
						// Media paths are stored comma-joined. For example, "a,,b," splits to a,
						// empty, b (split drops trailing empties), and the loop skips the empty
						// entry, giving [a, b]. A NULL column makes getString return null, split
						// throws, and the catch ends the load without sending a message.
						String[] picLsTemp = picTemp.split(",");
						if(picLsTemp != null){
							for(int i=0; i<picLsTemp.length; i++){
								if(!picLsTemp[i].equals("")){
									picLs.add(picLsTemp[i]);
								}
							}
						}
						model.setPicLs(picLs);
						List<String> audioLs = new ArrayList<String>();
						String audioTemp = cursor.getString(13);
						String[] audioLsTemp = audioTemp.split(",");
						if(audioLsTemp != null){
							for(int i=0; i<audioLsTemp.length; i++){
								if(!audioLsTemp[i].equals("")){
									audioLs.add(audioLsTemp[i]);
								}
							}
						}
						model.setAudioLs(audioLs);
						List<String> videoLs = new ArrayList<String>();
						String videoTemp = cursor.getString(14);
						String[] videoLsTemp = videoTemp.split(",");
						if(videoLsTemp != null){
							for(int i=0; i<videoLsTemp.length; i++){
								if(!videoLsTemp[i].equals("")){
									videoLs.add(videoLsTemp[i]);
								}
							}
						}
						model.setVideoLs(videoLs);
						// Only the exact text "true" sets the flag; any other text, such as
						// "TRUE", sets it to false.
						if(cursor.getString(15).equals("true")){
							model.setMe(true);
						}else{
							model.setMe(false);
						}
						modelList.add(model);
					}
					break;
				// older entries before lastInforId ("0" means from the newest)
				case 1:
					String[] selectionArgs;
					// The value "0" drops the id bound, which makes this branch the same query as
					// load type 0.
					if(!lastInforId.equals("0")){
						// This selects rows with id below lastInforId, newest first. Passing the
						// last (smallest) id of the previous page therefore fetches the next older
						// page.
						sql = "select * from communicationInfo where " +
						"belongTask_id" + "=?" + " and " + 
						"id" + " < ?" + 
						" order by id desc limit " + DATACOUNT;
						selectionArgs = new String[]{currentTaskId, lastInforId};
					}else{
						sql = "select * from communicationInfo where " +
						"belongTask_id" + "=?" +
						" order by id desc limit " + DATACOUNT;
						selectionArgs = new String[]{currentTaskId};
					}
					cursor = dbh.rawQuery(sql, selectionArgs);
					while (cursor.moveToNext()) {
						CommunicationInforModel model = new CommunicationInforModel();
						model.setId(cursor.getString(0));
						model.setTopicAuthorId(cursor.getString(1));
						model.setTopicAuthorName(cursor.getString(2));
						model.setCreateTime(cursor.getString(3));
						model.setBelongTask_id(cursor.getString(4));
						model.setContent(cursor.getString(5));
						model.setState(cursor.getString(6));
						model.setPublishUserid(cursor.getString(7));
						model.setPublishUserName(cursor.getString(8));
						model.setPublishTime(cursor.getString(9));
						model.setX_cd(cursor.getString(10));
						model.setY_cd(cursor.getString(11));
						List<String> picLs = new ArrayList<String>();
						String picTemp = cursor.getString(12);
						String[] picLsTemp = picTemp.split(",");
						if(picLsTemp != null){
							for(int i=0; i<picLsTemp.length; i++){
								if(!picLsTemp[i].equals("")){
									picLs.add(picLsTemp[i]);
								}
							}
						}
						model.setPicLs(picLs);
						List<String> audioLs = new ArrayList<String>();
						String audioTemp = cursor.getString(13);
						String[] audioLsTemp = audioTemp.split(",");
						if(audioLsTemp != null){
							for(int i=0; i<audioLsTemp.length; i++){
								if(!audioLsTemp[i].equals("")){
									audioLs.add(audioLsTemp[i]);
								}
							}
						}
						model.setAudioLs(audioLs);
						List<String> videoLs = new ArrayList<String>();
						String videoTemp = cursor.getString(14);
						String[] videoLsTemp = videoTemp.split(",");
						if(videoLsTemp != null){
							for(int i=0; i<videoLsTemp.length; i++){
								if(!videoLsTemp[i].equals("")){
									videoLs.add(videoLsTemp[i]);
								}
							}
						}
						model.setVideoLs(videoLs);
						if(cursor.getString(15).equals("true")){
							model.setMe(true);
						}else{
							model.setMe(false);
						}
						modelList.add(model);
					}
					break;
				}
				// This is reached only when the query and parsing succeed. The list travels as obj
				// through inHandler, which forwards it to mainHandler.
				Message msg = inHandler.obtainMessage(0, modelList);
				inHandler.sendMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
				// Called after every load, on success or failure; the shared connection stays open.
				dbh.close();
			}
		}
	};
	
	static class InHandler extends Handler{
		public InHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obtainMessage() leaves what at 0, and obj is the same list object the run built, not
			// a copy.
			Message reMsg = mainHandler.obtainMessage();
			reMsg.obj = msg.obj;
			mainHandler.sendMessage(reMsg);
		}
	}
}
