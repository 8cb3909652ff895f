/*
 * Lets the user pick a facility type and then a facility object of that type, writing the choice
 * into a TextView. The constructor requests the type list on a background HttpServiceThread.
 * EventTypeHandler parses each JSON reply and works out what the reply holds from the shared
 * typeid and objectid fields: an empty typeid means a type list, and a set typeid with an empty
 * objectid means an object list. Clicking the view opens the type dialog. Picking a type requests
 * that type's objects, and that reply opens the object dialog. The view's tag holds the type id,
 * or "typeid|objectid" once an object is picked.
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

public class BaodingEventobjecttypeListener implements View.OnClickListener {
	/**
	 * Parallel to typeContents: the dialog's item index selects the model at the same position in
	 * this list.
	 */
	private List<SPEventTypeModel> typetypeModelList;  
	/**
	 * Parallel to typeobjectContents in the same way, for the object dialog.
	 */
	private List<SPEventTypeModel> typeobjectList;    
	
	private Activity activity;
	private AlertDialog alertDialog;
	private ProgressUtil progressUtil;
	
	private TextView baodingevaluatetobject;
	private String[] typeContents;
    private String[] typeobjectContents;    
	/**
	 * Empty until a type is picked. Together with objectid it tells EventTypeHandler which list a
	 * reply fills, so both must hold the right values before the matching request is sent.
	 */
	private String typeid;
	private String objectid;   
	
	public BaodingEventobjecttypeListener(Activity activity,AlertDialog alertDialog,TextView evaluatedeptView) {
		typetypeModelList = new ArrayList<SPEventTypeModel>();
		typeobjectList = new ArrayList<SPEventTypeModel>();
 		progressUtil = new ProgressUtil();
		
 		this.activity = activity;
		this.alertDialog = alertDialog;
		this.baodingevaluatetobject = evaluatedeptView;
		typeid = "";
		objectid = "";
        // Starts loading types at once so the list is usually ready by the first click. The reply
        // arrives asynchronously.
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
		ResourceBundle resourceBundle = ResourceBundle.getBundle("evaluate_servlet_url");
		String actionUrl = resourceBundle.getString("GetEvaluateTypeUrl"); 
		url += actionUrl;
		// 显示进度条
		HttpServiceThread thread = new HttpServiceThread(activity,
				url, null, new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true)));
		thread.start();
	}
	
	
	private void getEvaluateItem() {
		String url = ServerConnectionUtil.getServerConnectionURL(activity);
		ResourceBundle resourceBundle = ResourceBundle.getBundle("evaluate_servlet_url");
		String actionUrl = resourceBundle.getString("GetEvaluateItemUrl");
		url += actionUrl;
		JSONObject jo = new JSONObject();
		try {
			// The selected type id is the only request parameter. A put failure is only logged,
			// and the request is still sent.
			jo.put("id", this.typeid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 显示进度条
		HttpServiceThread thread = new HttpServiceThread(activity, url,
				jo.toString(), new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true)));
		thread.start(); 
	}
	
	@Override
	public void onClick(View v) {
		
		// Clearing both ids makes the next reply be read as a type list.
		typeid = "";
		objectid = "";
		
		// An earlier load that failed or came back empty leaves the list empty, so the types are
		// requested again. That reply comes later, so this click shows the dialog only if
		// typeContents is already filled.
		if(typetypeModelList!=null && typetypeModelList.size()==0){
			typeid="";
			getEvaluateType();
		}
		 
		if (typetypeModelList != null && typeContents != null) {
			// A new dialog is built unless one is currently showing, so two type dialogs are not
			// stacked.
			if (alertDialog == null) {
				alertDialog = getDialog();
			} else if (!alertDialog.isShowing()) {
				alertDialog = getDialog();
			}
		}
	}
	
	public AlertDialog getDialog() {
		return new AlertDialog.Builder(activity).setTitle("选择设施类型")
				.setItems(typeContents,new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// typeid must be set before getEvaluateItem, so the request carries it and
						// the handler treats the reply as an object list.
						typeid = typetypeModelList.get(which).getId();
						getEvaluateItem();//获得拓展对象list 
						
						dialog.dismiss();
						baodingevaluatetobject.setText(typetypeModelList.get(which).getName());
						// The tag holds only the type id until an object is picked. After that the
						// object dialog extends both the text and the tag.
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
						// The back key is consumed, so the dialog closes only by picking an item
						// or by cancel.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false;
						}
					}
				}).show();
	}
	
	 public AlertDialog getDialog1() {
		  return new AlertDialog.Builder(activity).setTitle("选择设施对象")
				  .setItems(typeobjectContents, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							objectid = typeobjectList.get(which).getId();
							
							dialog.dismiss();
							// Example: text "Lamp" and object "Pole" become "Lamp->Pole", with tag
							// "3|12" for type id 3 and object id 12.
							String temp = baodingevaluatetobject.getText().toString()+"->";
							baodingevaluatetobject.setText(temp+typeobjectList.get(which).getName());
							baodingevaluatetobject.setTag(typeid+"|"+objectid);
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
				// A reply whose progress dialog is no longer showing is dropped unread.
				if (progressDialog.isShowing()) {
					try {
						Object object = msg.obj;
						if(object==null){
							Toast.makeText(activity, "获取对象类型失败，请重试",Toast.LENGTH_LONG).show();  
							baodingevaluatetobject.setText("");
							// These early returns still run the finally block, so the progress
							// dialog is dismissed.
							return;
						}
						if(object.equals("[]")){
							Toast.makeText(activity, "所选数据不符合要求，请重新选择！",Toast.LENGTH_LONG).show();
							baodingevaluatetobject.setText("");
							return;
						}
						int type = 0;		//1 表示设施类型数据，2 表示设施对象数据
						JSONArray ja = new JSONArray(object.toString());
						// The kind of reply is taken from the ids when it arrives, not from the
						// request. If both ids are set, type stays 0 and nothing is stored.
						if(typeid.equals("")){
							typetypeModelList.clear();
							typeContents = new String[ja.length()];
							type = 1;
						}else if(objectid.equals("")){
							typeobjectList.clear();
							typeobjectContents = new String[ja.length()];
							type =2;
						}
						
						for (int i = 0; i < ja.length(); i++) {
							SPEventTypeModel eModel;
							try {
								JSONObject jSONObject = new JSONObject(ja.getString(i));
								eModel = new SPEventTypeModel();
								if(typeid.equals("")){
									eModel.setId(jSONObject.getString("id"));
									eModel.setName(jSONObject.getString("name"));
									// Writing at the current list size keeps the array free of
									// gaps when an entry fails to parse.
									typeContents[typetypeModelList.size()] = eModel.getName();
									typetypeModelList.add(eModel);
								}
								else if(objectid.equals("")){
									eModel.setId(jSONObject.getString("id"));
									eModel.setName(jSONObject.getString("name"));
									typeobjectContents[typeobjectList.size()] = eModel.getName();
									typeobjectList.add(eModel);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						if (type == 1) {
							// Trims the array to the parsed count. For example, 5 entries with one
							// malformed give a list of 4, and the array is cut from 5 to 4.
							typeContents = Arrays.copyOf(typeContents, typetypeModelList.size());
						} else if (type == 2) {
							typeobjectContents = Arrays.copyOf(typeobjectContents, typeobjectList.size());
						}
						// A type list is only stored here and is shown on the next click. An
						// object list opens the object dialog at once.
						switch (type) {
						case 1:
						    break;
						case 2:
							if (typeobjectList != null && typeobjectContents != null) {
								getDialog1();
						       }
							break;
						}
					} catch (Exception e) {
						// Any other failure ends here, such as a reply that is not a JSON array.
						Toast.makeText(activity, "数据异常，请联系管理员！",Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} finally {
						progressUtil.dismissDialog(progressDialog);
					}
				}
			}
		}
}
