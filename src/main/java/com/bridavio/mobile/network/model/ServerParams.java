package com.bridavio.mobile.network.model;

/**
 * 枚举类参数配置
 */

public enum ServerParams {
	/**
	 * Each constant is passed as the key to getServerParamByName together with a string default.
	 * Values always come back as strings and are parsed by the caller.
	 */
	reportBeginTime,//上报开始时间
	reportEndTime,	//上报结束时间
	workBeginTime,	//工作开始时间
	workEndTime,	//工作结束时间
	eatBeginTime,	//午饭开始时间
	eatEndTime,     //午饭结束时间
	delayTime,      //延时超时时间
	deadTime,       //失效时间
	refreshTime,    //刷新时间
	resolution,     //图片分辨率
	deadDistance,
	offsetLat,      //纬度修正值
	offsetLng,      //经度修正值
	audioType,      //音频格式
	videoType,      //视频格式
	extraVideoQuality,     //视频质量 0:低质量　1：高质量
	extraVideoSizeLimit,   //视频大小限值，单位KB
	extraVideoDurationLimit, //视频时长限值，单位秒
	extraAudioSizeLimit,   //音频大小限值，单位KB
	posReportIp, // 位置上报IP
	mqttIp;
}
