/*
 * Callback interface an activity implements to receive results from the human-map handlers.
 * HumanDrawHumanHandler casts its Context to this type and calls drawOver after it has placed
 * every person marker on the map.
 */
package com.bridavio.mobile.dcm.human.aop;

import android.app.ProgressDialog;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.bridavio.mobile.lots.adapter.TypeListItem;
import com.bridavio.mobile.dcm.human.model.HumanMark;
import com.bridavio.mobile.dcm.human.model.HumanNode;

import java.util.List;
import java.util.Map;

public interface HumanCallback {
	public void getOrgLs(HumanNode root, String myOrg,
			ProgressDialog progressDialog);

	public void getOrgAndPersons(String myOrg, ProgressDialog progressDialog);

	/**
	 * The marks and their icons arrive as parallel lists in server order, so index i of both lists
	 * belongs to the same person.
	 */
	public void drawOver(List<HumanMark> humanMarkList,
			List<BitmapDescriptor> bitmapDescriptorList);

	public void getHumanOrgAndHumanLs(
			Map<String, List<TypeListItem>> orgAndPersonsMap,
			List<String> organizationLs);

}
