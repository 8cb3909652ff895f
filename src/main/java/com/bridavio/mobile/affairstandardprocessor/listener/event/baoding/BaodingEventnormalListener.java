/*
 * Lets the user pick a deduction item for the sub-class chosen through BaodingEventcodeListener. A
 * click reads the "parent|sub" tag on contentView, posts the sub-class id, and EventNormalHandler
 * parses the reply into models. It then opens getDialog, whose selection writes the item's name,
 * mark and time into evaluatenormalView's text and tag.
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

public class BaodingEventnormalListener implements View.OnClickListener{
	/**
	 * Sub-class id taken from contentView's tag on each click.
	 */
	private String smallcodeid = "";//子事件类型编码
	private String normalid = "";//考评标准扣分项id
	private String[] normalContents ;//考评标准扣分项
	private List<SPEventTypeModel> normalModelList = new ArrayList<>();
	private ProgressUtil progressUtil = new ProgressUtil();
	private TextView evaluatenormalView;
	private Activity activity ;
	private TextView contentView;

	public BaodingEventnormalListener(Activity activity,TextView contentView,TextView evaluatenormalView) {
		this.activity = activity;
		this.evaluatenormalView = evaluatenormalView;
		this.contentView = contentView;
	}
	public TextView getEvaluatenormalView() {
		return evaluatenormalView;
	}
	public void setEvaluatenormalView(TextView evaluatenormalView) {
		this.evaluatenormalView = evaluatenormalView;
	}
	/**
	 * Posts {"id": smallcodeid} as JSON; unlike the top-level event-type request, the body is the
	 * JSON object itself.
	 */
	private void getEvaluateNormal(){
		
		String serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
		ResourceBundle bundle = ResourceBundle.getBundle("event_servlet_url");
		String actionUrl = bundle.getString("GetEvaluateThirdStandardUrl");
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", smallcodeid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpServiceThread ght = new HttpServiceThread(
				activity,
				serverURL + actionUrl, jo.toString(),
				new EventNormalHandler(progressUtil.getShowingProgressDialog(
						activity, true)));
		ght.start();
	}

	@Override
	public void onClick(View arg0) {
		smallcodeid = "";//子事件类型编码
		normalid = "";
		// A type must be chosen first, because the tag read below only carries a sub-class code
		// after that choice.
		if(contentView.getText()==null || contentView.getText().equals("")){
			Toast.makeText(activity, "请先选择事件类型！", Toast.LENGTH_LONG).show();
		} else {
			String tag = contentView.getTag().toString();
			// For a tag "12|34" the split gives ["12","34"], and element 1, "34", is the sub-class
			// id.
			String[] codeArr = tag.split("\\|");
			smallcodeid = codeArr[1];
			getEvaluateNormal();
		}
	}
		
	
	
	public AlertDialog getDialog(){
		return new AlertDialog.Builder(activity)
		.setTitle("选择考评标准扣分项")
		.setItems(normalContents,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						normalid = normalModelList.get(which).getId();
						dialog.dismiss();
						// With name "A" and mark "2" the text reads "A[2分]".
						evaluatenormalView.setText(normalModelList.get(which).getName()+"["+normalModelList.get(which).getDescription()+"分]");
						// Tag format is "id|mark|time", three fields separated by "|".
						evaluatenormalView.setTag(normalid+"|"+normalModelList.get(which).getDescription()+"|"+normalModelList.get(which).getTime());
					}
				})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				evaluatenormalView.setText("");
				evaluatenormalView.setTag("");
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
	/**
	 * Parses the deduction-item reply into normalModelList and normalContents and always dismisses
	 * its own progress dialog.
	 */
	class EventNormalHandler extends Handler {
		private ProgressDialog progressDialog;

		public EventNormalHandler(ProgressDialog pd) {
			progressDialog = pd;
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// A reply whose progress dialog is no longer showing is dropped without any parsing.
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if(object == null){
						Toast.makeText(activity, "获取考评标准扣分项失败，请重试", Toast.LENGTH_LONG).show();
						evaluatenormalView.setText("");
					}else{
						// Only the literal "[]" gets this toast; an empty string goes on to
						// JSONArray and fails into the catch below.
						if(object.equals("[]")){
							Toast.makeText(activity, "所选数据不符合要求，请重新选择！", Toast.LENGTH_LONG).show();
							evaluatenormalView.setText("");
						}else{
							JSONArray ja = new JSONArray(object.toString());
							normalModelList.clear();
							normalContents = new String[ja.length()];
							for(int i=0;i<ja.length();i++){
								JSONObject jo;
								SPEventTypeModel eModel;
								try {
									jo = new JSONObject(ja.getString(i));
									try{
										eModel = new SPEventTypeModel();
										// Fields come from thirdId, thirdName, mark and time; the
										// mark is kept in the description slot.
										eModel.setId(jo.getString("thirdId")); 
										eModel.setName(jo.getString("thirdName")); 
										eModel.setDescription(jo.getString("mark"));
										eModel.setTime(jo.getString("time"));
										normalModelList.add(eModel);
										// The list label is name plus mark separated by a space,
										// and it is written at size()-1 so labels stay aligned
										// with models when an element is skipped.
										normalContents[normalModelList.size()-1] = eModel.getName()+" "+eModel.getDescription();
									}catch (JSONException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Trims slots left unused by skipped elements, so dialog positions
							// match normalModelList indexes.
							normalContents = Arrays.copyOf(normalContents, normalModelList.size());
							if(normalModelList != null && normalContents!=null){
								getDialog();
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}finally {
					// Runs on every path through the handler, so the progress dialog never stays
					// open after a reply.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
}
