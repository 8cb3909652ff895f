/*
 * Parses a single JSON object reply into an SPEventModel and passes it to the activity, which must
 * implement SPEventGetUnitModelCallback. The callback and the dismissal sit in the finally block,
 * so they run on every path once the dialog is showing, including the early returns.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.callbak.SPEventGetUnitModelCallback;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SPEventUnitInfoHandler extends Handler {
    private Activity context;
    /**
     * This is a field that is never reset, so after a failed reply the callback receives whatever
     * model an earlier message stored, or null if none did.
     */
    private SPEventModel targetModel;
    private ProgressDialog progressDialog;

    public SPEventUnitInfoHandler(Activity context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (progressDialog.isShowing()) {
            try {
                Object object = msg.obj;
                if (object == null || object.equals("[]")) {
                    Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject jo;
                try {
                    jo = new JSONObject(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "解析数据失败，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                System.out.println(jo.toString());
                SPEventModel eModel = new SPEventModel().transFromJson(jo, false);
                targetModel = eModel;
                // This return still runs the finally block, which delivers targetModel.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "数据异常，请联系管理员。", Toast.LENGTH_LONG).show();
            } finally {
                SPEventGetUnitModelCallback callback = (SPEventGetUnitModelCallback) context;
                callback.eventGetUnitModel(targetModel);
                progressDialog.dismiss();
            }
        }
    }
}
