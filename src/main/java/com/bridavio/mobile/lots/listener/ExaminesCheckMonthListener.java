/*
 * Lets the user pick an assessment month from a list fetched from the server, and puts the result
 * into a TextView. The constructor sets the view to the "请选择" placeholder with an empty tag and
 * starts a request. EvakuateDeptHandler fills batchLs and the names array from the JSON array
 * reply. onClick fetches again while the list is empty and shows the dialog from getDialog once
 * names exists. Choosing an item writes its name to the view's text and its id to the view's tag;
 * cancel restores the placeholder and the empty tag.
 */
package com.bridavio.mobile.lots.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.model.ExamineLotsBatchModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听器<br/>
 * 
 */
public class ExaminesCheckMonthListener implements View.OnClickListener {

	private Activity activity; // Activity环境
	/**
	 * Its tag holds the chosen month id, or an empty string while nothing is chosen.
	 */
	private TextView mBatch;//设置为考核月度的 TextView
	private String selectId;//Dialog选择的Id
	/**
	 * Dialog labels, filled at the same indexes as batchLs; null until a reply has been parsed,
	 * and onClick shows no dialog while it is null.
	 */
	private String[] names;

	private ProgressUtil progressUtil = new ProgressUtil();
	private AlertDialog alertDialog;

	private List<ExamineLotsBatchModel> batchLs = new ArrayList<ExamineLotsBatchModel>();//考核批次信息实体类的List集合

	/**
	 * 
	 * @param activity  Activity环境
	 * @param alertDialog 对话框
	 * @param mBatch TextView   设置为考核月度的 TextView
	 */
	public ExaminesCheckMonthListener(Activity activity, AlertDialog alertDialog, TextView mBatch) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.mBatch = mBatch;
		mBatch.setText("请选择");
		mBatch.setTag("");
		// The request starts here at construction, so the list can be ready before the first
		// click.
		getTaskvillageandtown();
	}

	/**
	 * 获取考核月度值
	 * @return
	 */
	public TextView getContentView() {
		return mBatch;
	}

	/**
	 * 设置考核月度值
	 * @param contentView
	 */
	public void setContentView(TextView contentView) {
		this.mBatch = contentView;
	}

	/**
	 * 拼接url地址，返回Servlet返回的考核月度信息
	 */
	private void getTaskvillageandtown() {
		String serverURL = ServerConnectionUtil
				.getServerConnectionURL(this.activity);
		String actionUrl = ResourceBundle.getBundle("lots_servleturl")
				.getString("GetCheckMonthUrl"); //获取考核月度信息
		// The request carries no parameter. The progress dialog is already showing when the
		// handler is built, and the handler checks it before parsing.
		new HttpServiceThread(
				this.activity,
				serverURL + actionUrl,
				null,
				new EvakuateDeptHandler(progressUtil.getShowingProgressDialog(
						this.activity, true)))
				.start();
	}

	@Override
	public void onClick(View v) {
		// An empty list means no reply has been parsed yet, so another request is started. The
		// dialog below is shown only if names was set by an earlier reply.
		if (batchLs == null || batchLs.size() == 0) {
			getTaskvillageandtown();
		}
		if (batchLs != null && names != null) {
			// 显示考核月度Dialog
			if (alertDialog == null) {
				alertDialog = getDialog();
			} else {
				// A new dialog is built only when the previous one is no longer showing, so
				// repeated taps do not stack dialogs.
				if (!alertDialog.isShowing()) {
					alertDialog = getDialog();
				}
			}
		}
	}

	/**
	 * 返回AlertDialog对话框，显示考核月度信息
	 * @return
	 */
	public AlertDialog getDialog() {
		return new AlertDialog.Builder(activity)
				.setTitle("选择考核月度")
				.setItems(names,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// `which` indexes names, which the handler filled in loop order
								// together with batchLs. Concatenating with "" turns the id into a
								// String for the tag.
								selectId=batchLs.get(which).getId()+"";
								dialog.dismiss();
								mBatch.setText(batchLs.get(which).getName());
								mBatch.setTag(selectId);
							}
						}
				).setNegativeButton("取消", 
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mBatch.setText("请选择");
								mBatch.setTag("");
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					   @Override
					   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					    		// Returning true consumes the back key, so the dialog closes only
					    		// through an item or the cancel button.
					    		if(keyCode == KeyEvent.KEYCODE_BACK){//如果是返回键
					    			return true;
					   		}
					    return false;
					  }
				  }).show();
	}

	/**
	 * 返回Servlet返回结果集，组别有获取的考核月度信息，赋值给List<ExamineLotsBatchModel> batchLs
	 */
	class EvakuateDeptHandler extends Handler {
		private ProgressDialog progressDialog;

		public EvakuateDeptHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// A reply is handled only while its progress dialog is still showing; otherwise the
			// message is ignored.
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if (object != null) {
						JSONArray ja = new JSONArray(object.toString());
						// Clearing first makes a later reply replace the list instead of appending
						// to it.
						batchLs.clear();
						names = new String[ja.length()];
						ExamineLotsBatchModel eModel = new ExamineLotsBatchModel();
						for (int i = 0; i < ja.length(); i++) {
							try {
								JSONObject jSONObject = new JSONObject(ja.getString(i));
								eModel = new ExamineLotsBatchModel();
								// optString returns "" for a missing key instead of throwing, so
								// an element without id or name is still added.
								eModel.setId(jSONObject.optString("id"));
								eModel.setName(jSONObject.optString("name"));
								batchLs.add(eModel);
								names[i] = eModel.getName();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// A null msg.obj is treated as a failed request: the old list is kept and
						// the view's text is cleared.
						Toast.makeText(activity, "获取考核乡镇失败，请重试",
								Toast.LENGTH_LONG).show();
						mBatch.setText("");
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员！",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					// Runs on every path, so the progress dialog is dismissed whether parsing
					// succeeded or threw.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
}
