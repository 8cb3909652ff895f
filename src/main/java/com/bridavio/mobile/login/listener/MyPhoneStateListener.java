/*
 * Listens for phone call-state changes, records whether the phone is ringing or in a call, and
 * reports this to a companion package. For ringing, off-hook and idle states, onCallStateChanged
 * builds a broadcast with action "com.bridavio.communication.call" and a "flag" extra of "true" or
 * "false". It points the broadcast at a receiver class in the first of three packages that
 * matches, and sends it under a receiver permission. After the switch, every callback writes the
 * current isCall value to the "gchw" preferences under "wechat_call", so other code can read the
 * call state without holding this listener.
 */
package com.bridavio.mobile.login.listener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bridavio.mobile.packagemanagement.name.PackageName;

/**
 * 监听是否通话
 */

public class MyPhoneStateListener extends PhoneStateListener {
	/**
	 * Any Context works despite the name; it is used for package checks, sending broadcasts and
	 * preference writes.
	 */
	private Context activity;
	/**
	 * Starts false and keeps its last value across callbacks, so an unrecognised state leaves the
	 * previous flag in place.
	 */
	private boolean isCall;
	public MyPhoneStateListener(Context activity){
		this.activity=activity;
		isCall=false;
	}
    @Override  
    public void onCallStateChanged(int state, String incomingNumber) {  
    	super.onCallStateChanged(state, incomingNumber);
    	switch (state) {  
        // Idle means no call in progress, so the flag sent is "false".
        case TelephonyManager.CALL_STATE_IDLE:  
        	System.out.println("空闲"); 
        	isCall = false;
        	//当前不处于正在通话的状态
        	Intent pi=new Intent();
        	pi.putExtra("flag", "false");
        	pi.setAction("com.bridavio.communication.call");
        	// The checks run in order and the first match picks the target package, so at most one
        	// component is set; if none matches, the intent has no component and goes by action to
        	// any receiver holding the permission.
        	if(PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.wechat")){
				pi.setComponent(new ComponentName("com.bridavio.dcm.wechat","com.bridavio.mobile.communication.broadcast.CommunicationCallRevicer"));
			}else if(PackageName.getInstance().isTargetPackage(activity,"com.bridavio.dcm.wechatnopos")){
				pi.setComponent(new ComponentName("com.bridavio.dcm.wechatnopos","com.bridavio.mobile.communication.broadcast.CommunicationCallRevicer"));
			}else if(PackageName.getInstance().isTargetPackage(activity,"com.bridavio.dcm.dezhou")){
				pi.setComponent(new ComponentName("com.bridavio.dcm.dezhou","com.bridavio.mobile.communication.broadcast.CommunicationCallRevicer"));
			}
        	// Only receivers that hold "com.bridavio.dcm.permission.normal" get the broadcast.
        	activity.sendBroadcast(pi,"com.bridavio.dcm.permission.normal");
            break;  
        // Ringing is treated the same as an active call: isCall becomes true and the flag sent is
        // "true".
        case TelephonyManager.CALL_STATE_RINGING:  
        	System.out.println("来电");  
        	isCall = true;
        	//当前正在通话
        	Intent inte=new Intent();
        	inte.putExtra("flag", "true");
        	inte.setAction("com.bridavio.communication.call");
        	if(PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.wechat")){
				inte.setComponent(new ComponentName("com.bridavio.dcm.wechat","com.bridavio.mobile.communication.broadcast.CommunicationCallRevicer"));
			}else if(PackageName.getInstance().isTargetPackage(activity,"com.bridavio.dcm.wechatnopos")){
				inte.setComponent(new ComponentName("com.bridavio.dcm.wechatnopos","com.bridavio.mobile.communication.broadcast.CommunicationCallRevicer"));
			}else if(PackageName.getInstance().isTargetPackage(activity,"com.bridavio.dcm.dezhou")){
				inte.setComponent(new ComponentName("com.bridavio.dcm.dezhou","com.bridavio.mobile.communication.broadcast.CommunicationCallRevicer"));
			}
        	activity.sendBroadcast(inte,"com.bridavio.dcm.permission.normal");
            break;  
        // Off-hook covers dialing and an active call, and reports "true" like ringing.
        case TelephonyManager.CALL_STATE_OFFHOOK:  
        	System.out.println("挂起"); 
        	isCall = true;
        	Intent inten=new Intent();
        	inten.putExtra("flag", "true");
        	inten.setAction("com.bridavio.communication.call");
        	if(PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.wechat")){
				inten.setComponent(new ComponentName("com.bridavio.dcm.wechat","com.bridavio.mobile.communication.broadcast.CommunicationCallRevicer"));
			}else if(PackageName.getInstance().isTargetPackage(activity,"com.bridavio.dcm.wechatnopos")){
				inten.setComponent(new ComponentName("com.bridavio.dcm.wechatnopos","com.bridavio.mobile.communication.broadcast.CommunicationCallRevicer"));
			}else if(PackageName.getInstance().isTargetPackage(activity,"com.bridavio.dcm.dezhou")){
				inten.setComponent(new ComponentName("com.bridavio.dcm.dezhou","com.bridavio.mobile.communication.broadcast.CommunicationCallRevicer"));
			}
        	activity.sendBroadcast(inten,"com.bridavio.dcm.permission.normal");
          //当前正在通话
            break;  
        // No broadcast here, and isCall keeps its earlier value, which is still written out below.
        default:  
            System.out.println("默认");  
            break;  
        }  
    	System.out.println("isCall::::"+isCall);
    	// Mode 0 is MODE_PRIVATE; commit writes synchronously on the thread that delivers the
    	// callback.
    	SharedPreferences sharedata = activity.getSharedPreferences("gchw", 0);
    	SharedPreferences.Editor editor = sharedata.edit();
    	editor.putBoolean("wechat_call", isCall);
    	editor.commit();
    }  
    }
