package com.bridavio.mobile.service.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;

import org.json.JSONObject;

/**
 * Runs one collection pass on its own HandlerThread each time start() is called. The pass result
 * goes back to the handler given at construction, in arg1.
 */
public class DataCollectThread {

	private InHandler inHandler;
	private Context context;
	private int reportMethod;
	/**
	 * This field is static, so the handler of the most recently constructed instance receives
	 * results from every InHandler.
	 */
	private static Handler mainHandler;
	private HandlerThread dataCollectThread;
	private String lastTime;
	private String imei;
	public DataCollectThread(Context context,Handler mainHandler,int reportMethod,String imei) {
		this.context = context;
		DataCollectThread.mainHandler=mainHandler;
		this.reportMethod=reportMethod;
		this.imei=imei;
		// getLooper waits until the started thread has prepared its looper, so InHandler must be
		// built after start().
		dataCollectThread=new HandlerThread(context.getClass().getSimpleName()+"dataCollect");
		dataCollectThread.start();
		inHandler=new InHandler(dataCollectThread.getLooper());
		// Read once per instance. restoreLastTime later writes the preference but not this field,
		// so the new cutoff only applies to instances created afterwards.
		lastTime = readLastTime();
	}
	
	public void start() {
		inHandler.post(runnable);
	}
	
	public void stop() {
		// Only removes a pass that is still queued. A pass already running finishes and still
		// posts its result.
		inHandler.removeCallbacks(runnable);
	}
	
	public void quit() {
		// Quitting drops pending messages, so a queued pass or result may never reach mainHandler.
		dataCollectThread.quit();
	}
	
	Runnable runnable=new Runnable() {
		public void run() {
			// Stays 0 unless the socket branch sees a full time window. The finally block forwards
			// it on every exit, including early return and exceptions.
			int result = 0;
			try {

				ReportManager report_manager = ReportManager.getInstance();
				Position currentPosition = report_manager.getCurrentPosition();
				Position oldPosition = report_manager.getOldPosition();
				ReportParams report_params = ReportParams.getInstance();
				String localTime = report_manager.getLocalTimeStr();
				// 不在允许上报的时间段内则跳过
				if (!report_manager.isTimeAllowReport(localTime)) {
					// The finally block still runs here, so a skipped pass also reports result 0.
					return;
				}
				switch (reportMethod) {
				case 0: // HTTP
					boolean isAllowReport=true;
					if (currentPosition != null) {
						// First fix only becomes the baseline; there is nothing yet to compare a
						// jump against.
						if (oldPosition == null) {
							report_manager.setOldPosition(currentPosition);
						} else if (currentPosition.getLocType() == 61) {
							if (currentPosition.getDistance() > report_params
									.getErrRadius()) {
								currentPosition.setLatitude(oldPosition
										.getLatitude());
								currentPosition.setLongitude(oldPosition
										.getLongitude());
								report_manager.setCurrentPosition(currentPosition);
							}
							report_manager.setOldPosition(currentPosition);
						} else if (PackagePermission.getInstance()
								.isUseWlanLocate()) {
							// With WLAN locating on, the drift threshold is fixed at 2000, in the
							// same units as getDistance.
							if (currentPosition.getDistance() > 2000) {
								currentPosition.setLatitude(oldPosition
										.getLatitude());
								currentPosition.setLongitude(oldPosition
										.getLongitude());
								report_manager.setCurrentPosition(currentPosition);
							}
							report_manager.setOldPosition(currentPosition);
						}
					} else {
						// No new fix: the last known position is reported again, stamped with the
						// current local time. With no position at all, nothing is reported.
						if (oldPosition != null) {
							oldPosition
									.setTime(report_manager.getLocalTimeStr());
							report_manager.setCurrentPosition(oldPosition);
							currentPosition = oldPosition;
						} else {
							isAllowReport = false;
						}

					}
					// 判断当前时间是否允许上报
					if (report_manager.isTimeFull() && isAllowReport) {
						// Conversion happens only for sending; the positions kept in the manager
						// stay in GCJ-02.
						Position targetPosition =PositionConvertor.getInstance().gcj02ToWgs84(currentPosition);
						long reportTimerTime = report_manager.getLocalTime();
						report_manager.setReportTime(reportTimerTime);
						JSONObject params = new JSONObject();
						try {
							params.put("operid", report_params.getOperid());
							params.put("latitude", targetPosition.getLatitude());
							params.put("longitude", targetPosition.getLongitude());
							params.put("datetime", report_manager.getLocalTimeStr());
							params.put("radius", currentPosition.getDistance());
							params.put("imei", imei);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The reply is handled by HttpReportResultHandler with this pass's
						// localTime. HTTP passes always report result 0.
						new HttpServiceThread(context, report_params.getServerURL(), params.toString(),new HttpReportResultHandler(localTime)).start();
					}
					break;
				case 1: // socket
					boolean isAllowReport_socket=true;
					if (currentPosition != null) {
						if (oldPosition == null) {
							report_manager.setOldPosition(currentPosition);
						} else if (currentPosition.getLocType() == 61) {
							if (currentPosition.getDistance() > report_params
									.getErrRadius()) {
								currentPosition.setLatitude(oldPosition
										.getLatitude());
								currentPosition.setLongitude(oldPosition
										.getLongitude());
								report_manager.setCurrentPosition(currentPosition);
							}
							report_manager.setOldPosition(currentPosition);
						} else if (PackagePermission.getInstance()
								.isUseWlanLocate()) {
							if (currentPosition.getDistance() > 2000) {
								currentPosition.setLatitude(oldPosition
										.getLatitude());
								currentPosition.setLongitude(oldPosition
										.getLongitude());
								report_manager.setCurrentPosition(currentPosition);
							}
							report_manager.setOldPosition(currentPosition);
						}
						// 排除漂移点
					} else {
						if (oldPosition != null) {
							oldPosition
									.setTime(report_manager.getLocalTimeStr());
							report_manager.setCurrentPosition(oldPosition);
							currentPosition = oldPosition;
						} else {
							isAllowReport_socket=false;
						}

					}
					if (isAllowReport_socket) {
						// Reads back from the manager, which now holds either the corrected
						// current position or the reused old one.
						Position targetPosition =PositionConvertor.getInstance().gcj02ToWgs84(report_manager.getCurrentPosition());
						//如果是日照的包，位置偏移
						if(PackageName.getInstance().isTargetPackage(context, "com.bridavio.dcm.rizhao"))
						{
							// Applied after the WGS-84 conversion, to the sent copy only.
							targetPosition.setLatitude(targetPosition.getLatitude()+-0.00023);
							targetPosition.setLongitude(targetPosition.getLongitude()+0.0054);
						}
						String latitude = targetPosition.getLatitude() + "";
						String longitude = targetPosition.getLongitude() + "";
						long oldPositionTime = report_manager
								.getOldPositionTime();
						long localTimerTime = report_manager.getLocalTime();
						// At most one buffered record per distinct local time value.
						if (oldPositionTime != localTimerTime) {
							report_manager.setOldPositionTime(localTimerTime);
							String datetime = report_manager
									.getLocalTimeStr();
							String radius = currentPosition.getDistance() + "";
							String speed = currentPosition.getSpeed();
							String bering = currentPosition.getBering();
							
							/************* 数据组装 start **************/
							StringBuilder positionDataLocationStr = new StringBuilder();
							// Field order is imei, operid, latitude, longitude, datetime, radius,
							// speed, bearing. Fields are joined by "," and report() separates
							// records with "|", so no field may contain either character.
							positionDataLocationStr.append(imei)
							.append(",")
							.append(report_params.getOperid())
							.append(",")
							.append(latitude)
							.append(",")
							.append(longitude)
							.append(",")
							.append(datetime)
							.append(",")
							.append(radius)
							.append(",")
							.append(speed)
							.append(",")
							.append(bering);
							String posStr = positionDataLocationStr.toString();
							/************* 数据组装 end **************/
							
							if (datetime.compareTo(lastTime)>0 
									&& report_manager.getPositionsBuffer().size()<ReportConstant.oneReportNum*2000) {
								System.out.println("################---posStr  "+posStr);
								report_manager.getPositionsBuffer().add(
										posStr);
							}
						}
					}
					// A full time window yields result 200, which lets CollectMainHandler start a
					// socket upload. It also stores the current time as the new cutoff.
					if (report_manager.isTimeFull()) {
						result = 200;
						restoreLastTime();
						System.out.println("################---timeFull");
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Sent to this thread's InHandler, which relays it to mainHandler.
				Message msg=inHandler.obtainMessage();
				msg.arg1=result;
				inHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Passes each pass result's arg1 unchanged to mainHandler.
	 */
	static class InHandler extends Handler{
		
		public InHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int result = msg.arg1;
			Message mess=mainHandler.obtainMessage();
			mess.arg1=result;
			mainHandler.sendMessage(mess);
		}
	}
	
	/**
	 * commit writes synchronously; this runs on the collection thread.
	 */
	private void restoreLastTime() {
		String datetime = ReportManager.getInstance().getLocalTimeStr();
		SharedPreferences.Editor sharedata = context.getSharedPreferences("gchw",0).edit();
		sharedata.putString("reportTime",datetime);
		sharedata.commit();
	}

	private String readLastTime() {
		SharedPreferences prefs = context.getSharedPreferences("gchw",0);
		// "0" when no report time has been stored yet.
		String lastTime = prefs.getString("reportTime", "0");
		return lastTime;
	}

}
