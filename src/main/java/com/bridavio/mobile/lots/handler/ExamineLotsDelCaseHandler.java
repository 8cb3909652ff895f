/*
 * Handles the reply to deleting one entry. When the reply is "0", it removes the entry at the
 * position fixed when the handler was built from the shared list and redraws the adapter. Other
 * replies, including null, only show a toast. It acts only while the progress dialog is showing
 * and dismisses the dialog afterwards.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavio.mobile.lots.adapter.ExamineLotsCreateResultTaskListAdapter;
import com.bridavio.mobile.lots.model.ExamineLotsCheckTaskModel;

import java.util.List;

/**
 * 删除样本的handler
 */
public class ExamineLotsDelCaseHandler extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private List<ExamineLotsCheckTaskModel> modelList;
    ExamineLotsCreateResultTaskListAdapter adapter;
    /**
     * Captured at construction, so the list must not be reordered or shortened between request and
     * reply. Otherwise another entry is removed, or an IndexOutOfBoundsException reaches the outer
     * catch and only a toast is shown.
     */
    int index;

    public ExamineLotsDelCaseHandler(Activity activity, ProgressDialog progressDialog,
                                     List<ExamineLotsCheckTaskModel> modelList,
                                     ExamineLotsCreateResultTaskListAdapter adapter, int index)
    {
        this.mActivity =  activity;
        this.mProgressDialog = progressDialog;
        this.modelList = modelList;
        this.adapter = adapter;
        this.index = index;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (mProgressDialog.isShowing())
        {
            try
            {
                Object state = msg.obj;
                if(state ==null)
                {
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                }
                else if(state.equals("0"))
                {
                    Toast.makeText(mActivity,"",Toast.LENGTH_SHORT).show();
                    // Because index is an int, this calls List.remove(int), which removes by
                    // position and not by object equality.
                    modelList.remove(index);
                    // The adapter is notified right after removal so the displayed rows match the
                    // shortened list.
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(mActivity,"", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
            }
            finally {
                mProgressDialog.dismiss();
            }

        }
    }
}
