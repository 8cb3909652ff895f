package com.bridavio.mobile.network.model;

/**
 * 单例类ServerArguments  用于保存服务器配置的参数信息
 */
public class ServerArguments {
	/**
	 * Created lazily by getInstance. Every field stays null until its setter runs, so getters
	 * return null before the configuration is loaded.
	 */
	private static ServerArguments sArguments; //单例实例
	/**
	 * 位置上报服务提供的URL地址,用于向服务器发送位置信息
	 */
	private String reportPositionUrl;
	/**
	 * 服务器地址
	 */
	private String serverConnUrl;
	
	private String brokerUrl;
	/**
	 * 服务器IP
	 */
	private String serverIp;
	
	
	private ServerArguments() {

	}
	
	/**
	 * 单例模式,获取实例
	 * @return sArguments
	 */
	public static synchronized ServerArguments getInstance() {
		// The method is synchronized, so two threads cannot both see null here and create separate
		// instances.
		if (sArguments == null) {
			sArguments = new ServerArguments();
		}
		return sArguments;
	}

	/**
	 * 获取服务器地址
	 * @return serverConnUrl
	 */
	public String getServerConnUrl() {
		return serverConnUrl;
	}
	
	/**
	 * 设置服务器地址
	 * @param serverConnUrl 服务器地址
	 */
	public void setServerConnUrl(String serverConnUrl) {
		this.serverConnUrl = serverConnUrl;
	}

	/**
	 * 获取服务器IP
	 * @return serverIp
	 */
	public String getServerIp() {
		return serverIp;
	}

	/**
	 * 设置服务器IP
	 * @param serverIp 服务器IP
	 */
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	/**
	 * 设置位置上报服务提供的URL地址
	 * @param reportPositionUrl 位置上报服务提供的URL地址
	 */
	public void setReportPositionUrl(String reportPositionUrl) {
		this.reportPositionUrl = reportPositionUrl;
	}
	

	/**
	 * 获取位置上报服务提供的URL地址
	 * @return  位置上报服务提供的URL地址
	 */
	public String getReportPositionUrl() {
		return reportPositionUrl;
	}

	public String getBrokerUrl() {
		return brokerUrl;
	}

	public void setBrokerUrl(String brokerUrl) {
		this.brokerUrl = brokerUrl;
	}
	
	
}
