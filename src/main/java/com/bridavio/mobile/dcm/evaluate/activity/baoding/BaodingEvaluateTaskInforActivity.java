/*
 * Shows the details of one evaluation task passed in by the caller and lets the user close the
 * screen. onCreate binds the views, measures the screen width and reads the EvaluateTaskModel from
 * the "evaluateTaskModel" extra, and only then calls showEvaluate. showEvaluate fills the text
 * fields, wires the description popup and the object-type button, and adds a return button sized
 * from that width. The screen finishes without setting a result, so a caller waiting in
 * onActivityResult receives no data intent.
 */
package com.bridavio.mobile.dcm.evaluate.activity.baoding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.dcm.evaluate.listener.baoding.BaodingEvaluateTaskObjectListener;
import com.bridavio.mobile.dcm.evaluate.model.EvaluateTaskModel;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.util.dialog.MessageDialog;

public class BaodingEvaluateTaskInforActivity extends Activity {
	private TextView number; //编号
	private TextView createTime; //创建时间
	private TextView evaluatetype; //任务类型
	private TextView createuser; //创建人
	private TextView evaluateOpinions; //考评人
	private TextView areaId; //区域
	private TextView evaluateDescribe; //详细信息
	private TextView evaluateStartTime; //考评开始时间
	private TextView evaluateEndTime; //考评截止时间
	private Button evaluate_objecttypebutton;
	private LinearLayout object_layout;
	
	private LinearLayout evaluateDescLayout; //获取详细信息模块
	private LinearLayout btnLayout; //按钮
	
	/**
	 * Pixel width of the default display, read in onCreate and used only to size the return
	 * button.
	 */
	private int screenWidth;
	
	private AlertDialog alertDialog;
	
	/**
	 * Task shown on this screen; set once in onCreate before showEvaluate reads it.
	 */
	private EvaluateTaskModel taskModel;
	
	private Activity activity = this;
	
	
//************************************************************************************************//
//*******************************原生态函数*******************************************************//
//************************************************************************************************//
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent intent = getIntent();
		setTitle("考评事件详细信息");
		setContentView(R.layout.evaluate_showtaskinfor);
		
		number = (TextView) findViewById(R.id.evaluatetask_number_textview);
		createTime = (TextView) findViewById(R.id.evaluatetask_foundtime_textview);
		evaluatetype = (TextView) findViewById(R.id.evaluatetask_eventtype_textview);
		createuser = (TextView) findViewById(R.id.evaluatetask_create_textview);
		evaluateOpinions = (TextView) findViewById(R.id.evaluatetask_eventOpinions_textview);
		areaId = (TextView) findViewById(R.id.evaluatetask_areaId_textview);
		evaluateDescribe = (TextView) findViewById(R.id.evaluatetask_detailinfor_textview);
		evaluateDescLayout = (LinearLayout) findViewById(R.id.evaluatetask_checkeventinformation_layout);
		evaluateStartTime = (TextView) findViewById(R.id.evaluatetask_evaluateStartTime_textview);
		evaluateEndTime = (TextView) findViewById(R.id.evaluatetask_evaluateEndTime_textview);
		btnLayout = (LinearLayout) findViewById(R.id.evaluate_btn_layout);
		object_layout = (LinearLayout) findViewById(R.id.evaluatetask_object_layout);
		evaluate_objecttypebutton = (Button) findViewById(R.id.evaluate_objecttypebutton);

		// API levels above 14 read the size through Display.getSize, and older ones fall back to
		// Display.getWidth; both give the width in pixels.
		if (android.os.Build.VERSION.SDK_INT > 14) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
		}

		// getExtras() must be non-null and the extra must be a serialized EvaluateTaskModel under
		// this exact key, as BaodingEvaluateTaskMenuActivity puts it; otherwise this line throws.
		taskModel = (EvaluateTaskModel) intent.getExtras().get(
				"evaluateTaskModel");

		// Must come after the views are bound and taskModel is set, since showEvaluate
		// dereferences both.
		showEvaluate();
	}

//************************************************************************************************//
//*******************************自定义函数*******************************************************//
//************************************************************************************************//
	/**
	 * 显示信息
	 */
	private void showEvaluate() {
		number.setText("任务编号： " + taskModel.getNumber());
		createTime.setText("创建时间： " + taskModel.getCreateTime());
		
		String evaluateType = "";
		// Only the exact code "01" shows 明查, and any other code shows 暗查; a null type throws here.
		if(taskModel.getType().equals("01")){
			evaluateType = "明查";
		}else{
			evaluateType = "暗查";
		}
		
		evaluatetype.setText("任务类型： " + evaluateType);
		createuser.setText("创建人： " + taskModel.getCreateAuthor());
		evaluateOpinions.setText("考评人： " + taskModel.getEvaluateAuthor());
		areaId.setText("区域： " +taskModel.getArea());
		// desc keeps the full text for the popup, while desc1 holds the possibly shortened text
		// for the row.
		String desc = taskModel.getDescription();
		String desc1 = desc;
		// Descriptions of 20 characters or more are cut to their first 10 characters plus "...": a
		// 25-character text shows 10 characters and the ellipsis, while a 19-character text shows
		// in full. A null description throws here.
		if(desc.length() >= 20){
			desc1 = desc.substring(0,10) + "...";
		}
		evaluateDescribe.setText("描述： " + desc1);
		evaluateDescLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Shows the full, untruncated description captured from the enclosing method.
				new MessageDialog(activity, "事件描述", desc, null).show();
			}
		});
		// Unless PackageName accepts this package name, the object layout keeps its layout-defined
		// visibility and its button gets no listener.
		if (PackageName.getInstance().isTargetPackage(this, "com.bridavio.dcm.baoding")) {
			object_layout.setVisibility(LinearLayout.VISIBLE);
			evaluate_objecttypebutton.setOnClickListener(new BaodingEvaluateTaskObjectListener(this,alertDialog,taskModel.getId()));
		}
		evaluateStartTime.setText("考评开始时间： " + taskModel.getEvaluateStartTime());
		evaluateEndTime.setText("考评截止时间： " + taskModel.getEvaluateEndTime());
		// The return button is created in code and appended to btnLayout; showEvaluate runs once
		// per onCreate, so one button is added.
		Button cancelBtn = new Button(this,null);
		// A quarter of the screen width, for example 270 px on a display 1080 px wide.
		cancelBtn.setWidth(screenWidth/4);
		cancelBtn.setText(R.string.event_return_btn);
		cancelBtn.setGravity(Gravity.CENTER);
		btnLayout.addView(cancelBtn);
		cancelBtn.setOnClickListener(new CancleListener());

	}

//************************************************************************************************//
//*******************************监听函数*******************************************************//
//************************************************************************************************//
	class CancleListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Closes without setResult, so the list screen's onActivityResult gets a null intent
			// and does not reload.
			finish();
		}
	}
	

//************************************************************************************************//
//*******************************其他函数*******************************************************//
//************************************************************************************************//
	protected boolean isRouteDisplayed() {
		return false;
	}

}
