/*
 * Lets the user pick a responsible person in two dialogs, first a department and then a person in
 * it, and writes 'department——person' and the person's user id into two TextViews. Department
 * names and their people come from the constructor, or, when none were given, from an HTTP
 * request. OrgAnNameHandler parses that request's JSON reply into orgContents and orgNameMap and
 * then opens the department dialog. showOrgNameDialog decides which dialog to show from
 * nameContents: null means departments and filled means people, so picking a department fills it
 * and calls the method again.
 */
package com.bridavio.mobile.affairstandardprocessor.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.model.SPOrgNameModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取事件负责人Listener
 */
public class CQingOrgPersionListener implements View.OnClickListener {

	private ProgressUtil progressUtil = new ProgressUtil();
	private Activity activity;
	private AlertDialog alertDialog;
	private String[] orgContents; // 选择部门
	private String[] nameContents; // 选择责任人
	private String eventType;

	/**
	 * Maps each department name to its people. This is the same map object the caller passed in,
	 * so clearing or filling it here changes the caller's map too.
	 */
	private Map<String, List<SPOrgNameModel>> orgNameMap = new HashMap<String, List<SPOrgNameModel>>();
	private List<String> orgList = new ArrayList<String>();
	/**
	 * User ids in the same order as nameContents, so a person's dialog index picks the matching
	 * id. It is cleared on every click so ids from an earlier pass cannot shift the indices.
	 */
	private List<String> userIdList = new ArrayList<String>();

	private TextView cqingPrincipalChooseText;
	private TextView cqingPrincipalIdText;

	/**
	 * @param activity
	 * @param alertDialog
	 * @param cqingPrincipalChooseText
	 * @param cqingPrincipalIdText
	 * @param orgContents
	 * @param orgNameMap
	 * @param eventType
	 */
	public CQingOrgPersionListener(Activity activity, AlertDialog alertDialog,
			TextView cqingPrincipalChooseText, TextView cqingPrincipalIdText,
			String[] orgContents, Map<String, List<SPOrgNameModel>> orgNameMap,
			String eventType) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.cqingPrincipalChooseText = cqingPrincipalChooseText;
		this.cqingPrincipalIdText = cqingPrincipalIdText;
		this.orgContents = orgContents;
		this.orgNameMap = orgNameMap;
		this.eventType = eventType;
	}

	@Override
	public void onClick(View v) {
		// When departments are already known, the person selection is reset and the department
		// dialog opens directly, because nameContents is null.
		if(orgContents != null && orgContents.length != 0){
			nameContents = null;
			cqingPrincipalIdText.setText("");
			userIdList.clear();
			showOrgNameDialog();
		}
		else{
			// Otherwise every cached department and person is discarded and the whole list is
			// requested again; the dialog opens once the reply is parsed.
			orgContents = null;
			nameContents = null;
			orgNameMap.clear();
			cqingPrincipalIdText.setText("");
			userIdList.clear();
			getUsersAndOrg(activity);
		}
	}

	/**
	 * 获取请求数据
	 */
	private void getUsersAndOrg(Activity activity) {
		String serverURL = ServerConnectionUtil
				.getServerConnectionURL(activity);

		String actionUrl = null;
		ResourceBundle bundle = ResourceBundle
				.getBundle("activiti_servlet_url");
		// Only the 'chongqing' event type selects a URL key here.
		if (eventType.equals("chongqing")) {
			actionUrl = bundle.getString("AffairGetUsersAndOrgUrl");
		}

		// No request parameter is passed. The reply goes to OrgAnNameHandler along with a progress
		// dialog that the handler checks before doing anything.
		HttpServiceThread req = new HttpServiceThread(activity, serverURL
				+ actionUrl, null, new OrgAnNameHandler(progressUtil
				.getShowingProgressDialog(activity, true)));
		req.start();
	}

	/**
	 * 展示部门/名称 选项
	 */
	public AlertDialog showOrgNameDialog() {
		AlertDialog dialog = null;

		if (orgContents.equals("[]") || orgContents.length < 1) {
			Toast.makeText(activity, "未获取到负责人所在部门！", Toast.LENGTH_LONG).show();

		}
		else {
			// No person list yet means the department stage.
			if(nameContents == null){
				dialog = new AlertDialog.Builder(activity)
				.setTitle("选择部门")
				.setItems(orgContents,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String orgName = orgContents[which];
								// The department name is shown now and becomes the prefix of the
								// final label when a person is picked.
								cqingPrincipalChooseText.setText(orgName);
								String username = null;
								String userid = null;
								List<SPOrgNameModel> onModelList = new ArrayList<SPOrgNameModel>();
								SPOrgNameModel onModel = new SPOrgNameModel();
								// Fills nameContents and userIdList in the same order from the
								// department's models. The recursive call then sees a non-null
								// nameContents and shows the person dialog.
								onModelList = orgNameMap.get(orgName);
								nameContents = new String[onModelList.size()];
								for (int n = 0; n < onModelList.size(); n++) {
									onModel = onModelList.get(n);
									username = onModel.getUserName();
									userid = onModel.getUserId();
									nameContents[n] = username;
									userIdList.add(userid);
								}
								showOrgNameDialog();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cqingPrincipalChooseText
										.setText("请选择负责人...");
							}
						}).show();
			}
			else if (nameContents.length > 0 && !nameContents.equals("[]")
					&& nameContents != null) {
				dialog = new AlertDialog.Builder(activity)
						.setTitle("选择负责人")
						.setItems(nameContents,
								new DialogInterface.OnClickListener() {
			
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String uName = nameContents[which];
										String orgName = cqingPrincipalChooseText
												.getText().toString();
										// The label still holds the department name set in the
										// first dialog, giving e.g. 'A——B' for person B in
										// department A.
										cqingPrincipalChooseText
												.setText(orgName + "——"
														+ uName);
										String uId = userIdList
												.get(which);
										cqingPrincipalIdText.setText(uId);										
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										cqingPrincipalChooseText
												.setText("请选择负责人...");

									}
								}).show();

			} else if (nameContents != null
					&& !nameContents.equals("[]")) {
				// A department with no people leaves nameContents empty, so the dialog passed to
				// the constructor is returned and nothing new is shown.
				dialog = alertDialog;
			} else {
				Toast.makeText(activity, "未获取到负责人！", Toast.LENGTH_LONG).show();
			}
		}
		return dialog;
	}
	
	/**
	 * 获取部门及负责人处理器
	 */
	class OrgAnNameHandler extends Handler {
		private ProgressDialog progressDialog;

		public OrgAnNameHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
	
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the progress dialog is gone are ignored.
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if (object == null) {
						Toast.makeText(activity, "获取负责人失败，请重试", Toast.LENGTH_LONG).show();
					} 
					else {
						if (!object.equals("[]") && !object.equals("")) {
							// Expected shape: an object whose keys are department names and whose
							// values are arrays of {userid, username}. For example,
							// {"A":[{"userid":"7","username":"B"}],"C":[]} yields two departments,
							// A with one person and C with none.
							JSONObject jo = new JSONObject(object.toString());

							// One slot per key, filled in the order the keys iterator returns
							// them.
							orgContents = new String[jo.length()];

							int i = 0;
							Iterator it = jo.keys();
							while (it.hasNext()) {
								String key = it.next().toString();
								orgContents[i] = key;
								orgList.add(key);
								i++;
								List<SPOrgNameModel> userModelList = new ArrayList<SPOrgNameModel>();
								JSONArray ja = new JSONArray();
								ja = jo.getJSONArray(key);

								for (int j = 0; j < ja.length(); j++) {
									JSONObject jo4User = new JSONObject();
									jo4User = ja.getJSONObject(j);
									SPOrgNameModel orgNameModel = new SPOrgNameModel();

									// optString yields an empty string instead of throwing when a
									// field is missing, so incomplete entries are still listed.
									String userId = jo4User.optString("userid");
									String userName = jo4User
											.optString("username");
									String orgName = key;
									orgNameModel.setUserId(userId);
									orgNameModel.setUserName(userName);
									orgNameModel.setOrgName(orgName);
									userModelList.add(orgNameModel);
								}
								orgNameMap.put(key, userModelList);
							}
							// nameContents was reset to null in onClick before this request, so
							// this opens the department dialog.
							showOrgNameDialog();
						
						} else {
							Toast.makeText(activity, "负责人数据为空！", Toast.LENGTH_LONG)
									.show();
						}
					}
				} catch (JSONException e) {
					// Parse errors are logged and the user is told the request failed.
					e.printStackTrace();
					Toast.makeText(activity, "获取负责人失败，请重试", Toast.LENGTH_LONG).show();
				} finally {
					// Dismissed whether parsing succeeded or not.
					progressDialog.dismiss();
				}
			}
		}
	}
}
