/*
 * Handles the server's reply to an uploaded message on the thread this Handler is bound to. It
 * parses msg.obj as JSON into a CommunicationInforModel and stores it in communicationInfo. It
 * then rewrites the owning topic's last-message fields in communicationTopic, or creates that
 * topic row if it is absent, and upserts the topic's communicationSpec row. After the writes it
 * vibrates and broadcasts both the message model and a rebuilt topic model. The finally block
 * reports a code through UpMessageCallback on every path: 0 after a full pass, and -1 for a null
 * obj, an "[]" reply or any exception.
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
import com.bridavio.mobile.communication.model.infor.CommunicationInforModel;
import com.bridavio.mobile.communication.model.topic.CommunicationTopicModel;
import com.bridavio.mobile.packagemanagement.util.PackageUtil;

import org.json.JSONObject;

/**
 * 通信转接消息中传递的Handler
 */
public class CommunicationUploadInforMessageHandler extends Handler {

	/**
	 * Context for the database, vibration and broadcasts, and the receiver of the result; it must
	 * implement UpMessageCallback or the cast in the finally block throws.
	 */
	private Activity activity;

	public CommunicationUploadInforMessageHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Stays -1 unless the try block reaches its end; the early returns below still pass
		// through finally and report -1.
		int result = -1;
		try {
			Object object = msg.obj;
			if (object == null) {
				return;
			}
			// Matches only when obj is the String "[]", an empty reply.
			if (object.equals("[]")) {
				return;
			}
			JSONObject jo = new JSONObject(object.toString());
			CommunicationInforModel cim = new CommunicationInforModel()
					.transFromJson(activity, jo);
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity);
			if (cim != null) {
				// 往数据库里插数据
				String[] keys = { "id", "authorId", "authorName", "createTime",
						"belongTask_id", "content", "state", "publishUserid",
						"publishUserName", "publishTime", "x_cd", "y_cd",
						"picLs", "audioLs", "videoLs", "isMe" };
				// Joins the list with commas and no trailing separator: ["a","b","c"] becomes
				// "a,b,c", and an empty list gives "". The audio and video loops below work the
				// same way.
				String picLs = "";
				for (int j = 0; j < cim.getPicLs().size(); j++) {
					picLs += cim.getPicLs().get(j);
					if (cim.getPicLs().size() - 1 != j) {
						picLs += ",";
					}
				}
				String audLs = "";
				for (int j = 0; j < cim.getAudioLs().size(); j++) {
					audLs += cim.getAudioLs().get(j);
					if (cim.getAudioLs().size() - 1 != j) {
						audLs += ",";
					}
				}
				String vidLs = "";
				for (int j = 0; j < cim.getVideoLs().size(); j++) {
					vidLs += cim.getVideoLs().get(j);
					if (cim.getVideoLs().size() - 1 != j) {
						vidLs += ",";
					}
				}
				// Stored as the text "true" or "false" because every column value is passed as a
				// String.
				String isMe = "false";
				if (cim.isMe()) {
					isMe = "true";
				}
				String[] values = { cim.getId(), cim.getTopicAuthorId(),
						cim.getTopicAuthorName(), cim.getCreateTime(),
						cim.getBelongTask_id(), cim.getContent(),
						cim.getState(), cim.getPublishUserid(),
						cim.getPublishUserName(), cim.getPublishTime(),
						cim.getX_cd(), cim.getY_cd(), picLs, audLs, vidLs, isMe };
				// Each entry in keys pairs with the value at the same position, so both arrays
				// must keep the same order and length.
				dbHelper.insert("communicationInfo", keys, values);

				// 更新话题表数据-最后一条消息
				String sql = "select * from communicationTopic where id=?";
				System.out
						.println("上报的消息更新：query topic：："+sql);
				Cursor c = dbHelper.rawQuery(sql,
						new String[] { cim.getBelongTask_id() });
				// When the topic row exists, only its last-message preview is rewritten.
				if (c.moveToFirst()) {
					String[] key = { "lastcontent", "lastcontentType",
							"lastInforTime" };
					// Preview type is "1" if there are any pictures, else "2" if there is any
					// audio, else "0", so video alone stays "0"; with 2 pictures and 1 audio clip
					// it is "1".
					String contentType = "0";
					if (cim.getPicLs().size() > 0) {
						contentType = "1";
					} else if (cim.getAudioLs().size() > 0) {
						contentType = "2";
					}
					String[] text = { cim.getContent(), contentType,
							cim.getCreateTime() };
					String clause = "id=?";
					String[] args = { cim.getBelongTask_id() };
					dbHelper.update("communicationTopic", key, text, clause,
							args);
				} else {
					// With no local topic yet, a row is built from the message itself, with
					// selectCenter, clustertaskid and type fixed to "1" and the message time used
					// as both create and last-message time.
					String[] _keys = { "id", "createUserid", "authorName",
							"createTime", "selectCenter", "lastInforTime",
							"lastcontent", "lastcontentType", "lastuserid",
							"clustertaskid", "type", "status", "x_cd", "y_cd",
							"topicName" };
					String lastContentType = "0";
					if (cim.getPicLs().size() > 0) {
						lastContentType = "1";
					} else if (cim.getAudioLs().size() > 0) {
						lastContentType = "2";
					}
					String[] _values = { cim.getBelongTask_id(),
							cim.getTopicAuthorId(), cim.getTopicAuthorName(),
							cim.getCreateTime(), "1", cim.getCreateTime(),
							cim.getContent(), lastContentType,
							cim.getPublishUserid(), "1", "1", cim.getState(),
							cim.getX_cd(), cim.getY_cd(), cim.getTopicName() };
					dbHelper.insert("communicationTopic", _keys, _values);
				}
				c.close();

				// 更新话题扩展信息表
				String[] sKeys = { "t1", "t2", "t3","t4","t5","t6","t7","t8","t9","t10","t11","t12","t13","t14","t15"};
				// t1 keys the row by topic id and t2 holds the publisher's name; t3 to t15 are
				// written as empty strings, so an update clears whatever they held.
				String[] sValues = { cim.getBelongTask_id(), cim.getPublishUserName(), "","","","","","","","","","","","","" };
				String sSql = "select * from communicationSpec where t1=?";
				Cursor sC = dbHelper.rawQuery(sSql,
						new String[] { cim.getBelongTask_id() });
				// Upsert: update the row whose t1 matches, otherwise insert a new one.
				if (sC.moveToFirst()) {
					String clause = "t1=?";
					String[] args = { cim.getBelongTask_id() };
					dbHelper.update("communicationSpec", sKeys, sValues,
							clause, args);
				} else {
					dbHelper.insert("communicationSpec", sKeys, sValues);
				}
				sC.close();

				dbHelper.close();

				// 发送广播更新新消息
				// 震动
				PackageUtil.VibratorSound(activity);
				// Receivers of this action get the message model under the "model" extra.
				Intent pi = new Intent();
				Bundle b = new Bundle();// 声明一个Bundle变量用来存储数据
				b.putSerializable("model", cim);
				pi.setAction("com.bridavio.communication.update.infor");
				pi.putExtras(b);
				activity.sendBroadcast(pi);

				// 更新Topic
				Intent pi1 = new Intent();
				Bundle b1 = new Bundle();// 声明一个Bundle变量用来存储数据
				// Mirrors the topic fields written above so receivers can refresh the topic list
				// without reading the database; isNew is cleared and the publisher's name is added
				// as the last-message user name.
				CommunicationTopicModel model = new CommunicationTopicModel();
				model.setId(cim.getBelongTask_id());
				model.setCreateUserid(cim.getTopicAuthorId());
				model.setAuthorName(cim.getTopicAuthorName());
				model.setCreateTime(cim.getCreateTime());
				model.setSelectCenter("1");
				model.setLastInforTime(cim.getCreateTime());
				model.setLastcontent(cim.getContent());
				String lastContentType = "0";
				if (cim.getPicLs().size() > 0) {
					lastContentType = "1";
				} else if (cim.getAudioLs().size() > 0) {
					lastContentType = "2";
				}
				model.setLastcontentType(lastContentType);
				model.setLastuserid(cim.getPublishUserid());
				model.setClustertaskid("1");
				model.setType("1");
				model.setStatus(cim.getState());
				model.setX_cd(cim.getX_cd());
				model.setY_cd(cim.getY_cd());
				model.setName(cim.getTopicName());
				model.setNew(false);
				model.setLastInforUserName(cim.getPublishUserName());
				b1.putSerializable("model", model);
				pi1.setAction("com.bridavio.communication.update.topic");
				pi1.putExtras(b1);
				activity.sendBroadcast(pi1);

			}
			// Also reached when transFromJson returns null, so 0 is reported with nothing stored.
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the early returns as well, so the activity gets one callback per message.
			UpMessageCallback callback = (UpMessageCallback) activity;
			callback.upMessagecallback(result);
		}
	}

}
