/*
 * Reacts to the reply of a score-generation request that is delivered to this handler as a
 * Message. It shows a toast for the outcome and, when the reply is "0", disables the create
 * button. The reply is read only while the progress dialog is still showing, and the dialog is
 * dismissed in every handled case. So a message that arrives after the dialog is gone does
 * nothing.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

/**
 * 生成成绩
 */
public class ExamineLotsCreateResultCreateScoreHandler extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    /**
     * Only mButtonCreate is read in handleMessage; mButtonHandle is stored but never touched
     * there.
     */
    Button mButtonCreate,mButtonHandle;

    public ExamineLotsCreateResultCreateScoreHandler(Activity activity, ProgressDialog progressDialog
            , Button mButtonHandle, Button mButtonCreate)
    {
        this.mActivity = activity;
        this.mProgressDialog = progressDialog;
        this.mButtonHandle = mButtonHandle;
        this.mButtonCreate = mButtonCreate;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (mProgressDialog.isShowing())
        {
            try
            {
                // The reply is checked with equals against the String "0", so the sender must
                // place a String in msg.obj; any other object or text goes to the failure toast.
                Object state = msg.obj;
                if(state ==null)
                {
                    Toast.makeText(mActivity, "服务器生成成绩失败", Toast.LENGTH_SHORT).show();
                }
                else if(state.equals("0"))
                {
                    // Once the scores have been created, the create button stays disabled until
                    // something else re-enables it, such as a list reload that finds a task in
                    // state "20".
                    mButtonCreate.setEnabled(false);
                    Toast.makeText(mActivity,"生成成绩成功",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(mActivity,"服务器生成成绩失败", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
            }
            finally {
                // Dismissal sits in finally so it still runs if a toast or button call throws.
                mProgressDialog.dismiss();
            }

        }
    }
}
