package com.bridavio.mobile.locate.manager;

import com.bridavio.mobile.locate.model.Position;

/**
 * 功能描述：坐标系转换
 * WGS-84（GPS原始坐标）、GCJ-02（国测局坐标）、BD-09（百度坐标）之间互相转换。
 * 每次转换返回新的Position，传入的点不变。
 */
public class PositionConvertor {

	private static final double PI = Math.PI;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	/** 克拉索夫斯基椭球长半轴 */
	private static final double A = 6378245.0;
	/** 克拉索夫斯基椭球第一偏心率平方 */
	private static final double EE = 0.00669342162296594323;

	private static PositionConvertor instance;

	private PositionConvertor() {
	}

	public static synchronized PositionConvertor getInstance() {
		if (instance == null) {
			instance = new PositionConvertor();
		}
		return instance;
	}

	/** WGS-84 转 GCJ-02 */
	public Position wgs84ToGcj02(Position position) {
		double[] d = wgsToGcj(position.getLongitude(), position.getLatitude());
		return copy(position, d[0], d[1]);
	}

	/** GCJ-02 转 WGS-84 */
	public Position gcj02ToWgs84(Position position) {
		double[] d = gcjToWgs(position.getLongitude(), position.getLatitude());
		return copy(position, d[0], d[1]);
	}

	/** WGS-84 转 BD-09 */
	public Position wgs84ToBd09(Position position) {
		double[] g = wgsToGcj(position.getLongitude(), position.getLatitude());
		double[] d = gcjToBd(g[0], g[1]);
		return copy(position, d[0], d[1]);
	}

	/** BD-09 转 WGS-84 */
	public Position bd09ToWgs84(Position position) {
		double[] g = bdToGcj(position.getLongitude(), position.getLatitude());
		double[] d = gcjToWgs(g[0], g[1]);
		return copy(position, d[0], d[1]);
	}

	/** 复制定位信息，换成新的经纬度 */
	private Position copy(Position src, double lng, double lat) {
		Position target = new Position(lng, lat, src.getAltitude());
		target.setTime(src.getTime());
		target.setDistance(src.getDistance());
		target.setLocType(src.getLocType());
		target.setSpeed(src.getSpeed());
		target.setBering(src.getBering());
		target.setSatelliteNumber(src.getSatelliteNumber());
		target.setAddr(src.getAddr());
		return target;
	}

	/** 国外的点不做偏移 */
	private static boolean outOfChina(double lng, double lat) {
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double[] wgsToGcj(double lng, double lat) {
		if (outOfChina(lng, lat)) {
			return new double[] { lng, lat };
		}
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[] { lng + dLng, lat + dLat };
	}

	/** GCJ-02 反算 WGS-84：迭代逼近，误差小于1e-9度 */
	private static double[] gcjToWgs(double lng, double lat) {
		if (outOfChina(lng, lat)) {
			return new double[] { lng, lat };
		}
		double wLng = lng;
		double wLat = lat;
		for (int i = 0; i < 10; i++) {
			double[] g = wgsToGcj(wLng, wLat);
			double dLng = g[0] - lng;
			double dLat = g[1] - lat;
			wLng -= dLng;
			wLat -= dLat;
			if (Math.abs(dLng) < 1e-9 && Math.abs(dLat) < 1e-9) {
				break;
			}
		}
		return new double[] { wLng, wLat };
	}

	private static double[] gcjToBd(double lng, double lat) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[] { z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006 };
	}

	private static double[] bdToGcj(double lng, double lat) {
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
