/*
 * Drives a two-step event category picker: the constructor fetches top-level categories over HTTP,
 * a click shows them in a dialog, and choosing one fetches that category's subcategories, which
 * EventTypeHandler then shows in a second dialog. The shared parentCode field steers both the
 * request and how EventTypeHandler files the reply. An empty code stores the result as top-level
 * categories; any other code stores it as subcategories and opens the subcategory dialog. Picking
 * a subcategory writes the combined name, a 'parent|child' id and its description into the
 * supplied TextViews, and for affair or municipal events also its unit and mark.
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
 * 事件类型Listener
 */
public class ActivitiEventTypeListener implements View.OnClickListener {
	private ProgressUtil progressUtil = new ProgressUtil();
	private Activity activity;
	private AlertDialog alertDialog;
	private TextView contentView; // 事件类型名称
	private TextView selTypeIdTv; // 事件类型编码
	private TextView selTypeDescTv; // 事件子类描述
	private TextView unit_textview;
	private TextView jimoeventnuber_text;//事件数量
	private TextView jimodeduction_text;//扣分标准
	/**
	 * Parsed top-level categories. Indices match typeContents one to one, because each name is
	 * written at the list's current size minus one and the array is trimmed to the list size
	 * afterwards.
	 */
	private List<SPEventTypeModel> typeModelList = new ArrayList<SPEventTypeModel>();
	/**
	 * Subcategories of the chosen parent, kept index-aligned with typeChildContents in the same
	 * way; the subcategory dialog's selected index reads both.
	 */
	private List<SPEventTypeModel> typeChildModelList = new ArrayList<SPEventTypeModel>();
	/**
	 * An empty string means the next reply is treated as top-level categories. Once a top-level
	 * item is picked, this holds that item's id for later requests and for the stored
	 * 'parent|child' id.
	 */
	private String parentCode; // 父类编码
	private String parentName; // 父类名称
	private String[] typeContents; // 事件类型  大类
	private String[] typeChildContents; // 事件类型  小类
	/**
	 * Compared with equals throughout, so it must not be null. 'municipal' selects the municipal
	 * catalog URL, and both 'affair' and 'municipal' enable the unit, mark and count fields.
	 */
	private String eventType; //事件种类
	
	/**
	 * @param activity
	 * @param contentTV
	 * @param parentCode 父类编码/其他编码
	 * @param eventType 事件种类 “affair”或“municipal”等
	 */
	public ActivitiEventTypeListener(Activity activity, AlertDialog alertDialog, TextView contentTV, 
			TextView selTypeId, TextView selTypeDesc, TextView unitView, TextView jimoNumberView,
			TextView jimoDeductView,String parentCode, String eventType) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.contentView = contentTV;
		this.selTypeIdTv = selTypeId;
		this.selTypeDescTv = selTypeDesc;
		this.unit_textview = unitView;
		this.jimodeduction_text = jimoDeductView;
		this.jimoeventnuber_text = jimoNumberView;
		// This also decides how the constructor's own request is handled: pass an empty string to
		// load top-level categories.
		this.parentCode = parentCode;
		this.eventType = eventType;
		// 获取事件大类
		getEventType(activity, parentCode);
	}

	public TextView getContentView() {
		return contentView;
	}

	public void setContentView(TextView contentView) {
		this.contentView = contentView;
	}
	
	/**
	 * 获取事件类型
	 */
	private void getEventType(Activity activity, String parentId) {
		
		String serverURL = ServerConnectionUtil
				.getServerConnectionURL(activity);
		String actionUrl = null;
		
		ResourceBundle bundle = ResourceBundle
				.getBundle("activiti_servlet_url");
		// Any eventType other than 'municipal' falls back to the affair catalog URL.
		if (eventType.equals("municipal")) {
			actionUrl = bundle.getString("MunicipalGetCatalogsUrl");
		}
		else{
			actionUrl = bundle.getString("GetAffairGetCatalogsUrl");
		}
		// The request runs on its own thread and reports back through EventTypeHandler. The
		// progress dialog created here is shown at once and serves as the handler's 'still
		// waiting' flag.
		HttpServiceThread requestThread = new HttpServiceThread(
				activity, serverURL + actionUrl, parentId,
				new EventTypeHandler(progressUtil.getShowingProgressDialog(
						activity, true)));
		requestThread.start();
		
	}

	@Override
	public void onClick(View v) {
		// Nothing is loaded yet, so the categories are requested again. The reply arrives later on
		// the handler, so this click does not wait for it.
		if (typeModelList != null && typeModelList.size() == 0) {
			// 重新获取事件类型
			getEventType(activity, parentCode);
		}

		if (typeModelList == null) {

		} else if (typeContents == null) {

		} else {
			// Opens the top-level dialog unless one created earlier is still on screen, so
			// repeated taps do not stack duplicate dialogs.
			if (alertDialog == null) {
				alertDialog = getDialog();
			} else {
				if (alertDialog.isShowing()) {

				} else {
					alertDialog = getDialog();
				}
			}
		}
	}

	/**
	 * 获取对话框
	 * @return
	 */
	public AlertDialog getDialog() {
		AlertDialog dialog = new AlertDialog.Builder(activity)
       	.setTitle("事件大类")
       	.setItems(typeContents,new DialogInterface.OnClickListener() {
           	@Override
           	public void onClick(DialogInterface dialog, int which) {
           		// Storing the chosen id before the request makes the handler treat the reply as
           		// subcategories of this item and reuse parentName when building the combined
           		// label.
           		parentCode = typeModelList.get(which).getId();
           		parentName = typeModelList.get(which).getName();
					// 获取小类
					getEventType(activity,parentCode);
					// 取消对话框
					dialog.dismiss();
           		}
       	})
       	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
           	@Override
           	public void onClick(DialogInterface dialog, int which) {
           		// Cancelling clears the chosen label. For affair or municipal events it also
           		// restores the default unit text and sets deduction and count back to 1.
           		contentView.setText("");
           		if (eventType.equals("affair") || eventType.equals("municipal")) {
           			unit_textview.setText("平方米");
           			jimodeduction_text.setText("1");
           			jimoeventnuber_text.setText("1");
            	}
           	}
		}).show();
		return dialog;
	}

	/**
	 * 获取事件类型处理器
	 */
	class EventTypeHandler extends Handler {
		private ProgressDialog progressDialog;

		public EventTypeHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the progress dialog has been dismissed are dropped without
			// touching any state.
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if (object == null) {
						Toast.makeText(activity, "获取事件类型失败，请重试", Toast.LENGTH_LONG).show();
					}
					else {
						// The literal strings '[]' and '' both count as an empty catalog and go to
						// the 'no data' branch below.
						if (!object.equals("[]") && !object.equals("")) {
							JSONArray ja = new JSONArray(object.toString());
							if(parentCode.equals("")){
								typeModelList.clear();
								// The arrays are sized for every element, but elements that fail
								// to parse are skipped, so the arrays are shrunk afterwards.
								typeContents = new String[ja.length()];
							}
							else {
								typeChildModelList.clear();
								typeChildContents = new String[ja.length()];
							}
							for (int i = 0; i < ja.length(); i++) {
								try {
									// Each element must carry all six keys. getString throws on a
									// missing one, so only that element is skipped and logged.
									JSONObject jo = new JSONObject(ja.getString(i));
									SPEventTypeModel eModel = new SPEventTypeModel();
									eModel.setId(jo.getString("id"));
									eModel.setName(jo.getString("name"));
									eModel.setParent(jo.getString("parentId"));
									eModel.setDescription(jo.getString("description"));
									eModel.setMark(jo.getString("mark"));
									eModel.setUnit(jo.getString("unit"));
									if(parentCode.equals("")){
										typeModelList.add(eModel);
										// 获取事件大类名称列表
										typeContents[typeModelList.size() - 1] = eModel.getName();
									}
									else{
										typeChildModelList.add(eModel);
										// 获取事件小类名称列表
										typeChildContents[typeChildModelList.size() - 1] = eModel.getName();
									}
								} 
								catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(parentCode.equals("")){
								// Trims the slots left unused by skipped elements. For example, 5
								// elements with one lacking 'unit' leave 4 models, so the 5-slot
								// array is cut to 4 and dialog indices still match the model list.
								typeContents = Arrays.copyOf(typeContents, typeModelList.size());
							}
							else {
								typeChildContents = Arrays.copyOf(typeChildContents, typeChildModelList.size());
							}
							// Subcategory replies open the second dialog right away; top-level
							// replies only fill the lists and wait for the next click.
							if (!parentCode.equals(""))  {
								new AlertDialog.Builder(activity)
							    .setTitle("事件小类")
							    .setItems(typeChildContents,new DialogInterface.OnClickListener() {
								    @Override
								    public void onClick(DialogInterface dialog,int which) {
									    contentView.setVisibility(View.VISIBLE);
									    contentView
										    .setText(parentName + "-"
												    + typeChildContents[which]);
									    // The stored id has the form parentCode|childId, e.g.
									    // '12|34' for child 34 of category 12.
									    selTypeIdTv.setText(parentCode + "|"
												    + typeChildModelList
														    .get(which).getId());
									    selTypeDescTv.setText(typeChildModelList
											    .get(which).getDescription());
									    if (eventType.equals("affair") || eventType.equals("municipal")) {
											 unit_textview.setText(typeChildModelList.get(which).getUnit());
											 // The mark is kept both as the unit view's tag and as
											 // the deduction text, and the event count resets to
											 // 1.
											 unit_textview.setTag(typeChildModelList.get(which).getMark());
											 jimodeduction_text.setText(typeChildModelList.get(which).getMark());
											 jimoeventnuber_text.setText("1");
										}
										dialog.dismiss();
									}
								})
								.setNegativeButton("取消",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										contentView.setText("");
										if (eventType.equals("affair") || eventType.equals("municipal")) {
								           	unit_textview.setText("平方米");
								           	jimodeduction_text.setText("1");
								           	jimoeventnuber_text.setText("1");
								            }
							           }
							    }).show();
							}
						}
						else{
							Toast.makeText(activity, "事件类型数据为空！", Toast.LENGTH_LONG).show();
							contentView.setText("");
						}
					}
				} 
				catch (Exception e) {
					// Any other failure, such as a malformed outer array, ends here. The finally
					// block still dismisses the progress dialog in every case.
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
}
