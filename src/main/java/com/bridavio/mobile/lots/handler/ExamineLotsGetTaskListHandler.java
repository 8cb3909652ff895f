/*
 * Fills two parallel lists from a JSON array reply. mTaskList gets an ExamineLotsTaskModel with
 * id, name and check status for each element, and mTaskIdList gets each element's name, which is
 * what the ArrayAdapter of strings shows. A null or "[]" reply leaves both lists untouched and
 * only shows a toast. The adapter is notified after the loop, and the progress dialog, checked
 * first, is dismissed at the end.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.bridavio.mobile.lots.model.ExamineLotsTaskModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取检查任务列表的Handler
 */
public class ExamineLotsGetTaskListHandler extends Handler{

    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private List<ExamineLotsTaskModel> mTaskList;
    /**
     * Filled with the name field in the same order as mTaskList, so a position in the adapter also
     * indexes the matching model in mTaskList.
     */
    List<String> mTaskIdList;
    private ArrayAdapter<String> mTaskListAdapter;

    public ExamineLotsGetTaskListHandler(Activity activity, ProgressDialog progressDialog, List<ExamineLotsTaskModel> taskList, List<String> taskIdList, ArrayAdapter<String> taskListAdapter)
    {
        this.mActivity = activity;
        this.mProgressDialog = progressDialog;
        this.mTaskList = taskList;
        this.mTaskIdList = taskIdList;
        this.mTaskListAdapter = taskListAdapter;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(mProgressDialog.isShowing())
        {
            try
            {
                Object returnParam = msg.obj;
                if (returnParam ==null)
                {
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                }
                else if (returnParam.equals("[]"))
                {
                    Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Both lists are cleared before parsing, so a parse failure after this point
                    // leaves them empty.
                    mTaskList.clear();
                    mTaskIdList.clear();
                    JSONArray ja = null;
                    try
                    {
                        ja = new JSONArray(returnParam.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "", Toast.LENGTH_LONG).show();
                        // The return still runs the outer finally, which dismisses the dialog.
                        return;
                    }

                    for(int i=0; i<ja.length(); i++)
                    {
                        JSONObject temp = null;
                        try {
                            // If get throws, temp stays null and the next optString call throws a
                            // NullPointerException into the outer catch, leaving the entries added
                            // so far.
                            temp = (JSONObject)ja.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //载入全部条目
                        String ids = temp.optString("");
                        // optString yields a default instead of throwing when a key is missing, so
                        // an element lacking name or check_status still produces a model.
                        String name = temp.optString("name");
                        String state = temp.optString("check_status");
                        ExamineLotsTaskModel model = new ExamineLotsTaskModel();
                        model.setId(ids);
                        model.setTaskName(name);
                        model.setChkStatus(state);
                        // Both lists are appended in the same iteration, which keeps them equal in
                        // length and aligned by index.
                        mTaskList.add(model);
                        mTaskIdList.add(name);
                    }
                    // One notification after the loop redraws the spinner or list with all names
                    // at once.
                    mTaskListAdapter.notifyDataSetChanged();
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
