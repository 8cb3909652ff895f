/*
 * Handles the reply to a grid-area lookup on the handler's thread and writes the result into a
 * JSON object and a text view that the caller owns. The reply is read only while the caller's
 * progress dialog is still showing. It is null, the string "nomap", or JSON text with name, area
 * and username fields, and each outcome is reported with a toast.
 */
package com.bridavio.mobile.dcm.evaluate.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class AffairAreaDisplayHander extends Handler {
    private Activity activity;
    private ProgressDialog progressDialog;
    private JSONObject areajson;
    private TextView addressEditText;
    public AffairAreaDisplayHander (Activity activity,ProgressDialog progressDialog,JSONObject areajson,TextView addressEditText ) {
        this.activity=activity;
        this.progressDialog=progressDialog;
        this.areajson =areajson;
        this.addressEditText =addressEditText;
    }
    @Override
    public void handleMessage(Message msg) {

        // A reply that arrives after the dialog has closed is dropped without any toast or update.
        if(progressDialog.isShowing()){

            try {
                Object obj=msg.obj;
                if(obj==null){//返回的信息为空时跳出消息
                    Toast.makeText(this.activity, "获取数据失败，请重试！", Toast.LENGTH_LONG).show();
                    return;
                }else if("nomap".equals(obj.toString())){//此处没有网格
                    Toast.makeText(this.activity, "此处没有网格！", Toast.LENGTH_LONG).show();
                    areajson.put("areaname", "");
                    areajson.put("areamap", "");
                    areajson.put("inspectors", "");
                    addressEditText.setText("");
                    return ;
                }
                JSONObject areaJsonObj=null;
                try {
                    areaJsonObj=new JSONObject(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.activity, "解析数据失败，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                // getString throws when a field is missing, which the outer catch reports; keys
                // written before the missing one stay updated, so a reply without username leaves
                // areaname and areamap set but the text unchanged.
                areajson.put("areaname", areaJsonObj.getString("name"));
                areajson.put("areamap", areaJsonObj.getString("area"));
                areajson.put("inspectors", areaJsonObj.getString("username"));
                addressEditText.setText(areaJsonObj.getString("name"));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
            }finally {
                // Runs on the early returns as well, so the dialog closes on every path past the
                // isShowing check.
                progressDialog.dismiss();
            }

        }
    }
}
