/*
 * Runs a service that keeps a foreground notification, collects positions and uploads them.
 * onCreate sets a wake-up alarm that re-delivers the service's start intent every 60 s, and each
 * onStartCommand writes a test line over a plain socket. Position callbacks keep a local clock in
 * step with the location time, restart LocationExport when readings stall, and start
 * DataCollectThread. CollectMainHandler then calls report, which hands a batch of buffered
 * positions to ReportThread, and ReportMainHandler trims the sent batch and continues. The
 * ReportManager singleton's collecting and reporting flags carry state between these steps.
 */
package com.bridavio.mobile.service.report;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;

import com.bridavio.mobile.locate.export.LocationExport;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.service.manager.ForegroundManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Copy_2_of_PosRepoService extends Service implements IPositionReceive{
	
	/**
	 * Cleared by start and set by stop.
	 */
	private static boolean stopComplete = false; // 检测是否已经停止所有
	
	private CollectMainHandler collectMainHandler;
	private ReportMainHandler reportMainHandler;
	
	private ForegroundManager foregroundManager; //服务前台管理对象
	
	private String imei;
	
	private LocationExport locationExport;
	
	// 数据采集、未采集位置时间差处理
	boolean isCanTimeOffset = false;
	/**
	 * Counts position callbacks since the location time last changed; reset on a change or after
	 * reaching 5.
	 */
	private int localTimeAddTimer = 0;
	
	private ReportManager reportManager;
	private static ReportParams reportParams ;
	
	private DataCollectThread collectThread;
	private static ReportThread reportThread ;
	
	/**
	 * Only value 1 creates reportMainHandler, reportThread and socketClient, which report() and
	 * both handlers use.
	 */
	private int reportMethod; // 上报方式：1-通过socket上报

	private int reConnTimer;

	private static SocketClient socketClient ;
	private static Handler reConnHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("走了吗！！！！！！！！！");
			super.handleMessage(msg);
			
			socketClient.init(reportParams.getPosReportIp(), 5377);
		}
	};
	
	/**
	 * Batch boundary for report(); see the trace there.
	 */
	static int oneReportNum = 5;
	
	public static void start(Context context) {
		Intent i = new Intent(context, Copy_2_of_PosRepoService.class);
		
		context.startService(i);
		
		stopComplete = false;
	}
	
	public static void stop(Context context) {
		
		stopComplete = true;
		
		Intent i = new Intent(context, Copy_2_of_PosRepoService.class);
		
		context.stopService(i);
	}
	
	/**
	 * Number of buffer entries in the batch in flight; ReportMainHandler removes that many from
	 * the front on success.
	 */
	static int report_num = 0;
	private PendingIntent alarmPI ;
	private AlarmManager alarmMgr;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		System.out.println("######### 333333333333333 PosRepoService");
		initAppDateParam();
		
		foregroundManager = new ForegroundManager(this, 1000, "位置考勤", "正在进行考勤");
		
		
		foregroundManager.onCreate();
		
		
		Intent i = new Intent(this, Copy_2_of_PosRepoService.class);

		startService(i);
		
		// The alarm carries the same intent, so each firing reaches onStartCommand; onDestroy
		// cancels it with this PendingIntent.
		alarmPI = PendingIntent.getService(this, 0, i, 0);
		
		alarmMgr =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		// RTC_WAKEUP wakes the device; the first firing comes 60 s after creation, then every 60
		// s.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+60*1000, 60*1000, alarmPI);
		
		// The thread policy only logs, so the socket work onStartCommand does on the main thread
		// is logged, not stopped; the VM policy below kills the process on a leaked closable or
		// SQLite object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		        .detectLeakedSqlLiteObjects()
		        .detectLeakedClosableObjects()
		        .penaltyLog()
		        .penaltyDeath()
		        .build());

		
		super.onCreate();
	}
	/**
	 * 初始化位置上传服务的参数
	 */
	private void initAppDateParam() {

		// 获得设备的IMEI
		LoginApplication loginApp = (LoginApplication) getApplicationContext();
		imei = LoginApplication.getImei();

		// 从packagepermission获取上传方式
		reportMethod = PackagePermission.getInstance().getReportTypeFromProperties(this);
		
		reportManager = ReportManager.getInstance();
		reportParams = ReportParams.getInstance();

		isCanTimeOffset = false;	// 数据采集、未采集位置时间差处理
		
		// The handlers are built before collectThread and LocationExport, which receive or rely on
		// them.
		collectMainHandler = new CollectMainHandler();//数据采集handler
		
		switch (reportMethod) {
			case 0:
				
				break;
			case 1:
				reportMainHandler = new ReportMainHandler();
				reportThread = new ReportThread(this,reportMainHandler);
				socketClient = SocketClient.getInstance();
				break;
			
			default:
				break;
		}

		// 数据采集线程
		collectThread = new DataCollectThread(this, collectMainHandler,reportMethod,imei);

		// 采集位置信息的组件初始化，并开始采集位置信息
		locationExport = new LocationExport(this);
		
		locationExport.getLocationReport();
		
	}


	
	/**
	 * Errors are caught here, so a failed connect or send never stops the service.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("#########  PosRepoService onStartCommand----唤醒设备锁====");
		// Connection and send errors are only printed (a failed send has closed the socket). The
		// service keeps running and tries again on the next alarm.
		try {
			connecttoserver("测试onStartCommand ");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	Socket socket = null;
	
	int i=0;
	
	/**
	 * One socket is reused across calls and reconnected only when null or closed; i counts
	 * connects. Example: the first call connects (i becomes 1), later calls reuse it until a
	 * failed send closes it.
	 */
	public void connecttoserver(String socketData) throws UnknownHostException, IOException {
		
		
		if(socket==null || socket.isClosed()) {
			
			
			System.out.println("####connecttoservercishu===="+i);
			socket = RequestSocket("192.168.1.116", 5377);
			i++;
		}
		
		try {
			SendMsg(socket, socketData);
		} catch (IOException e) {
			// A dropped connection fails the send; closing it lets the next alarm connect again.
			socket.close();
			throw e;
		}

	}
	/**
	 * 请求并建立Socket连接
	 * @param domain 域名或者IP地址
	 * @param port 端口号
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	private Socket RequestSocket(String domain, int port) throws UnknownHostException, IOException {
	    // Gives up after 8 s, as SocketClient does; the field is set only once connected.
	    Socket s = new Socket();
	    // A timeout raises SocketTimeoutException, an IOException, which reaches onStartCommand's
	    // catch.
	    s.connect(new InetSocketAddress(domain, port), 8000);
	    socket = s;
	    
	    return socket;
	}
	
	
	/**
	 * 发送数据
	 * @param socket
	 * @param sendMsg
	 * @throws IOException
	 */
	private void SendMsg(Socket socket, String sendMsg) throws IOException {
	    // The writer is not closed because that would close the socket's stream; flush alone sends
	    // the line.
	    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	    /**写好了发送数据后，需要以一个换行符作为结束**/
	    bw.write(sendMsg.replace("\n", "") + "\n");
	    bw.flush();
	}
	
	/**
	 * 接收数据
	 * @param socket
	 * @return
	 * @throws IOException
	 */
	private String ReceiveMsg(Socket socket) throws IOException {
	    // readLine blocks until a newline arrives and returns null at end of stream.
	    BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	    /**可以看出，当读取到一个换行符的时候就会停止接收，所以对应返回的数据也需要一个结束标哲**/
	    String s = br.readLine();
	    return s;
	}
	
	
	/**
	 * Collects buffer entries joined by "|" until index oneReportNum or the last entry. With 12
	 * entries, i = 5 ends the loop, sending indices 0 to 5 (report_num 6); with 3 entries, i = 2
	 * ends it, sending "a|b|c|". An empty buffer leaves data null and clears the reporting flag.
	 */
	private static void report() {
		ReportManager.getInstance().setReporting(true);
		String total = "";
		byte[] data = null;
		for (int i = 0; i < ReportManager.getInstance().getPositionsBuffer().size(); i++) {
			String temp = (String) ReportManager.getInstance().getPositionsBuffer().get(i);
			total += temp;
			total += "|";

			// 每oneReportNum条或到最后一条时发送一次
			if ((i > 0 && i % oneReportNum == 0)
					|| i == ReportManager.getInstance().getPositionsBuffer().size() - 1) {
				report_num = i+1;
				// getBytes uses the platform default charset.
				data = total.getBytes();
				break;
			}
		}
		
		 if (data != null) {
			 	System.out.println("三耀socketClient ### report ====="+socketClient);
			// The reporting flag stays true until ReportMainHandler clears it.
			reportThread.start( SocketClient .getInstance().getSocketOutputStream(), data);
		} else {
			ReportManager.getInstance().setReporting(false);
		}
		
	}
	

	/**
	 * 收到新的位置信息
	 */
	@Override
	public void receiveLocationInfo(Position position) {
		// Advances the local clock by 60 s per callback unless offset mode is on. If the location
		// time changes and the advanced clock is not ahead, it snaps to the location time;
		// otherwise offset mode starts. In offset mode the clock stays still until the location
		// time catches up. Example: a clock of 10:00:00 moves to 10:01:00, a new fix at 10:00:30
		// turns offset mode on, and a later fix at 10:01:20 turns it off.
		System.out.println("################---receiveLocationInfo---start");
		try {
			//1. 进行数据采集、位置采集之间的时间差处理
			long localTimeL = reportManager.getLocalTime();	// 基于数据采集时间的年月日时分秒
			if (localTimeL != 0L && !isCanTimeOffset) {	// 基于数据采集本地时间，一分钟以后的本地时间
				long newLocalTime = localTimeL + 60000L;
				reportManager.setLocalTime(newLocalTime);
			}
			//2. 使用位置采集的数据
			if (position != null) {
				// 把位置采集的数据写入到当前位置
				reportManager.setCurrentPosition(position);
				// 采集位置的时间
				long locateTimeL = reportManager.getLocatePositionTime();
				// 判断是否是开始采集位置定位
				if (localTimeL == 0) {// 是开始采集位置
					reportManager.setLocalTime(locateTimeL);
				} else {// 不是开始采集位置
					if (isCanTimeOffset) {
						// 检测是否追到GPS采集的时间
						if (localTimeL <= locateTimeL) {	// 时间已追上
							isCanTimeOffset = false;
						} else {	// 时间未追上
							// 需要重新初始化位置采集的实例对象，进行数据采集
							locationExport.close();
							locationExport = new LocationExport(this);
							locationExport.getLocationReport();
						}
					} else {// 不能进行时间差处理，需要判断是否影响到位置的采集
						// 判断上次采集到位置数据的时间是否和本次采集到位置是同一个数据
						localTimeAddTimer++;
						if (localTimeAddTimer >= 5) {	// 如果5次定位采集的数据都没有变化
							localTimeAddTimer = 0;	// 清空5次定时采集到的数据状态
							
							// 需要重新初始化位置采集的实例对象
							locationExport.close();
							locationExport = new LocationExport(this);
							locationExport.getLocationReport();
						} else {
							// 如果小于5次，进行比较，判断两次定位返回的是不是同一个位置
							boolean isFlag = false;	// 标识两次的定位位置是否相同
							Position oldPosition = reportManager.getOldPosition();
							if (oldPosition != null) {
								String oldTimeS = oldPosition.getTime();
								String curTImes = reportManager.getLocateTimeStr();
								if (!oldTimeS.equals(curTImes)) {
									isFlag = true;
									localTimeAddTimer = 0; // 清空表示变量
								}
							}
							if (isFlag) {
								// Read again because this value includes the 60 s advance made
								// above.
								long newLocalTime = reportManager.getLocalTime();
								if (newLocalTime <= locateTimeL) {
									reportManager.setLocalTime(locateTimeL);
								} else {
									isCanTimeOffset = true;	// 能处理此时间差
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception or a null position; the collecting flag keeps a second
			// collection from starting before CollectMainHandler clears it.
			boolean isCollecting = reportManager.isCollecting();
			if(!isCollecting) {	// 未处于定位过程
				// 开始定位过程
				reportManager.setCollecting(true);
				collectThread.start();
			}
		}
		
	}

	@Override
	public void onLowMemory() {
		new Handler(getMainLooper());
		super.onLowMemory();
		// start sends another start command to this service and clears stopComplete.
		start(this);
		System.out.println("#########  PosRepoService  onLowMemory");
		
	}


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		System.out.println("#########  PosRepoService  Destroy");
		super.onDestroy();
		foregroundManager.onDestroy();
		locationExport.close();
		// Must use the same PendingIntent as setRepeating to stop the alarm.
		alarmMgr.cancel(alarmPI);
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * arg1 200 means collection succeeded; an upload starts only when none is running and
	 * socketClient is connected. The collecting flag is cleared for every message, so the next
	 * position callback can collect again.
	 */
	static class CollectMainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int result = msg.arg1;
			switch (result) {
			case 200: // 采集成功
				boolean isReport = ReportManager.getInstance().isReporting();
				if (!isReport && socketClient.isConn() ) {
					report();
				}
				break;
			default:
				break;
			}
			ReportManager.getInstance().setCollecting(false); // 结束采集或上报操作
		}
	}
	
	/**
	 * reportMainHandler
	 * */
	static class ReportMainHandler extends Handler {
	
		/**
		 * arg1 0 means the batch was sent: report_num entries are removed from the front, and the
		 * next batch follows while entries remain and the socket is connected. Any other value
		 * keeps the buffer, so the same entries go out on a later upload. Finishing records the
		 * local clock as the report time.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int result = msg.arg1 ;
			
				if(result==0 ) {
				// Removing index 0 report_num times drops the sent batch in order; with report_num
				// 6 this drops the first six.
				for(int i=0;i<report_num;i++) {
					ReportManager.getInstance().getPositionsBuffer().remove(0);
				}
				report_num = 0;
				
				if (ReportManager.getInstance().getPositionsBuffer().size() > 0) { // 缓存中还有位置，继续上报
						if (socketClient.isConn()) {
							report();
						} else {
							ReportManager.getInstance().setReporting(false);
						}
					} else { // 本次位置发送结束
						System.out.println("################---report over");
						ReportManager.getInstance().setReporting(false); // 结束采集或上报位置
						
						ReportManager.getInstance().setReportTime(ReportManager.getInstance().getLocalTime());
						PackageInformation.getInstance().setReportInfo(ReportManager.getInstance().getLocalTimeStr());
					}
					
				}else {
					ReportManager.getInstance().setReporting(false);
				}
		}
	}
	
	/**
	 * WakeLock，唤醒实例
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * 增加系统锁
	 */
	private void acquireWakeLock() {
		
		// Not reference-counted, so one release undoes any number of acquires.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
					.getCanonicalName());
			wakeLock.setReferenceCounted(false);	// 避免系统加锁的重复计算
		}
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	/**
	 * 释放系统锁
	 */
	private void releaseWakeLock() {
		
		// Clearing the field makes the next acquire create a fresh lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		
	}

}
