/*
 * Declares node delivery together with the organisation, person and marker-drawing callbacks, with
 * the same signatures as HumanCallback and HumanCallbackRizhao. It does not extend either of them,
 * so an implementer of this type is not usable where those types are cast.
 */
package com.bridavio.mobile.dcm.human.aop;

import android.app.ProgressDialog;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.bridavio.mobile.lots.adapter.TypeListItem;
import com.bridavio.mobile.dcm.human.model.HumanMark;
import com.bridavio.mobile.dcm.human.model.HumanNode;

import java.util.List;
import java.util.Map;

public interface VehicleCallback {
	/**
	 * Same signature as HumanCallbackRizhao.getNodes, so one class implementing both interfaces
	 * satisfies both with a single method.
	 */
	public void getNodes(HumanNode node);
	public void getOrgLs(HumanNode root, String myOrg,
			ProgressDialog progressDialog);
	public void getOrgAndPersons(String myOrg, ProgressDialog progressDialog);
	public void drawOver(List<HumanMark> humanMarkList,
			List<BitmapDescriptor> bitmapDescriptorList);
	public void getHumanOrgAndHumanLs(
			Map<String, List<TypeListItem>> orgAndPersonsMap,
			List<String> organizationLs);
}
