/*
 * Callback the grid map handler calls once grids are loaded, to set village names.
 */
package com.bridavio.mobile.dcm.evaluate.callback;

public interface EvaluateReportCallBack {

	public void setVillageName();
}
