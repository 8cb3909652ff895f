/*
 * Handles the reply to a lot-info request on the main thread. It runs only while the progress
 * dialog is still showing and the shared fragment state firstState is 11. In that case it parses
 * msg.obj as a JSON object into an ExamineLotsInfoModel and passes it to the host activity through
 * onExamineReceiveInfo. Any failure is shown as a long toast, and the dialog is dismissed on every
 * path that reaches the finally block.
 */
package com.bridavio.mobile.lots.handler.status.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.activity.fragment.ExamineLotsStatusFragment;
import com.bridavio.mobile.lots.model.ExamineLotsInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusLotInfoHander extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;

    public StatusLotInfoHander(Activity mActivity, ProgressDialog mProgressDialog) {
        this.mActivity = mActivity;
        this.mProgressDialog = mProgressDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Messages that arrive after the dialog was dismissed are dropped, so a late reply does
        // nothing.
        if (mProgressDialog.isShowing()) {
            String resultCode = "";
            try {
                switch (ExamineLotsStatusFragment.mReStore.firstState) {
                    case 11:
                        if (null == msg.obj) {
                            resultCode = "获取数据失败，请重试";
                            // The return still runs the finally block, so this message is toasted
                            // and the dialog is closed.
                            return;
                        } else {
                            if (msg.obj.equals("[]")) {
                                resultCode = "没有数据";
                                return;
                            } else {
                                JSONObject jo;
                                try {
                                    jo = new JSONObject(msg.obj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    resultCode = "解析数据失败，请重试";
                                    // break leaves the switch instead of returning, and it reaches
                                    // the same finally block with the parse-failure message.
                                    break;
                                }
                                ExamineLotsInfoModel model = new ExamineLotsInfoModel().transFromJson(jo);
                                // The cast assumes the host activity implements onExamineListener;
                                // if it does not, a ClassCastException reaches the outer catch and
                                // shows the generic message.
                                ExamineLotsStatusFragment.onExamineListener listener = (ExamineLotsStatusFragment.onExamineListener) mActivity;
                                listener.onExamineReceiveInfo(model);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "获取数据失败，请联系管理员";
            } finally {
                if (!resultCode.equals("")) {
                    Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
                }
                mProgressDialog.dismiss();
            }
        }

    }
}
