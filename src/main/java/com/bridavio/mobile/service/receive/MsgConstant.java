/*
 * Shared constants: a port number and an alarm repeat value of 180.
 */
package com.bridavio.mobile.service.receive;

public class MsgConstant {
	
	public final static int port = 5222;

	public final static int ALARM_REPEAT_TIME = 3 * 60;
}
