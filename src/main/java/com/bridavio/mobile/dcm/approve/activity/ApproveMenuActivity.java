/*
 * Lists the approval tasks of the signed-in user for one task category and opens a detail screen
 * when a task is tapped. onCreate reads the title, user id, server address, servlet paths and
 * TASKTYPE, then calls loadEventList. loadEventList picks a servlet path for TASKTYPE, shows a
 * progress dialog, registers the tap handler and starts an HttpServiceThread whose
 * ApproveMenuHandler receives the dialog and the list. A new intent, or a result that carries
 * "reload", runs loadEventList again. resourceBundle and serverURL must be set before the first
 * load.
 */
package com.bridavio.mobile.dcm.approve.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridavio.mobile.dcm.approve.R;
import com.bridavio.mobile.dcm.approve.handler.ApproveMenuHandler;
import com.bridavio.mobile.dcm.approve.model.ApproveTaskModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

/**
 * Description: 待办事宜< p>
 * Workflow: 审批流程< br>
 */
public class ApproveMenuActivity extends Activity {

    /**
     * The tap handler casts every adapter item to ApproveTaskModel, so whatever fills this list
     * must supply those objects.
     */
    private ListView listView;
    private AlertDialog alertDialog;
    private String operid;
    /**
     * Request code passed to startActivityForResult; onActivityResult does not check it.
     */
    private static final int STEP1 = 8;
    private ResourceBundle resourceBundle;
    private String actionUrl;
    private String serverURL;
    private ProgressUtil progressUtil = new ProgressUtil();
    /**
     * Both switches treat any value other than 1 or 2 like 0, so a missing extra shows pending
     * tasks.
     */
    private int TASKTYPE; // 0:待办任务，1:经手未完成，2:经手已完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent(); //获取Intent对象
        String string = "任务列表";
        // Falls back to the default title only when the "title" extra is absent.
        if (intent.getStringExtra("title") != null) {
            string = intent.getStringExtra("title");
        }
        this.setTitle(string); // 设置标题
        this.setContentView(R.layout.approve_task_list);
        // 待办事宜列表
        listView = (ListView) findViewById(R.id.approve_task_menu_list);
        // Mode 0 is private mode; if "loginUserId" was never stored, operid becomes "0" and is
        // still sent as the request body.
        SharedPreferences pre = getSharedPreferences("gchw", 0);
        // 获取操作人员Id
        operid = pre.getString("loginUserId", "0");
        // 服务器请求地址
        serverURL = ServerConnectionUtil.getServerConnectionURL(this);
        //URL配置文件
        resourceBundle = ResourceBundle.getBundle("approve_servlet_url");
        //0:待办任务，1:经手未完成，2:经手已完成
        TASKTYPE = this.getIntent().getIntExtra("TASKTYPE", 0);
        // 获取待办事宜列表数据
        loadEventList();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 获取待办事宜列表数据
        loadEventList();
    }

    /**
     * 加载待办事宜列表数据
     */
    private void loadEventList() {
        // Chooses the servlet key for the category, e.g. TASKTYPE 2 gives
        // "getStandardEndTaskList", while 0 or 7 give "getStandardTaskList".
        switch (TASKTYPE) {
            case 1:
                //经手未完成
                actionUrl = resourceBundle.getString("getStandardOverTaskList");
                break;
            case 2:
                //经手已完成
                actionUrl = resourceBundle.getString("getStandardEndTaskList");
                break;
            default:
                //待办任务
                actionUrl = resourceBundle.getString("getStandardTaskList");
                break;
        }
        // show progress dialog
        ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(this, true);

        // menu item click listener, jump activity for menu item click.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            // A new listener is set on each load and replaces the one from the previous load.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up from the adapter at tap time, so it matches whatever data
                // the latest load put into the list.
                ListAdapter adapter = listView.getAdapter();
                ApproveTaskModel taskModel = (ApproveTaskModel) adapter
                                             .getItem(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("taskModel", taskModel);
                intent.putExtras(bundle);
                intent.putExtra("operId", operid);
                intent.putExtra("taskType", TASKTYPE);
                // The process definition id chooses the detail screen; only purchase and payment
                // processes are handled.
                final String procDefId = taskModel.getProcDefId();
                //采购申请
                if (procDefId.equals("office:purchase")) {
                    // Tasks already handled, in categories 1 and 2, share one read-only screen;
                    // pending tasks get the editable task screen.
                    switch (TASKTYPE) {
                        case 1:
                            //经手未完成
                            intent.setClass(ApproveMenuActivity.this, PurchaseOverAndEndInforActivity.class);
                            break;
                        case 2:
                            //经手已完成
                            intent.setClass(ApproveMenuActivity.this, PurchaseOverAndEndInforActivity.class);
                            break;
                        default:
                            //待办任务
                            intent.setClass(ApproveMenuActivity.this, PurchaseTaskInforActivity.class);
                            break;
                    }
                }//付款申请
                else if (procDefId.equals("office:payment")) {
                    // Same split as the purchase branch, applied to the payment screens.
                    switch (TASKTYPE) {
                        case 1:
                            //经手未完成
                            intent.setClass(ApproveMenuActivity.this, PaymentOverAndEndInforActivity.class);
                            break;
                        case 2:
                            //经手已完成
                            intent.setClass(ApproveMenuActivity.this, PaymentOverAndEndInforActivity.class);
                            break;
                        default:
                            //待办任务
                            intent.setClass(ApproveMenuActivity.this, PaymentTaskInforActivity.class);
                            break;
                    }
                }
                // For any other process id no class was set, so the tap does nothing.
                if (intent.getComponent() != null) {
                    startActivityForResult(intent, STEP1);
                }
            }
        });

        // The request body is the plain user id string, and the handler gets TASKTYPE so it can
        // build the list for this category.
        new HttpServiceThread(this, serverURL + actionUrl, operid,
                              new ApproveMenuHandler(this, progressDialog, listView, TASKTYPE)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request or result code; the list reloads only when the returned intent has
        // "reload" equal to "reload", and a missing extra is handled by the reversed equals.
        if (data != null) {
            String extra = (String) data.getStringExtra("reload");
            if ("reload".equals(extra)) {
                // Closes a showing dialog before the list is rebuilt.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                loadEventList();
            }
        }
    }
}
