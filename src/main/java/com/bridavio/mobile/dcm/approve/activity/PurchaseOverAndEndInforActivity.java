/*
 * Shows the details of a single purchase approval task that the user has already handled, either
 * still open or finished, based on the "taskType" intent extra. onCreate picks a servlet path from
 * the approve_servlet_url bundle and builds a JSON body from operId and workItemId. It then passes
 * the full URL, that body and a handler chain to HttpServiceThread. OverHandler takes the parsed
 * PurchaseOverAndEndItemModel, stores its process list and purchase data, and fills the text
 * views. The process button opens a dialog that lists the stored process entries through getData.
 */
package com.bridavio.mobile.dcm.approve.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.dcm.approve.R;
import com.bridavio.mobile.dcm.approve.handler.PurchaseOverAndEndItemHandler;
import com.bridavio.mobile.dcm.approve.model.ApproveTaskModel;
import com.bridavio.mobile.dcm.approve.model.ApproveTreatmentModel;
import com.bridavio.mobile.dcm.approve.model.PurchaseModel;
import com.bridavio.mobile.dcm.approve.model.PurchaseOverAndEndItemModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOverAndEndInforActivity extends Activity{
	
	/**
	 * Bundle value chosen by taskType in onCreate and appended to serverURL to form the request
	 * address.
	 */
	private String actionUrl;//实际访问的地址
	private String serverURL;//服务器地址
	private String operId;
	/**
	 * Read from the intent with a default of 0; only 1 and 2 select an address and a title.
	 */
	private int taskType;//任务类型
	private String workItemId;	//审批项ID
	private PurchaseOverAndEndItemModel purOverModel;
	
	/**
	 * Stays null until OverHandler runs, so the button listener treats a click before the response
	 * as an empty process list.
	 */
	private List<ApproveTreatmentModel> appList;//处理过程信息集合
	
	private ResourceBundle resourceBundle;//地址配置文件
	
	//第一部分：申请人信息
	private PurchaseModel purchaseModel;
	private TextView purApplicantTxt;//申请人
	private TextView purDepartmentTxt;//申请部门
	private TextView purTimeTxt;//申请时间
	private TextView purStatusTxt;//申请状态
	private TextView purCauseTxt;//申请原因
	private TextView purTypeTxt;//交易类型
	private TextView purChargeTxt;//费用
	
	//第三部分：处理过程信息
	private Button purProcessBtn;//处理过程按钮
	private View treInfors;
	private ListView allTre;
	/**
	 * A single instance reused by getData, which clears and refills it on every button click.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();

	
	private ProgressUtil progressUtil = new ProgressUtil();
	Activity activity = this;
	
	//初始化申请人信息
	private void initPurchase(){
		purApplicantTxt = (TextView) findViewById(R.id.applicant_text);
		purDepartmentTxt = (TextView) findViewById(R.id.department_text);
		purTimeTxt = (TextView) findViewById(R.id.time_text);
		purStatusTxt = (TextView) findViewById(R.id.status_text);
		purCauseTxt = (TextView) findViewById(R.id.reason_text);
		purTypeTxt = (TextView) findViewById(R.id.type_text);
		purChargeTxt = (TextView) findViewById(R.id.cost_text);
		purProcessBtn = (Button) findViewById(R.id.process_Btn);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.purchase_over_and_end_item);
		//读取地址配置
		resourceBundle = ResourceBundle.getBundle("approve_servlet_url");
		
		Intent intent = getIntent();
		// A caller that omits the extra gets 0, which falls to the empty default branch.
		taskType = intent.getIntExtra("taskType", 0);
		//标题显示
		switch (taskType) {
			case 1:
				// 经手未结束
				actionUrl = resourceBundle.getString("getSingleOverTask");
				this.setTitle("采购流程  -- 经手未结束");
			break;
			case 2:
				// 经手已结束
				actionUrl = resourceBundle.getString("getSingleEndTask");
				this.setTitle("采购流程  -- 经手已结束");
				break;
			default :
		}
		
		/* 从Intent传递的ApproveTaskModel数据，用于获取本条申请单的ID（即workItemId） */
		serverURL = ServerConnectionUtil.getServerConnectionURL(this);
		// The caller must put an ApproveTaskModel under "taskModel"; its workItemId identifies the
		// request whose details are loaded.
		taskModel = (ApproveTaskModel)intent.getExtras().get("taskModel");
		workItemId = taskModel.getWorkItemId();
		operId = intent.getStringExtra("operId");
		
		// The request body has the form {"operId": ..., "workItemId": ...}.
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("operId", operId);
			jObj.put("workItemId", workItemId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Views are looked up before the request starts, so setPurchase has its targets when the
		// response arrives.
		initPurchase();
		
		// PurchaseOverAndEndItemHandler gets a progress dialog that is already showing, plus
		// OverHandler as the next step that receives the parsed model.
		new HttpServiceThread(this, serverURL + actionUrl, jObj.toString(), new PurchaseOverAndEndItemHandler(this, progressUtil.getShowingProgressDialog(this, true), new OverHandler())).start();
		purProcessBtn.setOnClickListener(new ButtonListener());
	}
	
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and can update views;
	 * msg.obj must be a PurchaseOverAndEndItemModel.
	 */
	class OverHandler extends Handler {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			purOverModel = (PurchaseOverAndEndItemModel)msg.obj;
			appList=purOverModel.gettList();
			purchaseModel=purOverModel.getChaseModel();
			setPurchase();
		}
	}
	
	//查询处理信息
		class ButtonListener implements View.OnClickListener {
			public void onClick(View v) {
				// Covers both the case where no response has arrived yet and the case of an empty
				// process list.
				if(appList == null || appList.size()<=0){
					Toast toast = Toast.makeText(PurchaseOverAndEndInforActivity.this, "处理过程为空！", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}else{
				LayoutInflater inflater = PurchaseOverAndEndInforActivity.this.getLayoutInflater();
				treInfors = inflater.inflate(R.layout.treatment_list, (ViewGroup) findViewById(R.id.tre_list_layout));
				allTre = (ListView)treInfors.findViewById(R.id.tre_list_listview);
				// Keys and view ids match by position, for example "tre_user" fills R.id.tre_user
				// in each row of treatment_item.
				SimpleAdapter adapter = new SimpleAdapter(
							PurchaseOverAndEndInforActivity.this, 
							getData(), 
							R.layout.treatment_item,
							new String[]{
								"tre_nodename", "tre_user", "tre_begintime", "tre_endtime","tre_opinion"
							},
							new int[]{
								R.id.tre_nodename, R.id.tre_user, R.id.tre_begintime, R.id.tre_endtime,R.id.tre_opinion
							}
					);
				allTre.setAdapter(adapter);
				AlertDialog dialog = new AlertDialog.Builder(PurchaseOverAndEndInforActivity.this).setTitle("处理过程").setView(treInfors).setPositiveButton("确定", null).create();
				dialog.show();
				}
			}
		}
	
	/**
	 * Turns each ApproveTreatmentModel into one row map with the five adapter keys; three entries
	 * in appList give three rows.
	 */
	private List<Map<String, Object>> getData(){			
		list.clear();
		for(int i = 0 ; i < appList.size() ; i++){
			ApproveTreatmentModel model = appList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tre_nodename", model.getNodename());
			map.put("tre_user", model.getUser());
			map.put("tre_begintime", model.getBegintime());
			map.put("tre_endtime", model.getEndtime());
			map.put("tre_opinion", model.getOpinion());
			list.add(map);
		}
		return list;
	}
	private void setPurchase(){
		// Copies seven fields of purchaseModel into the applicant section, in the same order the
		// views were bound in initPurchase.
		if(purOverModel != null){
			purApplicantTxt.setText(purchaseModel.getApplyUserId());
			purDepartmentTxt.setText(purchaseModel.getApplyDepartId());
			purTimeTxt.setText(purchaseModel.getCreateTime());
			purStatusTxt.setText(purchaseModel.getStatus());
			purCauseTxt.setText(purchaseModel.getCause());
			purTypeTxt.setText(purchaseModel.getExesType());
			purChargeTxt.setText(purchaseModel.getCharge());
		}
	}
	/**
	 * Task passed in by the caller; only its workItemId is used.
	 */
	private ApproveTaskModel taskModel;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
	

}
