/*
 * Loads all contacts as JSON and groups them by organization into checkable list groups for a
 * caller's handler. start() passes the URL and operator id to an HttpServiceThread that reports to
 * InHandler. InHandler copies the reply into dataMsg and posts runnable on the same HandlerThread,
 * and runnable builds the groups and sends modelList to mainHandler. The handler, message, list
 * and runnable are static, so all instances share them and the latest constructor call sets them.
 */
package com.bridavio.mobile.communication.handler.person;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bridavio.mobile.communication.model.user.UserCheckItemModel;
import com.bridavio.mobile.communication.model.user.UserGroupModel;
import com.bridavio.mobile.communication.model.user.UserModel;
import com.bridavio.mobile.network.thread.HttpServiceThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载联系人
 * 
 */
public class CommunicationNetAllPersonsThread {
	private HandlerThread handlerThread;

	private Activity context;

	private static Handler mainHandler;

	private static InHandler inHandler;

	private static Message dataMsg;

	private static List<UserGroupModel> modelList;

	/**
	 * Runs on the handler thread. A null reply, or one that is not a JSON array, returns early,
	 * yet the finally block still sends the list, which is empty in that case. An error partway
	 * through sends whatever modelList holds at that point.
	 */
	private static Runnable runnable = new Runnable() {
		public void run() {
			try {
				modelList = new ArrayList<UserGroupModel>();
				Object obj = dataMsg.obj;
				if (obj == null) {
					return;
				}
				JSONArray ja = null;
				try {
					ja = new JSONArray(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				List<UserModel> userModels = new ArrayList<UserModel>();
				List<String> orgList = new ArrayList<String>();
				Map<String, List<UserModel>> itemMap = new HashMap<String, List<UserModel>>();
				// orgList keeps organizations in first-seen order and itemMap collects each one's
				// users. For example, users A(org X), B(org Y) and C(org X) give orgList [X, Y]
				// with X→[A, C] and Y→[B].
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					UserModel user = new UserModel().transFromJson(jo);
					userModels.add(user);
					String orgName = user.getOrganization();
					if (!orgList.contains(orgName)) {
						orgList.add(orgName);
						List<UserModel> itemLs = new ArrayList<UserModel>();
						itemLs.add(user);
						itemMap.put(orgName, itemLs);
					} else {
						itemMap.get(orgName).add(user);
					}
				}

				// Each user becomes an unchecked item carrying only its id and name, and each
				// group keeps its members in reply order.
				Map<String, List<UserCheckItemModel>> itemShowMap = new HashMap<String, List<UserCheckItemModel>>();
				for (String orgName : orgList) {
					List<UserCheckItemModel> ucimLs = new ArrayList<UserCheckItemModel>();
					for (UserModel user : itemMap.get(orgName)) {
						UserCheckItemModel item = new UserCheckItemModel();
						item.setId(user.getUserId());
						item.setName(user.getName());
						item.setChecked(false);
						ucimLs.add(item);
					}
					itemShowMap.put(orgName, ucimLs);
				}

				for (String orgName : orgList) {
					List<UserCheckItemModel> children = itemShowMap.get(orgName);
					UserGroupModel ugm = new UserGroupModel(orgName, false, 0, children);
					// Groups are appended to a new list made at the start of this run, so a list
					// sent earlier is never changed.
					modelList.add(ugm);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Message msg = mainHandler.obtainMessage();
				msg.obj = modelList;
				mainHandler.sendMessage(msg);
			}
		}
	};

	public CommunicationNetAllPersonsThread(Activity context, Handler mainHandler) {
		this.context = context;
		CommunicationNetAllPersonsThread.mainHandler = mainHandler;
		handlerThread = new HandlerThread(context.getClass().getSimpleName());
		handlerThread.start();
		inHandler = new InHandler(handlerThread.getLooper());

		dataMsg = new Message();
		modelList = new ArrayList<UserGroupModel>();
	}

	public void start(String url, String operId) {
		new HttpServiceThread(context, url, operId, inHandler).start();
	}

	/**
	 * Removes only a runnable that is posted but not yet started; one already running still sends
	 * its list.
	 */
	public void stop() {
		inHandler.removeCallbacks(runnable);
	}

	public void quit() {
		handlerThread.quit();
	}

	static class InHandler extends Handler {
		public InHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// dataMsg only holds the reply until runnable reads it, so a second reply that arrives
			// before the run overwrites the first.
			dataMsg.obj = msg.obj;
			inHandler.post(runnable);
		}
	}
}
