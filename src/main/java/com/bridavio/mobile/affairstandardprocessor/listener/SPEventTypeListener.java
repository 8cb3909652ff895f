/*
 * Drives a two-level event-type picker backed by a server request. The constructor asks for the
 * types under parentCode through HttpServiceThread, and EventTypeHandler parses the returned JSON
 * array into SPEventTypeModel entries. While parentCode is empty, the results fill the top-level
 * list that onClick shows. Picking an entry there sets parentCode to that entry's code and
 * requests its children. The handler then opens a second dialog, and its pick writes the name,
 * code and description into the three TextViews. parentCode is shared state that decides which
 * list a response fills, so it must be set before each request starts.
 */
package com.bridavio.mobile.affairstandardprocessor.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.model.SPEventTypeModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件分类单击事件
 */
public class SPEventTypeListener implements View.OnClickListener {

	/**
	 * Top-level models, filled only when parentCode is empty; typeContents holds their names at
	 * the same indices.
	 */
	private List<SPEventTypeModel> typeModelList = new ArrayList<SPEventTypeModel>();
	/**
	 * Children of the last chosen parent, cleared and refilled on every response;
	 * typeChildContents is its parallel name array.
	 */
	private List<SPEventTypeModel> typeChildModelList = new ArrayList<SPEventTypeModel>();

	private ProgressUtil progressUtil = new ProgressUtil();// 等待动画
	private Activity activity;// 界面主体
	private AlertDialog alertDialog;// 事件类别下拉框
	private TextView contentView;// 事件类别下拉框内容（仅用于展示）
	private TextView selTypeIdTv;// 事件类别id
	private TextView selTypeDescTv;// 事件描述id
	private String parentCode;// 父节点code
	private String[] typeContents;// 事件类别内容
	private String[] typeChildContents;// 事件类别内容（子）

	/**
	 * 
	 * @param activity
	 *            界面主体
	 * @param alertDialog
	 *            事件类别下拉框
	 * @param contentView
	 *            事件类别下拉框内容（仅用于展示）
	 * @param selTypeIdTv
	 *            事件类别id
	 * @param selTypeDescTv
	 *            事件类别说明
	 * @param parentCode
	 *            父节点code
	 */
	public SPEventTypeListener(Activity activity, AlertDialog alertDialog,
			TextView contentView, TextView selTypeIdTv,
			TextView selTypeDescTv, String parentCode) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.contentView = contentView;
		this.selTypeIdTv = selTypeIdTv;
		this.selTypeDescTv = selTypeDescTv;
		this.parentCode = parentCode;
		// The load starts at construction, so the list may already be ready when the first click
		// arrives.
		getEventType(activity, parentCode);
	}

	public TextView getContentView() {
		return contentView;
	}

	public void setContentView(TextView contentView) {
		this.contentView = contentView;
	}

	/**
	 * 对 分类List赋值
	 * 
	 */
	private void getEventType(Activity activity, String parentId) {
		String url = ServerConnectionUtil.getServerConnectionURL(activity);
		ResourceBundle resourceBundle = ResourceBundle
				.getBundle("event_servlet_url");// 事件配置文件
		String actionUrl = resourceBundle.getString("eventTypeServletUrl");// 事件分类查询
		// Requests url plus the eventTypeServletUrl path with parentId. The progress dialog shown
		// here is handed to the handler, which dismisses it after the response.
		new HttpServiceThread(activity, url + actionUrl, parentId,
				new EventTypeHandler(progressUtil.getShowingProgressDialog(
						activity, true))).start();
	}

	@Override
	public void onClick(View v) {
		// If no top-level type has loaded yet, for example after a failed request, a new request
		// starts. The dialog opens only once a top-level response has set typeContents.
		if (typeModelList != null && typeModelList.size() == 0) {
			getEventType(activity, parentCode);
		}
		if (typeModelList != null && typeContents != null) {
			// A new dialog is built only when none exists or the previous one is closed, so
			// repeated clicks do not stack dialogs.
			if (alertDialog == null) {
				alertDialog = getDialog();
			} else {
				if (!alertDialog.isShowing()) {
					alertDialog = getDialog();
				}
			}
		}
	}

	/**
	 * 获取事件分类详情对话框
	 * 
	 * @return 已显示的事件分类对话框
	 */
	public AlertDialog getDialog() {

		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("事件类型")
				.setItems(typeContents, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// which indexes typeContents and typeModelList alike, because both are
						// filled in the same order. Setting parentCode before the request makes
						// the handler treat the response as children.
						parentCode = typeModelList.get(which).getCode();
						getEventType(activity, parentCode);
						dialogInterface.dismiss();
					}
				}).setNegativeButton("取消", null).show();
		return dialog;
	}

	class EventTypeHandler extends Handler {

		private ProgressDialog progressDialog;

		public EventTypeHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {

			// The response is processed only while the progress dialog is still showing; if it was
			// cancelled, the result is dropped.
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if (object == null) {
						Toast.makeText(activity, "获取事件类型失败，请重试",
								Toast.LENGTH_LONG).show();
						return;
					}
					JSONArray ja = new JSONArray(object.toString());
					if (parentCode.equals("")) {
						typeModelList.clear();
						typeContents = new String[ja.length()];
					}
					typeChildModelList.clear();
					// The arrays are sized to the whole response and trimmed below to the number
					// of parsed entries. For example, 5 elements with one lacking "description"
					// give 4 models and a length-4 array, because its JSONException skips that
					// element before it is added.
					typeChildContents = new String[ja.length()];
					JSONObject jo = null;
					for (int i = 0; i < ja.length(); i++) {
						try {
							jo = new JSONObject(ja.getString(i));
							SPEventTypeModel eModel = new SPEventTypeModel();
							eModel.setId(jo.getString("id"));
							eModel.setCode(jo.getString("code"));
							eModel.setName(jo.getString("name"));
							eModel.setParent(jo.getString("parent"));
							eModel.setDescription(jo.getString("description"));
							if (parentCode.equals("")) {
								// Writing at size() before add keeps each name at the same index
								// as its model, with no gaps for skipped elements.
								typeContents[typeModelList.size()] = eModel.getName();
								typeModelList.add(eModel);
							} else {
								typeChildContents[typeChildModelList.size()] = eModel.getName();
								typeChildModelList.add(eModel);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (parentCode.equals("")) {
						typeContents = Arrays.copyOf(typeContents, typeModelList.size());
					}
					typeChildContents = Arrays.copyOf(typeChildContents, typeChildModelList.size());
					// A child response immediately opens the second-level picker; a top-level
					// response only refreshes the lists that onClick shows.
					if(!parentCode.equals("")){
						new AlertDialog.Builder(activity).setTitle("事件类型")
								.setItems(
										typeChildContents,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												contentView
														.setVisibility(View.VISIBLE);
												contentView
														.setText(typeChildContents[which]);
												selTypeIdTv
														.setText(typeChildModelList
																.get(which)
																.getCode());
												selTypeDescTv
														.setText(typeChildModelList
																.get(which)
																.getDescription());
												dialog.dismiss();
											}
										}).setNegativeButton("取消", null).show();
					
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				} finally {
					// Runs even on the early return for a null object, so the spinner closes on
					// every path that entered the try.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}

}
