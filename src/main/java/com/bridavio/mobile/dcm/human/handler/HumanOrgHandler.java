/*
 * Turns a server reply listing organisations into a comma-separated id string and hands it,
 * together with the still-open progress dialog, to the hosting context's HumanCallback.
 * handleMessage does this only while the dialog is showing; null and "[]" replies show a toast and
 * dismiss the dialog. Each parse fills vmList with one HumanMark per object in reply order, and
 * the ids are joined from that list.
 */
package com.bridavio.mobile.dcm.human.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.dcm.human.aop.HumanCallback;
import com.bridavio.mobile.dcm.human.model.HumanMark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HumanOrgHandler extends Handler {
	private Context context;
	/**
	 * Reused across messages and cleared before each parse. It holds partial results if parsing
	 * fails midway.
	 */
	private List<HumanMark> vmList;
	private ProgressDialog progressDialog;

	public HumanOrgHandler(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
		init();
	}

	private void init() {
		vmList = new ArrayList<HumanMark>();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (progressDialog.isShowing()) {
			Object obj = msg.obj;
			System.out.println("HumanOrgHandler++msg.obj=====" + msg.obj);
			if (obj == null) {
				Toast.makeText(this.context, "服务器连接失败，请联系管理员。",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}else if(obj.equals("[]")){
				Toast.makeText(this.context, "没有查询到数据！",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			} else {
				try {
					vmList.clear();
					JSONArray jsonArr = new JSONArray(obj.toString());
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jObject = jsonArr.getJSONObject(i);
						HumanMark vm = new HumanMark();
						// Each object must have organizationId, name and parentId; a missing key
						// throws JSONException, which is handled below.
						String id = jObject.getString("organizationId");
						String name = jObject.getString("name");
						String parentId = jObject.getString("parentId");
						vm.setOrganizationId(id);
						vm.setOrganizationName(name);
						vm.setOrganizationParentId(parentId);
						vmList.add(vm);
					}
					// The ids are joined with no trailing comma: ids 3, 5 and 9 give "3,5,9".
					String idList = "";
					for (int i = 0; i < vmList.size(); i++) {
						idList += vmList.get(i).getOrganizationId();
						if (i != (vmList.size() - 1)) {
							idList += ",";
						}
					}

					// Only JSONException is caught here, so the context has to implement
					// HumanCallback.
					HumanCallback cb = (HumanCallback) this.context;
					// No tree is built from this reply, so the root is null. The dialog is left open
					// and handed on with the ids for the callback's load to dismiss.
					cb.getOrgLs(null, idList, progressDialog);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this.context, "从服务器获取部门数据出错！",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
		}
	}

}
