/*
 * Fills the batch picker: the reply is a JSON array of objects, and each object's "batch" string
 * is appended in order to the caller's mBatchList, after which the adapter is told to redraw. Null
 * and "[]" replies leave the list untouched and only show a toast.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批次
 */
public class ExamineLotsPrintQueryGetBatchHandler extends Handler {

	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private List<String> mBatchList;
	private ArrayAdapter<String> mBatchAdapter;

	public ExamineLotsPrintQueryGetBatchHandler(
			Activity mActivity, ProgressDialog mProgressDialog,
			List<String> mBatchList, ArrayAdapter<String> arrayAdapter) {
		this.mActivity = mActivity;
		this.mProgressDialog = mProgressDialog;
		this.mBatchList = mBatchList;
		this.mBatchAdapter = arrayAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Runs only while the progress dialog shows; the finally block dismisses it on every path,
		// including the early returns.
		if (mProgressDialog.isShowing()) {
			try {
				Object objValue = msg.obj;
				if (objValue == null) {
					Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if (objValue.equals("[]")) {
					Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray ja = null;
				mBatchList.clear();
				try {
					ja = new JSONArray(objValue.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "解析数据失败", Toast.LENGTH_LONG).show();
					return;
				}
				int jsonObjectNum = ja.length();
				for (int i = 0; i < jsonObjectNum; i++) {
					// A non-object element or a missing "batch" key throws and reaches the generic
					// error toast, keeping the batches added so far.
					JSONObject jo = (JSONObject) ja.get(i);
					String batch = jo.getString("batch");
					mBatchList.add(batch);
				}
				if (mBatchList.size() == 0) {
					Toast.makeText(mActivity, "没有数据", Toast.LENGTH_LONG).show();
				}
				mBatchAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "未知错误", Toast.LENGTH_LONG).show();
			} finally {
				mProgressDialog.dismiss();
			}
		}

	}

}
