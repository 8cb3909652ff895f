/*
 * Holds the reporting parameters in one lazily created object with built-in defaults, which
 * ReportManager's time checks read. synParams overwrites them. It first takes the login user id
 * from the "gchw" shared preferences. It then fetches each server parameter through
 * ServerParametersUtil, passing the current value as the fallback. The interval and the radius are
 * parsed as integers and clamped to their ranges. reportMethod decides whether the report URL or
 * the report host is filled in.
 */
package com.bridavio.mobile.service.report;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.manager.ServerParametersUtil;
import com.bridavio.mobile.network.model.ServerParams;

public class ReportParams {

	private static ReportParams instance;
	/**上报url*/
	private String serverURL;
	/**
	 * 上报参数要求都是String型,String型接收方便。 
	 * 开始上报时间格式：HH:mm:ss (24小时制)
	 */
	private String beginReportTime="00:00:00";
	/**
	 * 结束上报时间格式：HH:mm:ss (24小时制)
	 */
	private String endReportTime="24:00:00";
	/**
	 * 午休不上报开始时间格式：HH:mm:ss (24小时制) 
	 */
	private String noonNotReportBeginTime="00:00:00"; 
	/**
	 * 午休不上报结束时间格式：HH:mm:ss (24小时制)
	 */
	private String noonNotReportEndTime="00:00:00";
	/**
	 * 范围：60至300的整数 （单位：秒）
	 */
	private int reportInterval=300;
	/** 
	 * 范围:100-3600(正整数）（单位：米）
	 */
	private int errRadius=1000;
	/**
	 * 位置上报地址，"no"表示未配置
	 */
	private String posReportIp="no";
	/**
	 * 登录用户编号
	 */
	private String operid=null;
	
	/**
	 * Source of the server-provided parameter values. It is created once in the constructor and
	 * used only by synParams.
	 */
	private ServerParametersUtil util=null;

	private ReportParams(){
		util=new ServerParametersUtil();
	}
	
	public static ReportParams getInstance(){
		if(instance==null){
			instance=new ReportParams();
		}
		return instance;
	}

	public String getBeginReportTime() {
		return beginReportTime;
	}

	public void setBeginReportTime(String beginReportTime) {
		this.beginReportTime = beginReportTime;
	}

	public String getEndReportTime() {
		return endReportTime;
	}

	public void setEndReportTime(String endReportTime) {
		this.endReportTime = endReportTime;
	}

	public String getNoonNotReportBeginTime() {
		return noonNotReportBeginTime;
	}

	public void setNoonNotReportBeginTime(String noonNotReportBeginTime) {
		this.noonNotReportBeginTime = noonNotReportBeginTime;
	}

	public String getNoonNotReportEndTime() {
		return noonNotReportEndTime;
	}

	public void setNoonNotReportEndTime(String noonNotReportEndTime) {
		this.noonNotReportEndTime = noonNotReportEndTime;
	}

	public int getReportInterval() {
		return reportInterval;
	}

	public void setReportInterval(int reportInterval) {
		this.reportInterval = reportInterval;
	}

	public int getErrRadius() {
		return errRadius;
	}

	public void setErrRadius(int errRadius) {
		this.errRadius = errRadius;
	}

	public String getPosReportIp() {
		return posReportIp;
	}

	public void setPosReportIp(String posReportIp) {
		this.posReportIp = posReportIp;
	}

	public String getOperid() {
		return operid;
	}

	public void setOperid(String operid) {
		this.operid = operid;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}
	
	public void synParams(Context context,int reportMethod){
		// Reads the user id from private preferences. It stays null when no loginUserId is stored.
		SharedPreferences sp = context.getSharedPreferences("gchw", Activity.MODE_PRIVATE);
		operid = sp.getString("loginUserId", null);
		
		// Each lookup passes the current value as its default, so a value the server lacks keeps
		// the previous value or the built-in default. ReportManager compares the four window times
		// as text, so they need the zero-padded HH:mm:ss form.
		beginReportTime=util.getServerParamByName(ServerParams.reportBeginTime, beginReportTime);
		endReportTime=util.getServerParamByName(ServerParams.reportEndTime, endReportTime);
		noonNotReportBeginTime=util.getServerParamByName(ServerParams.eatBeginTime, noonNotReportBeginTime);
		noonNotReportEndTime=util.getServerParamByName(ServerParams.eatEndTime, noonNotReportEndTime);
		
		// Integer.parseInt throws NumberFormatException if the server value is not an integer, and
		// the fields after it are then left unsynced. The ranges are enforced next: an interval of
		// 30 becomes 60 and one of 600 becomes 300, while a radius of 50 becomes 100 and one of
		// 5000 becomes 3600.
		reportInterval=Integer.parseInt(util.getServerParamByName(ServerParams.refreshTime, reportInterval+""));
		errRadius=Integer.parseInt(util.getServerParamByName(ServerParams.deadDistance, errRadius+""));
		if(reportInterval<60){
			reportInterval=60;
		}else if(reportInterval>300){
			reportInterval=300;
		}
		if(errRadius<100){
			errRadius=100;
		}else if(errRadius>3600){
			errRadius=3600;
		}
		// 0 sets serverURL. 1 sets posReportIp, falling back to the report URL's host while the
		// server leaves it "no". Any other value changes neither.
		switch (reportMethod) {
		case 0:
			serverURL=ServerConnectionUtil.getReportPositionUrl(context);
			break;
		case 1:
			posReportIp=util.getServerParamByName(ServerParams.posReportIp, posReportIp);
			if (posReportIp.equals("no")) {
				// Uri.getHost takes only the host of the report URL, without its scheme, port or
				// path.
				posReportIp=Uri.parse(ServerConnectionUtil.getReportPositionUrl(context)).getHost();
			}
			break;

		default:
			break;
		}
		
	}
	
	
}
