/*
 * Shows the read-only details of one evaluation task, passed in as an EvaluateTaskModel under the
 * "evaluateTaskModel" extra. onCreate binds the labels and measures the screen width first,
 * because showEvaluate uses both to fill the texts and size the return button. The description is
 * shortened in place, and the full text opens in a MessageDialog when its row is tapped. An extra
 * object-type button is enabled only when the app runs as the "com.bridavio.dcm.baoding" package.
 */
package com.bridavio.mobile.dcm.evaluate.activity;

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

public class EvaluateTaskInforActivity extends Activity {
	
	private TextView number;
	private TextView createTime;
	private TextView createuser;
	private TextView evaluateOpinions;
	private TextView areaId; 
	private TextView evaluateDescribe;
	private TextView evaluatetype;
	private TextView evaluateStartTime;
	private TextView evaluateEndTime;
	private LinearLayout object_layout;
	/**事件模型*/
	private EvaluateTaskModel taskModel;
	/**显示按钮的layout*/
	private LinearLayout btnLayout;
	
	private LinearLayout evaluateDescLayout;
	private AlertDialog alertDialog;
	
	/**
	 * Holds this activity so the anonymous click listener in showEvaluate can pass it to
	 * MessageDialog without a qualified this.
	 */
	private Activity activity=this;
	private int screenWidth;

	private Button evaluate_objecttypebutton;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		Intent intent = getIntent();
		
		this.setTitle("考评事件详细信息");
		
		setContentView(R.layout.evaluate_showtaskinfor);
		/**编号*/
		number = (TextView)findViewById(R.id.evaluatetask_number_textview);
		/**创建时间*/
		createTime = (TextView)findViewById(R.id.evaluatetask_foundtime_textview);
		/**类型*/
		evaluatetype = (TextView)findViewById(R.id.evaluatetask_eventtype_textview);
		
		/**创建人*/
		createuser = (TextView)findViewById(R.id.evaluatetask_create_textview);
		
		/**考评人*/
		evaluateOpinions = (TextView)findViewById(R.id.evaluatetask_eventOpinions_textview);
		
		/**区域*/
		areaId = (TextView)findViewById(R.id.evaluatetask_areaId_textview);
		
		/**详细信息TextView*/
		evaluateDescribe = (TextView)findViewById(R.id.evaluatetask_detailinfor_textview);
		evaluateDescLayout = (LinearLayout)findViewById(R.id.evaluatetask_checkeventinformation_layout);
		
		/**考核开始时间*/
		evaluateStartTime = (TextView)findViewById(R.id.evaluatetask_evaluateStartTime_textview);
		/**考核结束时间*/
		evaluateEndTime = (TextView)findViewById(R.id.evaluatetask_evaluateEndTime_textview);
		
		/**按钮的layout*/
		btnLayout = (LinearLayout)findViewById(R.id.evaluate_btn_layout);
		
		
		object_layout=(LinearLayout)findViewById(R.id.evaluatetask_object_layout);
		evaluate_objecttypebutton=(Button)findViewById(R.id.evaluate_objecttypebutton);
		
		if(Build.VERSION.SDK_INT>14){
			Display display = this.getWindowManager().getDefaultDisplay();  
	    	Point outSize = new Point();  
	    	display.getSize(outSize);    	
	    	screenWidth = outSize.x;
		}else{
			Display display = this.getWindowManager().getDefaultDisplay();      	
	    	screenWidth = display.getWidth();
		}
		
		/**获取被选中的考核事件*/
		taskModel = (EvaluateTaskModel)intent.getExtras().get("evaluateTaskModel");
		/**调用显示方法*/
		showEvaluate();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}
	
	
	/**
	 * 显示方法
	 */
	private void showEvaluate(){
		number.setText("任务编号："+taskModel.getNumber());
		createTime.setText("创建时间："+taskModel.getCreateTime());
		evaluatetype.setText("任务类型："+taskModel.getType());
		createuser.setText("创建人： "+taskModel.getCreateAuthor());
		evaluateOpinions.setText("考评人:  "+taskModel.getEvaluateAuthor());
		areaId.setText("区域："+taskModel.getArea());
		
		final String desc=taskModel.getDescription();
		String descShort=desc;
		// getDescription must be non-null here. A description of 20 or more characters is cut to
		// its first 10 plus "...", so 25 characters show as 13. Lengths below 20 are shown whole.
		if(desc.length()>=20){
			descShort=desc.substring(0, 10);
			descShort=descShort+"...";
		}
		evaluateDescribe.setText("描述:   "+descShort);
		
		evaluateDescLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the final, untruncated desc captured above, not descShort.
				new MessageDialog(activity, "事件描述", desc, null).show();
			}
		});
		
		// object_layout keeps its layout-defined visibility for any other package. Only this
		// package gets the visible layout and the button listener.
		if(PackageName.getInstance().isTargetPackage(this,"com.bridavio.dcm.baoding")){
			object_layout.setVisibility(View.VISIBLE);
			// The listener gets this activity, the alertDialog field and the model's id. It does
			// not receive the number shown on screen.
			evaluate_objecttypebutton.setOnClickListener(new BaodingEvaluateTaskObjectListener(this,alertDialog,taskModel.getId()));
			
		}
		
		evaluateStartTime.setText("考评开始时间："+taskModel.getEvaluateStartTime());			
		evaluateEndTime.setText("考评截止时间："+taskModel.getEvaluateEndTime());
		
		
		
		Button cancelBtn = new Button(this,null);
		// The button takes a quarter of the screen width, so a 1080-pixel-wide display gives a
		// 270-pixel button.
		cancelBtn.setWidth(screenWidth/4);
		cancelBtn.setText(R.string.event_return_btn);
		cancelBtn.setGravity(Gravity.CENTER);
		btnLayout.addView(cancelBtn);
		cancelBtn.setOnClickListener(new CancleListener());
	}
	
	

	class CancleListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			EvaluateTaskInforActivity.this.finish();
		}
		
	}
	
	

}
