/*
 * Fills the area picker from a JSON array of objects with "id" and "name". Each entry becomes an
 * area model in mAreaList, and its name goes to mStrAreaList at the same index, so a selected
 * position in the name list maps back to the model and its numeric id. Both lists are shared with
 * the caller and edited in place before the adapter is told to redraw.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 责任区下拉列表
 */
public class ExamineLotsPrintQueryGetAreaHandler extends Handler {

	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private List<ExamineLotsAreaModel> mAreaList;
	private List<String> mStrAreaList;
	private ArrayAdapter<String> mAreaAdapter;

	public ExamineLotsPrintQueryGetAreaHandler(
			Activity mActivity, ProgressDialog mProgressDialog,
			List<ExamineLotsAreaModel> mAreaList,
			List<String> mStrAreaList, ArrayAdapter<String> arrayAdapter) {
		this.mActivity = mActivity;
		this.mProgressDialog = mProgressDialog;
		this.mAreaList = mAreaList;
		this.mStrAreaList = mStrAreaList;
		this.mAreaAdapter = arrayAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Messages that arrive after the dialog is gone are dropped; otherwise the finally block
		// always dismisses it, even after the early returns.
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
				// Both lists are cleared together to keep their indexes aligned; if a later
				// element fails, the entries added before it remain in both.
				mAreaList.clear();
				mStrAreaList.clear();
				try {
					ja = new JSONArray(objValue.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "解析数据失败", Toast.LENGTH_LONG).show();
					return;
				}
				int jsonObjectNum = ja.length();
				for (int i = 0; i < jsonObjectNum; i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					ExamineLotsAreaModel m = new ExamineLotsAreaModel();
					m.setId(Integer.parseInt(jo.getString("id")));
					m.setName(jo.getString("name"));
					mAreaList.add(m);
					mStrAreaList.add(m.getName());
				}
				if (mAreaList.size() == 0) {
					Toast.makeText(mActivity, "没有数据", Toast.LENGTH_LONG).show();
				}
				mAreaAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "未知错误", Toast.LENGTH_LONG).show();
			} finally {
				mProgressDialog.dismiss();
			}
		}

	}

}
