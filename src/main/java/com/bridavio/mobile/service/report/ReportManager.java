/*
 * Keeps the reporting state for position uploads in one lazily created object: the last reported
 * point, the latest located point, a buffer of position strings, and timestamps in milliseconds.
 * setCurrentPosition and setLocalTime convert between epoch milliseconds and "yyyy-MM-dd HH:mm:ss"
 * text in the Asia/Shanghai zone, and they keep a text copy of each time. isTimeFull compares the
 * local time with the last report time against the interval in ReportParams. isTimeAllowReport
 * checks a located time against the working and lunch windows in ReportParams. Both methods use
 * whatever values ReportParams holds when they are called.
 */
package com.bridavio.mobile.service.report;

import com.bridavio.mobile.locate.model.Position;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * 类名: ReportManager.java
 * 描述：上报控制类
 * 主要实现以下的功能：
 * 1、	时间间隔控制
 * 2、	休时时间判断
 */
public class ReportManager {

	/** 上一个上报点 **/
	private Position oldPosition=null;
	/** 断网位置信息*/
	private Vector<String> positionsBuffer=new Vector<String>();
	/** 最近一次保存的点**/
	private Position currentPosition=null;
	/** 定位时间**/
	private long locatePositionTime;
	/** 本地时间**/
	private long localTime;
	/** 上报时间（上一次）**/
	private long reportTime;
	/** 上一个定位点时间**/
	private long oldPositionTime;
	/** 定位标示，当前是否处于上班状态**/
	private boolean isCollecting;
	/** 日期时间格式**/
	private String timeFormat="yyyy-MM-dd HH:mm:ss";
	/**时分秒格式**/
	private String timeFormat2="HH:mm:ss";
	private static ReportManager instance;
	private String localTimeStr;
	private String locateTimeStr;
	private boolean isReporting=false;
	private ReportManager(){
		positionsBuffer.clear();
	};
	
	/**
	 * Creates the instance on the first call, and later calls return the same object, so every
	 * caller reads and writes the same fields.
	 */
	public static ReportManager getInstance(){
		if(instance==null){
			instance=new ReportManager();
		}
		return instance;
	}
	
	public boolean isReporting() {
		return isReporting;
	}

	public void setReporting(boolean isReporting) {
		this.isReporting = isReporting;
	}

	public boolean isCollecting() {
		return isCollecting;
	}

	public void setCollecting(boolean isCollecting) {
		this.isCollecting = isCollecting;
	}

	public Position getOldPosition() {
		return oldPosition;
	}

	public void setOldPosition(Position oldPosition) {
		this.oldPosition = oldPosition;
	}

	public Vector<String> getPositionsBuffer() {
		return positionsBuffer;
	}

	public void setPositionsBuffer(Vector<String> positionsBuffer) {
		this.positionsBuffer = positionsBuffer;
	}

	public Position getCurrentPosition() {
		return currentPosition;
	}
	/**
	 * 设定当前点时间，自动转换时间，并在时间减去2分钟
	 * @param currentPosition 当前定位点
	 */
	public void setCurrentPosition(Position currentPosition) {
		// Changes the Position that is passed in: its time text is moved back two minutes, and the
		// same instant is stored as locatePositionTime and locateTimeStr. For example, a time part
		// of 10:05:00 becomes 10:03:00. A null argument throws. If the text cannot be parsed,
		// getTimeLong gives 0, so cutTime is -120000 and the new time text is empty.
		String timeStr=currentPosition.getTime();  //定位时间
		long oldTime=getTimeLong(timeStr);
		/** 负2分钟*/
		long cutTime=oldTime-2*60*1000;
		//保存本地化待上报点的时间为转后的时间
		String str=getTimeStr(cutTime);
		//设置新时间
		currentPosition.setTime(str);
		//设置定位时间
		setLocatePositionTime(cutTime);
		setLocateTimeStr(str);
		this.currentPosition = currentPosition;
	}

	public long getLocalTime() {
		return localTime;
	}
	
	public void setLocalTime(long localTime) {
		// Stores the text form next to the millisecond value. A value of 0 or less leaves
		// localTimeStr empty.
		String str=getTimeStr(localTime);
		setLocalTimeStr(str);
		this.localTime = localTime;
	}

	public long getReportTime() {
		return reportTime;
	}

	public void setReportTime(long reportTime) {
		this.reportTime = reportTime;
	}

	public long getOldPositionTime() {
		return oldPositionTime;
	}

	public void setOldPositionTime(long oldPositionTime) {
		this.oldPositionTime = oldPositionTime;
	}

	public long getLocatePositionTime() {
		return locatePositionTime;
	}

	private void setLocatePositionTime(long locatePositionTime) {
		this.locatePositionTime = locatePositionTime;
	}
	
	public String getLocalTimeStr() {
		return localTimeStr;
	}

	public void setLocalTimeStr(String localTimeStr) {
		this.localTimeStr = localTimeStr;
	}
	
	public String getLocateTimeStr() {
		return locateTimeStr;
	}

	public void setLocateTimeStr(String locateTimeStr) {
		this.locateTimeStr = locateTimeStr;
	}
	
	/**
	 * 将时间转为String字符串，时间不大于0时返回空串
	 * @return
	 */
	private String getTimeStr(long timeDate) {
		String newTime="";
		if(timeDate>0){
			Date date=new Date(timeDate);
	       // The pattern, locale and zone are fixed, so the same millisecond value gives the same
	       // text whatever the device's own locale or zone.
	       SimpleDateFormat simpleDateFormat =new SimpleDateFormat(timeFormat, Locale.CHINA);
	       simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); 
	       newTime=simpleDateFormat.format(date);
		}
       return newTime;
	}
	
	/**
	 * 将字符串转为时间，解析失败时返回0。
	 * @param time
	 * @return
	 */
	private long getTimeLong(String time){
		Date date=null;
	  try {
		SimpleDateFormat simpleDateFormat =new SimpleDateFormat(timeFormat, Locale.CHINA);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); 
		// Parses with the same pattern and zone as getTimeStr, so the two methods round-trip. A
		// ParseException is printed and the method returns 0.
		date= simpleDateFormat.parse( time );
	   }catch (ParseException e1){
    	   e1.printStackTrace();
       }
	  long timeLong=0l;
	  if(date!=null){
		  timeLong=date.getTime();
	  }
	  return timeLong;
	}
	
	/*
	 * 表示当前时间到上一次发出点的时间 大于间隔时间，允许上传
	 */
	public boolean isTimeFull(){
		System.out.println("################---上报间隔---"+(localTime-reportTime));
		// Both times are in milliseconds and the interval is in seconds. For example, with an
		// interval of 60, a localTime of 100000 and a reportTime of 30000 give 70000 >= 60000, so
		// the method returns true. Equality also counts as full.
		if(localTime-reportTime>=ReportParams.getInstance().getReportInterval()*1000){
			return true;
		}
		return false;
	}
	/**
	 * 判断上报时间是否允许上报（工作时间和午休时间）
	 * @param locateTimeStr 定位点时间
	 * @return
	 */
	public boolean isTimeAllowReport(String locateTimeStr){
		boolean isLocatePositionValid=false;
		// Requires the full "yyyy-MM-dd HH:mm:ss" form. substring(11) is the HH:mm:ss part, and it
		// is compared as text, which orders correctly only because every field is zero-padded to a
		// fixed width. Both ends of the window are inclusive. With the default end of 24:00:00,
		// every time up to 23:59:59 passes. A null argument throws, and a non-empty string shorter
		// than 11 characters makes substring throw.
		if(!locateTimeStr.equals("")&&!locateTimeStr.equals("1970-01-01 08:00:00")&&
				locateTimeStr.substring(11).compareTo(ReportParams.getInstance().getBeginReportTime())>=0&&
				locateTimeStr.substring(11).compareTo(ReportParams.getInstance().getEndReportTime())<=0){
			String nowDateTime=locateTimeStr.substring(11, locateTimeStr.length());
			// Allows a time only outside the lunch window, and the two ends of that window are
			// themselves allowed. With lunch set to 12:00:00–13:30:00, 12:30:00 is rejected and
			// 13:30:00 is accepted. The default of 00:00:00–00:00:00 blocks nothing, because every
			// time is >= 00:00:00.
			if(nowDateTime.compareTo(ReportParams.getInstance().getNoonNotReportBeginTime())<=0||
					nowDateTime.compareTo(ReportParams.getInstance().getNoonNotReportEndTime())>=0){
				isLocatePositionValid=true;
			}
		}
		return isLocatePositionValid;
	}
	

}
