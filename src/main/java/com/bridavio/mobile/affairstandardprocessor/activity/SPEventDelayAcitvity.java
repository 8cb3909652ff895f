/*
 * Shows a screen where the user writes an opinion and asks for a delay on an affair task, then
 * posts that request to a server. onCreate reads the task id, event id and operation type from the
 * launching Intent and the login user id from shared preferences, then adds confirm and cancel
 * buttons in code. Confirming opens a dialog whose positive button calls uploadDelayEvent, which
 * builds a JSON body and starts an HttpServiceThread. The thread is given a SureHandler and a
 * showing progress dialog. SureHandler reports the reply, and on success returns RESULT_OK with a
 * reload extra and closes the screen.
 */
package com.bridavio.mobile.affairstandardprocessor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.affairstandardprocessor.util.SPEventTextChange;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件延期页面
 */

public class SPEventDelayAcitvity extends Activity {
	
	private Intent intent;
	private EditText editText;
	
	/**
	 * Set in onCreate and sent as same-named JSON fields, except taskId's partner affairId and
	 * appDefIdOper, which come from the eventId and operType extras.
	 */
	private String operId;
	private String taskId;
	private String affairId;
	private String appDefIdOper;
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
		setContentView(R.layout.sp_event_delay);
		intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		affairId = intent.getStringExtra("eventId");
		appDefIdOper = intent.getStringExtra("operType");
		
		// The default is null when no login user id was stored, and a missing Intent extra also
		// yields null. JSONObject.put with a null value removes the key, so such a field is left
		// out of the request body.
		operId = getSharedPreferences("gchw", Context.MODE_PRIVATE).getString("loginUserId", null);
		editText = (EditText)findViewById(R.id.event_result_edittext);
		editText.addTextChangedListener(new SPEventTextChange(this, editText));
		int width = 0;
		// SDK versions above 14 read the width with Display.getSize, and older ones fall back to
		// the deprecated getWidth.
		if (Build.VERSION.SDK_INT > 14) {
			Display display = getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			width = outSize.x;
		} else {
			Display dispaly = getWindowManager().getDefaultDisplay();
			width = dispaly.getWidth();
		}
		LinearLayout handleBtnLayout = (LinearLayout) findViewById(R.id.event_delay_handlebtn_layout);
		// Both buttons are created in code and placed into the empty container layouts from
		// sp_event_delay.
		Button sure = new Button(this, null);
		sure.setWidth((int) (width * 0));
		sure.setText(R.string.event_ok_btn);
		handleBtnLayout.addView(sure);
		sure.setOnClickListener(new SureListener());

		LinearLayout cancelBtnLayout = (LinearLayout) findViewById(R.id.event_delay_cancelbtn_layout);
		Button cancel = new Button(this, null);
		cancel.setWidth((int) (width * 0));
		cancel.setText(R.string.event_cancle_btn);
		cancelBtnLayout.addView(cancel);
		cancel.setOnClickListener(new CancelListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 确定监听器
	 */
	class SureListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(SPEventDelayAcitvity.this)
			.setTitle("信息提示")
			.setMessage("确定要延期吗？")
			.setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
				
				// The flag belongs to this one dialog's listener, so repeated taps on its positive
				// button upload only once. Each tap on the confirm button builds a new dialog with
				// a fresh flag.
				boolean flag = true;
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if(flag) {
						flag = false;
						uploadDelayEvent();
					}
					arg0.dismiss();
				}
			}).setNegativeButton("取消", null).show();
		}
	}
	
	/**
	 * 把延期事件上传至服务器
	 */
	private void uploadDelayEvent() {
		// The opinion is read when the user confirms, not when the text changes. The request URL
		// is serverURL followed directly by the bundle's AffairHandleIApplyDelayUrl value, with no
		// separator added between them.
		handleResult = editText.getText().toString();
		resourceBundle = ResourceBundle.getBundle("activiti_servlet_url");
		serverURL = ServerConnectionUtil.getServerConnectionURL(this);
		actionURL = resourceBundle.getString("AffairHandleIApplyDelayUrl");
		jsonObject = new JSONObject();
		// On a JSONException the trace is printed and the request is still sent with whatever keys
		// were put before the failure.
		try {
			jsonObject.put("operId", operId);
			jsonObject.put("taskId", taskId);
			jsonObject.put("opinion", handleResult);
			jsonObject.put("appDefIdOper", appDefIdOper);
			jsonObject.put("affairId", affairId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress dialog is shown before the thread starts, and SureHandler dismisses it in
		// its finally block.
		new HttpServiceThread(this,
				serverURL + actionURL,
				jsonObject.toString(),
				new SureHandler(progressUtil.getShowingProgressDialog(this, true))).start();
	}
	
	/**
	 * 取消监听器
	 *
	 */
	class CancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Finishing without setResult leaves the caller with the default RESULT_CANCELED, so
			// no reload is requested.
			finish();
		}
		
	}
	
	/**
	 * 把数据上传至服务器的Handler
	 *
	 */
	class SureHandler extends Handler {

		private ProgressDialog progressDialog;
		/**
		 * Holds the most recent message's obj; it is only read inside handleMessage.
		 */
		private Object object;
		
		public SureHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		public void handleMessage(Message msg) {
			// A message that arrives after the dialog is gone is ignored. This return sits before
			// the try, so dismissDialog is not called for it. The return for a null reply is
			// inside the try, so the finally still dismisses the dialog in that case.
			if(!progressDialog.isShowing()) return;
			try {
				object = msg.obj;
				if(object == null) {
					Toast.makeText(getApplicationContext(), "连接服务器失败，请重试", 
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A reply whose text is exactly "0" counts as success, for example a String "0" or
				// an Integer 0. Any other value shows the failure dialog and keeps the screen
				// open.
				if(object.toString().equals("0")) {
					Toast.makeText(getApplicationContext(), "处理成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// The reload extra goes back to the launching activity with RESULT_OK in
					// onActivityResult.
					intent.putExtra(
							"reload", "reload");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					new AlertDialog.Builder(SPEventDelayAcitvity.this)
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
