package com.bridavio.mobile.locate.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bridavio.mobile.locate.listener.NsGpsStatusListener;
import com.bridavio.mobile.locate.listener.NsLocationListener;
import com.bridavio.mobile.locate.model.Position;
import com.bridavio.mobile.locate.receive.IPositionReceive;
import com.bridavio.mobile.network.manager.ServerParametersUtil;
import com.bridavio.mobile.network.model.ServerParams;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.util.common.PositionOffset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 功能描述：定位管理
 * 从系统LocationManager取得定位点（GPS_PROVIDER / NETWORK_PROVIDER，按权限配置选择），
 * 转为GCJ-02坐标后在主线程回调构造时传入的IPositionReceive（Context）。
 * 单次定位：回调一次（定位失败回调null）；上报定位：每分钟回调一次最新定位点。
 */
public class PositionManager {

	/** 定位类型：卫星定位 */
	private static final int LOC_TYPE_GPS = 61;
	/** 定位类型：网络（基站/WLAN）定位 */
	private static final int LOC_TYPE_NETWORK = 161;
	/** 上报定位的回调间隔（毫秒） */
	private static final long REPORT_SPAN = 60 * 1000;
	/** 单次定位直接使用的最近已知点的最大时长（毫秒） */
	private static final long LAST_KNOWN_MAX_AGE = 5 * 60 * 1000;

	private Context context;
	private IPositionReceive receive;
	private LocationManager locationManager;
	private Handler handler;
	private SimpleDateFormat chinaDateFormat;
	private NsLocationListener nsLocationListener;
	private NsGpsStatusListener nsGpsStatusListener;

	private boolean isReport;   // true：上报定位（连续）；false：单次定位
	private boolean isAddr;     // 是否解析地址
	private boolean closed;
	private boolean gpsStatusAdded;
	private Location lastLocation; // 上报定位：最新定位点

	public PositionManager(Context context) {
		this.context = context;
		this.receive = (IPositionReceive) context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.handler = new Handler(Looper.getMainLooper());
		chinaDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		chinaDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		nsLocationListener = new NsLocationListener(context, chinaDateFormat);
		nsGpsStatusListener = new NsGpsStatusListener(context, chinaDateFormat);
	}

	/** 单次定位 */
	public void getLocationByReceiver() {
		getLocationByReceiver(false);
	}

	/**
	 * 单次定位
	 * @param isAddr 是否返回地址信息
	 */
	public void getLocationByReceiver(boolean isAddr) {
		stop();
		this.isReport = false;
		this.isAddr = isAddr;
		List<String> providers = getProviders();
		if (providers.isEmpty()) {
			deliver(null);
			return;
		}
		// 有较新的已知点时直接返回
		Location last = getLastKnownLocation(providers);
		if (last != null && System.currentTimeMillis() - last.getTime() < LAST_KNOWN_MAX_AGE) {
			deliver(last);
			return;
		}
		// 注册失败或定位方式都未开启时先回调null（定位失败），开启后仍会回调定位点
		if (!register(providers, 0) || !isAnyEnabled(providers)) {
			deliver(null);
		}
	}

	private boolean isAnyEnabled(List<String> providers) {
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				return true;
			}
		}
		return false;
	}

	/** 上报定位：连续定位，每分钟回调一次最新的定位点（还没有定位点时回调null） */
	public void getLocationByReceiverReportPosition() {
		stop();
		this.isReport = true;
		this.isAddr = false;
		List<String> providers = getProviders();
		lastLocation = getLastKnownLocation(providers);
		register(providers, REPORT_SPAN);
		handler.post(reportRunnable);
	}

	/** 停止定位，之后不再回调 */
	public void close() {
		closed = true;
		stop();
	}

	/** 纬度偏移量：服务端参数offsetLat，没有时用默认值 */
	public static double getLatitudeOffset(Context context) {
		return getOffset(ServerParams.offsetLat, PositionOffset.latitudeOffset);
	}

	/** 经度偏移量：服务端参数offsetLng，没有时用默认值 */
	public static double getLongitudeOffset(Context context) {
		return getOffset(ServerParams.offsetLng, PositionOffset.longitudeOffset);
	}

	private static double getOffset(ServerParams name, double defValue) {
		String value = new ServerParametersUtil().getServerParamByName(name);
		if (value != null) {
			try {
				return Double.parseDouble(value.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}

	private Runnable reportRunnable = new Runnable() {
		@Override
		public void run() {
			deliver(lastLocation);
			handler.postDelayed(this, REPORT_SPAN);
		}
	};

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (isReport) {
				lastLocation = location;
			} else {
				stop();
				deliver(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * 定位方式：locatePoitionType 0：基站 1：GPS 2：基站+GPS；isUseWlanLocate 使用WLAN和基站定位
	 */
	private List<String> getProviders() {
		PackagePermission permission = PackagePermission.getInstance();
		int type = permission.getLocatePoitionType();
		List<String> providers = new ArrayList<String>();
		if (locationManager == null) {
			return providers;
		}
		List<String> all = locationManager.getAllProviders();
		if ((type == 1 || type == 2) && all.contains(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if ((type == 0 || type == 2 || permission.isUseWlanLocate())
				&& all.contains(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}

	/** 各定位方式中最新的已知点 */
	private Location getLastKnownLocation(List<String> providers) {
		Location best = null;
		for (String provider : providers) {
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && l.getTime() > 0 && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return best;
	}

	/** 注册定位监听，回调在主线程；返回是否有定位方式注册成功 */
	private boolean register(List<String> providers, long minTime) {
		boolean ok = false;
		for (String provider : providers) {
			try {
				locationManager.requestLocationUpdates(provider, minTime, 0, locationListener, Looper.getMainLooper());
				ok = true;
				if (LocationManager.GPS_PROVIDER.equals(provider)) {
					// GPS开关状态、卫星状态
					locationManager.requestLocationUpdates(provider, minTime, 0, nsLocationListener, Looper.getMainLooper());
					addGpsStatusListener();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	private void stop() {
		handler.removeCallbacks(reportRunnable);
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.removeUpdates(nsLocationListener);
			if (gpsStatusAdded) {
				locationManager.removeGpsStatusListener(nsGpsStatusListener);
				gpsStatusAdded = false;
			}
		}
	}

	/** GpsStatus接口只在targetSdkVersion 30及以下可用，更高版本抛UnsupportedOperationException */
	private void addGpsStatusListener() {
		try {
			gpsStatusAdded = locationManager.addGpsStatusListener(nsGpsStatusListener);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}
	}

	/** 在主线程回调定位结果；需要地址时先在后台线程解析地址 */
	private void deliver(final Location location) {
		final Position position = toPosition(location);
		if (position != null && isAddr) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					position.setAddr(getAddress(location));
					post(position);
				}
			}).start();
		} else {
			post(position);
		}
	}

	private void post(final Position position) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!closed) {
					receive.receiveLocationInfo(position);
				}
			}
		});
	}

	/** 系统定位点（WGS-84）转为Position（GCJ-02） */
	private Position toPosition(Location location) {
		if (location == null) {
			return null;
		}
		Position wgs = new Position(location.getLongitude(), location.getLatitude(), location.getAltitude());
		Position position = PositionConvertor.getInstance().wgs84ToGcj02(wgs);
		position.setTime(chinaDateFormat.format(new Date(location.getTime())));
		position.setDistance(location.getAccuracy());
		position.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LOC_TYPE_GPS : LOC_TYPE_NETWORK);
		position.setSpeed(String.valueOf(location.getSpeed()));
		position.setBering(String.valueOf(location.getBearing()));
		Bundle extras = location.getExtras();
		if (extras != null) {
			position.setSatelliteNumber(extras.getInt("satellites"));
		}
		return position;
	}

	/** 地址解析，失败返回null */
	private String getAddress(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
				return list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
