/*
 * Shows one payment-process task the user has already handled, either still running or finished.
 * onCreate picks the servlet path and title from taskType, builds a JSON body with operId and
 * workItemId, binds the views and starts an HttpServiceThread. That thread's
 * PaymentOverAndEndItemHandler gets an OverHandler, which stores the returned PaymentInforModel's
 * payment model and history list and fills the text views. The button then shows that history in a
 * dialog, or a toast while it is empty. Views must be bound before the request starts so the
 * response can fill them.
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
import com.bridavio.mobile.dcm.approve.handler.PaymentOverAndEndItemHandler;
import com.bridavio.mobile.dcm.approve.model.ApproveTaskModel;
import com.bridavio.mobile.dcm.approve.model.ApproveTreatmentModel;
import com.bridavio.mobile.dcm.approve.model.PaymentInforModel;
import com.bridavio.mobile.dcm.approve.model.PaymentModel;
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

/**
 * Description: 付款流程<任务详情>< p>
 * Workflow: 付款流程< br>
 */
public class PaymentOverAndEndInforActivity extends Activity {

    //申请人,所属部门,申请时间
    private TextView applicantTxt, departmentTxt, timeTxt, statusTxt,
            reasonTxt, borrowCharge, balance, projectType, chargeTxt;

    // 任务分类标识
    private int taskType;

    //处理过程显示
    private ListView allTre;
    /**
     * Supplies the progress dialog handed to the response handler.
     */
    private ProgressUtil progressUtil = new ProgressUtil();
    /**
     * Set only for taskType 1 or 2.
     */
    private String actionUrl;
    private String serverURL;

    /**
     * Filled by OverHandler; setPayment skips its work while this is still null.
     */
    private PaymentModel payModel;
    /**
     * Filled by OverHandler; until then the history button only shows the empty toast.
     */
    private List<ApproveTreatmentModel> appList;

    private ApproveTaskModel taskModel;
    private String workItemId;
    private String operId;
    private PaymentInforModel payInforModel;

    private ResourceBundle resourceBundle;

    private Button processBtn;

    /**
     * Inflated again on every button press, so each dialog gets its own view.
     */
    private View treInfors;
    Activity activity = this;

    /**
     * Binds the views after setContentView; setPayment and the button listener both need these
     * fields.
     */
    private void initPayment() {
        //申请人
        applicantTxt = (TextView) findViewById(R.id.applicant_text);
        //所属部门
        departmentTxt = (TextView) findViewById(R.id.department_text);
        //申请时间
        timeTxt = (TextView) findViewById(R.id.time_text);
        //审批状态
        statusTxt = (TextView) findViewById(R.id.status_text);
        //申请原因
        reasonTxt = (TextView) findViewById(R.id.reason_text);
        //资金借贷
        borrowCharge = (TextView) findViewById(R.id.borrowCharge_text);
        //转入往来账
        balance = (TextView) findViewById(R.id.balance_text);
        //项目名称
        projectType = (TextView) findViewById(R.id.projectType_text);
        //付款金额
        chargeTxt = (TextView) findViewById(R.id.cost_text);
        //处理过程显示
        processBtn = (Button) findViewById(R.id.process_Btn);

    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The layout must be set before initPayment looks up its views.
        setContentView(R.layout.payment_over_and_end_item);
        resourceBundle = ResourceBundle.getBundle("approve_servlet_url");
        Intent intent = this.getIntent(); //获取Intent对象
        // Reads the "taskType" key that ApproveMenuActivity puts in; 1 and 2 are the only handled
        // values.
        this.taskType = intent.getIntExtra("taskType", 0);

        // For any other value the path stays null and the title stays at the default.
        switch (this.taskType) {
            case 1:
                //经手未完成
                actionUrl = resourceBundle.getString("getPaymentSingleOverTask");
                this.setTitle("付款流程  -- 经手未结束");
                break;
            case 2:
                //经手已完成
                actionUrl = resourceBundle.getString("getPaymentSingleEndTask");
                this.setTitle("付款流程  -- 经手已结束");
                break;
            default:
                break;
        }

        // 服务器请求地址
        serverURL = ServerConnectionUtil.getServerConnectionURL(this);
        // The task arrives as a Serializable extra under "taskModel"; its work item id picks which
        // task the server returns.
        this.taskModel = (ApproveTaskModel) intent.getExtras().get("taskModel");
        this.workItemId = taskModel.getWorkItemId();
        this.operId = intent.getStringExtra("operId");

        // Both values are strings; any JSONException is only printed, so the request still goes
        // out with the keys added so far.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("operId", operId);
            jObj.put("workItemId", workItemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // init view.
        this.initPayment();
        // The request starts after initPayment, so OverHandler can write into bound views when the
        // response arrives.
        new HttpServiceThread(this, serverURL + actionUrl, jObj.toString(),
                              new PaymentOverAndEndItemHandler(this, progressUtil.getShowingProgressDialog(this, true),
                                                               new OverHandler())).start();

        // 查看处理过程
        processBtn.setOnClickListener(new ButtonListener());

    }
    /**
     * One list is reused across dialogs, so getData clears it before rebuilding.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Builds one map per history record, keyed to match the SimpleAdapter's from-array; for
     * example three records give three rows.
     */
    private List<Map<String, Object>> getData() {
        list.clear();
        ApproveTreatmentModel treModel = null;
        for (int i = 0; i < appList.size(); i++) {
            treModel = appList.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tre_nodename", treModel.getNodename());
            map.put("tre_user", treModel.getUser());
            map.put("tre_begintime", treModel.getBegintime());
            map.put("tre_endtime", treModel.getEndtime());
            map.put("tre_opinion", treModel.getOpinion());
            list.add(map);
        }
        return list;
    }

    /**
     * Copies each field of the payment model into its text view.
     */
    private void setPayment() {
        if (payModel != null) {
            //申请人
            applicantTxt.setText(payModel.getApplyUserId());
            //所属部门
            departmentTxt.setText(payModel.getApplyDepartId());
            //申请时间
            timeTxt.setText(payModel.getCreateTime());
            //审批状态
            statusTxt.setText(payModel.getStatus());
            //申请原因
            reasonTxt.setText(payModel.getCause());
            //资金借贷
            borrowCharge.setText(payModel.getBorrowCharge());
            //转入往来账
            balance.setText(payModel.getBalance());
            //项目名称
            projectType.setText(payModel.getProjectType());
            //付款金额
            chargeTxt.setText(payModel.getCharge());
        }
    }

    /**
     * Created in onCreate, so its messages are handled on the main thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    class OverHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be a PaymentInforModel; the history list and payment model are
            // kept for the button and setPayment.
            payInforModel = (PaymentInforModel) msg.obj;
            appList = payInforModel.gettList();
            payModel = payInforModel.getPayModel();
            setPayment();
        }
    }

    // 查看处理过程
    class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Covers both the case where no response has arrived yet and an empty history.
            if (appList == null || appList.size() <= 0) {
                Toast.makeText(
                        PaymentOverAndEndInforActivity.this, "处理过程为空！", Toast.LENGTH_SHORT)
                    .show();
            } else {

                LayoutInflater factory = getLayoutInflater();
                treInfors = factory.inflate(R.layout.treatment_list,
                                            (ViewGroup) findViewById(R.id.tre_list_layout));

                allTre = (ListView) treInfors.findViewById(
                        R.id.tre_list_listview);

                // Each key in the from-array fills the view id at the same index, e.g. "tre_user"
                // goes into R.id.tre_user.
                SimpleAdapter adapter = new SimpleAdapter(
                        PaymentOverAndEndInforActivity.this, getData(), R.layout.treatment_item,
                        new String[]{"tre_nodename", "tre_user", "tre_begintime", "tre_endtime",
                                         "tre_opinion"},
                        new int[]{R.id.tre_nodename, R.id.tre_user, R.id.tre_begintime,
                                      R.id.tre_endtime,
                                      R.id.tre_opinion});
                allTre.setAdapter(adapter);

                // The positive button has no listener, so pressing it only closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(PaymentOverAndEndInforActivity.this)
                                         .setTitle("处理过程")
                                         .setView(treInfors)
                                         .setPositiveButton("确定", null)
                                         .create();
                dialog.show();
            }

        }

    }

    /**
     * Passes straight to the superclass; this screen does not react to results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        this.finish();
        super.onDestroy();
    }

}
