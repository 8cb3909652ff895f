/*
 * Lets the user pick an event type in two steps, a major category and then a subcategory, from
 * lists fetched from the server. Every request goes through getEventType with parentCode as its
 * parameter. EventTypeHandler treats an empty parentCode as a major-category reply and fills
 * typeModelList and typeContents. Any other parentCode is treated as a subcategory reply: it fills
 * typeChildModelList and typeChildContents, then opens the subcategory dialog directly. onClick
 * shows the major-category dialog; picking an item there stores parentCode and parentName and
 * requests that item's children. Picking a subcategory writes the text, ids, description, unit and
 * mark into the views passed to the constructor.
 */
package com.bridavio.mobile.lots.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.model.ExamineLotsTypeModel;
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
 * 监听器<br/>
 * 
 */
public class ExaminesEventTypeListener implements View.OnClickListener {

	private Activity activity; // Activity环境
	private AlertDialog alertDialog;
	/**
	 * After a subcategory is picked this shows "parentName-childName", and its tag holds
	 * "parentCode|childId".
	 */
	private TextView contentView; 		//显示界面此时的类型值

	/**
	 * typeContents holds the names of these items at the same indexes, so a dialog position maps
	 * straight to a model.
	 */
	private List<ExamineLotsTypeModel> typeModelList = new ArrayList<ExamineLotsTypeModel>(); //事件大类列表
	private List<ExamineLotsTypeModel> typeChildModelList = new ArrayList<ExamineLotsTypeModel>();  //事件小类列表
	private String[] typeContents;	//保存事件大类的名字
	private String[] typeChildContents;	//保存事件小类的名字

	private ProgressUtil progressUtil = new ProgressUtil();//显示进程条

	/**
	 * Serves as both the request parameter and the switch in the handler: an empty string means a
	 * major-category request, otherwise it holds the id of the picked major category.
	 */
	private String parentCode;
	private String parentName;
	private TextView selTypeIdTv;
	private TextView selTypeDescTv;
	private TextView unit_textview;
	/**
	 * Receives the subcategory's mark value.
	 */
	private TextView jimodeduction_text;
	private TextView jimoeventnuber_text;

	/**
	 * 
	 * @param activity  Activity环境
	 * @param alertDialog 对话框
	 * @param contentView 事件小类的TextView
	 * @param selTypeIdTv 隐藏的TextView，保存事件最终的ID值
	 * @param selTypeDescTv 隐藏的TextView，最终的描述
	 * @param unit_textview 界面显示事件单位的TextView
	 * @param jimoeventnuber_text  界面显示单位值的TextView
	 * @param jimodeduction_text    界面显示折算值的TextView
	 * @param parentCode  选择的事件的大类Id值
	 */
	public ExaminesEventTypeListener(Activity activity, AlertDialog alertDialog, TextView contentView, TextView selTypeIdTv, 
			TextView selTypeDescTv,TextView unit_textview, TextView jimoeventnuber_text,TextView jimodeduction_text,
			String parentCode) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.contentView = contentView;
		this.selTypeIdTv = selTypeIdTv;
		this.selTypeDescTv = selTypeDescTv;
		this.unit_textview = unit_textview;
		this.jimodeduction_text = jimodeduction_text;
		this.jimoeventnuber_text = jimoeventnuber_text;
		this.parentCode = parentCode;
		// The first request starts at construction, using the parentCode passed in.
		getEventType(activity, parentCode);	//请求事件类型值
	}

	/**
	 * 获取事件小类TextView
	 * @return
	 */
	public TextView getContentView() {
		return contentView;
	}

	/**
	 * 设置事件小类TextView
	 * @param contentView
	 */
	public void setContentView(TextView contentView) {
		this.contentView = contentView;
	}

	/**
	 * 拼接url地址，返回Servlet返回的事件类型信息
	 * @param activity
	 * @param parendId 参数
	 */
	private void getEventType(Activity activity, String parendId) {
		String serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
		String actionUrl = ResourceBundle.getBundle("lots_servleturl").getString("GetAffairGetCatalogsUrl");
		new HttpServiceThread(activity, serverURL + actionUrl, parendId,
				new EventTypeHandler( progressUtil.getShowingProgressDialog(activity, true)))
				.start();
	}

	@Override
	public void onClick(View v) {
		// An empty major list means no major-category reply has been stored yet, so another
		// request is sent with the current parentCode.
		if (typeModelList != null && typeModelList.size() == 0) {
			getEventType(activity, parentCode);
		}
		// typeContents stays null until a major-category reply is parsed, and no dialog is shown
		// until then.
		if (typeModelList != null && typeContents != null) {
			// 显示大类Dialog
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
	 * 返回AlertDialog对话框，显示事件大类信息
	 * @return
	 */
	public AlertDialog getDialog() {
		return new AlertDialog.Builder(activity)
				.setTitle("事件大类")
				.setItems(typeContents,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
									// The chosen id and name are stored before the request starts,
									// because the handler reads parentCode to decide which list to
									// fill and uses parentName in the text it builds. The
									// subcategory dialog opens only when that reply arrives.
									parentCode = typeModelList.get(
											which).getId();
									parentName = typeModelList.get(
											which).getName();
									getEventType(activity, parentCode);
								dialog.dismiss();
								}
						}
				).setNegativeButton("取消", 
						new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancel resets the unit to 平方米 and both numbers to 1.
									// contentView and the hidden id and description views are left
									// as they were.
									unit_textview.setText("平方米");
									jimodeduction_text.setText("1");
									jimoeventnuber_text.setText("1");
								}
							}).show();
	}

	/**
	 * 返回Servlet返回结果集，组别有获取的事件类型信息，赋值给typeModelList或typeChildModelList
	 */
	class EventTypeHandler extends Handler {
		private ProgressDialog progressDialog;

		public EventTypeHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after their progress dialog has closed are ignored.
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if (object != null) {
						// A reply that is "[]" or an empty string goes to the 数据为空 branch, which
						// clears contentView; otherwise the reply is parsed as a JSON array.
						if(!object.equals("[]")&&!object.equals("")){
							JSONArray ja = new JSONArray(object.toString());
							if (parentCode.equals("")) {// 显示事件大类
								typeModelList.clear();
								typeContents = new String[ja.length()];
							} else {
								typeChildModelList.clear();
								typeChildContents = new String[ja.length()];
							}
							for (int i = 0; i < ja.length(); i++) {
								try {
									JSONObject jSONObject = new JSONObject(ja.getString(i));
									ExamineLotsTypeModel eModel = new ExamineLotsTypeModel();
									// getString throws JSONException for a missing key, so an
									// element lacking any of the six keys is skipped as a whole in
									// the catch below.
									eModel.setId(jSONObject.getString("id"));
									eModel.setName(jSONObject.getString("name"));
									eModel.setParent(jSONObject.getString("parentId"));
									eModel.setDescription(jSONObject.getString("description"));
									eModel.setMark(jSONObject.getString("mark"));//折算
									eModel.setUnit(jSONObject.getString("unit"));	//单位
									if (parentCode.equals("")) {
										typeModelList.add(eModel);
										// Writing at size()-1 rather than at i keeps the names
										// packed when an element is skipped. For example, if five
										// elements arrive and the second fails, names go into
										// slots 0 to 3. The copyOf after the loop then trims the
										// array to 4, so labels and models stay aligned.
										typeContents[typeModelList.size() - 1] = eModel.getName();
									} else {
										typeChildModelList.add(eModel);
										typeChildContents[typeChildModelList.size() - 1] = eModel.getName();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (parentCode.equals("")) {
								typeContents = Arrays.copyOf(typeContents, typeModelList.size());
							} else {
								typeChildContents = Arrays.copyOf(typeChildContents, typeChildModelList.size());
							}
							// A major-category reply only stores the list, which the next click
							// shows. A subcategory reply opens its own dialog here.
							if (!parentCode.equals("")) {
								new AlertDialog.Builder(activity)
										.setTitle("事件小类")
										.setItems(typeChildContents,
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														contentView.setVisibility(View.VISIBLE);
														contentView.setText(parentName+ "-"
																+ typeChildContents[which]);
														
														// For example, with parentCode "12" and child id
														// "34", both this tag and selTypeIdTv become
														// "12|34".
														contentView.setTag(parentCode
																+ "|"
																+ typeChildModelList
																		.get(
																				which)
																		.getId());
														selTypeIdTv
																.setText(parentCode
																		+ "|"
																		+ typeChildModelList
																				.get(
																						which)
																				.getId());
														
														selTypeDescTv.setText(typeChildModelList.get(which).getDescription());//选择的最终值
														unit_textview.setText(typeChildModelList.get(which).getUnit());//选择的单位
														
														// The mark goes to both the unit view's tag and the
														// deduction view's text, and the count is reset to
														// 1.
														unit_textview.setTag(typeChildModelList.get(which).getMark());
														jimodeduction_text.setText(typeChildModelList.get(which).getMark());
														jimoeventnuber_text.setText("1");
														
														dialog.dismiss();
													}
												}).setNegativeButton("取消",
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,	int which) {
														unit_textview.setText("平方米");
														jimodeduction_text.setText("1");
														jimoeventnuber_text.setText("1");
													}
												}).show();
							}
						}else{
							Toast.makeText(activity, "数据为空！", Toast.LENGTH_LONG).show();
							// With an empty reply the lists and name arrays keep their earlier
							// contents; only contentView is cleared.
							contentView.setText("");
						}
					} else {
						// A null msg.obj leaves everything unchanged apart from this message.
						Toast.makeText(activity, "获取事件类型失败，请重试", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					// Runs on every path, so the progress dialog closes even when parsing throws.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}

}
