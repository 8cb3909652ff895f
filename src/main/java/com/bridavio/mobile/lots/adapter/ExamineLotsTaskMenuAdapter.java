/*
 * Shows examination tasks as rows with a checkbox and detail, update and delete buttons. Only rows
 * whose status equals the created state can be checked, updated or deleted. Checking a box records
 * its position in checkedLocations and its batch id in tasklist, and getSendTask joins those ids
 * into one comma-separated string. Delete asks for confirmation, then posts the task id to the
 * server on an HttpServiceThread. HandInTaskDeleteHandler shows the result, tells the hosting
 * activity through onGetExamineTaskDeleteListener and closes the progress dialog.
 */
package com.bridavio.mobile.lots.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.activity.activity.ExamineLotsTaskDetailActivity;
import com.bridavio.mobile.lots.activity.activity.ExamineLotsTaskUpdateActivity;
import com.bridavio.mobile.lots.activity.activity.onGetExamineTaskDeleteListener;
import com.bridavio.mobile.lots.model.ExamineLotsTaskModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.ResourceBundle;

import org.json.JSONObject;

public class ExamineLotsTaskMenuAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Activity activity;
	private List<ExamineLotsTaskModel> examineLotsTasklist;
	private ProgressUtil mProgressUitl=new ProgressUtil();
	/**
	 * Batch ids of the checked rows, in the order they were checked. getSendTask reads this list.
	 */
	private List<String> tasklist=new ArrayList<String>();
	/**
	 * Positions of the checked rows. populate reads it to restore each checkbox when a view is
	 * recycled.
	 */
	private Set<Integer> checkedLocations=new HashSet<Integer>();
	/**
	 * Rebuilt on each getSendTask call.
	 */
	private StringBuffer taskStr;

	public ExamineLotsTaskMenuAdapter(Activity activity,
			List<ExamineLotsTaskModel> examineLotsTasklist) {
		this.activity = activity;
		this.examineLotsTasklist = examineLotsTasklist;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	// 获取数据的数量
	@Override
	public int getCount() {
		return examineLotsTasklist.size();
	}

	// 获取数据
	@Override
	public Object getItem(int position) {
		return examineLotsTasklist.get(position);
	}

	// 获取条目位置
	@Override
	public long getItemId(int itemId) {
		return itemId;
	}

	// 获取条目
	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		View view;
		// A recycled view already holds its ViewHolder, so it only needs rebinding. A new view is
		// inflated and bound inside getViewByLocation.
		if (convertView != null) {
			view = convertView;
			populate(view, location);
		} else {
			view = getViewByLocation(location, parent);
		}
		return view;
	}

	/**
	 * Inflates a row, stores its widgets in a ViewHolder tag that populate depends on, then binds
	 * it.
	 */
	private View getViewByLocation(int location, ViewGroup parent) {
		ExamineLotsTaskMenuAdapter.ViewHolder viewHolder = new ViewHolder();
		View menu = layoutInflater.inflate(
				R.layout.examine_lots_task_management_item, parent, false);
		viewHolder.mcheckbox = (CheckBox) menu
				.findViewById(R.id.lots_task_management_item_1);
		viewHolder.mtask_management_batch = (TextView) menu
				.findViewById(R.id.lots_task_management_item_2);
		viewHolder.mtask_management_taskname = (TextView) menu
				.findViewById(R.id.lots_task_management_item_3);
		viewHolder.mtask_management_dept = (TextView) menu
				.findViewById(R.id.lots_task_management_item_4);
		viewHolder.mtask_management_tasktype = (TextView) 
				menu.findViewById(R.id.lots_task_management_item_5);
		viewHolder.mtask_management_begintime = (TextView) 
				menu.findViewById(R.id.lots_task_management_item_6);
		viewHolder.mtask_management_endtime = (TextView) 
				menu.findViewById(R.id.lots_task_management_item_7);
		viewHolder.mtask_management_xingzheng = (TextView) 
				menu.findViewById(R.id.lots_task_management_item_8);
		viewHolder.mtask_management_evaluatearea = (TextView) 
				menu.findViewById(R.id.lots_task_management_item_9);
		viewHolder.mtask_management_taskstatus = (TextView) 
				menu.findViewById(R.id.lots_task_management_item_10);
		viewHolder.examine_task_management_checkdesc = (Button) 
				menu.findViewById(R.id.lots_task_management_item_11);
		viewHolder.updatebtn=(Button)menu.findViewById(R.id.lots_task_update);
		viewHolder.deletebtn=(Button)menu.findViewById(R.id.lots_task_delete);

		menu.setTag(viewHolder);
		populate(menu, location);
		return menu;
	}

	private void populate(View view, final int location) {
		final ExamineLotsTaskMenuAdapter.ViewHolder viewHolder = (ViewHolder) view
				.getTag();
		viewHolder.mtask_management_batch.setText(examineLotsTasklist.get(location).getBatchCode());
		viewHolder.mtask_management_taskname.setText(examineLotsTasklist.get(location).getTaskName());
		viewHolder.mtask_management_dept.setText(examineLotsTasklist.get(location).getDepartName());
		final String tasktype=examineLotsTasklist.get(location).getTaskType();
		
		viewHolder.mtask_management_tasktype.setText(tasktype);

		viewHolder.mtask_management_begintime.setText(examineLotsTasklist.get(location).getStartTime());
		viewHolder.mtask_management_endtime.setText(examineLotsTasklist.get(location).getEndTime());
		viewHolder.mtask_management_xingzheng.setText(examineLotsTasklist.get(location).getDistrictName());
		viewHolder.mtask_management_evaluatearea.setText(examineLotsTasklist.get(location).getArea());
		// Compared with equals on the status string, so a null status would throw here.
		String taskstatus=examineLotsTasklist.get(location).getChkStatus();
		// only tasks still in the "created" state can be selected, updated or deleted
		if(taskstatus.equals("创建")){
			viewHolder.mcheckbox.setVisibility(View.VISIBLE);
			viewHolder.updatebtn.setEnabled(true);
			viewHolder.deletebtn.setEnabled(true);
		}else{
			viewHolder.mcheckbox.setVisibility(View.INVISIBLE);
			viewHolder.updatebtn.setEnabled(false);
			viewHolder.deletebtn.setEnabled(false);
		}
		viewHolder.mtask_management_taskstatus.setText(taskstatus);
		viewHolder.examine_task_management_checkdesc.setText("任务详情");
        
		// The old listener is removed first. Otherwise setChecked on a recycled checkbox would
		// fire the previous row's listener and add or remove the wrong position and batch id.
		viewHolder.mcheckbox.setOnCheckedChangeListener(null);
		viewHolder.mcheckbox.setChecked(checkedLocations.contains(location));
		viewHolder.mcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Reads the checkbox itself rather than isChecked. Both give the same value
				// because the event comes from this checkbox.
				if(viewHolder.mcheckbox.isChecked()){
					checkedLocations.add(location);
					// Unchecking removes one matching batch id from tasklist and this position
					// from checkedLocations, so the two stay in step.
					tasklist.add(examineLotsTasklist.get(location).getBatchId());
				}else if(!viewHolder.mcheckbox.isChecked()){
					checkedLocations.remove(location);
					tasklist.remove(examineLotsTasklist.get(location).getBatchId());
				}
			}
		});
		
		viewHolder.examine_task_management_checkdesc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putExtra("taskid", examineLotsTasklist.get(location).getId());
				intent.setClass(activity, ExamineLotsTaskDetailActivity.class);
				activity.startActivity(intent);
			}
		});
		// The request is sent only after the user confirms. Cancel just closes the dialog.
		viewHolder.deletebtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(activity);
				builder.setTitle("信息提示");
				builder.setMessage("确定删除此考核任务吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialogInterface, int which) {
						// This dialog is passed to the handler, which acts on the reply only while
						// the dialog is still showing.
						ProgressDialog dialog = mProgressUitl
						.getShowingProgressDialog(activity, true);
						String mServerurl = ServerConnectionUtil.getServerConnectionURL(activity);
						String mActionurl = ResourceBundle.getBundle("lots_servleturl").getString("TaskDeleteUrl");
						JSONObject jo = new JSONObject();
						try {
							
							// The request body is a JSON object with a single field, checktaskid,
							// holding the task id as a string. If building it fails, the stack
							// trace is printed and an empty object is sent.
							jo.put("checktaskid", examineLotsTasklist.get(location).getId().toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The URL is the server base plus the TaskDeleteUrl entry from the
						// lots_servleturl bundle. The handler expects the reply in msg.obj.
						new HttpServiceThread(activity, mServerurl + mActionurl,
								jo.toString(), new HandInTaskDeleteHandler(dialog)).start();
					}
				});
				builder.setNegativeButton("取消",null);
				builder.show();
			}
		});
		viewHolder.updatebtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("taskid", examineLotsTasklist.get(location).getId());
				intent.setClass(activity, ExamineLotsTaskUpdateActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	class ViewHolder {
		CheckBox mcheckbox;
		TextView mtask_management_batch;
		TextView mtask_management_taskname;
		TextView mtask_management_dept;
		TextView mtask_management_tasktype;
		TextView mtask_management_begintime;
		TextView mtask_management_endtime;
		TextView mtask_management_xingzheng;
		TextView mtask_management_evaluatearea;
		TextView mtask_management_taskstatus;
		Button examine_task_management_checkdesc;
		Button updatebtn;
		Button deletebtn;
	}
	/**
	 * Turns the delete reply into a toast. It runs only while its progress dialog is showing, so a
	 * reply that arrives after the dialog has gone is ignored.
	 */
	class HandInTaskDeleteHandler extends Handler {

		private ProgressDialog progressDialog;
		private Object object;

		public HandInTaskDeleteHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				try {
					object = msg.obj;
					// Null means no reply. The return still passes through finally, so the
					// listener is called and the dialog is dismissed.
					if (object == null) {
						Toast.makeText(activity, "连接服务器失败，请重试",
								Toast.LENGTH_SHORT).show();
						return;
					}
						// The reply text "0" means success. Any other text shows the failure
						// toast.
						if (object.toString().equals("0")) {
							Toast.makeText(activity, "删除成功！", Toast.LENGTH_LONG)
							.show();
						}else {
							Toast.makeText(activity, "保存失败，请重试！", Toast.LENGTH_SHORT).show();
						}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员。", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				} finally {
					// Runs after success, failure, exception and the null return alike. It
					// requires the hosting activity to implement onGetExamineTaskDeleteListener,
					// otherwise the cast throws.
					onGetExamineTaskDeleteListener callback=(onGetExamineTaskDeleteListener) activity;
					callback.onGetExamineTaskDelete();
					mProgressUitl.dismissDialog(progressDialog);
				}
			}
		}
	}
	/**
	 * Joins the checked batch ids with commas and no trailing comma. For example, ["12","15"]
	 * gives "12,15" and an empty list gives "".
	 */
	public String getSendTask(){
		taskStr=new StringBuffer();
		for(int i=0;i<tasklist.size();i++){
			if(i==(tasklist.size()-1)){
				taskStr.append(tasklist.get(i));
			}else{
				taskStr.append(tasklist.get(i)+",");
			}
		}
	return taskStr.toString();	
	}
}
