/*
 * Lets the user pick where an event is reported, writing the chosen name into a TextView and its
 * id into the view's tag. The constructor requests the department list on a background
 * HttpServiceThread. EventTypeHandler turns the JSON reply into typetypeModelList and the parallel
 * name array typeContents, placing a fixed entry with id "0" at the front. A click shows the
 * choice dialog once that data is loaded, and first requests the data again if the list is still
 * empty.
 */
package com.bridavio.mobile.affairstandardprocessor.listener.event.baoding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.model.SPEventTypeModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaodingEventreportListener implements View.OnClickListener {
	private List<SPEventTypeModel> typetypeModelList;  
	private Activity activity;
	private AlertDialog alertDialog;
	private ProgressUtil progressUtil;
	
	private TextView baodingevaluatetobject;
	private String[] typeContents; 
	/**
	 * Empty until a pick is made. The handler clears the list and allocates a new array only while
	 * this is empty.
	 */
	private String typeid;
	
	public BaodingEventreportListener(Activity activity,AlertDialog alertDialog,TextView evaluatedeptView) {
		typetypeModelList = new ArrayList<SPEventTypeModel>();
 		progressUtil = new ProgressUtil();
		
 		this.activity = activity;
		this.alertDialog = alertDialog;
		this.baodingevaluatetobject = evaluatedeptView;
		typeid = "";
        getEvaluateType();
	}
	
	public TextView getContentView() {
		return baodingevaluatetobject;
	}

	public void setContentView(TextView contentView) {
		this.baodingevaluatetobject = contentView;
	}
	
	private void getEvaluateType() {
		String url = ServerConnectionUtil.getServerConnectionURL(
				activity);
		ResourceBundle resourceBundle = ResourceBundle.getBundle("event_servlet_url");
		String actionUrl = resourceBundle.getString("GetReportDepartmentUrl"); 
		url += actionUrl;
		// 显示进度条
		HttpServiceThread thread = new HttpServiceThread(activity,
				url, null, new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true)));
		thread.start();
	}
	
	@Override
	public void onClick(View v) {
		// Requests the list again when no data has arrived yet. The reply is asynchronous, so this
		// click opens the dialog only if typeContents already exists.
		if(typetypeModelList==null  || typetypeModelList.size()==0){
			getEvaluateType();
		}
		 
		if (typetypeModelList != null && typeContents != null) {
			// A new dialog is built unless one is currently showing.
			if (alertDialog == null) {
				alertDialog = getDialog();
			} else if (!alertDialog.isShowing()) {
				alertDialog = getDialog();
			}
		}
	}
	
	public AlertDialog getDialog() {
		return new AlertDialog.Builder(activity).setTitle("选择上报去处")
				.setItems(typeContents,new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						typeid = typetypeModelList.get(which).getId();
						
						dialog.dismiss();
						baodingevaluatetobject.setText(typetypeModelList.get(which).getName());
						// Choosing the fixed entry by its name forces the tag to "0", whatever id
						// is stored for it.
						if(typetypeModelList.get(which).getName().equals("市指挥中心派遣")){
									typeid="0";
				        }
						baodingevaluatetobject.setTag(typeid);
					}
				})
				.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						baodingevaluatetobject.setText("");
						baodingevaluatetobject.setTag("");
					}
				})
				
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						// The back key is consumed, so only an item pick or cancel closes the
						// dialog.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false;
						}
					}
				}).show();
	}
	
		class EventTypeHandler extends Handler {
			private ProgressDialog progressDialog;

			public EventTypeHandler(ProgressDialog progressDialog) {
				this.progressDialog = progressDialog;
			}

			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				// Replies that arrive after the progress dialog has closed are ignored. The early
				// returns below still reach finally, which dismisses the dialog.
				if (progressDialog.isShowing()) {
					try {
						Object object = msg.obj;
						if(object==null){
							Toast.makeText(activity, "获取上报去处失败，请重试",Toast.LENGTH_LONG).show();  
							baodingevaluatetobject.setText("");
							return;
						}
						if(object.equals("[]")){
							Toast.makeText(activity, "所选数据不符合要求，请重新选择！",Toast.LENGTH_LONG).show();
							baodingevaluatetobject.setText("");
							return;
						}
						JSONArray ja = new JSONArray(object.toString());
						if(typeid.equals("")){
							typetypeModelList.clear();
							// One slot more than the reply holds, for the fixed entry at index 0.
							// For 3 departments the array has 4 slots.
							typeContents = new String[ja.length()+1];
						}
						SPEventTypeModel eModel = null;
						eModel = new SPEventTypeModel();
						eModel.setName("市指挥中心派遣");
						eModel.setId("0");					
						typetypeModelList.add(eModel);
						// The fixed entry is added before parsing, so it keeps index 0 and the
						// server's entries take index 1 onward.
						typeContents[0] = eModel.getName();
						for (int i = 0; i < ja.length(); i++) {
							try {
								JSONObject jSONObject = new JSONObject(ja.getString(i));
								eModel = new SPEventTypeModel();
								if(typeid.equals("")){
									// Departments are keyed by organizationId here, not id.
									eModel.setId(jSONObject.getString("organizationId"));
									eModel.setName(jSONObject.getString("name"));
									typetypeModelList.add(eModel);
									// The name goes at the model's list index, which keeps the
									// array and the list aligned when an entry fails to parse.
									typeContents[typetypeModelList.size()-1] = eModel.getName();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Cuts the slots left unused by malformed entries. For 3 departments with
						// one bad entry, the list size is 3 and the array is trimmed from 4 to 3.
						typeContents = Arrays.copyOf(typeContents, typetypeModelList.size());
					} catch (Exception e) {
						Toast.makeText(activity, "数据异常，请联系管理员！",Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} finally {
						progressUtil.dismissDialog(progressDialog);
					}
				}
			}
		}
}
