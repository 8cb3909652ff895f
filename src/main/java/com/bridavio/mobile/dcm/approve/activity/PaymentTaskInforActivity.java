/*
 * Shows one pending payment-approval task and lets the user agree, send it back or cancel it.
 * onCreate picks a layout by the task's step id and asks the server for the task; the reply
 * reaches SingleModelHandler, which shows and tags the allowed action buttons, and
 * PaymentModelHandler, which fills the payment fields and, at the manager step, loads leaders
 * through GetManager into the spinner. A button press turns the step and button into a servlet
 * key, posts the opinion and chosen leader, and ButtonHandler reports the outcome, hands a reload
 * flag back to the caller and closes the screen. The handlers share fields such as singleModel,
 * appList and dispatchedId, so the order in which replies arrive matters.
 */
package com.bridavio.mobile.dcm.approve.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.dcm.approve.R;
import com.bridavio.mobile.dcm.approve.handler.PaymentDoItemHandler;
import com.bridavio.mobile.dcm.approve.model.ApproveSingleModel;
import com.bridavio.mobile.dcm.approve.model.ApproveTaskModel;
import com.bridavio.mobile.dcm.approve.model.ApproveTreatmentModel;
import com.bridavio.mobile.dcm.approve.model.OperModel;
import com.bridavio.mobile.dcm.approve.model.PaymentInforModel;
import com.bridavio.mobile.dcm.approve.model.PaymentModel;
import com.bridavio.mobile.dcm.approve.model.StaffModel;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTaskInforActivity extends Activity {
       
	
	/**
	 * Holds the servlet paths from the approve_servlet_url bundle; every request path in this
	 * screen is looked up by key here and appended to serverURL.
	 */
	private ResourceBundle resourceBundle;
	private ApproveTaskModel taskModel;
			
	private PaymentInforModel payInforModel;
	private PaymentModel payModel;
	private ApproveSingleModel singleModel;
	/**
	 * Treatment history taken from the payment reply; it stays null until that reply is handled,
	 * which ProcessButtonListener checks before opening the history dialog.
	 */
	private List<ApproveTreatmentModel> appList;	
	
	private TextView applicantTxt;
	private TextView departmentTxt;
	private TextView timeTxt;
	private TextView statusTxt;
	private TextView reasonTxt;
	private TextView borrowCharge;// 借款金额（元）
	private TextView balance;// 余款金额（元）
	private TextView projectType;// 借款时的项目类别
	private TextView chargeTxt;// 付款金额（元）

	private EditText msgEdt;
	private Button agreeBtn;
	private Button backBtn;	
	private Button cancelBtn;
	private Button processBtn;
	private View treInfors;
	private ListView allTre;
	
	private Spinner spinner;
	
	/**
	 * Servlet path picked by the last pressed button; if the step id matches none of the three
	 * known steps, agree and back leave it unchanged.
	 */
	private String btnAction;	
	/**
	 * Leader names for the spinner, at the same positions as ManagerHandler's staff list, so a
	 * chosen position maps straight back to a user id.
	 */
	private String[] items;
	
	private String orgId;
	private String serverURL;
	private String operId;
	private String actDefId;
	private String activityName;
	private String workItemId;
	/**
	 * User id of the leader chosen in the spinner, sent as userId; null until a leader is chosen,
	 * and set to an empty string when the leader lookup fails or returns nobody.
	 */
	private String dispatchedId;
	
	private String actionUrl;
	
	private ProgressUtil progressUtil = new ProgressUtil();
	Activity activity = this;
	private ArrayAdapter<String> adapter;
	/**
	 * Reused row list for the history dialog; getData clears and refills it on each opening, so
	 * rows never pile up across openings.
	 */
	private List<Map<String, Object>> list  = new ArrayList<Map<String,Object>>();
	
	/**
	 * Initialize Payment
	 */
	private void initPayment(){
		applicantTxt = (TextView)findViewById(R.id.applicant_text);
		departmentTxt = (TextView)findViewById(R.id.department_text);
		timeTxt = (TextView)findViewById(R.id.time_text);
		statusTxt = (TextView)findViewById(R.id.status_text);
		reasonTxt = (TextView)findViewById(R.id.reason_text);
		borrowCharge = (TextView)findViewById(R.id.borrowCharge_text);
		balance = (TextView)findViewById(R.id.balance_text);
		projectType = (TextView)findViewById(R.id.projectType_text);
		chargeTxt = (TextView)findViewById(R.id.cost_text);
		
		msgEdt = (EditText)findViewById(R.id.opinion_edit);
		agreeBtn = (Button)findViewById(R.id.agree_Btn);
		backBtn = (Button)findViewById(R.id.back_Btn);		
		cancelBtn = (Button)findViewById(R.id.cancel_Btn);
		processBtn = (Button)findViewById(R.id.process_Btn);
	}
	
	String operType = "";
	/** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Intent intent = getIntent();
		setTitle("付款流程" + " -- " + "待办任务");
		LoginApplication loginApplication = (LoginApplication) getApplicationContext();
    	// Prefers the org id saved under loginUserOrgId and falls back to the logged-in user's
    	// org; the value is only sent in the leader lookup.
    	SharedPreferences sp = getSharedPreferences("gchw", Activity.MODE_PRIVATE);     	
    	orgId = sp.getString("loginUserOrgId", loginApplication.getLoginUser().getLoginOrgId());
    	
		serverURL = ServerConnectionUtil.getServerConnectionURL(this);
		resourceBundle = ResourceBundle.getBundle("approve_servlet_url");
		
		// The task arrives as the taskModel extra; its work item, step id and step name drive
		// every later request and the status text.
		taskModel = (ApproveTaskModel) intent.getExtras().get("taskModel");
		workItemId = taskModel.getWorkItemId();
		actDefId = taskModel.getActDefId();
		activityName = taskModel.getActivityName();
		operId = intent.getStringExtra("operId");
		
		// Only the manager layout holds a spinner, so spinner stays null at the other two steps
		// and is only touched when the step is the manager one.
		if(actDefId.equals("PM_payment_managerApprove")){
			setContentView(R.layout.payment_manager_do_item);
			spinner = (Spinner)findViewById(R.id.spinner1);
		}else if(actDefId.equals("PM_payment_chargeApprove")){
			setContentView(R.layout.payment_do_item);
		}else if(actDefId.equals("PM_payment_directorApprove")){
			setContentView(R.layout.payment_do_item);
		}
    	
		// Must run after setContentView, because findViewById searches the layout that was just
		// set.
		initPayment();
		actionUrl = resourceBundle.getString("getSingleTask");
		JSONObject jObj =  new JSONObject();			
		try {
			jObj.put("operId", operId);
			jObj.put("workItemId", workItemId);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
			
		// A progress dialog stays up while the task is fetched; PaymentDoItemHandler gets it along
		// with both reply handlers.
		ProgressDialog dialog = progressUtil.getShowingProgressDialog(this, true);
		new HttpServiceThread(this, serverURL + actionUrl, jObj.toString(),
				new PaymentDoItemHandler(this, operId, workItemId, actDefId, dialog,
						new SingleModelHandler(),new PaymentModelHandler())).start();			 
  
		// Agree, back and cancel share one listener class, which tells them apart by view id.
		agreeBtn.setOnClickListener(new ButtonListener());
		backBtn.setOnClickListener(new ButtonListener());		
		cancelBtn.setOnClickListener(new ButtonListener());		
		processBtn.setOnClickListener(new ProcessButtonListener());
	
	}	
	/**
	 * Turns each treatment record into a map whose keys match the from-array given to
	 * SimpleAdapter, so three records give three rows in the dialog; callers must ensure appList
	 * is not null.
	 */
	private List<Map<String, Object>> getData() {
		list.clear();
		for(int i = 0; i < appList.size(); i++){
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
	class ProcessButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A null or empty history only shows a toast, so the dialog never opens with no rows.
			if(appList == null || appList.size()<=0){
				Toast.makeText(PaymentTaskInforActivity.this, "处理过程为空！", Toast.LENGTH_SHORT).show();
			}else{
				LayoutInflater inflater = getLayoutInflater();
				treInfors = inflater.inflate(R.layout.treatment_list, (ViewGroup)findViewById(R.id.tre_list_layout));
				allTre = (ListView)treInfors.findViewById(R.id.tre_list_listview);
				
				// Each key in the string array fills the view id at the same position in the int
				// array, e.g. tre_user goes into R.id.tre_user.
				SimpleAdapter adapter = new SimpleAdapter(PaymentTaskInforActivity.this, getData(), R.layout.treatment_item, new String[]{"tre_nodename","tre_user","tre_begintime","tre_endtime","tre_opinion"},
						new int[]{R.id.tre_nodename,R.id.tre_user,R.id.tre_begintime,R.id.tre_endtime,R.id.tre_opinion});
				allTre.setAdapter(adapter);				
				
				// The positive button has no listener, so pressing it just closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(PaymentTaskInforActivity.this)
				.setTitle("处理过程")
				.setView(treInfors)
				.setPositiveButton("确定", null)				
				.create();
				dialog.show();
				
			}
			
		}				
	}
		
	/**
	 * 按钮监听器
	 */
	class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {			
								
			// The servlet key depends on both button and step: back at the manager step uses
			// paymentManagerApproveDepUpdate, at the charge or director step paymentBack, and
			// cancel uses the same key at every step.
			if(v.getId()==R.id.agree_Btn){
				if(actDefId.equals("PM_payment_managerApprove")){
					btnAction = resourceBundle.getString("paymentManagerApproveAgree");
				}else if(actDefId.equals("PM_payment_chargeApprove")){
					btnAction = resourceBundle.getString("paymentChargeApproveAgree");
				}else if(actDefId.equals("PM_payment_directorApprove")){
					btnAction = resourceBundle.getString("paymentDirectorApproveAgree");
				}
			}else if(v.getId()==R.id.back_Btn){
				if(actDefId.equals("PM_payment_managerApprove")){
					btnAction = resourceBundle.getString("paymentManagerApproveDepUpdate");
				}else if(actDefId.equals("PM_payment_chargeApprove")){
					btnAction = resourceBundle.getString("paymentBack");
				}else if(actDefId.equals("PM_payment_directorApprove")){
					btnAction = resourceBundle.getString("paymentBack");
				}
			}else if(v.getId()==R.id.cancel_Btn){
				btnAction = resourceBundle.getString("paymentCanael");
			}			
	        	
			JSONObject jObj =  new JSONObject();			
	        try {  
	        	jObj.put("operId", operId);  
	        	// putOpt leaves userId out of the request entirely while dispatchedId is still
	        	// null.
	        	jObj.putOpt("userId", dispatchedId);
	        	jObj.put("treatment", msgEdt.getText());
	        	jObj.put("appInstIdUnit", singleModel.getAppInstIdUnit());
	        	// The tag is the operation name SingleModelHandler stored on this button, e.g.
	        	// payment_approve_agree on the agree button.
	        	jObj.put("appDefIdOper", v.getTag().toString());
	        	jObj.put("workItemId", workItemId);
	        } catch (JSONException e) {  
	            e.printStackTrace();  
	        } 	
	        
	        // At the manager step, agreeing needs a leader chosen in the spinner; dispatchedId is
	        // null until the leader list loads, and ManagerHandler sets it to "" when the lookup
	        // fails or finds nobody.
	        if(actDefId.equals("PM_payment_managerApprove")&&v.getId()==R.id.agree_Btn&&(dispatchedId==null||dispatchedId.equals(""))){
	        	Toast.makeText(PaymentTaskInforActivity.this, "未分配分管领导，请联系管理员！", Toast.LENGTH_SHORT).show();
	        }				
	        else if(msgEdt.getText().toString()==null||msgEdt.getText().toString().equals("")){
	        	Toast.makeText(PaymentTaskInforActivity.this, 
	        			"审批意见不能为空！！！", Toast.LENGTH_SHORT).show();
	        }else{
				// Each submission shows a fresh progress dialog that its ButtonHandler dismisses
				// when the reply comes.
				new HttpServiceThread(PaymentTaskInforActivity.this, serverURL + btnAction, jObj.toString(),
						new ButtonHandler(progressUtil.getShowingProgressDialog(PaymentTaskInforActivity.this, true))).start();		        	
			}
	        }				
	}
	
	@SuppressLint("HandlerLeak")
	class PaymentModelHandler extends Handler{	
		@Override
		public void handleMessage(Message msg) {
			// The payment reply is dropped unless singleModel is already set, so this relies on
			// SingleModelHandler having run first.
			if(singleModel != null){			
				//领导
				if(actDefId.equals("PM_payment_managerApprove")){
					// The leader lookup runs on its own thread, so the fields below are filled
					// before the spinner list arrives.
					GetManager();					
				}
				payInforModel = (PaymentInforModel)msg.obj;
				appList = payInforModel.gettList();
				payModel = payInforModel.getPayModel();
				setPayment();
			}			
		}
	}
	
	@SuppressLint("HandlerLeak")
	class SingleModelHandler extends Handler{			
		@Override
		public void handleMessage(Message msg) {
			// ButtonListener later reads appInstIdUnit from this model; the local appList here
			// shadows the field and holds operations, not treatment records.
			singleModel = (ApproveSingleModel) msg.obj;								
			List<OperModel> appList = singleModel.getApplist();								
			OperModel op;
			String operName;			
			for (int i = 0; i < appList.size(); i++) {
				op = appList.get(i);  
                operName = op.getOperName();
                // Each allowed operation makes its button visible, labels it with getOperPath and
                // tags it with the operation name sent as appDefIdOper; depUpdate and back both
                // drive backBtn, so if both arrive the later one wins.
                if(operName.equals("payment_approve_agree")){
                	agreeBtn.setVisibility(View.VISIBLE);
	    			agreeBtn.setText(op.getOperPath());
	    			agreeBtn.setTag(op.getOperName());
                }else if(operName.equals("payment_approve_depUpdate")){
                	backBtn.setVisibility(View.VISIBLE);
	    			backBtn.setText(op.getOperPath());
	    			backBtn.setTag(op.getOperName());
                }else if(operName.equals("payment_approve_cancel")){
                	cancelBtn.setVisibility(View.VISIBLE);
	    			cancelBtn.setText(op.getOperPath());
	    			cancelBtn.setTag(op.getOperName());
                }else if(operName.equals("payment_approve_back")){
                	backBtn.setVisibility(View.VISIBLE);
	    			backBtn.setText(op.getOperPath());
	    			backBtn.setTag(op.getOperName());
                }
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	class ButtonHandler extends Handler{
		private ProgressDialog progressDialog;
		public ButtonHandler(ProgressDialog dialog){
			this.progressDialog = dialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A reply is handled only while its progress dialog is still showing.
			if(progressDialog.isShowing()){
				try{
					Object object = msg.obj;
					// A null or literal "null" reply means the call failed; the return still runs
					// the finally block, dismissing the dialog, and the screen stays open so the
					// user can retry.
					if(object == null || object.equals("null")){
						Toast.makeText(getApplicationContext(), "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
						return;
					}			
					// "0" counts as success and any other string as failure, but both paths set
					// RESULT_OK with the reload extra and finish the screen.
					if(object.equals("0")){
						Toast.makeText(getApplicationContext(), "处理成功！", Toast.LENGTH_SHORT).show();
						
					}else{
						Toast.makeText(getApplicationContext(), "处理失败！", Toast.LENGTH_SHORT).show();
					}
					Intent it = new Intent();
					it.putExtra("reload", "reload");
					setResult(Activity.RESULT_OK, it);
					finish();
					
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}finally{
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
		
	}

	/**
	 * Copies the payment fields to the screen and does nothing while payModel is null; the status
	 * appends 中 to the step name, so a step named 经理审批 shows 经理审批中.
	 */
	private void setPayment(){
		if(payModel != null){
			applicantTxt.setText(payModel.getApplyUserId());
			departmentTxt.setText(payModel.getApplyDepartId());
			timeTxt.setText(payModel.getCreateTime());
			statusTxt.setText(activityName + "中");
			reasonTxt.setText(payModel.getCause());
			borrowCharge.setText(payModel.getBorrowCharge());
			balance.setText(payModel.getBalance());
			projectType.setText(payModel.getProjectType());
			chargeTxt.setText(payModel.getCharge());
		}
	}
	/*
	 * 上级领导
	 */
	private void GetManager(){
 		// Asks the getChargeManager servlet for the leaders of orgId; ManagerHandler turns the
 		// reply into the spinner list.
 		String url = resourceBundle.getString("getChargeManager");
 		JSONObject object = new JSONObject();
 		try {
			object.put("operId", operId);
			object.put("orgId", orgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
 		ProgressDialog dialog = progressUtil.getShowingProgressDialog(this, true);
 		new HttpServiceThread(this, serverURL+url, object.toString(), 
 				new ManagerHandler(dialog)).start();
 		 	
 	}	 
	@SuppressLint("HandlerLeak")
	class ManagerHandler extends Handler{		
		private Object object;
		/**
		 * Kept parallel to items; cleared before each parse so positions always match.
		 */
		private List<StaffModel> staffModelList = new ArrayList<StaffModel>();
		private ProgressDialog progressDialog;
		@SuppressLint("HandlerLeak")
		public ManagerHandler(ProgressDialog dialog){
			this.progressDialog = dialog;
		}
		public void handleMessage(Message msg) {			
			if(progressDialog.isShowing()){
				try{					
					object = msg.obj;
					if(object == null || object.equals("null")){
						Toast.makeText(PaymentTaskInforActivity.this.getApplicationContext(), "连接服务器失败，请重试！",
								Toast.LENGTH_SHORT).show();
						// Marks the lookup as failed, which makes agree at the manager step show
						// the no-leader toast.
						dispatchedId ="";
						return;
					}					
					// An empty JSON array means the org has no assigned leader.
					if(object == "[]"|| object.equals("[]")){
						Toast.makeText(PaymentTaskInforActivity.this.getApplicationContext(), "没有分管领导！",
								Toast.LENGTH_SHORT).show();
						dispatchedId ="";
						return;
					}					
					staffModelList.clear();
					// Each element must carry userId and userName; a missing key throws
					// JSONException, caught below, which shows the data-error toast and leaves
					// dispatchedId as it was.
					JSONArray ja = new JSONArray(object.toString());				
					items = new String[ja.length()];
					for(int i = 0; i < ja.length(); i++){
						JSONObject jSONObject = new JSONObject(ja.getString(i));
						StaffModel sModel = new StaffModel();
						sModel.setUserId(jSONObject.getString("userId"));
						sModel.setName(jSONObject.getString("userName"));
						items[i] = sModel.getName();
						staffModelList.add(sModel);
					}
					adapter = new ArrayAdapter<String>(PaymentTaskInforActivity.this,
			            android.R.layout.simple_spinner_item, items){
						//重载方法自定义下拉项的显示
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
			                LayoutInflater inflater = getLayoutInflater();
			                View row = inflater.inflate(R.layout.approve_spinner_item, parent, false);
			                TextView label = (TextView)row.findViewById(R.id.text1_0);
			                label.setText(items[position]);
							return row;
			            }
					};
					spinner.setAdapter(adapter);	
					// Choosing position p sets dispatchedId to the user id at p in staffModelList,
					// so picking the second name sends the second userId.
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							//从本地缓存中取得与userName对应的userId,再赋予给dispatchedId
							dispatchedId = staffModelList.get(position).getUserId();
							
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});
				}catch(Exception e){
					Toast.makeText(PaymentTaskInforActivity.this.getApplicationContext(), "数据异常，请联系管理员。",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}finally{
					// Runs on every path, including the early returns above.
					progressUtil.dismissDialog(progressDialog);					
				}				
			}			
		}
	}

	/**
	 * Only passes the result to the superclass.
	 */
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
