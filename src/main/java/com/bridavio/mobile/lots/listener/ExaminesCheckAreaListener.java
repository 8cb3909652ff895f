/*
 * Lets the user pick an administrative area for a TextView from a list fetched from the server.
 * The constructor starts an HTTP request on a HttpServiceThread while a progress dialog is shown,
 * and the inner EvakuateDeptHandler fills batchLs and the parallel names array from the JSON
 * reply's "id" and "name" fields. A click opens an AlertDialog of those names. Choosing an item
 * puts its name in the TextView's text and its id in the view's tag. Cancel resets the view to
 * "请选择" with an empty tag.
 */
package com.bridavio.mobile.lots.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.model.ExamineLotsBatchModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考核乡镇行政区划的选择框
 *
 */
public class ExaminesCheckAreaListener implements View.OnClickListener
{
    private Activity activity;
    /**
     * Id of the last chosen area as a string, mirrored into mBatch's tag.
     */
    private String selectId;
    private AlertDialog alertDialog;
    private TextView mBatch;
    /**
     * 行政区划列表
     */
    private List<ExamineLotsBatchModel> batchLs = new ArrayList<ExamineLotsBatchModel>();
    /**
     * Display names kept parallel to batchLs, so names[i] labels batchLs.get(i); it stays null
     * until the first non-null reply arrives.
     */
    private String[] names;
    private ProgressUtil progressUtil = new ProgressUtil();;


    public ExaminesCheckAreaListener(Activity _activity, AlertDialog _dialog, TextView tv){
        this.activity = _activity;
        this.alertDialog = _dialog;
        this.mBatch = tv;
        // Placeholder text; an empty tag marks that nothing has been chosen yet.
        mBatch.setText("请选择");
        mBatch.setTag("");

        // 任务乡镇列表
        getTaskvillageandtown();
    }



    public TextView getContentView() {
        return mBatch;
    }

    public void setContentView(TextView contentView) {
        this.mBatch = contentView;
    }

    /**
     * 与服务器进行数据交互，获取乡镇行政区划列表
     */
    private void getTaskvillageandtown() {
        // The request URL is the configured server base plus the "GetTownAndVillageUrl" path from
        // the lots_servleturl resource bundle.
        String serverURL = ServerConnectionUtil
                .getServerConnectionURL(activity);
        String actionUrl = ResourceBundle.getBundle("lots_servleturl")
                .getString("GetTownAndVillageUrl");
        // The progress dialog is created and shown here and handed to the handler, which only
        // processes the reply while that dialog is still showing.
        new HttpServiceThread(activity, (serverURL + actionUrl), null,
                new EvakuateDeptHandler(
                        progressUtil.getShowingProgressDialog(activity,true)))
                .start();
    }

    /**
     * 出现对话框时的数据处理及显示
     */
    @Override
    public void onClick(View v) {
        // batchLs is created non-null and only ever cleared, so this check fires exactly when no
        // areas are loaded, and each such click sends a new request.
        if(batchLs == null || batchLs.size() == 0) {
            getTaskvillageandtown();
        }
        // Before the first reply, names is null and the click opens nothing; the user must click
        // again once loading finishes.
        if(batchLs != null && names != null) {
            // A new dialog is built only when none is showing, so repeated clicks do not stack
            // dialogs.
            if(alertDialog == null) {
                alertDialog = getDialog();
            }else {
                if(!alertDialog.isShowing()) {
                    alertDialog = getDialog();
                }
            }
        }
    }


    /**
     * 返回一个对话框对象  AlertDialog
     */
    public AlertDialog getDialog() {
        // The builder's show() both displays the dialog and returns it; the item index which
        // selects from names and batchLs alike.
        return new AlertDialog.Builder(activity)
                .setTitle("选择行政区划")
                .setItems(names,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectId = batchLs.get(which).getId()+"";
                                dialog.dismiss();
                                mBatch.setText(batchLs.get(which).getName());
                                mBatch.setTag(selectId);

                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears the choice back to the placeholder and an empty tag.
                        mBatch.setText("请选择");
                        mBatch.setTag("");
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The back key is consumed, so the dialog closes only through an item or
                        // the cancel button.
                        if (keyCode == KeyEvent.KEYCODE_BACK){
                            return true;
                        }else {
                            return false;
                        }
                    }
                })
                .show();
    }

    /**
     * Non-static inner Handler, so it writes straight into the listener's activity, mBatch,
     * batchLs and names.
     */
    class EvakuateDeptHandler extends Handler {
        private ProgressDialog progressDialog = null;

        public EvakuateDeptHandler(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (progressDialog.isShowing()) {
                try {
                    Object object = msg.obj;
                    if (null == object) {
                        //网络异常时
                        Toast.makeText(
                                activity,
                                "获取考核乡镇失败，请重试",
                                Toast.LENGTH_LONG).show();
                        // A null reply means the request failed. The text is emptied, while the
                        // tag keeps any earlier id.
                        mBatch.setText("");

                    } else {
                        // A reply that is not a JSON array throws to the outer catch, which shows
                        // the "数据异常" toast.
                        JSONArray ja = new JSONArray(object.toString());
                        batchLs.clear();
                        names = new String[ja.length()];
                        ExamineLotsBatchModel eModel = new ExamineLotsBatchModel();
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                // Each element is reparsed from its string form; optString gives
                                // "" when "id" or "name" is missing.
                                JSONObject jsonObject = new JSONObject(ja.getString(i));
                                eModel = new ExamineLotsBatchModel();
                                eModel.setId(jsonObject.optString("id"));
                                eModel.setName(jsonObject.optString("name"));
                                batchLs.add(eModel);
                                names[i] = eModel.getName();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "数据异常，请联系管理员！",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } finally {
                    // The progress dialog is dismissed whether or not parsing succeeded.
                    progressUtil.dismissDialog(progressDialog);
                }
            }
        }
    }
}
