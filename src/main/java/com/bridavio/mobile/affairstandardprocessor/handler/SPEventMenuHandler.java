/*
 * Turns a JSON array reply, delivered as the message object, into event menu models and shows them
 * in the given ListView through SPEventMenuAdapter. Messages are handled only while the progress
 * dialog is showing. The early returns sit inside the try, so its finally dismisses the dialog on
 * those paths too.
 */
package com.bridavio.mobile.affairstandardprocessor.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.adapter.SPEventMenuAdapter;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventMenuModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPEventMenuHandler extends Handler {

    private Activity context;
    private ProgressDialog progressDialog;
    private List<SPEventMenuModel> modelList;
    private ListView listView;

    public SPEventMenuHandler(Activity context, ProgressDialog progressDialog, ListView listView, int tasktype) {
        // One list instance lives as long as the handler, and each message clears and refills it.
        modelList = new ArrayList<SPEventMenuModel>();
        this.context = context;
        this.progressDialog = progressDialog;
        this.listView = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (progressDialog.isShowing()) {
            try {
                Object object = msg.obj;
                if (object == null) {
                    Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                System.out.println(object.toString());
                JSONArray ja;
                // The list is cleared before parsing, so a reply that fails to parse still leaves
                // it empty.
                modelList.clear();
                try {
                    ja = new JSONArray(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "解析数据失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < ja.length(); i++) {
                    // Each element must be a JSON object. Any other element throws a
                    // ClassCastException that the outer catch reports, and then no adapter is set
                    // for that reply.
                    JSONObject jSONObject = (JSONObject) ja.get(i);
                    SPEventMenuModel taskModel = new SPEventMenuModel().transFromJson(jSONObject);
                    // An element that transFromJson turns into null is dropped, and the rest of
                    // the list is still built.
                    if (taskModel != null) {
                        modelList.add(taskModel);
                    }
                }
                // An empty result still gets an adapter below, so the ListView shows no rows
                // instead of older ones.
                if (modelList.size() == 0) {
                    Toast.makeText(context, "暂时没有事件", Toast.LENGTH_SHORT).show();
                }
                SPEventMenuAdapter taskMenuAdapter = new SPEventMenuAdapter(context, modelList);
                listView.setAdapter(taskMenuAdapter);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "数据异常，请联系管理员。", Toast.LENGTH_SHORT).show();

            } finally {
                progressDialog.dismiss();
            }
        }

    }
}
