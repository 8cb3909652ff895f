/*
 * Looks up server parameters by the name of a ServerParams constant, in a map that every instance
 * shares.
 */
package com.bridavio.mobile.network.manager;

import com.bridavio.mobile.network.model.ServerParams;

import java.util.Map;

public class ServerParametersUtil {

	/**
	 * Static, so setMap on any instance replaces the map that all instances see.
	 */
	private static Map<String,String> mapParams;
	
	public void setMap(Map<String,String> map){
		mapParams = map;
	}
	
	public String getServerParamByName(ServerParams paramName) {
		String paramValue = null;
		if(null!=mapParams){
			paramValue = mapParams.get(paramName.name());
		}
		
		return paramValue;
	}

	public String getServerParamByName(ServerParams paramName,String defValue) {
		
		String paramValue = null;
		if(null!=mapParams){
			paramValue = mapParams.get(paramName.name());
		}
		// Covers a null map as well as a key that is missing or mapped to null.
		if(null==paramValue){
			paramValue = defValue;
		}
		
		return paramValue;
	}
}
