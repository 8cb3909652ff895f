/*
 * Lets the user pick an event type in two levels, top-level class and then sub-class, from lists
 * fetched from the server, and writes the chosen names and codes into two TextViews. The
 * constructor and the click handler start a background request whose reply reaches
 * EventTypeHandler, which fills the top-level list or the sub-level list. Choosing a top-level
 * item in getDialog stores parentcode and requests its sub-classes. The reply to that request
 * opens getDialog1. The parentcode field is shared state: its emptiness decides which list a reply
 * fills, so it must be set before the sub-level request starts.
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

public class BaodingEventcodeListener implements View.OnClickListener {
	private String parentcode;//父事件类型编码
	private String smallcode;//子事件类型编码
	private TextView contentView;
	/**
	 * Display names, index-aligned with typebigModelList so a dialog position maps straight to its
	 * model.
	 */
	private String[] typebigclassContents;//大类数组
	private String[] typesmallclassContents;//子类数组
	private List<SPEventTypeModel> typebigModelList = new ArrayList<>();
	private List<SPEventTypeModel> typesmallModelList = new ArrayList<>();
	private ProgressUtil progressUtil = new ProgressUtil();
	private TextView evaluatenormalView;
	private Activity activity ;
	private AlertDialog alertDialog ;

	public BaodingEventcodeListener(Activity activity,AlertDialog alertDialog,TextView contentView,TextView evaluatenormalView) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.contentView = contentView;
		this.evaluatenormalView = evaluatenormalView;
		parentcode = "";//父事件类型编码
		smallcode = "";//子事件类型编码
		// Fetching at construction means the top-level names are usually loaded before the first
		// click.
		getEvaluateParentStandard();
	}
	public TextView getContentView() {
		return contentView;
	}
	
	public void setContentView(TextView contentView) {
		this.contentView = contentView;
	}

	/**
	 * Sends an empty body; because parentcode is still "", the handler files the reply as the
	 * top-level list.
	 */
	private void getEvaluateParentStandard(){
		String serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
		ResourceBundle bundle = ResourceBundle.getBundle("event_servlet_url");
		String actionUrl = bundle.getString("eventTypeServletUrl");
		HttpServiceThread ght = new HttpServiceThread(
				activity,
				serverURL + actionUrl, "",
				new EventTypeHandler(progressUtil.getShowingProgressDialog(
						activity, true)));
		ght.start();
	}
	/**
	 * Sends parentcode as the request body; a non-empty parentcode makes the handler file the
	 * reply as the sub-level list and open getDialog1.
	 */
	private void getEvaluateSubStandard(){
		String serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
		ResourceBundle bundle = ResourceBundle.getBundle("event_servlet_url");
		String actionUrl = bundle.getString("eventTypeServletUrl");
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", parentcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpServiceThread ght = new HttpServiceThread(
				activity,
				serverURL + actionUrl, parentcode,
				new EventTypeHandler(progressUtil.getShowingProgressDialog(
						activity, true)));
		ght.start();
	}

	@Override
	public void onClick(View arg0) {
		// Each click starts a fresh two-level choice, so codes from an earlier pick are dropped.
		parentcode = "";//父事件类型编码
		smallcode = "";//子事件类型编码
		//查询数据
		if(typebigModelList != null && typebigModelList.size()==0){
			parentcode = "";
			getEvaluateParentStandard();
		}
		//展示界面
		if(typebigModelList != null && typebigclassContents!=null){
			// A new dialog is built only when none is on screen, so repeated clicks do not stack
			// dialogs.
			if (alertDialog==null) {
				alertDialog=getDialog();
			}else {
				if (!alertDialog.isShowing()) {
					alertDialog=getDialog();
				}
			}
		}
	}

	public AlertDialog getDialog(){
		return new AlertDialog.Builder(activity)
		.setTitle("事件大类")
		.setItems(typebigclassContents,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Set before getEvaluateSubStandard so the request body and the reply
						// handling both see the chosen code.
						parentcode = typebigModelList.get(which).getId();
						getEvaluateSubStandard();
						dialog.dismiss();
						contentView.setText(typebigModelList.get(which).getName());
						evaluatenormalView.setText("");
						// The tag holds only the parent code until a sub-class is chosen.
						contentView.setTag(parentcode);
					}
				})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				contentView.setText("");
				contentView.setTag("");
				evaluatenormalView.setTag("");
				evaluatenormalView.setText("");
			}
		})
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes Back, so the dialog closes only through an item or
				// Cancel.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		})
		.show();
	}
	public AlertDialog getDialog1(){
		return new AlertDialog.Builder(activity)
		.setTitle("事件小类")
		.setItems(typesmallclassContents,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						smallcode = typesmallModelList.get(which).getId();
						dialog.dismiss();
						String temp = contentView.getText().toString()+"->";
						contentView.setText(temp+typesmallModelList.get(which).getName());
						evaluatenormalView.setText("");
						evaluatenormalView.setTag(smallcode);
						// Tag format is "parent|sub", for example "12|34", which
						// BaodingEventnormalListener splits on "|".
						contentView.setTag(parentcode+"|"+smallcode);
					}
				})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				contentView.setText("");
				contentView.setTag("");
				evaluatenormalView.setTag("");
				evaluatenormalView.setText("");
			}
		})
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		})
		.show();
	}
	/**
	 * Runs replies from HttpServiceThread, parses the JSON array into event-type models and always
	 * dismisses its own progress dialog.
	 */
	class EventTypeHandler extends Handler {
		private ProgressDialog progressDialog;
		@SuppressLint("HandlerLeak")
		public EventTypeHandler(ProgressDialog pd) {
			progressDialog = pd;
		}

		@Override
		public void handleMessage(Message msg) {
			// A reply whose progress dialog is no longer showing is ignored entirely, with no
			// parsing and no toast.
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if(object == null){
						Toast.makeText(activity, "获取事件类型失败，请重试", Toast.LENGTH_LONG).show();
						contentView.setText("");
					}else{
						if(object.equals("[]") || object.equals("")){
							Toast.makeText(activity, "所选数据不符合要求，请重新选择！", Toast.LENGTH_LONG).show();
							contentView.setText("");
						}else{
							JSONArray ja = new JSONArray(object.toString());
							int position = 0;
							// The list to fill is chosen from parentcode when the reply arrives,
							// not when the request was sent.
							if(parentcode.equals("")){
								position = 1;
								typebigModelList.clear();
								typebigclassContents = new String[ja.length()];
							}else{
								position = 2;
								typesmallModelList.clear();
								typesmallclassContents = new String[ja.length()];
							}
							for(int i=0;i<ja.length();i++){
								JSONObject jo;
								SPEventTypeModel eModel;
								try {
									// An element that fails to parse or lacks a field is skipped
									// and logged, and the rest of the array is still read.
									jo = new JSONObject(ja.getString(i));
									try{
										eModel = new SPEventTypeModel();
										if(parentcode.equals("")){
											eModel.setId(jo.getString("id")); 
											eModel.setCode(jo.getString("code")); 
											eModel.setName(jo.getString("name")); 
											eModel.setParent(jo.getString("parent")); 
											eModel.setDescription(jo.getString("description")); 
											typebigModelList.add(eModel);
											// Writing at size()-1 rather than i keeps names packed
											// when earlier elements were skipped.
											typebigclassContents[typebigModelList.size() - 1] = eModel.getName();
										}else{
											eModel.setId(jo.getString("id")); 
											eModel.setCode(jo.getString("code")); 
											eModel.setName(jo.getString("name")); 
											eModel.setParent(jo.getString("parent")); 
											eModel.setDescription(jo.getString("description")); 
											typesmallModelList.add(eModel);
											typesmallclassContents[typesmallModelList.size() - 1] = eModel.getName();
										}
									}catch (JSONException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							switch(position){
							case 1:
								// Trims unused slots: with 5 elements of which 1 is skipped, the
								// 5-slot array becomes 4 names.
								typebigclassContents = Arrays.copyOf(typebigclassContents, typebigModelList.size());
								
								break;
							case 2:				
								typesmallclassContents = Arrays.copyOf(typesmallclassContents, typesmallModelList.size());
								if(typesmallModelList != null && typesmallclassContents!=null){
									// Only a sub-level reply opens a dialog; a top-level reply
									// just stores names for the next click.
									getDialog1();
								}
								break;
							}
						}
					}
				} catch (Exception e) {
					// Any other failure, such as a reply that is not a JSON array, ends in this
					// toast.
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}finally {
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
}
