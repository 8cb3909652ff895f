/*
 * Loads the task list for the result-creation screen from a JSON array string in msg.obj and
 * rebuilds the shared model list from it. It then sets the buttons from the task states: handle is
 * enabled when any task has state "10", and create when any task has state "20". A null reply,
 * "[]", unparseable JSON or an exception in the outer try clears the list and disables both
 * buttons. When reCheck is set it calls back into the Activity through OnCreatResultListener, and
 * a stateId of "103" keeps create disabled whatever the task states. Work happens only while the
 * progress dialog is showing, and the dialog is dismissed at the end.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.bridavio.mobile.lots.activity.activity.OnCreatResultListener;
import com.bridavio.mobile.lots.adapter.ExamineLotsCreateResultTaskListAdapter;
import com.bridavio.mobile.lots.model.ExamineLotsCheckTaskModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamineLotsCreateResultListDataHandler extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private List<ExamineLotsCheckTaskModel> mModelList;
    private ExamineLotsCreateResultTaskListAdapter mAdapter;
    Button mButtonCreate,mButtonHandle;
    /**
     * When true, the Activity is cast to OnCreatResultListener after loading. The Activity passed
     * in must therefore implement that interface, or the ClassCastException ends in the outer
     * catch, which clears the list.
     */
    boolean reCheck;
    /**
     * Compared with equals after the scan, so it must be non-null; a null would throw into the
     * outer catch and empty the list.
     */
    private String stateId;

    public ExamineLotsCreateResultListDataHandler(Activity activity, ProgressDialog progressDialog,
                                                  List<ExamineLotsCheckTaskModel> modelList,
                                                  ExamineLotsCreateResultTaskListAdapter adapter,
                                                  Button mButtonHandle, Button mButtonCreate, boolean reCheck, String stateId)
    {
        this.mActivity = activity;
        this.mProgressDialog = progressDialog;
        this.mModelList = modelList;
        this.mAdapter = adapter;
        this.mButtonHandle = mButtonHandle;
        this.mButtonCreate = mButtonCreate;
        this.reCheck = reCheck;
        this.stateId = stateId;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (mProgressDialog.isShowing())
        {
            try
            {
                Object returnParam = msg.obj;
                // A null reply and "[]" are treated alike: the list is emptied, both buttons are
                // disabled and the adapter is redrawn so no stale rows remain.
                if(returnParam ==null)
                {
                    mButtonHandle.setEnabled(false);
                    mButtonCreate.setEnabled(false);
                    mModelList.clear();
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                }
                else if(returnParam.equals("[]"))
                {
                    mButtonHandle.setEnabled(false);
                    mButtonCreate.setEnabled(false);
                    mModelList.clear();
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The list is cleared before parsing so the reply replaces the old rows
                    // instead of being appended; if parsing then fails, the list stays empty.
                    mModelList.clear();
                    JSONArray ja = null;
                    try
                    {
                        // toString lets either a String or any object whose text is a JSON array
                        // be parsed.
                        ja = new JSONArray(returnParam.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
                        mButtonHandle.setEnabled(false);
                        mButtonCreate.setEnabled(false);
                        mModelList.clear();
                        mAdapter.notifyDataSetChanged();
                        // Returning from inside the outer try still runs its finally, so the
                        // progress dialog is dismissed on this path too.
                        return;
                    }
                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject temp = null;
                        try {
                            // An element that is not a JSONObject makes this cast throw
                            // ClassCastException, which the inner catch does not take. It reaches
                            // the outer catch, which clears the list and disables both buttons.
                            temp = (JSONObject)ja.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //载入全部条目
                        ExamineLotsCheckTaskModel targetModel = new ExamineLotsCheckTaskModel().transFromJson(temp);
                        // Elements for which transFromJson returns null are skipped, so the list
                        // can end up shorter than the array.
                        if (targetModel != null)
                        {
                            mModelList.add(targetModel);
                        }
                    }
                    // An array with no usable entries still falls through to the scan below, which
                    // finds no states and disables both buttons.
                    if (mModelList.size() == 0) {
                        Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
                    }

                    boolean isCan = false;//是否还有模块可以检查
                    boolean isCreat = false;//是否有可以生成成绩的模块
                    // Example: states "10","20","30" set both flags, so both buttons are enabled;
                    // states "20","20" leave isCan false, so handle is disabled and create is
                    // enabled. A null state would throw into the outer catch.
                    for (int i = 0; i < mModelList.size(); i++)
                    {
                        if(mModelList.get(i).getState().equals("10"))//未检查
                        {
                            isCan = true;
                        }
                        if(mModelList.get(i).getState().equals("20"))//检查完成
                        {
                            isCreat = true;
                        }
                    }
                    if(!isCan)
                    {
                        mButtonHandle.setEnabled(false);
                    }
                    else
                    {
                        mButtonHandle.setEnabled(true);
                    }
                    if(!isCreat)
                    {
                        mButtonCreate.setEnabled(false);
                    }
                    else
                    {
                        mButtonCreate.setEnabled(true);
                    }
                    mAdapter.notifyDataSetChanged();

                     // The callback receives true when no task is left in state "10". It runs
                     // before the stateId check below, which can still change the create button.
                     if(reCheck)
                     {
                         OnCreatResultListener callback = (OnCreatResultListener)mActivity;
                         callback.beforeCreateResult(!isCan);
                     }



                    // This check has the last word on the create button. Example: stateId "103"
                    // with a task in state "20" leaves create disabled even though isCreat is
                    // true; any other stateId sets it to isCreat again.
                    if(stateId.equals("103"))
                    {
                        mButtonCreate.setEnabled(false);
                    }
                    else
                    {
                        mButtonCreate.setEnabled(isCreat);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mButtonHandle.setEnabled(false);
                mButtonCreate.setEnabled(false);
                mModelList.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
            }
            finally {
                mProgressDialog.dismiss();
            }

        }
    }
}
