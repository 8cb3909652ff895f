/*
 * Binds a list of EvaluateTaskModel items to ListView rows in one of two display modes chosen by
 * the tasktype string. New rows are inflated with a ViewHolder stored as the view's tag, and
 * recycled rows are refilled through the same populate method. Each fill re-sets the row's text,
 * button visibility and click listeners, so they refer to the item now at that position. The
 * report button opens a report screen chosen by the package check and the mode, and the complete
 * button opens a handling screen for a result.
 */
package com.bridavio.mobile.dcm.evaluate.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavio.mobile.dcm.evaluate.R;
import com.bridavio.mobile.dcm.evaluate.activity.EvaluateReportActivity;
import com.bridavio.mobile.dcm.evaluate.activity.EvaluateSimpleHandleAcitvity;
import com.bridavio.mobile.dcm.evaluate.activity.baoding.BaodingEvaluateReportActivity;
import com.bridavio.mobile.dcm.evaluate.model.EvaluateTaskModel;
import com.bridavio.mobile.packagemanagement.name.PackageName;

import java.util.List;

public class EvaluateTaskMenuAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<EvaluateTaskModel> taskModelList;
	private LayoutInflater layoutInflater;
	/**
	 * Set by the constructor; "examine" selects the assessment layout and any other value the
	 * evaluation layout. A null value throws in populate.
	 */
	private String tasktype = "";

	public EvaluateTaskMenuAdapter(Activity activity, List<EvaluateTaskModel> taskModelList,String tasktype) {
		this.activity = activity;
		this.taskModelList = taskModelList;
		this.tasktype = tasktype;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return taskModelList.size();
	}

	@Override
	public Object getItem(int index) {
		return taskModelList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position itself serves as the id.
		return index;
	}

	public View getView(int location, View convertView, ViewGroup parent) {
		View row;
	    // A recycled row already carries a ViewHolder tag from getViewByLocation, so only populate
	    // is needed.
	    if (convertView != null) {
	        row = convertView;
	        populate(row, location);
	    } else {
	        row = getViewByLocation(location);
	    }		
	    return row;
	}
	
	private View getViewByLocation(int location){
		
		ViewHolder holder = new ViewHolder();
		View v = layoutInflater.inflate(R.layout.evaluate_taskmenu, null);

		holder.firstline = (TextView)v.findViewById(R.id.taskmenu_firstline_textview);
		holder.secondline = (TextView)v.findViewById(R.id.taskmenu_secondline_textview);
		holder.thirdline = (TextView)v.findViewById(R.id.taskmenu_thirdline_textview);
		holder.thirdline2 = (TextView)v.findViewById(R.id.taskmenu_thirdline2_textview);
		holder.layout = (LinearLayout)v.findViewById(R.id.taskmenu_btn_layout);
		holder.reportBtn = (Button)v.findViewById(R.id.report_task_btn);
		holder.completeBtn = (Button)v.findViewById(R.id.complete_btn);
		

		// populate reads the holder back from this tag, so the tag must be set before populate is
		// called.
		v.setTag(holder);
		
		populate(v,location);
		
		return v;
		
	}
	
	private void populate(View v, int location){
		
		ViewHolder holder = (ViewHolder) v.getTag();
		if(tasktype.equals("examine")){
			// 设置各个TextView控件显示的值
			holder.firstline.setText("  考核任务：" + taskModelList.get(location).getTaskname());
			holder.secondline.setText("  考核对象：" + taskModelList.get(location).getTaskobj());
			holder.thirdline.setText("  开始时间：" + taskModelList.get(location).getEvaluateStartTime());
			holder.thirdline2.setText("  结束时间：" + taskModelList.get(location).getEvaluateEndTime());
			// 设置按钮名称
			holder.reportBtn.setText("上报事件");
			holder.reportBtn.setVisibility(Button.VISIBLE);
			holder.completeBtn.setVisibility(Button.GONE);
		}else{
			
			// This mode shows the description, start time, end time and status; status must be
			// non-null for the check below.
			String des = taskModelList.get(location).getDescription();
			
			String time1 = taskModelList.get(location).getEvaluateStartTime();
			String endTime = taskModelList.get(location).getEvaluateEndTime();
			String status = taskModelList.get(location).getStatus();
			
			// 设置各个TextView控件显示的值
			holder.firstline.setText("  描述：" + des);
			holder.secondline.setText("  开始时间：" + time1);
			holder.thirdline.setText("  结束时间：" + endTime);
			
			// Set only when the package check passes; otherwise the adapter never sets this line
			// and it keeps its layout text.
			if (PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.baoding")) {
				String area = taskModelList.get(location).getArea();
				holder.thirdline2.setText("  考评区域："+area);
			}
			
			// 状态为01时显示按钮
			if(status.equals("01")){
				holder.reportBtn.setVisibility(Button.VISIBLE);
				holder.completeBtn.setVisibility(Button.VISIBLE);
				// 其他状态隐藏按钮
			}else{
				holder.reportBtn.setVisibility(Button.GONE);
				holder.completeBtn.setVisibility(Button.GONE);
			}
		}
		
		// Captured for the listeners below; because the listeners are replaced on every populate,
		// a recycled row acts on its current item.
		final EvaluateTaskModel task = taskModelList.get(location);
		
		holder.reportBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// The package check is taken before the mode. A matching package always opens
				// BaodingEvaluateReportActivity with the string form of getId() and then finishes
				// the hosting activity.
				if (PackageName.getInstance().isTargetPackage(activity, "com.bridavio.dcm.baoding")) {
					 // 上报事件
					Intent i = new Intent(activity,BaodingEvaluateReportActivity.class);
					i.putExtra("examinecasereason", "02");
					i.putExtra("examinetaskid", task.getId()+"");
					i.putExtra("tasktype","baodingEvaluate");
					activity.startActivity(i);
					activity.finish();
				} else {
					// Examine mode passes getTaskid(), and the evaluation mode passes the string
					// form of getId(); both start the report screen without finishing the host.
					if(tasktype.equals("examine")){
						// 上报事件
						Intent i = new Intent(activity,EvaluateReportActivity.class);
						i.putExtra("examinecasereason", "02");
						i.putExtra("examinetaskid", task.getTaskid());
						i.putExtra("tasktype","examine");
						activity.startActivity(i);
					}else{
						// 上报事件
						Intent i = new Intent(activity,EvaluateReportActivity.class);
						i.putExtra("examinecasereason", "02");
						i.putExtra("examinetaskid", task.getId()+"");
						i.putExtra("tasktype","evaluate");
						activity.startActivity(i);
					}
				}
			}
		});
		holder.completeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 提交已处理
				Intent i = new Intent(activity,EvaluateSimpleHandleAcitvity.class);
				i.putExtra("taskId",task.getId()+"");
				// The result returns to the hosting activity's onActivityResult under request code
				// 1001; BaodingEvaluateTaskMenuActivity, for one, reloads only if the returned
				// intent carries "reload".
				activity.startActivityForResult(i, 1001);
			}
		});
	}
	
	/**
	 * Caches a row's views so populate avoids repeated findViewById lookups.
	 */
	class ViewHolder{
		TextView firstline;
		TextView secondline;
		TextView thirdline;
		TextView thirdline2;
		LinearLayout layout;
		Button reportBtn; // 上报按钮
		Button completeBtn; //处理完毕按钮
	}
}
