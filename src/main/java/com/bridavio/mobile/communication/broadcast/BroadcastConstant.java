/*
 * Holds one broadcast string constant, BROADCAST_info, for other classes to share.
 */
package com.bridavio.mobile.communication.broadcast;

public class BroadcastConstant {
	
	public static final String BROADCAST_info = "com.bridavio.communication.show";
}
