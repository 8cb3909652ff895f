package com.bridavio.mobile.service.report;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.service.manager.ForegroundManager;

import java.util.List;

/**
 * Foreground service that starts a collection pass on each location callback. In socket mode it
 * uploads buffered records in batches. A repeating 60-second alarm re-enters onStartCommand.
 */
public class PosRepoService extends Service implements IPositionReceive {
	private static SocketClient socketClient;
	private static ReportParams reportParams;
	private PowerManager.WakeLock wakeLock;
	private static ReportThread reportThread;
	private LocationExport locationExport;
	private ReportMainHandler reportMainHandler;
	private CollectMainHandler collectMainHandler;
	private DataCollectThread collectThread;

	private ReportManager reportManager;

	private AlarmManager alarmMgr;
	private PendingIntent alarmPI;
	private int reportMethod;
	private String imei;
	private static boolean stopComplete=false;
	private ForegroundManager foregroundManager;

	private int reConnTimer;
	/**
	 * Bound to the main looper, since the thread that first loads this class may be a worker
	 * thread that quits. A delayed reconnect is skipped if an earlier one already connected.
	 */
	private static Handler reConnHandler=new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!socketClient.isConn()) {
				socketClient.init(reportParams.getPosReportIp(),ReportConstant.port);	
			}
		};
	};

	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		System.out.println("######### 333333333333333 PosRepoService");
		initAppDateParam();
		foregroundManager=new ForegroundManager(this, 1000, "位置考勤", "正在进行考勤");
		foregroundManager.onCreate();
		// 定时任务
		Intent i = new Intent(this, PosRepoService.class);
		i.setAction("PosRepoService.Start");
		// FLAG_CANCEL_CURRENT replaces any earlier intent, so only the latest alarm can fire.
		alarmPI = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		// 每60秒执行
		alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
				     System.currentTimeMillis()+(60*1000),  60*1000, alarmPI);
		// 定时任务
		acquireWakeLock();
		super.onCreate();
	}

	private void initAppDateParam() {
		// 获取手机编号等
		LoginApplication loginApplication = (LoginApplication) getApplicationContext();
		imei = loginApplication.getImei();
		// 获取上报方式
		reportMethod=PackagePermission.getInstance().getReportTypeFromProperties(this);
		reportManager = ReportManager.getInstance();
		reportParams = ReportParams.getInstance();
		isCanTimeOffset=false;
		//启动队列监听
		collectMainHandler=new CollectMainHandler();
		switch (reportMethod) {
		case 0: // HTTP
			break;
		case 1: // socket
			reportMainHandler=new ReportMainHandler();
			reportThread=new ReportThread(this,reportMainHandler);
			socketClient = SocketClient.getInstance();
			break;
		}
		// Created after the mode handlers because its results go to collectMainHandler.
		collectThread=new DataCollectThread(this,collectMainHandler,reportMethod,imei);
		// 执行定位导出
		locationExport = new LocationExport(this);
		locationExport.getLocationReport();
	}

	public static void start(Context context) {
		Intent i = new Intent(context, PosRepoService.class);
		context.startService(i);
		// Cleared after startService so that onDestroy restarts the service again.
		stopComplete=false;
	}

	public static void stop(Context context) {
		// Set before stopService so that onDestroy does not restart the service.
		stopComplete=true;
		Intent i = new Intent(context, PosRepoService.class);
		context.stopService(i);
	}

	/**
	 * startService时触发
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("#########  PosRepoService onStartCommand----唤醒设备锁====");
		if (PackageInformation.getInstance().isOnline(this)) {
			// 同步各项参数
			reportParams.synParams(this,reportMethod);
			switch (reportMethod) {
			case 1: // socket
				socketClient.heart();
				if (!socketClient.isConn()) {
					socketClient.close();
					
					//每次加两分钟
					if(reConnTimer>=2){
						reConnTimer=0;
					}					
					Message msg=reConnHandler.obtainMessage();	
					try {
						reConnHandler.sendMessageDelayed(msg, reConnTimer*60*1000);
						reConnTimer+=2;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					reConnTimer=0;
				}
				break;
			case 0: // HTTP
				break;
			}
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onLowMemory() {
		Handler handler = new Handler(getMainLooper());
		super.onLowMemory();
		// The service is already running, so this only delivers another onStartCommand.
		start(this);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		foregroundManager.onDestroy();
		locationExport.close();
		switch (reportMethod) {
		case 1: // socket
			reConnHandler.removeCallbacksAndMessages(null);
			socketClient.close();
			break;
		case 0: // HTTP
			break;
		}
		alarmMgr.cancel(alarmPI);
		releaseWakeLock();
		// Unless stop() was called, destroying the service starts it again.
		if(!stopComplete){
			start(this);	
		}
	}

	/**
	 * report_num records how many head records the in-flight batch covers, so the success handler
	 * removes exactly that many.
	 */
	static int oneReportNum = ReportConstant.oneReportNum;
	static int report_num = 0;

	/**
	 * Joins records from the buffer head with "|", trailing one included. It stops at index
	 * oneReportNum or at the last record, so a batch holds up to 6. Example: 8 buffered gives
	 * batches of 6, then 2.
	 */
	private static void report(){
		ReportManager.getInstance().setReporting(true);
		String total = "";
		byte[] data = null;
		for (int i = 0; i < ReportManager.getInstance().getPositionsBuffer()
				.size(); i++) {
			String temp = ReportManager.getInstance().getPositionsBuffer().get(i);
			total = total + temp;
			total = total + "|";
			if (i > 0 && i % oneReportNum == 0 || i == ReportManager.getInstance().getPositionsBuffer().size() - 1) {
				report_num = i + 1;
				data = total.getBytes();
				break;
			}
		}
		if (data != null) {
			// reporting stays true until ReportMainHandler receives the send result.
			reportThread.start(SocketClient.getInstance().getSocketOutputStream(), data);
		} else {
			ReportManager.getInstance().setReporting(false);
		}
	}

	static class ReportMainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int result=msg.arg1;
			switch (result) {
			// Records added during the send sit at the tail, so only the sent head records are
			// removed. While connected, the next batch follows. Otherwise reporting is cleared so
			// that a later 200 result retries.
			case 0://每条缓存的都上报了
				// 与list相减
				for (int i = 0; i < report_num; i++) {
					ReportManager.getInstance().getPositionsBuffer().remove(0);
				}
				report_num = 0;
				if (ReportManager.getInstance().getPositionsBuffer().size() <= 0) {	
					System.out.println("################---report over");
					ReportManager.getInstance().setReporting(false);
					ReportManager.getInstance().setReportTime(ReportManager.getInstance().getLocalTime());
					PackageInformation.getInstance().setReportInfo(ReportManager.getInstance().getLocalTimeStr());
				}else {
					if (socketClient.isConn()) {
						report();
					}else {
						// 最后一条位置上报未上报,连接不可用
						ReportManager.getInstance().setReporting(false);
					}
				}
				break;
			default:
				// Any failure leaves the buffer intact for a later attempt.
				ReportManager.getInstance().setReporting(false);
				break;
			}
		}
	}
	
	/**
	 * Uploads only on result 200, with no upload in flight and the socket connected. It always
	 * clears collecting so that the next location callback can start a pass.
	 */
	static class CollectMainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int result=msg.arg1;
			switch (result) {
			case 200:
				boolean pR = ReportManager.getInstance().isReporting();
				if (!pR) {
					// HTTP passes always send 0, so this runs only in socket mode, where
					// socketClient is set.
					if (socketClient.isConn()) {
						report();
					}
				}
				break;
			}
			ReportManager.getInstance().setCollecting(false);
		}
	}

	boolean isCanTimeOffset=false;
	private int localTimeAddTimer = 0;
	@Override
	public void receiveLocationInfo(Position position) {
		 System.out.println("################---receiveLocationInfo---start");
		 try {
			 long localTimeL=reportManager.getLocalTime();
			 if(localTimeL!=0&&!isCanTimeOffset){
				 reportManager.setLocalTime(localTimeL+ReportConstant.perTimeStep);
			 }
			 if (position != null) {
				 reportManager.setCurrentPosition(position);		
				 long locateTimeL=reportManager.getLocatePositionTime();
				 // The first fix seeds the local clock from the locate time.
				 if(localTimeL==0){
					 reportManager.setLocalTime(locateTimeL);
				 }else{
					 // Offset mode means the local clock is ahead of the locate time. Location
					 // export is restarted on each callback until the locate time catches up.
					 if(isCanTimeOffset){
						 if (localTimeL > locateTimeL) {
							 locationExport.close();
							 locationExport = new LocationExport(this);
							 locationExport.getLocationReport();
						 }else {
							 isCanTimeOffset=false;
						 }
					 }else{
						 localTimeAddTimer++;
						 // Five callbacks in a row without a new fix time restart location export.
						 if(localTimeAddTimer>=5){
							 localTimeAddTimer=0;
							 locationExport.close();
							 locationExport = new LocationExport(this);
							 locationExport.getLocationReport();
						 }else{
							 // 重新赋予定位当前时间
							 boolean isFlag=false;
							 Position oldPosition = reportManager.getOldPosition();
							 if (oldPosition!=null) {
								 String oldTimeS = oldPosition.getTime();
									String curTImes = reportManager.getLocateTimeStr();
									// A changed fix time resets the stale counter and resyncs the
									// clock. If the local clock is already ahead, offset mode
									// starts instead.
									if (!oldTimeS.equals(curTImes)) {
										isFlag=true;
										localTimeAddTimer=0;
									}
							 }
							if (isFlag) {
								localTimeL=reportManager.getLocalTime();
								if(localTimeL<=locateTimeL){
									 reportManager.setLocalTime(locateTimeL);
								} else {
									isCanTimeOffset=true;
								}
							}
						}
					 }
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs even after an exception. The collecting flag keeps passes from overlapping.
			boolean iC = reportManager.isCollecting();
			if (!iC) {
				reportManager.setCollecting(true);
				collectThread.start();
			}
		}
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getCanonicalName());
			// Not reference-counted, so one release frees it however many times it was acquired.
			wakeLock.setReferenceCounted(false);
		}
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			// Cleared so that the next acquireWakeLock creates a fresh lock.
			wakeLock = null;
		}
	}

	/**
	 * 判断Service是否已启动
	 * 
	 * @param context
	 * @param PackageName
	 *            Service类的包名
	 * @return 是否已启动
	 */
	public static boolean isServiceStarted(Context context, String PackageName) {
		boolean isStarted = false;
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int intGetTastCounter = 1000;
		try {
			List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager
					.getRunningServices(intGetTastCounter);
			for (ActivityManager.RunningServiceInfo amService : mRunningService) {
				System.out.println("amService.service.getPackageName()"
						+ amService.service.getPackageName().toString());

				// Matches the package name of any running service, not a class name.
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
