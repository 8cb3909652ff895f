/*
 * Rebuilds the history item list from a JSON array in msg.obj, converting each element with
 * ExamineLotsHistoryItemModel.transFromJson and dropping null results, then redraws the adapter. A
 * null reply, or one equal to the compared literal, leaves the list as it was and only shows a
 * toast. An unparseable reply leaves the list cleared and still redraws it. It acts only while the
 * progress dialog is showing and dismisses it at the end.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.adapter.ExamineLotsHistoryAdapter;
import com.bridavio.mobile.lots.model.ExamineLotsHistoryItemModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史数据的处理
 */
public class ExamineLotsHistoryDataHandler extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;

    /**
     * Shared with mAdapter and refilled in place, so it must be the same list the adapter
     * displays.
     */
    private List<ExamineLotsHistoryItemModel> mModelList;

    private ExamineLotsHistoryAdapter mAdapter;

    public ExamineLotsHistoryDataHandler(Activity activity, ProgressDialog progressDialog,
                                         List<ExamineLotsHistoryItemModel> modelList,
                                         ExamineLotsHistoryAdapter adapter)
    {
        this.mActivity = activity;
        this.mProgressDialog = progressDialog;
        this.mModelList = modelList;
        this.mAdapter = adapter;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (mProgressDialog.isShowing())
        {
            try
            {
                Object returnParam = msg.obj;
                if(returnParam ==null)
                {
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                }
                else if(returnParam.equals(""))
                {
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Cleared before parsing so the new reply replaces old rows instead of adding
                    // to them.
                    mModelList.clear();
                    JSONArray ja = null;
                    try
                    {
                        ja = new JSONArray(returnParam.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "",
                                Toast.LENGTH_LONG).show();
                        // The adapter is notified even on failure so the now-empty list replaces
                        // the rows shown before.
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject temp = null;
                        try {
                            // A non-object element throws ClassCastException, which reaches the
                            // outer catch. That catch only shows a toast and keeps the entries
                            // added so far.
                            temp = (JSONObject)ja.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //载入全部条目
                        ExamineLotsHistoryItemModel targetModel = new ExamineLotsHistoryItemModel().transFromJson(temp);
                        // Elements that transFromJson turns into null are skipped.
                        if (targetModel != null)
                        {
                            mModelList.add(targetModel);
                        }
                    }
                    // An empty result still reaches the notification below, so the screen shows no
                    // rows.
                    if (mModelList.size() == 0) {
                        Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(mActivity, "",
                        Toast.LENGTH_LONG).show();
            }
            finally {
                // Runs on every path through the try, including the early return after a parse
                // failure.
                mProgressDialog.dismiss();
            }
        }
    }
}
