/*
 * Turns a sign reply into an SPEventUnitSignModel and passes it to the activity, which must
 * implement SPEventGetUnitSignModelCallback. Replies are handled only while the dialog is showing.
 * The finally block then calls the callback and dismisses the dialog on every path, including the
 * early returns.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.callbak.SPEventGetUnitSignModelCallback;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventUnitSignModel;

public class SPEventUnitSignHandler extends Handler {
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * This field is never cleared. After a null, "null", "accepted" or unparsable reply, the
     * callback gets the model from an earlier message, or null if there was none.
     */
    SPEventUnitSignModel singleModel;

    public SPEventUnitSignHandler(Activity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void handleMessage(Message msg) {

        if (progressDialog.isShowing()) {
            try {
                Object object = msg.obj;
                if (object == null || object.equals("null")) {
                    Toast.makeText(activity, "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The literal reply "accepted" means another user has already taken the task. It
                // is reported before any parsing.
                if (object.equals("accepted")) {
                    Toast.makeText(activity, "该任务已被他人接受!", Toast.LENGTH_SHORT).show();
                    return;
                }
                SPEventUnitSignModel model = new SPEventUnitSignModel(activity).transFromJson(object.toString());
                // A null result from transFromJson gets the same message as a thrown exception.
                if (model == null) {
                    Toast.makeText(activity, "返回数据错误，请联系管理员！", Toast.LENGTH_SHORT).show();
                    return;
                }
                singleModel = model;

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "返回数据错误，请联系管理员！", Toast.LENGTH_SHORT).show();

            } finally {
                SPEventGetUnitSignModelCallback callback = (SPEventGetUnitSignModelCallback) activity;
                callback.standardProcessorGetUnitSignModel(singleModel);
                progressDialog.dismiss();
            }
        }
    }


}
