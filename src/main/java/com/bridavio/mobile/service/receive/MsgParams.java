/*
 * Holds one process-wide broker address, created lazily by getInstance. synParams refreshes it
 * from the server-side parameter store, passing the current value as the second argument. When
 * that yields an empty string, it falls back to the locally configured broker URL. The getter
 * returns "" until a sync or the setter fills it.
 */
package com.bridavio.mobile.service.receive;

import android.content.Context;

import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.manager.ServerParametersUtil;
import com.bridavio.mobile.network.model.ServerParams;

public class MsgParams {
	
	private static MsgParams instance = null;
	
	private MsgParams(){
		
	}
	
	public static MsgParams getInstance(){
		if(instance == null){
			instance = new MsgParams();
		}
		return instance;
	}
	
	private String mqttIp = "";
	
	public String getMqttIp() {
		return mqttIp;
	}

	public void setMqttIp(String mqttIp) {
		this.mqttIp = mqttIp;
	}

	private ServerParametersUtil util = new ServerParametersUtil();
	
	public void synParams(Context ctx){
		
		// 上报服务器地址：优先从服务器后台配置，获取不到获取本地配置
		this.mqttIp = util.getServerParamByName(ServerParams.mqttIp , mqttIp );
		if(mqttIp.equals("")){
			mqttIp = ServerConnectionUtil.getBrokerUrl(ctx);
		}
	}
	
}
