/*
 * Handles the reply to a single handle request. On the matching reply it shows a toast and
 * finishes the Activity, closing the screen; any other reply, including null, only shows a toast.
 * It acts only while the progress dialog is showing, and the dialog is dismissed in finally.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ExamineLotsHandleInTaskHandler extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;

    public ExamineLotsHandleInTaskHandler(Activity activity, ProgressDialog progressDialog)
    {
        this.mActivity = activity;
        this.mProgressDialog = progressDialog;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(mProgressDialog.isShowing())
        {
            try
            {
                Object state = msg.obj;
                // Null is checked first because equals would throw on a null reply.
                if(state ==null)
                {
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                }
                else if(state.equals(""))
                {
                    Toast.makeText(mActivity,"",Toast.LENGTH_SHORT).show();
                    // finish only schedules the Activity to close, so the finally block below
                    // still runs and dismisses the dialog in this same call.
                    mActivity.finish();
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
