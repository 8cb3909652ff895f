package com.bridavio.mobile.service.report;

public class ReportConstant {

	/**
	 * Times are in milliseconds: 120 s and 60 s.
	 */
	public static final long standTimeScale=120000;
	
	public static final long perTimeStep=60000;
	
	public static final int port=5377;
	
	/**
	 * Sets the batch split in report() and the buffer cap of 10000.
	 */
	public static final int oneReportNum = 5;

	
}
