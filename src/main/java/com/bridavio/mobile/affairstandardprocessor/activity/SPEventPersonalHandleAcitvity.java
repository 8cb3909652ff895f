package com.bridavio.mobile.affairstandardprocessor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.affairstandardprocessor.listener.SPCancelListener;
import com.bridavio.mobile.affairstandardprocessor.model.SPStaffModel;
import com.bridavio.mobile.affairstandardprocessor.util.SPEventTextChange;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件处理页面：派遣、处理、确认、核查、退回等操作共用（operType为操作Id）。
 * 派遣类操作先取可派遣人员，选中人员的Id随意见一起提交；成功后返回"reload"。
 */
public class SPEventPersonalHandleAcitvity extends Activity {

	/** 选中的派遣人员 */
	static String dispatchedId;
	static String dispatchedName;

	private Intent intent;
	private EditText editText;
	private Spinner spinner;

	private String operId;
	private String taskId;
	private String eventId;
	private String operType;
	private String handleResult;
	private ProgressUtil progressUtil = new ProgressUtil();

	private ResourceBundle resourceBundle;
	private String serverURL;
	private String actionURL;
	private JSONObject jsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("填写意见");
		setContentView(R.layout.sp_event_personal_handle);
		intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		eventId = intent.getStringExtra("eventId");
		operType = intent.getStringExtra("operType");
		operId = getSharedPreferences("gchw", Context.MODE_PRIVATE).getString("loginUserId", null);
		// 与事件信息页面相同：loadType 0为标准流程，3为Activiti流程，其余（不传时）为事件流程
		int loadType = intent.getIntExtra("loadType", 1);
		if (loadType == 0) {
			resourceBundle = ResourceBundle.getBundle("standardprocessor_servlet_url");
		} else if (loadType == 3) {
			resourceBundle = ResourceBundle.getBundle("activiti_servlet_url");
		} else {
			resourceBundle = ResourceBundle.getBundle("event_servlet_url");
		}
		serverURL = ServerConnectionUtil.getServerConnectionURL(this);

		editText = (EditText) findViewById(R.id.event_handle_edittext);
		editText.addTextChangedListener(new SPEventTextChange(this, editText));
		spinner = (Spinner) findViewById(R.id.event_handle_spinner);
		dispatchedId = null;
		dispatchedName = null;
		// 派遣类操作（退回派遣除外）需选择派遣人员
		if (operType.contains("dispatch") && !operType.startsWith("back")) {
			findViewById(R.id.event_handle_dispatch_layout).setVisibility(View.VISIBLE);
			loadStaff();
		}
		Button sure = (Button) findViewById(R.id.event_handle_ok_btn);
		sure.setOnClickListener(new SureListener());
		Button cancel = (Button) findViewById(R.id.event_handle_cancel_btn);
		cancel.setOnClickListener(new SPCancelListener(this));
	}

	/**
	 * 取可派遣人员
	 */
	private void loadStaff() {
		actionURL = resourceBundle.getString("GetDispatchUserUrl");
		jsonObject = new JSONObject();
		try {
			jsonObject.put("operId", operId);
			jsonObject.put("taskId", taskId);
			jsonObject.put("appDefIdOper", operType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(this, serverURL + actionURL, jsonObject.toString(),
				new initDispatchHandler(progressUtil.getShowingProgressDialog(this, true))).start();
	}

	/**
	 * 确定监听器
	 */
	class SureListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(SPEventPersonalHandleAcitvity.this)
			.setTitle("信息提示")
			.setMessage("确定要提交吗？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

				// 防止重复点击同一对话框重复提交
				boolean flag = true;

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if(flag) {
						flag = false;
						uploadHandleEvent();
					}
					arg0.dismiss();
				}
			}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * 把处理意见上传至服务器
	 */
	private void uploadHandleEvent() {
		handleResult = editText.getText().toString();
		actionURL = resourceBundle.getString("EventHandleUrl");
		jsonObject = new JSONObject();
		try {
			jsonObject.put("operId", operId);
			jsonObject.put("taskId", taskId);
			jsonObject.put("eventId", eventId);
			jsonObject.put("opinion", handleResult);
			jsonObject.put("appDefIdOper", operType);
			jsonObject.putOpt("userId", dispatchedId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpServiceThread(this,
				serverURL + actionURL,
				jsonObject.toString(),
				new SureHandler(progressUtil.getShowingProgressDialog(this, true))).start();
	}

	/**
	 * 可派遣人员的Handler：应答为 [{userId, userName}]，按顺序填入下拉框
	 */
	class initDispatchHandler extends Handler {

		private ProgressDialog progressDialog;
		List<SPStaffModel> staffModelList = new ArrayList<SPStaffModel>();
		private String[] items;

		public initDispatchHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			if (!progressDialog.isShowing()) return;
			try {
				Object object = msg.obj;
				if (object == null || object.equals("null")) {
					Toast.makeText(getApplicationContext(), "连接服务器失败，请重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (object.equals("[]")) {
					Toast.makeText(getApplicationContext(), "没有可派遣的人员！", Toast.LENGTH_SHORT).show();
					return;
				}
				staffModelList.clear();
				JSONArray ja = new JSONArray(object.toString());
				items = new String[ja.length()];
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jSONObject = ja.getJSONObject(i);
					SPStaffModel sModel = new SPStaffModel();
					sModel.setUserId(jSONObject.getString("userId"));
					sModel.setName(jSONObject.getString("userName"));
					items[i] = sModel.getName();
					staffModelList.add(sModel);
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(SPEventPersonalHandleAcitvity.this,
						android.R.layout.simple_spinner_item, items);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							AdapterView<?> parent,
							View view,
							int position,
							long id) {

						// On each selection, writes the chosen staff's user id and name to static fields of
						// SPEventPersonalHandleAcitvity. The position indexes staffModelList, the list the
						// spinner's items were made from, in the same order.
						SPEventPersonalHandleAcitvity.dispatchedId = ((SPStaffModel) staffModelList.get(position)).getUserId();
						SPEventPersonalHandleAcitvity.dispatchedName = ((SPStaffModel) staffModelList.get(position)).getName();
					}

					/**
					 * Losing the selection keeps the last id and name.
					 */
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				progressUtil.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * 把数据上传至服务器的Handler：只有"0"为成功
	 */
	class SureHandler extends Handler {

		private ProgressDialog progressDialog;

		public SureHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		public void handleMessage(Message msg) {
			if(!progressDialog.isShowing()) return;
			try {
				Object object = msg.obj;
				if(object == null) {
					Toast.makeText(getApplicationContext(), "连接服务器失败，请重试",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if(object.toString().equals("0")) {
					Toast.makeText(getApplicationContext(), "处理成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("reload", "reload");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					new AlertDialog.Builder(SPEventPersonalHandleAcitvity.this)
						.setTitle("信息提示").setMessage("处理失败，请重试！").setPositiveButton("确定", null).show();
				}
			} catch(Exception e) {
				Toast.makeText(getApplicationContext(), "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				progressUtil.dismissDialog(progressDialog);
			}
		}
	}

}
