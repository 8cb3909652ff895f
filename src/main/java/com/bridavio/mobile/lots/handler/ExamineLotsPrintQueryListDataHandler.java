/*
 * Loads the rows of the print query table into the caller's model list and ties the print button
 * to the result. The button ends up enabled only when at least one row was parsed. The null, "[]",
 * parse-failure, empty and exception paths each disable it and refresh the adapter over an emptied
 * list, so old rows are not left beside a disabled button. The progress dialog gates the work and
 * is dismissed in finally.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.bridavio.mobile.lots.adapter.ExamineLotsPrintQueryDataListAdapter;
import com.bridavio.mobile.lots.model.ExamineLotsPrintQueryModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集中考核主界面表格数据
 */
public class ExamineLotsPrintQueryListDataHandler extends Handler {

	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private List<ExamineLotsPrintQueryModel> mModelList;
	private ExamineLotsPrintQueryDataListAdapter mAdapter;
	/**
	 * Package-private, unlike the other fields; the handler only toggles its enabled state.
	 */
	Button mButtonPrint;

	public ExamineLotsPrintQueryListDataHandler(Activity activity,
			ProgressDialog progressDialog, List<ExamineLotsPrintQueryModel> modelList,
			ExamineLotsPrintQueryDataListAdapter adapter, Button button) {
		this.mActivity = activity;
		this.mProgressDialog = progressDialog;
		this.mModelList = modelList;
		this.mAdapter = adapter;
		this.mButtonPrint = button;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (mProgressDialog.isShowing()) {
			try {
				Object objValue = msg.obj;
				if (objValue == null) {
					mButtonPrint.setEnabled(false);
					mModelList.clear();
					mAdapter.notifyDataSetChanged();
					Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (objValue.equals("[]")) {
					mButtonPrint.setEnabled(false);
					mModelList.clear();
					mAdapter.notifyDataSetChanged();
					Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray ja = null;
				mModelList.clear();
				try {
					ja = new JSONArray(objValue.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "解析数据失败", Toast.LENGTH_LONG).show();
					mButtonPrint.setEnabled(false);
					mAdapter.notifyDataSetChanged();
					return;
				}
				int jsonObjectNum = ja.length();
				for (int i = 0; i < jsonObjectNum; i++) {
					// If get fails, jo stays null and is still passed to transFromJson.
					JSONObject jo = null;
					try {
						jo = (JSONObject) ja.get(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					ExamineLotsPrintQueryModel model = new ExamineLotsPrintQueryModel()
							.transFromJson(jo);
					// Elements that transFromJson turns into null are skipped, so a three-element
					// reply with one such element yields two rows and an enabled button.
					if (model != null) {
						mModelList.add(model);
					}
				}
				if (mModelList.size() == 0) {
					mButtonPrint.setEnabled(false);
					mModelList.clear();
					Toast.makeText(mActivity, "没有数据", Toast.LENGTH_LONG).show();
				} else {
					mButtonPrint.setEnabled(true);
				}
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "未知错误", Toast.LENGTH_LONG).show();
				mButtonPrint.setEnabled(false);
				mModelList.clear();
				mAdapter.notifyDataSetChanged();
			} finally {
				mProgressDialog.dismiss();
			}
		}
	}
}
