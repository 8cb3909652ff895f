/*
 * Samples this app's traffic counters every five minutes and keeps a per-month usage figure in the
 * "gchw" preferences. start() sets the flag and posts a message to flowHandler, which samples and
 * then reschedules itself. stop() only clears the flag, and the next handled message then ends the
 * loop. Each sample adds the app UID's receive and transmit totals in megabytes, keeps a monthly
 * baseline under "traffic_flow", and stores the difference as "traffic_curflow".
 */
package com.bridavio.mobile.login.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import com.bridavio.mobile.packagemanagement.name.PackageInformation;

import java.util.Calendar;

/**
 * 流量统计
 */
public class TrafficFlowStatistics {

	private Context context;
	private boolean isStart = false;
	
	public TrafficFlowStatistics(Context context){
		this.context = context;
	}
	
	/**
	 * 开始
	 */
	public void  start(){
		isStart = true;
		// Clearing pending messages first stops repeated start() calls from running several
		// five-minute loops at once.
		flowHandler.removeCallbacksAndMessages(null);
		Message msg = new Message();
		flowHandler.sendMessage(msg);
	}

	/**
	 * 是否开始
	 * @return
	 */
	public boolean isStart(){
		return isStart;
	}
	
	/**
	 * 结束
	 */
	public void stop(){
		isStart = false;
	}
	
	/**
	 * Repeats every 300000 ms (5 minutes) while context is non-null and isStart is set.
	 */
	private Handler flowHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(context!=null && isStart){
				setMoibleTraffic();
				Message m = this.obtainMessage();
				this.sendMessageDelayed(m, 300000);
			}else{
				stop();
			}
		}
		
	};
	
	private void setMoibleTraffic(){
		long mobileTxK=0;
		long mBaseMobileTxK=0;
		// TrafficStats returns -1 when counters are unsupported, and this is treated as zero; zero
		// device-wide mobile transmit means the sample is skipped with nothing written.
		if(TrafficStats.getMobileTxBytes()==-1){
			mBaseMobileTxK=0;
		}else{
			mBaseMobileTxK=TrafficStats.getMobileTxBytes()/1024;
		}
		mobileTxK=(long)mBaseMobileTxK;
		if(mobileTxK==0){
			return;
		}
		int uid = PackageInformation.getInstance().getUid(context);
		long mobileRxK=0;
		long mBaseMobileRxK =0;
		if(TrafficStats.getUidRxBytes(uid)==-1){
			mBaseMobileRxK=0;
		}else{
			mBaseMobileRxK=TrafficStats.getUidRxBytes(uid)/1024;
		}
		mobileRxK=(long)mBaseMobileRxK;
		long mTxMobileK = 0;
		long mBaseMobileTxK1=0;
		if(TrafficStats.getUidTxBytes(uid)==-1){
			mBaseMobileTxK1=0;
		}else{
			mBaseMobileTxK1=TrafficStats.getUidTxBytes(uid)/1024;
		}
		mTxMobileK=(long)mBaseMobileTxK1;
		float mobile=0;
		// Kilobytes are truncated before summing; for example, rx 3072 KB plus tx 1024 KB gives
		// 4096 / 1024.0 = 4.0 MB.
		mobile=(float)((mobileRxK+mTxMobileK)/1024.0);
		SharedPreferences share = context.getSharedPreferences("gchw", 0);
		int month = share.getInt("traffic_month", -1);
		SharedPreferences.Editor editor = share.edit();
		Calendar c = Calendar.getInstance();
		int curMonth = c.get(Calendar.MONTH);
		// On a month change the baseline is reset. Calendar.MONTH is 0-based; a missing stored
		// month (-1) gives a zero baseline.
		if(month!=curMonth){
			editor.putInt("traffic_month", curMonth);
			if(month==-1){
				editor.putFloat("traffic_flow", (float)0.0);
			}else{
				// For example, a stored month of 4 with current month 5 and a total of 120 MB sets
				// the baseline to 120, so this month's usage starts at 0.
				editor.putFloat("traffic_flow", mobile);
			}
			
			editor.commit();
		}
		
		// This read comes after the commit above, so a baseline reset in this call is already
		// visible.
		float flow = share.getFloat("traffic_flow", (float)0.0);
		float curflow = mobile-flow;
		// A negative delta resets the baseline to the current total and is stored as zero.
		if(curflow<0){
			// The UID counters count since boot, so after a restart the total can fall below the
			// baseline, which is then moved down to the new total.
			curflow = 0;
			editor.putFloat("traffic_flow", mobile);
			editor.commit();
		}
		editor.putFloat("traffic_curflow", curflow);
		editor.commit();
	}
}
