/*
 * Lets the user finish an evaluation task by typing an opinion and sending it to the server. The
 * task id comes from the launching intent and the operator id from the "gchw" shared preferences,
 * both read once in onCreate. The confirm button asks for confirmation, then uploadEvent builds a
 * JSON body and starts an HttpServiceThread whose reply is handled by SureHandler on the UI
 * thread. A reply of "0" ends the screen with RESULT_OK and a "reload" extra for the caller; a
 * null reply or any other value leaves the user on this screen to retry.
 */
package com.bridavio.mobile.dcm.evaluate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.dcm.evaluate.util.EvaluateTextChange;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateSimpleHandleAcitvity extends Activity {
	
	private String taskId;
	private String operId;

	private EditText editText;
	private String handleResult;
	
	private Intent intent;
	private JSONObject jsonObject;
	
	private ResourceBundle resourceBundle;
	private String serverURL;
	private String actionURL;
	
	private ProgressUtil progressUtil =  new ProgressUtil();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		this.setTitle("完成考评");
		this.setContentView(R.layout.evaluate_simplehandlelayout);
		
		intent = getIntent();
		taskId = intent.getStringExtra("taskId");

		// Null when no "loginUserId" has been stored. Android's JSONObject.put drops the key for a
		// null value, so the upload would then carry no operId field.
		operId = getSharedPreferences("gchw",MODE_PRIVATE).getString("loginUserId", null);

		
		editText = (EditText)findViewById(R.id.event_result_edittext);
		// Wires the shared text-change helper to the opinion field. It receives this activity and
		// the field itself.
		editText.addTextChangedListener(new EvaluateTextChange(this,editText));
		
		// Both branches give the display width in pixels. The getSize path is taken when SDK_INT
		// is above 14, and getWidth is used otherwise.
		int screenWidth; //屏幕width
		if(Build.VERSION.SDK_INT>14){
			Display display = this.getWindowManager().getDefaultDisplay();  
	    	Point outSize = new Point();  
	    	display.getSize(outSize);    	
	    	screenWidth = outSize.x;
		}else{
			Display display = this.getWindowManager().getDefaultDisplay();      	
	    	screenWidth = display.getWidth();
		}
		
		
		/**
		 * 处理按钮
		 */
		LinearLayout handleBtnLayout = (LinearLayout)findViewById(R.id.event_handlebtn_layout);
		Button handleBtn = new Button(this,null);		 
		handleBtn.setWidth(screenWidth*0/4);
		handleBtn.setText(R.string.event_ok_btn);
		handleBtnLayout.addView(handleBtn);
		SureListener sureListener = new SureListener();
		handleBtn.setOnClickListener(sureListener);
		/**
		 * 取消按钮
		 */
		LinearLayout cancelBtnLayout = (LinearLayout)findViewById(R.id.event_cancelbtn_layout);
		Button cancelBtn = new Button(this,null);		 
		cancelBtn.setWidth(screenWidth*0/4);
		cancelBtn.setText(R.string.event_cancle_btn);
		cancelBtnLayout.addView(cancelBtn);
		CancelListener cancelListener = new CancelListener();
		cancelBtn.setOnClickListener(cancelListener);
		
	}

	
	/**
	 * 处理事件的方法
	 */
	private void uploadEvent(){
		// The opinion is read at upload time rather than in onCreate, so it holds whatever the
		// user typed before confirming.
		handleResult = editText.getText().toString();
		
		resourceBundle = ResourceBundle.getBundle("evaluate_servlet_url");
		serverURL = ServerConnectionUtil.getServerConnectionURL(this);
		actionURL = resourceBundle.getString("EvaluateCompleteUrl");
		
		jsonObject = new JSONObject();
		try {
			jsonObject.put("operId",operId);
			jsonObject.put("taskId",taskId);
			jsonObject.put("opinion",handleResult);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// The progress dialog is shown before the thread starts, and the same dialog is handed to
		// SureHandler. SureHandler checks it to decide whether a reply is still wanted and
		// dismisses it once the reply is handled.
		HttpServiceThread mServiceThread =  new HttpServiceThread(this,serverURL+actionURL,jsonObject.toString(),new SureHandler(progressUtil.getShowingProgressDialog(this, true)));
		
		mServiceThread.start();				
		
	}
	/**
	 * 完成按钮的监听器
	 */
	class SureListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(EvaluateSimpleHandleAcitvity.this)
			.setTitle("信息提示")
			.setMessage("确定完成本次考核吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				// Each tap on the confirm button builds a new dialog and a new listener with its
				// own flag. The flag therefore only stops repeated positive clicks on the same
				// dialog from uploading twice.
				boolean flag=true;
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if(flag){
						flag=false;
						uploadEvent();
					}
					arg0.dismiss();
				}
			}).setNegativeButton("取消", null).show();
		}
	
	}
	
	/**
	 * 返回按钮的监听器
	 */
	class CancelListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			EvaluateSimpleHandleAcitvity.this.finish();
		}
	
	}
	/**
	 * 处理事件时的Handler
	 */
	class SureHandler extends Handler{
		
		private ProgressDialog progressDialog;
		private Object object;
		
		public SureHandler(ProgressDialog progressDialog){
			this.progressDialog =  progressDialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// If the dialog is no longer showing, the message is dropped with no toast. Because
			// the finally block dismisses the dialog, at most one reply per upload is acted on.
			if(this.progressDialog.isShowing()){
				try {
					object = msg.obj;
					
					if(object ==null){
						Toast.makeText(EvaluateSimpleHandleAcitvity.this.getApplicationContext(), "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
					}else if(object.toString().equals("0")){
						Toast.makeText(EvaluateSimpleHandleAcitvity.this.getApplicationContext(), "处理成功！", Toast.LENGTH_SHORT).show();
						Intent it =  new Intent();
						// EvaluateTaskMenuActivity reloads its list only when the result intent
						// carries exactly this "reload" value.
						it.putExtra("reload","reload");
						EvaluateSimpleHandleAcitvity.this.setResult(RESULT_OK, it);
						EvaluateSimpleHandleAcitvity.this.finish();
					}else {
						new AlertDialog.Builder(EvaluateSimpleHandleAcitvity.this)
						.setTitle("信息提示")
						.setMessage("处理失败，请重试！")
						.setPositiveButton("确定", null)
						.show();
					}
					
				} catch(Exception e) {
					Toast.makeText(EvaluateSimpleHandleAcitvity.this.getApplicationContext(), "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}finally{
					progressUtil.dismissDialog(this.progressDialog);
				}
				
			}
		}		
	}

	
	/**
	 * Adds nothing beyond the superclass call, since this screen starts no activity for a result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
}
