/*
 * Turns a preview reply into on-screen state: a header from the "resultArr" object and a list of
 * row models from "resultList". The handler fills the caller's five-slot result array and model
 * list in place. It then builds a new adapter with the average score and attaches it to the list
 * view, so the adapter passed in is replaced on each successful reply. Work runs only while the
 * progress dialog shows, and the finally block dismisses it on every path, including early
 * returns.
 */
package com.bridavio.mobile.lots.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.adapter.ExamineLotsPrintPreviewDataListAdapter;
import com.bridavio.mobile.lots.model.ExamineLotsPrintPreviewModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamineLotsPrintPreviewDataHandler extends Handler {

	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private List<ExamineLotsPrintPreviewModel> mModelList;
	private ExamineLotsPrintPreviewDataListAdapter mAdapter;
	private String[] mResultArr;
	private String totalPoints;
	private ListView lv_total;
	private TextView tv_title;

	public ExamineLotsPrintPreviewDataHandler(Activity activity,
			ProgressDialog progressDialog, List<ExamineLotsPrintPreviewModel> modelList,
			ExamineLotsPrintPreviewDataListAdapter adapter, ListView lv, String[] resultArr,TextView tv_title) {
		this.mActivity = activity;
		this.mProgressDialog = progressDialog;
		this.mModelList = modelList;
		this.mAdapter = adapter;
		this.mResultArr = resultArr;
		this.lv_total = lv;
		this.tv_title = tv_title;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A message that arrives after the dialog was dismissed is ignored, with no UI change.
		if (mProgressDialog.isShowing()) {
			try {
				Object objValue = msg.obj;
				
				if (objValue == null) {
					Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (objValue.equals("[]")) {
					Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
					return;
				}		
				
				// The reply must be a JSON object whose "resultArr" and "resultList" values are
				// themselves JSON text; a missing key or malformed text throws and ends in the
				// generic error toast.
				JSONObject jsresultO = new JSONObject(objValue.toString());
				JSONObject joArrs = new JSONObject(jsresultO.getString("resultArr"));
				// 顺序分别是（单位名称，日期，单号，月度总分，平均分）
				mResultArr[0] = joArrs.optString("object");
				mResultArr[1] = joArrs.optString("date");
				mResultArr[2] = joArrs.optString("netNum");
				mResultArr[3] = joArrs.optString("points");
				mResultArr[4] = joArrs.optString("avPoints");
				
				// 获取总成绩的总分平均分
				totalPoints = joArrs.optString("avPoints");
				JSONArray jr = new JSONArray(jsresultO.getString("resultList"));
				// Clearing only after the header parsed keeps the old rows if the header fails.
				mModelList.clear();
				
				for (int i = 0; i < jr.length(); i++) {
					JSONObject jo = null;
					try {
						jo = (JSONObject) jr.get(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ExamineLotsPrintPreviewModel model = 
							new ExamineLotsPrintPreviewModel().transFromJson(jo);
					if (model != null) {
						mModelList.add(model);
					}
				}
				if (mModelList.size() == 0) {
					Toast.makeText(mActivity, "没有数据", Toast.LENGTH_LONG).show();
				}
				// Drops the first four characters of the date, so a date of "202405" contributes
				// "05"; a date shorter than four characters throws and lands in the outer catch.
				tv_title.setText(mResultArr[0] + mResultArr[1].substring(4, mResultArr[1].length()) + "月份月度集中考核成绩单");
				mAdapter = new ExamineLotsPrintPreviewDataListAdapter(mActivity, mModelList, totalPoints);
				lv_total.setAdapter(mAdapter);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "未知错误", Toast.LENGTH_LONG).show();
			} finally {
				mProgressDialog.dismiss();
			}
		}
	}
}
