/*
 * Posts and cancels status-bar notifications through the system NotificationManager. The
 * "remember" methods record tags or ids in two static lists shared by every instance, so one
 * instance can cancel what another posted. The cancel-remembered methods walk a list and then
 * clear it. Each show method builds a notification that clears itself when tapped and uses the
 * default sound, vibration and lights.
 */
package com.bridavio.mobile.util.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationUtil {

    /**
     * A fixed id that callers can pass to showNotification or cancleNotifition.
     */
    public static final int NOTIFY_ID = 123454321;

    private Context context;
    private NotificationManager nm;
    // 保存带tag的通知的List 用于之后统一清除
    private static List<String> notifyIdList;
    // 保存通知id的List 用于之后统一清除
    private static List<Integer> notifyIdListInt;

    /**
     * The lists are created on the first construction only. Later instances keep adding to the
     * same lists for the life of the process.
     */
    public NotificationUtil(Context context) {
        this.context = context;
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notifyIdList==null) {
            notifyIdList = new ArrayList<String>();
        }
        if(notifyIdListInt==null) {
            notifyIdListInt = new ArrayList<Integer>();
        }
    }

    /**
     * 显示一个快速提醒
     *
     * @param icon
     * @param intent
     * @param title
     * @param content
     */
    @SuppressLint("SimpleDateFormat")
    public void showNotificationSimple(int icon, Intent intent, String title, String content) {
        // The title is also used as the ticker text.
        Notification notification = new Notification(icon, title, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // 没有获取到点击后的界面intent
        if (intent == null) {
            // An empty Intent lets PendingIntent.getActivity be built even when no target is
            // given.
            intent = new Intent();
        }
        // 点击后需要转向的界面
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, content, contentIntent);
        notification.defaults = Notification.DEFAULT_ALL;

        // 创建id
        SimpleDateFormat sDateFormat = new SimpleDateFormat("hhmmss");
        String date = sDateFormat.format(new Date());

        nm.notify(Integer.valueOf(date), notification);
    }

    /**
     * 显示一个通知栏
     *
     * @param notifyId
     * @param icon
     * @param tickerText
     * @param intent
     * @param title
     * @param content
     */
    public void showNotification(int notifyId, int icon, String tickerText, Intent intent, String title,
                                 String content) {
        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // notifyId also serves as the request code, so notifications with different ids keep
        // separate PendingIntent extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, content, contentIntent);
        notification.defaults = Notification.DEFAULT_ALL;
        nm.notify(notifyId, notification);
    }

    /**
     * 显示一个通知栏，并且会保留在通知栏中，直到用户点击后消失
     *
     * @param notifyId
     * @param icon
     * @param tickerText
     * @param intent
     * @param title
     * @param content
     */
    public void showNotificationAndRemember(int notifyId, int icon, String tickerText, Intent intent, String title,
                                            String content, String tag) {
        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, content, contentIntent);
        notification.defaults = Notification.DEFAULT_ALL;
        // The notification is keyed by tag and id together. The cancel methods read the id back
        // from the tag text before "&". For id 5, the tag should look like "5&42".
        nm.notify(tag, notifyId, notification);
        // The same tag may be added more than once.
        notifyIdList.add(tag);
    }

    /**
     * 显示一个通知栏，并且会保留在通知栏中，直到用户点击后消失
     *
     * @param notifyId
     * @param icon
     * @param tickerText
     * @param intent
     * @param title
     * @param content
     */
    public void showNotificationAndRememberWithId(int notifyId, int icon, String tickerText, Intent intent, String title,
                                                  String content) {
        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, content, contentIntent);
        notification.defaults = Notification.DEFAULT_ALL;
        nm.notify(notifyId, notification);
        // Only the id is stored, so cancelRememberNotifitionWithIds cancels it without a tag.
        notifyIdListInt.add(Integer.valueOf(notifyId));
    }

    /*
     * 删除指定id的后台消息
     */
    public void cancelRememberNotifitionWithIds() {
        // Cancels every recorded untagged id, then empties the list so later calls do not repeat
        // them.
        for (int i = 0; i < notifyIdListInt.size(); i++) {
            int id = notifyIdListInt.get(i);
            nm.cancel(id);
        }
        notifyIdListInt.clear();
    }

    /*
     * 删除所有的后台消息
     */
    public void cancleRememberNotifition() {
        try {
            // If a tag has no "&", indexOf returns -1 and substring throws. The catch then ends
            // the loop, so the remaining tags are not cancelled and the list is not cleared.
            for (int i = 0; i < notifyIdList.size(); i++) {
                String tag = notifyIdList.get(i);
                // 因为存的ID为 通知id+"&"+任务id 所以要截取通知ID
                int division = tag.indexOf("&");
                String id = tag.substring(0, division);
                nm.cancel(tag, Integer.parseInt(id));
            }
            notifyIdList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelNotifition(String tag) {
        if (tag != null && !tag.equals("")) {
            // "7&abc" cancels tag "7&abc" with id 7. A non-empty tag with no "&", or with a
            // non-numeric prefix, throws out of this method, since nothing here catches it.
            int division = tag.indexOf("&");
            String id = tag.substring(0, division);
            nm.cancel(tag, Integer.parseInt(id));
        }
    }

    /**
     * 删除相应的通知栏
     *
     * @param notifyId
     */
    public void cancleNotifition(int notifyId) {
        // This cancels only a notification posted without a tag. One posted with a tag needs that
        // tag as well.
        nm.cancel(notifyId);
    }

    /**
     * 删除所有的通知栏
     */
    public void cancleAllNotifition() {
        // This removes every notification from this app but leaves both static lists as they are.
        nm.cancelAll();
    }
}
