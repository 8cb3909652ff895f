/*
 * Handles the reply to a request that processes every check task at once. On the matching reply it
 * disables the handle button and enables the create button. It then overwrites the state of every
 * model in the shared list and redraws the adapter so the rows show the new state. Any other
 * reply, or a null one, only shows a toast. Like the other handlers here, it acts only while the
 * progress dialog is showing and dismisses it at the end.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.bridavio.mobile.lots.adapter.ExamineLotsCreateResultTaskListAdapter;
import com.bridavio.mobile.lots.model.ExamineLotsCheckTaskModel;

import java.util.List;

/**
 * 处理所有任务
 */
public class ExamineLotsCreateResultHandleAllTaskHandler extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private Button mButtonHandle,mButtonCreate;
    /**
     * State changes are made in place on this list and then announced through mAdapter, so they
     * reach the screen only if this is the same list the adapter reads.
     */
    List<ExamineLotsCheckTaskModel> mModelList;
    ExamineLotsCreateResultTaskListAdapter mAdapter;

    public ExamineLotsCreateResultHandleAllTaskHandler(Activity activity, ProgressDialog progressDialog,
                                                       Button mButtonHandle, Button mButtonCreate,
                                                       List<ExamineLotsCheckTaskModel> mModelList,
                                                       ExamineLotsCreateResultTaskListAdapter adapter)
    {
        this.mActivity = activity;
        this.mProgressDialog = progressDialog;
        this.mButtonHandle = mButtonHandle;
        this.mButtonCreate = mButtonCreate;
        this.mModelList = mModelList;
        this.mAdapter = adapter;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (mProgressDialog.isShowing())
        {
            try
            {
                Object state = msg.obj;
                // Null is tested first because calling equals on a null reply would throw a
                // NullPointerException.
                if(state ==null)
                {
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                }
                else if(state.equals("")) {
                    // After all tasks are processed, the handle step is closed and score creation
                    // is opened.
                    mButtonHandle.setEnabled(false);
                    mButtonCreate.setEnabled(true);
                    // Every entry gets the same state regardless of its previous one; with an
                    // empty list the loop does nothing and only the redraw follows.
                    for (int i = 0; i < mModelList.size(); i++)
                    {
                        mModelList.get(i).setState("");
                    }
                    // The adapter is told only after the loop, so the list is redrawn once rather
                    // than once per entry.
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(mActivity,"",Toast.LENGTH_SHORT).show();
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
