/*
 * Maps the running app's package name to its product variant. It holds package-name constants and
 * a lazily created singleton whose isTargetPackage compares the context's package name exactly,
 * and the display-name lookups are built on that comparison. Names fall back to a default when no
 * listed variant matches, while getWechatType classifies a server URL by fixed prefixes rather
 * than by package.
 */
package com.bridavio.mobile.packagemanagement.name;

import android.content.Context;

public class PackageName {
	public static final String DE_ZHOU = "com.bridavio.dcm.dezhou";
	public static final String RI_ZHAO = "com.bridavio.dcm.rizhao";
	public static final String MU_PING = "com.bridavio.dcm.muping";
	public static final String MU_PING_CHENG_GUAN = "com.bridavio.dcm.muping.chengguan";
	public static final String MOBILE = "com.bridavio.dcm.mobile";
	public static final String ZHANG_QIU = "com.bridavio.dcm.zhangqiu";
	public static final String CHANG_YI = "com.bridavio.dcm.changyi";
	public static final String LAIYANG = "com.bridavio.dcm.laiyang";
	public static final String WE_CHAT = "com.bridavio.dcm.wechat";
	public static final String WE_CHAT_NOPOS = "com.bridavio.dcm.wechatnopos";
	public static final String BAO_DING = "com.bridavio.dcm.baoding";
	public static final String JIMO_LOT = "com.bridavio.dcm.jimolot";
	// 根据服务器地址区分点信类型
	public static final String WECHAT_CLOUD = "cloud";
	public static final String WECHAT_SOUND = "sound";
	public static final String WECHAT_LIXIA = "lixia";
	
	public static final String WECHAT_DEZHOUSHIZHENG="dezhoushizheng";

	private static PackageName instance;

	/*
	 * 设计成单例
	 */
	private PackageName() {

	}

	/**
	 * Created on the first call and reused after; the private constructor keeps other classes from
	 * creating instances.
	 */
	public static PackageName getInstance() {
		if (instance == null) {
			instance = new PackageName();
		}
		return instance;
	}

	/**
	 * @param context
	 * @param pakageName
	 */
	public boolean isTargetPackage(Context context, String pakageName) {
		boolean isTargetName = false;
		String currentPackageName = context.getPackageName();
		// Exact, case-sensitive equality, so the MU_PING constant does not match the
		// MU_PING_CHENG_GUAN package.
		if (currentPackageName.equals(pakageName)) {
			isTargetName = true;
		}else{
			isTargetName = false;
		}
		return isTargetName;
	}
	public String getLabel(Context context){
		// Resolves the application's label resource through the context's string lookup.
		return context.getString(context.getApplicationInfo().labelRes);
	}
	public String getAppChineseName(Context context){
		// The first matching branch wins: most variants put a region word before the default,
		// three replace it entirely, and unlisted packages such as MOBILE or JIMO_LOT keep the
		// default.
		String appName="智慧环卫管理平台";
		if(isTargetPackage(context, PackageName.DE_ZHOU)){
			appName = "德州"+appName;
		} else if(isTargetPackage(context, PackageName.RI_ZHAO)){
			appName = "日照"+appName;
		} else if(isTargetPackage(context, PackageName.MU_PING)){
			appName = "牟平"+appName;
		} else if(isTargetPackage(context, PackageName.MU_PING_CHENG_GUAN)){
			appName = "牟平智慧城管管理系统";
		} else if(isTargetPackage(context, PackageName.ZHANG_QIU)){
			appName = "章丘"+appName;
		} else if(isTargetPackage(context, PackageName.CHANG_YI)){
			appName = "昌邑"+appName;
		} else if(isTargetPackage(context, PackageName.WE_CHAT)){
			appName = "点信";
		} else if(isTargetPackage(context, PackageName.WE_CHAT_NOPOS)){
			appName = "点信";
		} else if(isTargetPackage(context, PackageName.LAIYANG)){
			appName = "莱阳"+appName;
		} else if(isTargetPackage(context, PackageName.BAO_DING)){
			appName = "保定市"+appName;
		}
		return appName;
	}
	public String getAppEnglishName(Context context){
		// The default starts with a space so that prefixing reads correctly, e.g. DE_ZHOU gives
		// Dezhou Wisdom Sanitation Management Platform; branch order and fallbacks match the
		// Chinese-name method.
		String appName=" Wisdom Sanitation Management Platform";
		if(isTargetPackage(context, PackageName.DE_ZHOU)){
			appName = "Dezhou"+appName;
		} else if(isTargetPackage(context, PackageName.RI_ZHAO)){
			appName = "Rizhao"+appName;
		} else if(isTargetPackage(context, PackageName.MU_PING)){
			appName = "Muping"+appName;
		} else if(isTargetPackage(context, PackageName.MU_PING_CHENG_GUAN)){
			appName = "Muping Wisdom City Management Platform";
		} else if(isTargetPackage(context, PackageName.ZHANG_QIU)){
			appName = "Zhangqiu"+appName;
		} else if(isTargetPackage(context, PackageName.CHANG_YI)){
			appName = "Changyi"+appName;
		} else if(isTargetPackage(context, PackageName.WE_CHAT)){
			appName = "Node Chat";
		} else if(isTargetPackage(context, PackageName.WE_CHAT_NOPOS)){
			appName = "Node Chat";
		}else if(isTargetPackage(context, PackageName.LAIYANG)){
			appName = "Laiyang"+appName;
		}else if(isTargetPackage(context, PackageName.BAO_DING)){
			appName = "Baoding"+appName;
		}
		return appName;
	}

	/**根据地址信息判断点信类型
	 * @param url
	 * @return
	 */
	public String getWechatType(String url) {
		// Checks four fixed server-address prefixes in order and returns the first match's type
		// constant, or null when none matches; url must not be null because startsWith is called
		// on it.
		String type = null;
		if (url.startsWith("http://203.0.113.1")) {
			type = WECHAT_CLOUD;
		} else if (url.startsWith("http://203.0.113.2")) {
			type = WECHAT_SOUND;
		} else if (url.startsWith("http://203.0.113.3")) {
			type = WECHAT_LIXIA;
		}else if (url.startsWith("http://203.0.113.4")) {
			type = WECHAT_DEZHOUSHIZHENG;
		}
		return type;
	}
}
