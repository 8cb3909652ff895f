/*
 * Shows one pending purchase-approval work item and lets the approver agree, send it back or
 * cancel it. onCreate picks a layout from the task's step id, then posts operId and workItemId to
 * the single-task endpoint with a PurchaseDoItemHandler built around two further handlers.
 * SingleModelHandler takes an ApproveSingleModel and reveals the allowed action buttons.
 * PurchaseModelHandler takes a PurchaseOverAndEndItemModel, fills the form and, on the manager
 * step, requests the managers shown in the spinner. A button click posts the opinion and chosen
 * manager to a step-specific endpoint, and ButtonHandler reports the outcome and closes the
 * screen; the handlers share state through fields such as singleModel, appList and dispatchedId.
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
import com.bridavio.mobile.dcm.approve.handler.PurchaseDoItemHandler;
import com.bridavio.mobile.dcm.approve.model.ApproveSingleModel;
import com.bridavio.mobile.dcm.approve.model.ApproveTaskModel;
import com.bridavio.mobile.dcm.approve.model.ApproveTreatmentModel;
import com.bridavio.mobile.dcm.approve.model.OperModel;
import com.bridavio.mobile.dcm.approve.model.PurchaseModel;
import com.bridavio.mobile.dcm.approve.model.PurchaseOverAndEndItemModel;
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

public class PurchaseTaskInforActivity extends Activity {

    /**
     * Base server address; each request URL here is this value plus a path read from the
     * approve_servlet_url resource bundle.
     */
    private String serverURL;
    private String actionUrl;
    /**
     * Operator id from the intent extra operId; it is sent with the task, action and manager
     * requests.
     */
    private String operId;
    /**
     * Endpoint path chosen in ButtonListener from the pressed button and the step id; it keeps its
     * previous value when no branch matches.
     */
    private String btnAction;
    /**
     * Organisation id sent with the manager lookup in GetManager.
     */
    private String orgId;
    String operType = "";
    private String workItemId;
    /**
     * Workflow step id; it decides the layout, which endpoint each button uses and whether a
     * manager must be chosen before agreeing.
     */
    private String actDefId;
    private String activityName;
    /**
     * Creates and dismisses the progress dialogs that each request handler checks before acting on
     * a reply.
     */
    private ProgressUtil progressUtil = new ProgressUtil();
    private ResourceBundle resourceBundle;
    private ApproveTaskModel taskModel;

    /**
     * Context for the spinner adapter built inside ManagerHandler.
     */
    Activity activity = PurchaseTaskInforActivity.this;
    //采购申请
    private TextView purApplicantTxt;
    private TextView purDepartmentTxt;
    private TextView purTimeTxt;
    private TextView purStatusTxt;
    private TextView purCauseTxt;
    private TextView purTypeTxt;
    private TextView purChargeTxt;
    private EditText purMsgEdt;
    private Button purchaseAgreeBtn;
    private Button purchaseBackBtn;
    private Button purchaseCancelBtn;

    /**
     * Set by SingleModelHandler; PurchaseModelHandler drops its data while this is null, and
     * ButtonListener reads appInstIdUnit from it.
     */
    private ApproveSingleModel singleModel;
    private PurchaseOverAndEndItemModel purOverModel;
    /**
     * Treatment history taken from the purchase reply and listed by the process button.
     */
    private List<ApproveTreatmentModel> appList;
    private PurchaseModel purchaseModel;

    /**
     * Row maps reused by getData for the history dialog.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Button purProcessBtn;
    private ListView allTre;
    private View treInfors;

    private Spinner spinner;
    /**
     * Blanked when the manager lookup fails or returns no one, and it must be non-empty before
     * agreeing at the manager step.
     */
    private String dispatchedId;//选中的业务人id
    /**
     * Display names index-aligned with ManagerHandler's staffModelList, so spinner position i maps
     * to person i.
     */
    private String[] items;
    private ArrayAdapter<String> adapter;

    /**
     * Looks up views in whichever layout onCreate set, so it must run after setContentView or
     * findViewById returns null.
     */
    private void initPurchase() {
        purApplicantTxt = (TextView) findViewById(R.id.applicant_text);
        purDepartmentTxt = (TextView) findViewById(R.id.department_text);
        purTimeTxt = (TextView) findViewById(R.id.time_text);
        purStatusTxt = (TextView) findViewById(R.id.status_text);
        purCauseTxt = (TextView) findViewById(R.id.reason_text);
        purTypeTxt = (TextView) findViewById(R.id.type_text);
        purChargeTxt = (TextView) findViewById(R.id.cost_text);
        purMsgEdt = (EditText) findViewById(R.id.opinion_edit);
        purchaseAgreeBtn = (Button) findViewById(R.id.agree_Btn);
        purchaseBackBtn = (Button) findViewById(R.id.back_Btn);
        purchaseCancelBtn = (Button) findViewById(R.id.cancel_Btn);
        purProcessBtn = (Button) findViewById(R.id.process_Btn);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
        setTitle("采购流程" + " -- " + "待办任务");
        LoginApplication loginApplication = (LoginApplication) getApplicationContext();
        SharedPreferences se = getSharedPreferences("gchw", 0);
        // The org id saved in the gchw preferences takes priority; the login user's org id is used
        // only when no value was stored.
        orgId = se.getString("loginUserOrgId", loginApplication.getLoginUser().getLoginOrgId());
        serverURL = ServerConnectionUtil.getServerConnectionURL(this);
        resourceBundle = ResourceBundle.getBundle("approve_servlet_url");
        taskModel = (ApproveTaskModel) intent.getExtras().get("taskModel");
        workItemId = taskModel.getWorkItemId();
        actDefId = taskModel.getActDefId();
        activityName = taskModel.getActivityName();
        operId = intent.getStringExtra("operId");
        // The manager step gets the layout holding the manager spinner, while the charge and
        // director steps share the plain layout.
        if (actDefId.equals("PM_purchase_managerApprove")) {
            setContentView(R.layout.purchase_manager_do_item);
            spinner = (Spinner) findViewById(R.id.spinner1);

        } else if (actDefId.equals("PM_purchase_chargeApprove") || actDefId.equals("PM_purchase_directorApprove")) {
            setContentView(R.layout.purchase_do_item);
        }

        initPurchase();

        actionUrl = resourceBundle.getString("getSingleTask");
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("operId", operId);
            jObj.put("workItemId", workItemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog shown here is passed to PurchaseDoItemHandler together with the two handlers
        // that receive the task and purchase data.
        ProgressDialog dialog = progressUtil.getShowingProgressDialog(this,true);
        new HttpServiceThread(
                this,
                serverURL + actionUrl,
                jObj.toString(),
                new PurchaseDoItemHandler(this, operId,workItemId,actDefId,dialog,new SingleModelHandler(),new PurchaseModelHandler())
        ).start();

        // Listeners are attached before the reply arrives; SingleModelHandler later sets the
        // button text and the tag that ButtonListener sends.
        purchaseAgreeBtn.setOnClickListener(new ButtonListener());
        purchaseBackBtn.setOnClickListener(new ButtonListener());
        purchaseCancelBtn.setOnClickListener(new ButtonListener());
        purProcessBtn.setOnClickListener(new ProcessButtonListener());
    }

    /**
     * Rebuilds the shared list from appList, clearing it first so reopening the history dialog
     * does not add duplicate rows; each map key must match the from-array in
     * ProcessButtonListener.
     */
    private List<Map<String, Object>> getData() {
        list.clear();
        for(int i=0;i<appList.size();i++) {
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

    /**
     * Shows the treatment history in a dialog, or a toast when the history has not been loaded or
     * is empty.
     */
    class ProcessButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(appList == null || appList.size() <= 0)
                Toast.makeText(PurchaseTaskInforActivity.this, "处理过程为空！", Toast.LENGTH_SHORT).show();
            else {
                LayoutInflater inflater = getLayoutInflater();
                treInfors = inflater.inflate(R.layout.treatment_list,
                        (ViewGroup) findViewById(R.id.tre_list_layout));
                allTre = (ListView) treInfors.findViewById(R.id.tre_list_listview);


                // Each key in the from-array fills the view id at the same index in the to-array,
                // for example tre_user goes into R.id.tre_user.
                SimpleAdapter adapter = new SimpleAdapter(PurchaseTaskInforActivity.this,getData(), R.layout.treatment_item,
                        new String[]{"tre_nodename", "tre_user", "tre_begintime", "tre_endtime", "tre_opinion"},
                        new int[]{R.id.tre_nodename, R.id.tre_user, R.id.tre_begintime, R.id.tre_endtime, R.id.tre_opinion});
                allTre.setAdapter(adapter);

                AlertDialog dialog = new AlertDialog.Builder(PurchaseTaskInforActivity.this)
                        .setTitle("处理过程")
                        .setView(treInfors)
                        .setPositiveButton("确定", null)
                        .create();
                dialog.show();
            }
        }
    }
    /**
     * Sends the pressed action for the current step, after checking that the required inputs are
     * present.
     */
    class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Endpoint choice: agree has one key per step, back uses the manager step's depUpdate
            // key or the shared purchaseBack key, and cancel uses one key for every step.
            if(v.getId()==R.id.agree_Btn) {
                if(actDefId.equals("PM_purchase_managerApprove")){
                    btnAction = resourceBundle.getString("purchaseManagerApproveAgree");
                }else if(actDefId.equals("PM_purchase_chargeApprove")){
                    btnAction = resourceBundle.getString("purchaseChargeApproveAgree");
                }else if(actDefId.equals("PM_purchase_directorApprove")){
                    btnAction = resourceBundle.getString("purchaseDirectorApproveAgree");
                }


            }
            else if(v.getId()==R.id.back_Btn) {
                if(actDefId.equals("PM_purchase_managerApprove")){
                    btnAction = resourceBundle.getString("purchaseManagerApproveDepUpdate");
                }else if(actDefId.equals("PM_purchase_chargeApprove") || actDefId.equals("PM_purchase_directorApprove")){
                    btnAction = resourceBundle.getString("purchaseBack");
                }
            }
            else if(v.getId()==R.id.cancel_Btn) {
                btnAction = resourceBundle.getString("purchaseCanael");
            }

            // The body is built before validation; appDefIdOper is the operation name that
            // SingleModelHandler stored as the button's tag.
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("operId",operId);
                // putOpt leaves out userId when dispatchedId is null, which is the case off the
                // manager step because only ManagerHandler assigns it.
                jObj.putOpt("userId",dispatchedId);
                jObj.put("treatment", purMsgEdt.getText());
                jObj.put("appInstIdUnit", singleModel.getAppInstIdUnit());
                jObj.put("appDefIdOper", v.getTag().toString());
                jObj.put("workItemId",workItemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Agreeing at the manager step needs a chosen manager, and every action needs a
            // non-empty opinion; either failure shows a toast and sends nothing.
            if( actDefId.equals("PM_purchase_managerApprove") && (v.getId() == R.id.agree_Btn) && ( dispatchedId == null || dispatchedId.equals("") ) ) {
                Toast.makeText(PurchaseTaskInforActivity.this, "未分配分管领导，请联系管理员！", Toast.LENGTH_SHORT).show();
            } else if (purMsgEdt.getText().toString() == null || purMsgEdt.getText().toString().equals("")) {
                Toast.makeText(PurchaseTaskInforActivity.this, "审批意见不能为空！！！", Toast.LENGTH_SHORT).show();
            } else {
               new HttpServiceThread(
                        PurchaseTaskInforActivity.this,
                        serverURL + btnAction,
                        jObj.toString(),
                        new ButtonHandler(progressUtil.getShowingProgressDialog(PurchaseTaskInforActivity.this,true))
                ).start();
            }
        }
    }

    /**
     * Handles the action reply and ignores messages that arrive after its dialog has closed. A
     * null or "null" reply keeps the screen open; "0" is shown as success and any other text as
     * failure, and both of these end the activity with RESULT_OK and a reload extra for the
     * caller.
     */
    @SuppressLint("HandlerLeak")
    class ButtonHandler extends Handler {
        private ProgressDialog progressDialog;
        public ButtonHandler(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog.isShowing()) {
                try {
                    Object object = msg.obj;
                    if (object == null || object.equals("null")) {
                        Toast.makeText(PurchaseTaskInforActivity.this
                                .getApplicationContext(),
                                "连接服务器失败，请重试", Toast.LENGTH_SHORT)
                                .show();
                        // The finally block still dismisses the dialog after this return.
                        return;
                    }
                    if (object.equals("0")) {
                        Toast.makeText(PurchaseTaskInforActivity.this
                                .getApplicationContext(),
                                "处理成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PurchaseTaskInforActivity.this
                                        .getApplicationContext(),
                                "处理失败！", Toast.LENGTH_SHORT).show();
                    }
                    Intent it = new Intent();
                    it.putExtra("reload", "reload");
                    setResult(RESULT_OK, it);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(PurchaseTaskInforActivity.this
                            .getApplicationContext(),
                            "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    progressUtil.dismissDialog(progressDialog);
                }
            }
        }
    }

    /**
     * Stores the task model and reveals one button per known operation, labelling it with
     * getOperPath and tagging it with the operation name. Both purchase_approve_depUpdate and
     * purchase_approve_back target the back button, so if both appear the later entry wins;
     * unknown names are ignored.
     */
    @SuppressLint("HandlerLeak")
    class SingleModelHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            singleModel = (ApproveSingleModel) msg.obj;
            // Local list of operations, separate from the appList field that holds the treatment
            // history.
            List<OperModel> appList = singleModel.getApplist();
            for (int i = 0; i < appList.size(); i++) {
                OperModel op = appList.get(i);
                String operName = op.getOperName();
                if (operName.equals("purchase_approve_agree")) {
                    purchaseAgreeBtn.setVisibility(View.VISIBLE);
                    purchaseAgreeBtn.setText(op.getOperPath());
                    purchaseAgreeBtn.setTag(op.getOperName());
                } else if (operName.equals("purchase_approve_depUpdate")) {
                    purchaseBackBtn.setVisibility(View.VISIBLE);
                    purchaseBackBtn.setText(op.getOperPath());
                    purchaseBackBtn.setTag(op.getOperName());
                } else if (operName.equals("purchase_approve_cancel")) {
                    purchaseCancelBtn.setVisibility(View.VISIBLE);
                    purchaseCancelBtn.setText(op.getOperPath());
                    purchaseCancelBtn.setTag(op.getOperName());
                } else if (operName.equals("purchase_approve_back")) {
                    purchaseBackBtn.setVisibility(View.VISIBLE);
                    purchaseBackBtn.setText(op.getOperPath());
                    purchaseBackBtn.setTag(op.getOperName());
                }
            }
        }
    }

    /**
     * Relies on SingleModelHandler having set singleModel first, because otherwise the purchase
     * data is dropped and the form stays blank. On the manager step it also starts the manager
     * lookup before filling the form.
     */
    @SuppressLint("HandlerLeak")
    class PurchaseModelHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (singleModel != null) {
                if (actDefId.equals("PM_purchase_managerApprove")) {
                    GetManager();
                }
                purOverModel = (PurchaseOverAndEndItemModel) msg.obj;
                appList = purOverModel.gettList();
                purchaseModel = purOverModel.getChaseModel();
                setPurchase();
            }
        }
    }

    /**
     * Fills the manager spinner from a JSON array of objects with userId and userName. For
     * example, [{"userId":"u1","userName":"A"},{"userId":"u2","userName":"B"}] gives items
     * ["A","B"], and picking position 1 sets dispatchedId to "u2".
     */
    @SuppressLint("HandlerLeak")
    class ManagerHandler extends Handler {
        private ProgressDialog progressDialog;
        private Object object;
        private List<StaffModel> staffModelList = new ArrayList<StaffModel>();

        @SuppressLint("HandlerLeak")
        public ManagerHandler(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void handleMessage(Message msg) {
            if (progressDialog.isShowing()) {
                try {
                    object = msg.obj;
                    // A failed connection blanks dispatchedId, so ButtonListener blocks agreeing
                    // until a manager is loaded.
                    if (object == null || object.equals("null")) {
                        Toast.makeText(PurchaseTaskInforActivity.this.getApplicationContext(), "连接服务器失败，请重试！", Toast.LENGTH_SHORT).show();
                        dispatchedId = "";
                        return;
                    }
                    // An empty array means there is no manager to choose; dispatchedId is blanked
                    // for the same reason.
                    if (object == "[]" || object.equals("[]")) {
                        Toast.makeText(PurchaseTaskInforActivity.this.getApplicationContext(), "没有分管领导！", Toast.LENGTH_SHORT).show();
                        dispatchedId = "";
                        return;
                    }
                    // Cleared so staffModelList stays index-aligned with the new items array.
                    staffModelList.clear();
                    JSONArray ja = new JSONArray(object.toString());
                    items = new String[ja.length()];
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jSONObject = new JSONObject(ja.getString(i));
                        StaffModel sModel = new StaffModel();
                        sModel.setUserId(jSONObject.getString("userId"));
                        sModel.setName(jSONObject.getString("userName"));
                        items[i] = sModel.getName();
                        staffModelList.add(sModel);
                    }
                    // The closed spinner uses the platform item layout, while each drop-down row
                    // is inflated from approve_spinner_item and labelled from items.
                    adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, items) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = getLayoutInflater().inflate(R.layout.approve_spinner_item, parent, false);
                            TextView label = (TextView) view.findViewById(R.id.text1_0);
                            label.setText(items[position]);
                            return view;
                        }
                    };
                    spinner.setAdapter(adapter);

                    spinner
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent,
                                                           View view, int position, long id) {
                                    // Because items and staffModelList line up, the chosen index
                                    // yields that person's userId.
                                    dispatchedId = staffModelList.get(position).getUserId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                } catch (Exception e) {
                    Toast.makeText(PurchaseTaskInforActivity.this.getApplicationContext(),
                            "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    progressUtil.dismissDialog(progressDialog);
                }
            }
        }
    }



    /**
     * Copies the loaded purchase into the text views and shows the status as activityName followed
     * by 中; nothing changes when purchaseModel is null.
     */
    private void setPurchase() {
        if (purchaseModel != null) {
            purApplicantTxt.setText(purchaseModel.getApplyUserId());
            purDepartmentTxt.setText(purchaseModel.getApplyDepartId());
            purTimeTxt.setText(purchaseModel.getCreateTime());
            purStatusTxt.setText(activityName+"中");
            purCauseTxt.setText(purchaseModel.getCause());
            purTypeTxt.setText(purchaseModel.getExesType());
            purChargeTxt.setText(purchaseModel.getCharge());
        }
    }

    // 重写应用程序回调的通知方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 销毁activity
    @Override
    protected void onDestroy() {
        this.finish();
        super.onDestroy();
    }

    /**
     * Requests the charge managers for this operator and organisation; ManagerHandler shows its
     * own progress dialog and fills the spinner from the reply. The local actionUrl leaves the
     * field of the same name unchanged.
     */
    private void GetManager() {
        String actionUrl = resourceBundle.getString("getChargeManager");
        JSONObject jo = new JSONObject();
        try {
            jo.put("operId", operId);
            jo.put("orgId", orgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpServiceThread(
                PurchaseTaskInforActivity.this,
                serverURL + actionUrl,
                jo.toString(),
                new ManagerHandler(progressUtil.getShowingProgressDialog(PurchaseTaskInforActivity.this,true))
        ).start();
    }

}
