/*
 * Stores a pushed topic, a pushed message, or both, and then tells the rest of the app and the
 * user. Each model is upserted by querying for its key and then calling update or insert on
 * DatabaseHelper. The targets are communicationTopic, communicationInfo and the t1-keyed
 * communicationSpec table, and the topic part runs before the message part. The affected topic id
 * is then added to a "|"-separated list in shared preferences and update broadcasts go out. The
 * local showType decides the alert: only when no existing row was updated does the handler
 * vibrate, pass csm to CommunicationShowHandler, or post a notification.
 */
package com.bridavio.mobile.communication.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.database.DatabaseHelper;
import com.bridavio.mobile.communication.lock.DamLock;
import com.bridavio.mobile.communication.manager.ActivityManager;
import com.bridavio.mobile.communication.model.infor.CommunicationInforModel;
import com.bridavio.mobile.communication.model.show.CommunicationShowModel;
import com.bridavio.mobile.communication.model.topic.CommunicationTopicModel;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.util.PackageUtil;
import com.bridavio.mobile.util.common.NotificationUtil;

public class CommunicationUpdateHandler extends Handler
{

	private CommunicationTopicModel ctModel;
	private CommunicationInforModel ciModel;
	private Context context;
	private NotificationUtil notificationUtil;
	private CommunicationShowModel csm;

	public CommunicationUpdateHandler(Context context,
			CommunicationTopicModel ctModel, CommunicationInforModel ciModel,CommunicationShowModel csm)
	{
		this.context = context;
		this.ctModel = ctModel;
		this.ciModel = ciModel;
		this.csm=csm;
		notificationUtil=new NotificationUtil(context);
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Stays 0 for new records. Either branch sets it to 1 when it updates an existing topic or
		// message row, and 1 suppresses every alert at the end.
		int showType = 0;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		if (ctModel != null)
		{
			// key and values are parallel arrays of 15 entries: values[i] is written to column
			// key[i], so the two arrays must change together.
			String[] key = new String[] { "id", "createUserid", "authorName",
					"createTime", "selectCenter", "lastInforTime",
					"lastcontent", "lastcontentType", "lastuserid",
					"clustertaskid", "type", "status", "x_cd", "y_cd",
					"topicName" };

			String[] values = new String[] { ctModel.getId(),
					ctModel.getCreateUserid(), ctModel.getAuthorName(),
					ctModel.getCreateTime(), ctModel.getSelectCenter(),
					ctModel.getLastInforTime(), ctModel.getLastcontent(),
					ctModel.getLastcontentType(), ctModel.getLastuserid(),
					ctModel.getClustertaskid(), ctModel.getType(),
					ctModel.getStatus(), ctModel.getX_cd(), ctModel.getY_cd(),ctModel.getName() };
			
			String sql = "select * from " + "communicationTopic " + "where id=?";
			System.out.println("推送来的主题：query topic：："+sql);
			// The cursor only tests whether the topic id already exists; its columns are never
			// read.
			Cursor c = dbHelper.rawQuery(sql, new String[] { String.valueOf(ctModel.getId()) });
			if (c.moveToFirst())
			{
				String query = "id" + "=?";
				String[] seriNumOperator = new String[] { ctModel.getId() };
				dbHelper.update("communicationTopic", key, values, query,
						seriNumOperator);
				showType = 1;
			} else
			{
				// 如果查询结果为false，则代表此手机还没有同步过主题。需要将其做为新主题插入数据库
				dbHelper.insert("communicationTopic", key, values);
			}
			c.close();
			
			String speCialsql = "select * from communicationSpec where t1=?";
			// t1 holds the topic id and t2 the topic name. t3 to t15 are written as empty strings,
			// so an update clears whatever they held.
			String[] specialkeyTmp = new String[] { "t1", "t2", "t3", "t4",
					"t5", "t6", "t7", "t8", "t9", "t10", "t11", "t12", "t13",
					"t14", "t15" };
			String[] specialvamTmp = new String[] { ctModel.getId(),
					ctModel.getName(), "", "", "", "", "", "", "", "", "", "",
					"", "", "" };
			// 需要修改的字段培养数据库里，存在则修改，不存在则插入。
			Cursor speCialcursor = dbHelper.rawQuery(speCialsql , new String[] { String.valueOf(ctModel.getId()) });
			if (speCialcursor.moveToFirst())
			{
				String query = "t1" + "=?";
				String[] seriNumOperator = new String[] { ctModel.getId() };
				dbHelper.update("communicationSpec", specialkeyTmp,
						specialvamTmp, query, seriNumOperator);
			} else
			{
				dbHelper.insert("communicationSpec", specialkeyTmp,
						specialvamTmp);
			}
			speCialcursor.close();
			
			
		}

		// 接收到任务内容消息，确认其属于哪一主题，此条消息属于哪一主题；需要查询数据库确定是本地所拥有的主题消息
		// 还是说此主题还不存在需要添加进数据库中
		if (ciModel != null)
		{
			String sql = "select * from " + "communicationTopic " + "where id=?";
			System.out.println("推送来的消息:query topic：："+sql);
			Cursor c = dbHelper.rawQuery(sql, new String[] { String.valueOf(ciModel.getBelongTask_id()) });
			if (c.moveToFirst())
			{
				// The topic already exists, so only its last-message columns are refreshed and its
				// other columns keep their stored values.
				String[] key = new String[] { "lastcontent", "lastcontentType",
						"lastInforTime" };
				// Pictures take precedence over audio, and video is not checked. One picture plus
				// one audio clip gives "1", audio alone gives "2", and video alone gives "0".
				String contentType = "0";
				if (ciModel.getPicLs().size() > 0)
				{
					contentType = "1";
				} else if (ciModel.getAudioLs().size() > 0)
				{
					contentType = "2";
				}
				String[] values = new String[] { ciModel.getContent(),
						contentType, ciModel.getCreateTime() };
				String query = "id" + "=?";
				String[] seriNumOperator = new String[] { ciModel
						.getBelongTask_id() };
				dbHelper.update("communicationTopic", key, values, query,
						seriNumOperator);
			} else
			{
				// There is no topic row yet, so one is built from the message: createTime doubles
				// as lastInforTime, and selectCenter, clustertaskid and type are fixed at "1".
				String[] key = new String[] { "id", "createUserid",
						"authorName", "createTime", "selectCenter",
						"lastInforTime", "lastcontent", "lastcontentType",
						"lastuserid", "clustertaskid", "type",
						"status", "x_cd", "y_cd", "topicName" };
				;
				String lastContentType = "0";
				if (ciModel.getPicLs().size() > 0)
				{
					lastContentType = "1";
				} else if (ciModel.getAudioLs().size() > 0)
				{
					lastContentType = "2";
				}
				String[] values = new String[] { ciModel.getBelongTask_id(),
						ciModel.getTopicAuthorId(),
						ciModel.getTopicAuthorName(), ciModel.getCreateTime(),
						"1", ciModel.getCreateTime(), ciModel.getContent(),
						lastContentType, ciModel.getPublishUserid(), "1",
						"1", ciModel.getState(), ciModel.getX_cd(),
						ciModel.getY_cd(), ciModel.getTopicName() };
				// 这里插入数据库
				dbHelper.insert("communicationTopic", key, values);
			}

			c.close();

			String[] key = new String[] { "id", "authorId", "authorName",
					"createTime", "belongTask_id", "content", "state",
					"publishUserid", "publishUserName", "publishTime", "x_cd",
					"y_cd", "picLs", "audioLs", "videoLs", "isMe" };
			// Each list is joined with commas and no trailing comma: ["a.jpg","b.jpg"] gives
			// "a.jpg,b.jpg", and an empty list gives "".
			String picLs = "", audLs = "", vidLs = "";
			for (int i = 0; i < ciModel.getPicLs().size(); i++)
			{
				picLs += ciModel.getPicLs().get(i);
				if (ciModel.getPicLs().size() - 1 != i)
					picLs += ",";
			}
			for (int i = 0; i < ciModel.getAudioLs().size(); i++)
			{
				audLs += ciModel.getAudioLs().get(i);
				if (ciModel.getAudioLs().size() - 1 != i)
					audLs += ",";
			}
			for (int i = 0; i < ciModel.getVideoLs().size(); i++)
			{
				vidLs += ciModel.getVideoLs().get(i);
				if (ciModel.getVideoLs().size() - 1 != i)
					vidLs += ",";
			}
			// isMe is stored as the text "true" or "false".
			String isMe = "false";
			if (ciModel.isMe())
				isMe = "true";
			String[] values = new String[] { ciModel.getId(),
					ciModel.getTopicAuthorId(), ciModel.getTopicAuthorName(),
					ciModel.getCreateTime(), ciModel.getBelongTask_id(),
					ciModel.getContent(), ciModel.getState(),
					ciModel.getPublishUserid(), ciModel.getPublishUserName(),
					ciModel.getPublishTime(), ciModel.getX_cd(),
					ciModel.getY_cd(), picLs, audLs, vidLs, isMe };

			String t_sql = "select * from " + "communicationInfo "
					+ "where belongTask_id=?"
					+ " and id=?";
			// The existence check matches both the topic id and the message id, while the update
			// below matches on the message id alone.
			Cursor tC = dbHelper.rawQuery(t_sql, new String[] {
					String.valueOf(ciModel.getBelongTask_id()), String.valueOf(ciModel.getId()) });
			if (tC.moveToFirst())
			{
				// 更新
				String query = "id" + "=?";
				String[] seriNumOperator = new String[] { ciModel.getId() };
				dbHelper.update("communicationInfo", key, values, query,
						seriNumOperator);
				showType = 1;
			} else
			{
				// 新增
				dbHelper.insert("communicationInfo", key, values);
			}
			tC.close();

			String speCialsql = "select * from communicationSpec where t1=?";
			String[] specialkeyTmp = new String[] { "t1", "t2", "t3", "t4",
					"t5", "t6", "t7", "t8", "t9", "t10", "t11", "t12", "t13",
					"t14", "t15" };
			// Unlike the topic branch, t2 here receives the publisher's name. When both models
			// carry the same topic id, this write comes second and replaces the topic name.
			String[] specialvamTmp = new String[] { ciModel.getBelongTask_id(),
					ciModel.getPublishUserName(), "", "", "", "", "", "", "",
					"", "", "", "", "", "" };
			// 需要修改的字段培养数据库里，存在则修改，不存在则插入。
			Cursor speCialcursor = dbHelper.rawQuery(speCialsql, new String[] { String.valueOf(ciModel.getBelongTask_id()) });
			if (speCialcursor.moveToFirst())
			{
				String query = "t1" + "=?";
				String[] seriNumOperator = new String[] { ciModel
						.getBelongTask_id() };
				dbHelper.update("communicationSpec", specialkeyTmp,
						specialvamTmp, query, seriNumOperator);
			} else
			{
				dbHelper.insert("communicationSpec", specialkeyTmp,
						specialvamTmp);
			}
			speCialcursor.close();
		}
		// All database work ends here, and every cursor has already been closed.
		dbHelper.close();

		// "wechat_newShow_chat" lists topic ids, each followed by "|". Starting empty, "12" gives
		// "12|"; adding "13" then gives "12|13|". Mode 0 is MODE_PRIVATE.
		SharedPreferences sharedata = context.getSharedPreferences("gchw", 0);
		String oldIn = sharedata.getString("wechat_newShow_chat", "");
		String newIn = "";
		// The topic model's id is preferred; a message contributes the id of the topic it belongs
		// to.
		if(ctModel!=null)
			newIn = ctModel.getId();
		else if(ciModel!=null)
			newIn = ciModel.getBelongTask_id();
		if(newIn!=null&&!newIn.equals(""))
		{
			SharedPreferences.Editor editor = sharedata.edit();
			if(!oldIn.equals(""))
			{
				// split takes a regex, so the bar is escaped. Trailing empty strings are dropped,
				// so "12|13|" yields ["12","13"].
				String[] oldArr = oldIn.split("\\|");
				boolean isNew = true;
				for(int i = 0;i < oldArr.length;i ++)
					if(oldArr[i].equals(newIn))isNew = false;
				// An id already in the list, such as "13" above, leaves the stored value
				// unchanged, though commit still runs.
				if(isNew)
					editor.putString("wechat_newShow_chat", oldIn + newIn + "|");
			}else
			{
				editor.putString("wechat_newShow_chat", newIn + "|");
			}
			editor.commit();
		}
		
		if (ctModel != null)
		{
			Intent pi = new Intent();
			Bundle b = new Bundle();
			// The topic is marked new, and its last sender is set to the topic author before it
			// goes to listeners of the topic update action.
			ctModel.setNew(true);
			ctModel.setLastInforUserName(ctModel.getAuthorName());
			b.putSerializable("model", ctModel);
			pi.setAction("com.bridavio.communication.update.topic");
			pi.putExtras(b);
			context.sendBroadcast(pi);
		}
		if (ciModel != null)
		{
			// A message produces two broadcasts: the message itself, then a topic model.
			Intent pi = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("model", ciModel);
			pi.setAction("com.bridavio.communication.update.infor");
			pi.putExtras(b);
			context.sendBroadcast(pi);
			// 向主题列表发送广播更新
			Intent topicIntent = new Intent();
			Bundle topicBundle = new Bundle();
			// 通知广播去更新现有的主题列表
			CommunicationTopicModel model = new CommunicationTopicModel();
			model.setId(ciModel.getBelongTask_id());

			model.setCreateUserid(ciModel.getTopicAuthorId());
			model.setAuthorName(ciModel.getTopicAuthorName());
			model.setCreateTime(ciModel.getCreateTime());
			model.setSelectCenter("1");
			model.setLastInforTime(ciModel.getCreateTime());
			model.setLastcontent(ciModel.getContent());
			String lastContentType = "0";
			if (ciModel.getPicLs().size() > 0)
			{
				lastContentType = "1";
			} else if (ciModel.getAudioLs().size() > 0)
			{
				lastContentType = "2";
			}
			model.setLastcontentType(lastContentType);

			model.setLastuserid(ciModel.getPublishUserid());

			model.setClustertaskid("1");
			model.setType("1");
			model.setStatus(ciModel.getState());
			model.setX_cd(ciModel.getX_cd());
			model.setY_cd(ciModel.getY_cd());
			model.setName(ciModel.getTopicName());
			model.setNew(true);
			model.setLastcontent(ciModel.getContent());
			model.setLastInforUserName(ciModel.getPublishUserName());
			topicBundle.putSerializable("model", model);
			topicIntent.setAction("com.bridavio.communication.update.topic");
			topicIntent.putExtras(topicBundle);
			context.sendBroadcast(topicIntent);

		}
		// 只对新消息提示，已存在的记录被更新时不提示
		if(showType != 1)
		{
			// isProgram is true only when some activity is current and it is not
			// CommunicationShowActivity. In that case the alert is a vibration alone.
			boolean isProgram = true;
			if(ActivityManager.getScreenManager().currentActivity() == null)
				isProgram = false;
			else if(ActivityManager.getScreenManager().isEqualCurrentActivity("CommunicationShowActivity"))
				isProgram = false;
			if(isProgram)// 程序在前台且不在弹框界面时只振动提示
			{
				PackageUtil.VibratorSound(context);
			}else if(ctModel!=null){
				String wechatAuto = sharedata.getString("wechat_auto", "true");// 是否自动弹出消息界面
				boolean isAuto  = wechatAuto.equals("true");
				// The pop-up path needs wechat_auto equal to "true" (a string, default "true"),
				// wechat_call false (default false), and DamLock not locked; otherwise a
				// notification is posted.
				boolean isCall = sharedata.getBoolean("wechat_call", false);
				if(isAuto&&!isCall&&!DamLock.getLock().isLock())
				{
					Message inforMsg = new Message();
					// The new Handler binds to the current thread's Looper, which exists because
					// this code runs inside handleMessage. It processes csm, the model given to
					// this handler's constructor, once the empty message is delivered.
					CommunicationShowHandler inforHandler = new CommunicationShowHandler(context, csm);
					inforHandler.sendMessage(inforMsg);
				}else
				{
					if(notificationUtil==null)
						notificationUtil =new NotificationUtil(context);
					// The notification id is the topic id parsed as an int, so the id must be a
					// decimal integer in int range, or parseInt throws NumberFormatException.
					int broadcastTransimssionId=Integer.parseInt(ctModel.getId());
					String contentMsg;
					// Only type "0" shows the message text itself; any other type shows a fixed
					// multimedia notice.
					if (ctModel.getLastcontentType().equals("0")) {
						contentMsg=ctModel.getLastcontent();
					}else {
						contentMsg="您有一条多媒体信息，请查看。";
					}
					
					Intent intent=new Intent();
					Bundle mbundle = new Bundle();
					mbundle.putString("MESSAGE", contentMsg);
					intent.putExtras(mbundle);
					// Tapping the notification opens CommunicationThemeListActivity, named by
					// string, with the text under the extra "MESSAGE".
					ComponentName c2 = new ComponentName( context,"com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity");
					intent.setComponent(c2);
					notificationUtil.showNotificationAndRememberWithId(broadcastTransimssionId,
							R.drawable.title, "<点信>"+ctModel.getAuthorName()+":"+contentMsg, intent,
							PackageInformation.getProgramNameByPackageName(context), contentMsg);
				}
			}else if (ciModel!=null) {
				//消息发过来
				String wechatAuto = sharedata.getString("wechat_auto", "true");// 是否自动弹出消息界面
				boolean isAuto  = wechatAuto.equals("true");
				boolean isCall = sharedata.getBoolean("wechat_call", false);
				// These pop-up conditions match the topic branch.
				if(isAuto&&!isCall&&!DamLock.getLock().isLock())
				{
					Message inforMsg = new Message();
					CommunicationShowHandler inforHandler = new CommunicationShowHandler(context, csm);
					inforHandler.sendMessage(inforMsg);
				}else
				{
					if(notificationUtil==null)
						notificationUtil =new NotificationUtil(context);
					// Here the notification id comes from the message id, not the topic id, and
					// the same parseInt rule applies.
					int broadcastTransimssionId=Integer.parseInt(ciModel.getId());
					String contentType="0";
					// Unlike the 0/1/2 type above, video counts here, so a video-only message also
					// gets the multimedia notice.
					if (ciModel.getAudioLs().size()>0||ciModel.getPicLs().size()>0||ciModel.getVideoLs().size()>0) {
						contentType="mult";
					}
					String contentMsg;
					if (contentType.equals("0")) {
						contentMsg=ciModel.getContent();
					}else {
						contentMsg="您有一条多媒体信息，请查看。";
					}
					
					Intent intent=new Intent();
					Bundle mbundle = new Bundle();
					mbundle.putString("MESSAGE", contentMsg);
					mbundle.putString("topicName", ciModel.getTopicName());
					mbundle.putString("taskId", ciModel.getBelongTask_id()+"");
					mbundle.putString("usersIdLs", "");
					mbundle.putString("type", "0");
					// These extras are nested in a Bundle stored under "data", while the topic
					// branch puts "MESSAGE" directly into the intent extras.
					intent.putExtra("data", mbundle);
					ComponentName c2 = new ComponentName(context,"com.bridavio.mobile.communication.activity.infor.CommunicationInforTabActivity");
					intent.setComponent(c2);
					notificationUtil.showNotificationAndRememberWithId(broadcastTransimssionId,
							R.drawable.title, "<点信>"+"["+ciModel.getTopicName()+"]"+ciModel.getPublishUserName()+":"+contentMsg, intent,
							PackageInformation.getProgramNameByPackageName(context), contentMsg);
				}
			}
		}
	}
}
