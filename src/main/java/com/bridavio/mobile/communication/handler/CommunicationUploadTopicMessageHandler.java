/*
 * Handles the server's reply to a newly created topic. It parses msg.obj as JSON into a
 * CommunicationTopicModel, inserts it into communicationTopic, stores the topic's first message in
 * communicationInfo and upserts its communicationSpec row. It then vibrates and broadcasts the
 * topic model. The finally block reports through UpMessageCallback: 0 after the pass, 1 for an
 * "[]" reply, and -1 for a null obj or any exception.
 */
package com.bridavio.mobile.communication.handler;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.listener.UpMessageCallback;
import com.bridavio.mobile.communication.model.topic.CommunicationTopicModel;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.packagemanagement.util.PackageUtil;

import org.json.JSONObject;

/**
 * 通信上传新建话题数据传递的Handler
 */
public class CommunicationUploadTopicMessageHandler extends Handler {

	/**
	 * Must implement UpMessageCallback, and its application must be a LoginApplication, because
	 * both casts below depend on it.
	 */
	private Activity activity;

	public CommunicationUploadTopicMessageHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int result = -1;
		try {
			Object object = msg.obj;
			if (object == null) {
				return;
			}
			// An empty reply is reported as 1; the value is set before the return so that finally
			// passes it on.
			if (object.equals("[]")) {
				result = 1;
				return;
			}
			JSONObject jo = new JSONObject(object.toString());
			CommunicationTopicModel dtModel = new CommunicationTopicModel()
					.transFromJson(jo);
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity);
			if (dtModel != null) {
				// 往数据库里插数据
				String[] keys = { "id", "createUserid", "authorName",
						"createTime", "selectCenter", "lastInforTime",
						"lastcontent", "lastcontentType", "lastuserid",
						"clustertaskid", "type", "status", "x_cd", "y_cd",
						"topicName" };
				String[] values = { dtModel.getId(), dtModel.getCreateUserid(),
						dtModel.getAuthorName(), dtModel.getCreateTime(),
						dtModel.getSelectCenter(), dtModel.getLastInforTime(),
						dtModel.getLastcontent(), dtModel.getLastcontentType(),
						dtModel.getLastuserid(), dtModel.getClustertaskid(),
						dtModel.getType(), dtModel.getStatus(),
						dtModel.getX_cd(), dtModel.getY_cd(), dtModel.getName() };
				dbHelper.insert("communicationTopic", keys, values);
				// Cleared before the broadcast so the serialized model carries isNew false.
				dtModel.setNew(false);

				// 新消息同时插入数据库
				String[] infor_keys = { "id", "authorId", "authorName",
						"createTime", "belongTask_id", "content", "state",
						"publishUserid", "publishUserName", "publishTime",
						"x_cd", "y_cd", "picLs", "audioLs", "videoLs", "isMe" };
				String picLs = "";
				for (int j = 0; j < dtModel.getPicLs().size(); j++) {
					picLs += dtModel.getPicLs().get(j);
					if (dtModel.getPicLs().size() - 1 != j) {
						picLs += ",";
					}
				}
				String audLs = "";
				for (int j = 0; j < dtModel.getAudioLs().size(); j++) {
					audLs += dtModel.getAudioLs().get(j);
					if (dtModel.getAudioLs().size() - 1 != j) {
						audLs += ",";
					}
				}
				String vidLs = "";
				for (int j = 0; j < dtModel.getVideoLs().size(); j++) {
					vidLs += dtModel.getVideoLs().get(j);
					if (dtModel.getVideoLs().size() - 1 != j) {
						vidLs += ",";
					}
				}
				String isMe = "false";
				// isMe is "true" when the topic's last poster matches the logged-in user's id.
				if (dtModel.getLastuserid().equals(
						((LoginApplication) activity.getApplication())
								.getLoginUser().getId())) {
					isMe = "true";
				}
				// The first message row reuses topic fields: getFirstInforId as its id, the topic
				// id as belongTask_id, lastuserid as both author and publisher, and authorName for
				// both names.
				String[] infor_values = { dtModel.getFirstInforId(),
						dtModel.getLastuserid(), dtModel.getAuthorName(),
						dtModel.getCreateTime(), dtModel.getId(),
						dtModel.getLastcontent(), dtModel.getStatus(),
						dtModel.getLastuserid(), dtModel.getAuthorName(),
						dtModel.getLastInforTime(), dtModel.getX_cd(),
						dtModel.getY_cd(), picLs, audLs, vidLs, isMe };
				dbHelper.insert("communicationInfo", infor_keys, infor_values);

				// 更新话题扩展信息表
				String[] sKeys = { "t1", "t2","t3","t4","t5","t6","t7","t8","t9","t10","t11","t12","t13","t14","t15"};
				// Same layout as in the message handler: t1 holds the topic id, t2 the author
				// name, and t3 to t15 are blanked on both insert and update.
				String[] sValues = { dtModel.getId(), dtModel.getAuthorName(), "","","","","","","","","","","","","" };
				String sSql = "select * from communicationSpec where t1=?";
				Cursor sC = dbHelper.rawQuery(sSql,
						new String[] { dtModel.getId() });
				if (sC.moveToFirst()) {
					String clause = "t1=?";
					String[] args = { dtModel.getId() };
					dbHelper.update("communicationSpec", sKeys, sValues,
							clause, args);
				} else {
					dbHelper.insert("communicationSpec", sKeys, sValues);
				}
				sC.close();

				// 发送广播更新新消息
				// 震动
				PackageUtil.VibratorSound(activity);
				Intent pi = new Intent();
				Bundle b = new Bundle();// 声明一个Bundle变量用来存储数据
				b.putSerializable("model", dtModel);
				pi.setAction("com.bridavio.communication.update.topic");
				pi.putExtras(b);
				activity.sendBroadcast(pi);

			}
			// Reached with a null model too, so success is reported with nothing stored.
			result = 0;
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also runs after the "[]" return, so the 1 set there reaches the activity.
			UpMessageCallback callback = (UpMessageCallback) activity;
			callback.upMessagecallback(result);
		}
	}

}
