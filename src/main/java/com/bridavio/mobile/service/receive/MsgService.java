/*
 * Runs a long-lived background service that holds a push connection and turns each pushed JSON
 * message into a tap-to-open notification or an explicit broadcast. onCreate builds the shared
 * MsgConnection, hands it a MainHandler, and sets a repeating alarm that re-delivers a start
 * command every three minutes. Each onStartCommand checks the network and refreshes MsgParams,
 * then keeps a logged-in session alive or posts reconnect messages to ReConnHandler. MainHandler
 * passes received text to msgAnalysis, which picks a target by messageType and calls notifyEvent.
 * The static msgConn, msgParams and stopComplete are shared by the instance, the static start/stop
 * helpers and ReConnHandler; unless stop() ran first, onDestroy restarts the service.
 */
package com.bridavio.mobile.service.receive;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.service.R;
import com.bridavio.mobile.service.manager.ForegroundManager;
import com.bridavio.mobile.service.receive.show.MsgNoticeShowActivity;
import com.bridavio.mobile.util.common.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A started, not bound, service, since onBind returns null. The static fields below outlive any
 * single instance, and each new instance replaces msgConn and msgParams in its onCreate.
 */
public class MsgService extends Service {
    public static final String TAG = "MsgService";

    /**
     * Values of the targetType field that only the event branch of msgAnalysis compares against;
     * the other branches match their own string literals instead.
     */
    private final String msgTargetHandle = "handle";
    private final String msgTargetAttention = "attention";
    private final String msgTargetComplete = "complete";

    /**
     * Started in onCreate with a fixed title and text, and paired with the onDestroy call at the
     * start of teardown.
     */
    private ForegroundManager foregroundManager;

    // 主要的与xmpp连接的connection
    static MsgConnection msgConn = null;
    // 设备的imei
    private static String imei = "";

    // 通讯配置参数，保存到单例对象中，方便其他地方使用
    static MsgParams msgParams;

    // 显示为通知
    private NotificationUtil notificationUtil;

    private MainHandler mainHandler;

    /**
     * Set true only by stop(), just before stopService, so that onDestroy skips its self-restart.
     * start() and onCreate put it back to false. Because it is static, it keeps its value between
     * service instances.
     */
    private static boolean stopComplete = false;

    @Override
    public void onCreate() {

        System.out.println("#########  MsgService");

        super.onCreate();

        // The IMEI is read once per creation and given to the connection below, so a later change
        // is only seen when the service is created again.
        imei = LoginApplication.getImei();

        notificationUtil = new NotificationUtil(this);
        stopComplete = false;
        // msgParams and msgConn must both exist before the first alarm tick, because
        // onStartCommand and ReConnHandler dereference them without a null check.
        msgParams = MsgParams.getInstance();
        // onCreate runs on the main thread, so this handler, and through it msgAnalysis, runs on
        // the main looper.
        mainHandler = new MainHandler(this);

        // 初始化消息连接
        msgConn = new MsgConnection(MsgService.this, imei, mainHandler);

        // 与服务器断掉的情形下定时重连
        reConnHandler = new ReConnHandler();

        // onDestroy rebuilds this same class-only Intent with request code 0. PendingIntent
        // matching on those values is what lets alarmMgr.cancel find this alarm there.
        Intent i = new Intent(this, MsgService.class);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);

        // 每三分钟进行一次通信的判断，判断与服务器连接是否正常
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires even while the device sleeps. The first fire comes 180000 ms (3 × 60 ×
        // 1000) after now, and the alarm then repeats every 180000 ms; each fire calls
        // startService and so onStartCommand. Setting an alarm again with an equal PendingIntent
        // replaces the earlier one rather than adding a second.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1000 * 60 * 3, 1000 * 60 * 3, pi);


        foregroundManager = new ForegroundManager(this,2000, "通讯服务", "可以接收到实时通讯信息");
        foregroundManager.onCreate();
    }


    /**
     * The flag is set before stopService, so the onDestroy that this call triggers already sees it
     * and does not start the service again.
     */
    public static void stop(Context mContext) {
        stopComplete = true;
        Intent i = new Intent(mContext, MsgService.class);
        mContext.stopService(i);
    }

    /**
     * Clears the flag after requesting the start. onCreate clears it too, so a freshly created
     * instance always begins with self-restart enabled.
     */
    public static void start(Context mContext) {
        Intent i = new Intent(mContext, MsgService.class);
        mContext.startService(i);
        stopComplete = false;
    }


    @Override
    public void onDestroy() {
        System.out.println("xmpp service destory");

        // Teardown order: pending reconnect messages are dropped so that none calls init after the
        // disconnect, then the connection is closed, then the alarm is cancelled so it no longer
        // re-creates the service.
        foregroundManager.onDestroy();

        // 释放资源
        reConnHandler.removeCallbacksAndMessages(null);
        msgConn.dissconnect();

        // 定时器注销
        Intent i = new Intent(this, MsgService.class);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);

        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);


        // Any destroy not preceded by stop() immediately requests a new start. That start runs
        // onCreate again, which rebuilds the connection and re-arms the alarm.
        if (!stopComplete) {
            Intent localIntent = new Intent();
            localIntent.setClass(this, MsgService.class); // 销毁时重新启动Service
            this.startService(localIntent);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("@@@@@@@@  MsgService onStartCommand");
        // 避免出现错误的情形
        try {
            // Runs on every alarm tick and every start call. When online, it first lets synParams
            // pick up changed settings, then works through the connection state checks below.
            if (PackageInformation.getInstance().isOnline(this)) {


                // 判断参数是否有发生变化
                msgParams.synParams(this);

                // 登陆是否成功的判断以及定时器的使用
                if (msgConn.isLogin()) {
                    // reConnTimer holds the minutes of delay for the next reconnect. A logged-in
                    // session resets it, so a later drop begins again with an immediate attempt.
                    reConnTimer = 0;
                    msgConn.keepAlive();
                }
                // Backoff trace while disconnected: successive ticks post delays of 0, 2, 4 and 6
                // minutes. The value then reaches 8 and is reset, so the fifth tick posts 0 again.
                // Ticks arrive every three minutes regardless of these delays.
                if (!msgConn.isConn()) {
                    if (reConnTimer >= 8) {
                        reConnTimer = 0;
                    }
                    // The message carries no data. ReConnHandler reacts to its arrival alone,
                    // whatever its what or obj fields hold.
                    Message msg = reConnHandler.obtainMessage();
                    reConnHandler.sendMessageDelayed(msg, reConnTimer * 60
                            * 1000);
                    reConnTimer += 2;
                }

                // 已连接但未登录时立即重新登录
                if (msgConn.isConn() && !msgConn.isLogin()) {
                    // The connected-but-not-logged-in state skips the backoff entirely and posts a
                    // reconnect for immediate handling.
                    Message msg = reConnHandler.obtainMessage();
                    reConnHandler.sendMessage(msg);
                }
            } else {
                // Going offline marks both states false, so once the network returns the next tick
                // takes the reconnect path. reConnTimer is left unchanged.
                msgConn.setLogin(false);
                msgConn.setConn(false);
            }
            // For current targets the base implementation returns START_STICKY, which asks the
            // system to recreate the service after killing it.
            return super.onStartCommand(intent, START_STICKY, startId);
        } catch (Exception e) {
            System.out.println("@@@@@@@@ 错误！！！ MsgService onStartCommand");
            e.printStackTrace();
            // 0 is the value of START_STICKY_COMPATIBILITY. Any exception thrown during the tick
            // lands here, for example one from synParams or from the connection calls.
            return 0;
        }
    }


    //重新连接的情况机制
    private int reConnTimer;// 重连的间隔时间
    /**
     * Created in onCreate on the main thread. Every message it receives leads to exactly one init
     * call.
     */
    private ReConnHandler reConnHandler;

    // 处理收到的推送消息
    static class MainHandler extends Handler {
        /**
         * A strong reference back to the service. The nested class can call the private
         * msgAnalysis through it.
         */
        private MsgService context;

        public MainHandler(MsgService context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a String. Any other object throws ClassCastException here on the
            // main thread.
            String mess = (String) msg.obj;
            context.msgAnalysis(mess);
        }
    }

    // 重新连接的机制
    public static class ReConnHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each reconnect starts a fresh thread, so whatever init does never runs on the main
            // looper this handler uses.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // msgConn and msgParams are the static fields, so onCreate must have set both
                    // first. The host is read at call time, so a value that synParams refreshed on
                    // the current or a previous tick is used.
                    msgConn.init(msgParams.getMqttIp(), 5222);
                }
            }.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Parses one pushed JSON text and switches on messageType, which defaults to event when
     * missing. Each branch builds a target Intent, extras and notification text; the broadcast
     * types send their own intent and return early. Invalid JSON is logged and dropped. id stays 0
     * and tag stays empty unless a branch sets them.
     */
    private void msgAnalysis(String message) {
        JSONObject jsonObject = null;
        Intent intent = null;
        Bundle bundle = new Bundle();
        int id = 0;
        String tag = "";
        String detailMsg = "";
        try {
            jsonObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("推送消息：" + message.toString());
        // Every field below is read with optString or optInt, so a missing key yields its default
        // instead of throwing.
        String messageType = jsonObject.optString("messageType", "event");
        //事项信息
        if (messageType.equals("event")) {
            id = jsonObject.optInt("eventId", 0);
            String eventType = jsonObject.optString("eventType", "");//案件类型
            String handleType = jsonObject.optString("handleType", "");//事件类型
            String targetType = jsonObject.optString("targetType", "");//handle/attention
            String desc = jsonObject.optString("desc", "");//上报描述

            // The prefix is added only when both types are present. For example, non-empty
            // eventType and handleType give detail_info_1 + eventType + detail_info_2 + handleType
            // + desc. If either one is empty, the text is desc alone.
            if (!eventType.equals("") && !handleType.equals("")) {
                detailMsg = getString(R.string.detail_info_1) + eventType + getString(R.string.detail_info_2) + handleType;
            }
            detailMsg = detailMsg + desc;

            // Example: eventId 42 with targetType handle gives tag 42&handle. A missing eventId
            // gives 0&handle.
            tag = id + "&" + targetType;

            if (targetType.equals(msgTargetHandle)) {// 需处理页面
                List<String> roleList = new ArrayList<String>();
                LoginUser luser = ((LoginApplication) getApplication()).getLoginUser();
                // Without a logged-in user the role list stays empty, which selects loadType 1
                // below.
                if (luser != null) {
                    roleList = luser.getRoleList();
                }

                intent = new Intent();
                bundle.putInt("loadEventType", 0);// 0标识待处理事项流程
                bundle.putInt("tabType", 0); // "未处理"页面
////////////////////如果有“标准化指挥决策/标准化任务列表”权限，则loadType应为0，否则loadType为1
                if (roleList.contains("mobile_StandardTaskList")) {
                    bundle.putInt("loadType", 0);
                } else {
                    bundle.putInt("loadType", 1);
                }
                ComponentName toActivity = new ComponentName(this,
                        "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity");
                intent.setComponent(toActivity);

            } else if (targetType.equals(msgTargetAttention)) {//关注页面
                intent = new Intent();
                ComponentName toActivity = new ComponentName(this,// 关注
                        "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity");
                intent.setComponent(toActivity);
                bundle.putInt("loadEventType", 1);
                bundle.putInt("tabType", 0); // "未处理"页面
//////////////////如果有“标准化指挥决策/标准化任务列表”权限，则loadType应为0，否则loadType为1
                List<String> roleList1 = new ArrayList<String>();
                LoginUser luser1 = ((LoginApplication) getApplication()).getLoginUser();
                if (luser1 != null) {
                    roleList1 = luser1.getRoleList();
                }
                if (roleList1.contains("mobile_StandardTaskList")) {
                    bundle.putInt("loadType", 0);
                } else {
                    bundle.putInt("loadType", 1);
                }

            } else if (targetType.equals(msgTargetComplete)) {//已完成页面
                // The complete case replaces the text built above with detail_info_1, eventType
                // and detail_info_5; handleType is not used here.
                detailMsg = getString(R.string.detail_info_1) + eventType + getString(R.string.detail_info_5);
                detailMsg = detailMsg + desc;
                intent = new Intent();
                ComponentName toActivity = new ComponentName(this,// 已完成
                        "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity");
                intent.setComponent(toActivity);
                bundle.putInt("loadEventType", 1);
                bundle.putInt("tabType", 1); // "已处理"页面
//////////////////如果有“标准化指挥决策/标准化任务列表”权限，则loadType应为0，否则loadType为1
                List<String> roleList2 = new ArrayList<String>();
                LoginUser luser2 = ((LoginApplication) getApplication()).getLoginUser();
                if (luser2 != null) {
                    roleList2 = luser2.getRoleList();
                }
                if (roleList2.contains("mobile_StandardTaskList")) {
                    bundle.putInt("loadType", 0);
                } else {
                    bundle.putInt("loadType", 1);
                }

            } else {
                // Any other targetType, including a missing one, shows the assembled text in
                // MsgNoticeShowActivity.
                intent = new Intent(this, MsgNoticeShowActivity.class);
                bundle.putString("MESSAGE", detailMsg);
            }
        } else if (messageType.equals("dispatchtask")) {//任务信息
            id = jsonObject.optInt("taskId", 0);

            String deadlineTime = jsonObject.optString("deadlineTime", "");//截止时间
            String targetType = jsonObject.optString("targetType", "");//"attention",//关注（消息类型3）
            detailMsg = getString(R.string.detail_info_1)
                    + getString(R.string.dispatch_task_info);
            // Only the exact value attention gets the attention wording. Anything else, including
            // a missing field, gets the handle wording.
            if (targetType.equals("attention")) {
                detailMsg = detailMsg + getString(R.string.dispatch_task_targettype_attention);
            } else {
                detailMsg = detailMsg + getString(R.string.dispatch_task_targettype_handle);
            }
            detailMsg = detailMsg + getString(R.string.dispatch_task_deadlinetime) + deadlineTime;
            intent = new Intent();
            ComponentName toActivity = new ComponentName(this,
                    "com.bridavio.mobile.task.dispatch.activity.DispatchTaskMenuActivity");
            intent.setComponent(toActivity);
            bundle.putString("MESSAGE", detailMsg);
        } else if (messageType.equals("information")) {//消息信息
            id = jsonObject.optInt("informationId", 0);

            String author = jsonObject.optString("author", "");//消息发者
            String belongTaskId = jsonObject.optString("belongTaskId", "");//所属任务ID
            String content = jsonObject.optString("content", "");//内容
            String taskName = jsonObject.optString("taskName", "消息列表");//所属任务名称
            detailMsg = detailMsg + getString(R.string.dispatch_message_author) + author;
            detailMsg = detailMsg + getString(R.string.dispatch_message_content) + content;

            intent = new Intent();
            ComponentName toActivity = new ComponentName(this,
                    "com.bridavio.mobile.task.dispatch.activity.InformationListActivity");
            intent.setComponent(toActivity);
            // These extras go directly on the intent. The bundle holding MESSAGE is merged in
            // later by putExtras; since the keys differ, nothing is overwritten.
            intent.putExtra("taskStatus", "2");
            intent.putExtra("taskId", belongTaskId);
            intent.putExtra("taskName", taskName);
            bundle.putString("MESSAGE", detailMsg);

        } else if (messageType.equals("exchangeInfor")) {// 消息交换信息
            // exchangeInfor and instruction are recognised types, but they produce neither a
            // notification nor a broadcast.
            return;
        } else if (messageType.equals("common")) {// 通用消息提醒
            String content = jsonObject.optString("content", "");
            detailMsg = content;
            intent = new Intent(this, MsgNoticeShowActivity.class);
            bundle.putString("MESSAGE", detailMsg);
        } else if (messageType.equals("instruction")) {// 服务消息提醒
            return;
        } else if (messageType.equals("approve")) {// 科室内部公文审批
            // A missing type becomes 0. The text is fixed, so only type varies between approve
            // messages.
            int type = jsonObject.optInt("type", 0);

            detailMsg = "您有一条新的审批信息，请查看。";

            intent = new Intent();
            intent.putExtra("onlineFlag", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName toActivity = new ComponentName(this,
                    "com.bridavio.mobile.dcm.approve.activity.ApproveTabActivity");
            intent.setComponent(toActivity);

            bundle.putInt("type", type);
            bundle.putString("MESSAGE", detailMsg);
        } else if (messageType.equals("wechatTopic")) {// 微信讨论信息
            // Each field falls back to the string -1 when missing, so the receiver always finds
            // every key present.
            String topic_id = jsonObject.optString("id", "-1");
            String topic_createUserid = jsonObject.optString("createUserid", "-1");
            String topic_authorName = jsonObject.optString("authorName", "-1");
            String topic_createTime = jsonObject.optString("createTime", "-1");
            String topic_selectCenter = jsonObject.optString("selectCenter", "-1");
            String topic_lastInforTime = jsonObject.optString("lastInforTime", "-1");
            String topic_lastcontent = jsonObject.optString("lastcontent", "-1");
            String topic_lastcontentType = jsonObject.optString("lastcontentType", "-1");
            String topic_lastuserid = jsonObject.optString("lastuserid", "-1");
            String topic_clustertaskid = jsonObject.optString("clustertaskid", "-1");
            String topic_type = jsonObject.optString("type", "-1");
            String topic_status = jsonObject.optString("status", "-1");
            String topic_x_cd = jsonObject.optString("x_cd", "-1");
            String topic_y_cd = jsonObject.optString("y_cd", "-1");
            String topic_name = jsonObject.optString("name", "-1");
            String topic_info_id = jsonObject.optString("info_id", "-1");
            String topic_info_authorName = jsonObject.optString("info_authorName", "-1");
            String topic_info_content = jsonObject.optString("info_content", "-1");
            String topic_info_contentType = jsonObject.optString("info_contentType", "-1");
            String topic_info_contentFH = jsonObject.optString("info_contentFH", "-1");
            String topic_info_contentTypeFH = jsonObject.optString("info_contentTypeFH", "-1");

            // msgType tells the receiver which of the three broadcast shapes it got: topic here,
            // infor or notice in the next two branches.
            bundle.putString("msgType", "topic");
            bundle.putString("topic_id", topic_id);
            bundle.putString("topic_createUserid", topic_createUserid);
            bundle.putString("topic_authorName", topic_authorName);
            bundle.putString("topic_createTime", topic_createTime);
            bundle.putString("topic_selectCenter", topic_selectCenter);
            bundle.putString("topic_lastInforTime", topic_lastInforTime);
            bundle.putString("topic_lastcontent", topic_lastcontent);
            bundle.putString("topic_lastcontentType", topic_lastcontentType);
            bundle.putString("topic_lastuserid", topic_lastuserid);
            bundle.putString("topic_clustertaskid", topic_clustertaskid);
            bundle.putString("topic_type", topic_type);
            bundle.putString("topic_status", topic_status);
            bundle.putString("topic_x_cd", topic_x_cd);
            bundle.putString("topic_y_cd", topic_y_cd);
            bundle.putString("topic_name", topic_name);
            bundle.putString("topic_info_id", topic_info_id);
            bundle.putString("topic_info_authorName", topic_info_authorName);
            bundle.putString("topic_info_content", topic_info_content);
            bundle.putString("topic_info_contentType", topic_info_contentType);
            bundle.putString("topic_info_contentFH", topic_info_contentFH);
            bundle.putString("topic_info_contentTypeFH", topic_info_contentTypeFH);


            Intent pi = new Intent();
            pi.putExtras(bundle);

            // Picks the receiver in the first of three packages that isTargetPackage accepts,
            // checked in this order. If none is accepted, no component is set on the intent.
            if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.wechat")) {
                pi.setComponent(new ComponentName("com.bridavio.dcm.wechat",
                        "com.bridavio.mobile.communication.broadcast.CommunicationInfoRevicer"));
            } else if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.wechatnopos")) {
                pi.setComponent(new ComponentName("com.bridavio.dcm.wechatnopos",
                        "com.bridavio.mobile.communication.broadcast.CommunicationInfoRevicer"));
            } else if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.dezhou")) {
                pi.setComponent(new ComponentName("com.bridavio.dcm.dezhou",
                        "com.bridavio.mobile.communication.broadcast.CommunicationInfoRevicer"));
            }

            // Only receivers that hold the named permission can receive this broadcast.
            sendBroadcast(pi, "com.bridavio.dcm.permission.normal");

            // Broadcast types end here, so they never reach notifyEvent and never set id or tag.
            return;
        } else if (messageType.equals("wechatInfor")) {// 微信帖子信息
            String infor_id = jsonObject.optString("id", "-1");
            String infor_authorId = jsonObject.optString("authorId", "-1");
            String infor_authorName = jsonObject.optString("authorName", "-1");
            String infor_createTime = jsonObject.optString("createTime", "-1");
            String infor_belongTask_id = jsonObject.optString("belongTask_id", "-1");
            // The JSON key taskName is stored in the bundle as infor_belongTask_name.
            String infor_belongTask_name = jsonObject.optString("taskName", "-1");
            String infor_content = jsonObject.optString("content", "-1");
            String infor_state = jsonObject.optString("state", "-1");
            String infor_publishUserid = jsonObject.optString("publishUserid", "-1");
            String infor_publishUserName = jsonObject.optString("publishUserName", "-1");
            String infor_publishTime = jsonObject.optString("publishTime", "-1");
            String infor_x_cd = jsonObject.optString("x_cd", "-1");
            String infor_y_cd = jsonObject.optString("y_cd", "-1");
            String infor_picLs = jsonObject.optString("picLs", "-1");
            String infor_audioLs = jsonObject.optString("audioLs", "-1");
            String infor_videoLs = jsonObject.optString("videoLs", "-1");
            String infor_mult_content = jsonObject.optString("mult_content", "-1");
            String infor_mult_contentType = jsonObject.optString("mult_contentType", "-1");
            String infor_mult_contentFH = jsonObject.optString("mult_contentFH", "-1");
            String infor_mult_contentTypeFH = jsonObject.optString("mult_contentTypeFH", "-1");

            bundle.putString("msgType", "infor");
            bundle.putString("infor_id", infor_id);
            bundle.putString("infor_authorId", infor_authorId);
            bundle.putString("infor_authorName", infor_authorName);
            bundle.putString("infor_createTime", infor_createTime);
            bundle.putString("infor_belongTask_id", infor_belongTask_id);
            bundle.putString("infor_belongTask_name", infor_belongTask_name);
            bundle.putString("infor_content", infor_content);
            bundle.putString("infor_state", infor_state);
            bundle.putString("infor_publishUserid", infor_publishUserid);
            bundle.putString("infor_publishUserName", infor_publishUserName);
            bundle.putString("infor_publishTime", infor_publishTime);
            bundle.putString("infor_x_cd", infor_x_cd);
            bundle.putString("infor_y_cd", infor_y_cd);
            bundle.putString("infor_picLs", infor_picLs);
            bundle.putString("infor_audioLs", infor_audioLs);
            bundle.putString("infor_videoLs", infor_videoLs);
            bundle.putString("infor_mult_content", infor_mult_content);
            bundle.putString("infor_mult_contentType", infor_mult_contentType);
            bundle.putString("infor_mult_contentFH", infor_mult_contentFH);
            bundle.putString("infor_mult_contentTypeFH", infor_mult_contentTypeFH);

            Intent pi = new Intent();
            pi.putExtras(bundle);

            // The same package order and receiver class as in the topic branch; only the bundle
            // contents differ.
            if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.wechat")) {
                pi.setComponent(new ComponentName("com.bridavio.dcm.wechat",
                        "com.bridavio.mobile.communication.broadcast.CommunicationInfoRevicer"));
            } else if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.wechatnopos")) {
                pi.setComponent(new ComponentName("com.bridavio.dcm.wechatnopos",
                        "com.bridavio.mobile.communication.broadcast.CommunicationInfoRevicer"));
            } else if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.dezhou")) {
                pi.setComponent(new ComponentName("com.bridavio.dcm.dezhou",
                        "com.bridavio.mobile.communication.broadcast.CommunicationInfoRevicer"));
            }

            sendBroadcast(pi, "com.bridavio.dcm.permission.normal");

            return;
        } else if (messageType.equals("wechatNotice")) {// 微信通知信息
            String content = jsonObject.optString("content", "-1");
            String time = jsonObject.optString("time", "-1");

            bundle.putString("msgType", "notice");
            bundle.putString("content", content);
            bundle.putString("time", time);

            Intent pi = new Intent();
            pi.putExtras(bundle);

            // Package selection works as in the two branches above; this bundle carries only
            // content and time.
            if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.wechat")) {
                pi.setComponent(new ComponentName("com.bridavio.dcm.wechat",
                        "com.bridavio.mobile.communication.broadcast.CommunicationInfoRevicer"));
            } else if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.wechatnopos")) {
                pi.setComponent(new ComponentName("com.bridavio.dcm.wechatnopos",
                        "com.bridavio.mobile.communication.broadcast.CommunicationInfoRevicer"));
            } else if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.dezhou")) {
                pi.setComponent(new ComponentName("com.bridavio.dcm.dezhou",
                        "com.bridavio.mobile.communication.broadcast.CommunicationInfoRevicer"));
            }

            sendBroadcast(pi, "com.bridavio.dcm.permission.normal");

            return;
        } else if (messageType.equals("examine")) {// 考评提醒
            // examineId defaults to -1 and goes directly on the intent, so the bundle merged later
            // is empty for this type.
            String examineId = jsonObject.optString("examineId", "-1");

            detailMsg = "您有一条新的考评信息，请查看。";

            intent = new Intent();
            intent.putExtra("examineId", examineId);
            intent.putExtra("tasktype", "evaluate");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName toActivity;
            // The target screen depends on whether isTargetPackage accepts the named package;
            // otherwise the general evaluation menu is used.
            if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.baoding")) {
                toActivity = new ComponentName(this,
                        "com.bridavio.mobile.dcm.evaluate.activity.baoding.BaodingEvaluateTaskTabActivity");
            } else {
                toActivity = new ComponentName(this,
                        "com.bridavio.mobile.dcm.evaluate.activity.EvaluateTaskMenuActivity");
            }

            intent.setComponent(toActivity);
        } else if (messageType.equals("event_delete")) {// 事件被作废提醒
            String event_time = jsonObject.optString("eventTime", "-1");
            String event_type = jsonObject.optString("eventType", "-1");
            String event_reason = jsonObject.optString("eventReason", "-1");

            // A missing field appears as -1 inside the text.
            detailMsg = "您" + event_time + "上报的类型为" + "“ " + event_type + "”" + "的事件已作废，理由为：" + event_reason;

            intent = new Intent();
            bundle.putString("MESSAGE", detailMsg);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName toActivity = new ComponentName(this,
                    "com.bridavio.mobile.service.receive.show.MsgNoticeShowActivity");
            intent.setComponent(toActivity);

        } else if (messageType.equals("affair")) {// 事项提醒
            String affairId = jsonObject.optString("affairId", "-1");
            String affairbigCatalog = jsonObject.optString("affairbigCatalog", "-1");
            String affairsmallCatalog = jsonObject.optString("affairsmallCatalog", "-1");
            String affairAmount = jsonObject.optString("affairAmount", "-1");
            String checkId = jsonObject.optString("checkId", "-1");
            String checkType = jsonObject.optString("checkType", "-1");
            String handleType = jsonObject.optString("handleType", "-1");
            String targetType = jsonObject.optString("targetType", "-1");//handle/attention

            if (targetType.equals("affairover")) {
                detailMsg = "您有" + affairbigCatalog + "," + affairsmallCatalog + "类型的事件" + "affairAmount" + "件" + "已结案";
            } else {
                // This path builds an intent to SPEventMenuActivity with loadType 3, a value the
                // event branch never sets.
                detailMsg = "您有" + affairbigCatalog + "," + affairsmallCatalog + "类型的事件" + affairAmount + "件" + "需要处理";

                intent = new Intent();
                bundle.putString("MESSAGE", detailMsg);
                bundle.putInt("loadType", 3);
                bundle.putInt("tabType", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName toActivity = new ComponentName(this,
                        "com.bridavio.mobile.affairstandardprocessor.activity.SPEventMenuActivity");
                intent.setComponent(toActivity);
            }
        } else if (messageType.equals("municipal")) {// 专项提醒
            String affairbigCatalog = jsonObject.optString("affairbigCatalog", "-1");
            String affairsmallCatalog = jsonObject.optString("affairsmallCatalog", "-1");
            String targetType = jsonObject.optString("targetType", "-1");//handle/attention

            if (targetType.equals("handle")) {
                detailMsg = "您有" + affairbigCatalog + "," + affairsmallCatalog + "类型的事件" + "affairAmount" + "件" + "需要处理";
            } else if (targetType.equals("attention")) {
                detailMsg = "您有" + affairbigCatalog + "," + affairsmallCatalog + "类型的事件" + "affairAmount" + "件" + "需要关注";

            } else if (targetType.equals("check")) {
                detailMsg = "您有" + affairbigCatalog + "," + affairsmallCatalog + "类型的事件" + "affairAmount" + "件" + "需要查看";
            }
        } else if (messageType.equals("affairOverTime")) {// 事件超期提醒
            String affairbigCatalog = jsonObject.optString("affairbigCatalog", "-1");
            String affairsmallCatalog = jsonObject.optString("affairsmallCatalog", "-1");

            detailMsg = "您有" + affairbigCatalog + "," + affairsmallCatalog + "类型的事件" + "affairAmount" + "件" + "已超期";

        } else if (messageType.equals("uploadOverTime")) {// 上传报表逾期提醒
            String affairbigCatalog = jsonObject.optString("affairbigCatalog", "-1");
            String affairsmallCatalog = jsonObject.optString("affairsmallCatalog", "-1");
            String affairAmount = jsonObject.optString("affairAmount", "-1");

            detailMsg = affairbigCatalog + "镇" + affairAmount + "（到期时间）未上报表格，请于" + affairsmallCatalog + "（限期时间）内上报表格，否则扣除年度考核分数。";
        }


        // 没有可跳转的界面时不提示
        if (intent == null) {
            // This is also the outcome for an unrecognised messageType, since it matches no branch
            // and so leaves intent null.
            return;
        }
        if (bundle != null)
            intent.putExtras(bundle);
        // id and tag are passed on unchanged. For event messages tag combines eventId and
        // targetType; the dispatchtask and information branches pass their own ids with an empty
        // tag.
        notifyEvent(id, detailMsg, intent, tag);
    }


    /**
     * The title comes from event_info_tips and the program name from PackageInformation. eventId,
     * the intent and tag are passed unchanged to showNotificationAndRemember.
     */
    private void notifyEvent(int eventId, String detailMsg,
                             Intent mIntent, String tag) {

        notificationUtil
                .showNotificationAndRemember(
                        eventId,
                        R.drawable.title,
                        getString(R.string.event_info_tips),
                        mIntent,
                        PackageInformation.getProgramNameByPackageName(this),
                        detailMsg, tag);
    }

    // 判断某个package的服务是否开启
    public static boolean isServiceStarted(Context mContext, String PackageName) {
        // Asks ActivityManager for up to 1000 running services and returns true on the first one
        // whose component package equals PackageName. A SecurityException is printed and yields
        // false. A null PackageName makes compareTo throw NullPointerException, which the catch
        // does not cover.
        ActivityManager mActivityManager;
        List<ActivityManager.RunningServiceInfo> mRunningService;
        int intGetTastCounter = 1000;
        boolean isStarted = false;
        try {
            mActivityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            mRunningService = mActivityManager
                    .getRunningServices(intGetTastCounter);
            for (ActivityManager.RunningServiceInfo amService : mRunningService) {
                // compareTo returns 0 exactly when the two strings match character for character,
                // so this is a case-sensitive equality test.
                if (amService.service.getPackageName().compareTo(PackageName) == 0) {
                    isStarted = true;
                    break;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return isStarted;
    }

}
