/*
 * Reports, as a toast, the result of adding a grid to the assessment objects. The reply is a
 * status string: "0" means added, "1" means the add failed and "2" means the grid is already
 * present. The reply is handled only while the progress dialog is showing.
 */
package com.bridavio.mobile.dcm.evaluate.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ExamineAddCheckGridHandler extends Handler {
    private Activity activity;
    private ProgressDialog progressDialog;

    public ExamineAddCheckGridHandler(Activity activity, ProgressDialog progressDialog){
        this.activity =activity;
        this.progressDialog = progressDialog;
    }
    @Override
    public void handleMessage(Message msg) {
        // A reply that arrives after the dialog has closed shows nothing.
        if(progressDialog.isShowing()){
            try {
                Object object =msg.obj;
                if(object == null){
                    Toast.makeText(activity, "获取数据失败，请重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Any other non-null reply, such as "3", matches none of the codes, so no toast is
                // shown, but the dialog is still dismissed.
                if("0".equals(object.toString())){
                    Toast.makeText(activity, "考核对象网格加入成功！", Toast.LENGTH_LONG).show();
                    return;
                }
                if("1".equals(object.toString())){
                    Toast.makeText(activity, "考核对象网格加入失败，请重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                if("2".equals(object.toString())){
                    Toast.makeText(activity, "考核对象网格已存在，不允许重复添加！", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
            }finally {
                // Because this runs after each return, every handled reply closes the dialog.
                progressDialog.dismiss();
            }
        }
    }
}
