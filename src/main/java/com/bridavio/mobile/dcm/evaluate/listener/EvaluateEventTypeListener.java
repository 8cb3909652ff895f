/*
 * Lets the user pick an event category in two steps, a top-level category and then a subcategory,
 * each loaded from the server. getEventType starts a background HTTP request, and EventTypeHandler
 * parses the JSON reply. Whether parentCode is empty decides where the reply goes. While it is
 * empty, the reply fills the top-level list used by the dialog that onClick shows. Once a
 * top-level item has set it, the reply fills the child list and a subcategory dialog opens at
 * once. The chosen child then fills the passed-in TextViews with its name, composite id,
 * description, unit and mark.
 */
package com.bridavio.mobile.dcm.evaluate.listener;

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

public class EvaluateEventTypeListener implements View.OnClickListener {
	
	private Activity activity;
	
	private AlertDialog alertDialog;
	
	/**
	 * The views that the subcategory choice writes into; unit_textview, jimodeduction_text and
	 * jimoeventnuber_text are also reset to defaults by either dialog's cancel button.
	 */
	private TextView contentView,selTypeIdTv,selTypeDescTv;
	
	private TextView unit_textview,jimoeventnuber_text,jimodeduction_text;
	
	private String parentCode;
	
	private String parentName;
	
	/**
	 * Top-level categories, filled only while parentCode is empty; typeContents holds their names
	 * in the same order.
	 */
	private List<SPEventTypeModel> typeModelList = new ArrayList<SPEventTypeModel>();
	
	/**
	 * Subcategories of the currently chosen parentCode; typeChildContents holds their names at
	 * matching indexes.
	 */
	private List<SPEventTypeModel> typeChildModelList = new ArrayList<SPEventTypeModel>();
	
	private String [] typeContents,typeChildContents;
	
	private ProgressUtil progressUtil = new ProgressUtil();
	
	public TextView getContentView() {
		return contentView;
	}

	public void setContentView(TextView contentView) {
		this.contentView = contentView;
	}

	public EvaluateEventTypeListener(Activity activity,AlertDialog alertDialog,
			TextView contentView, TextView selTypeIdTv,
			TextView selTypeDescTv,TextView unit_textview,TextView jimoeventnuber_text,
			TextView jimodeduction_text,String parentCode) {
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.contentView = contentView;
		this.selTypeIdTv = selTypeIdTv;
		this.selTypeDescTv = selTypeDescTv;
		this.unit_textview=unit_textview;
		this.jimodeduction_text=jimodeduction_text;
		this.jimoeventnuber_text=jimoeventnuber_text;
		this.parentCode = parentCode;
		// The first request starts at construction, so the list may already be loaded by the first
		// click.
		getEventType(activity, parentCode);
	}

	/**
	 * Builds the URL from the configured server address plus the path under key
	 * GetAffairGetCatalogsUrl, and sends parentId with it. A progress dialog from ProgressUtil
	 * goes to the handler, which only processes the reply while that dialog is showing.
	 */
	private void getEventType(Activity activity,String parentId){
		//动态获取服务器路径。
		String serverURL = ServerConnectionUtil.getServerConnectionURL(activity);
		//动态获取访问Service路径。
		String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetAffairGetCatalogsUrl");
		new HttpServiceThread(activity,serverURL + actionUrl, parentId,
				new EventTypeHandler(progressUtil.getShowingProgressDialog(activity,false))).start();
	}
	
	@Override
	public void onClick(View v) {
		
		// A tap with nothing loaded yet only starts a new request. The request is asynchronous, so
		// this same tap shows no dialog unless typeContents was set earlier.
		if(typeModelList != null && typeModelList.size() == 0)
			getEventType(activity, parentCode);
		
		if(typeModelList != null && typeContents != null){
			// A new dialog is built only when none exists or the previous one is no longer
			// showing, so repeated taps do not stack dialogs.
			if(alertDialog == null)
				alertDialog = getDialog();
			else{
				if(!alertDialog.isShowing())
					alertDialog = getDialog();
			}	
		}
	}
	
	/**
	 * Builds and shows the top-level dialog in one call; the returned dialog is already visible.
	 */
	public AlertDialog getDialog(){
		return new AlertDialog.Builder(activity)
		.setTitle("事件大类")
		.setItems(typeContents,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// parentCode must change before the fetch, so the handler routes the reply into
				// the child list and opens the subcategory dialog. parentName is kept for the
				// combined label.
				parentCode = typeModelList.get(which).getId();
				parentName = typeModelList.get(which).getName();
				getEventType(activity, parentCode);
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {							
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unit_textview.setText("平方米");
				jimodeduction_text.setText("1");
				jimoeventnuber_text.setText("1");
			}
		})
		.show();
	}
	
	class EventTypeHandler extends Handler{

		private ProgressDialog progressDialog;
		
		public EventTypeHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// If the progress dialog is no longer showing, the reply is ignored and nothing is
			// parsed.
			if(progressDialog.isShowing()){
				try {
					Object object = msg.obj;
					if (object == null) {
						Toast.makeText(activity, "获取事件类型失败，请重试", Toast.LENGTH_LONG).show();
					}else{
						if (object.equals("[]") || object.equals("")) {
							Toast.makeText(activity, "数据为空！", Toast.LENGTH_LONG).show();
							contentView.setText("");
						}else{
							// A reply that is not a JSON array throws here and is caught below,
							// showing the error toast.
							JSONArray ja = new JSONArray(object.toString());
							if(parentCode.equals("")){
								typeModelList.clear();
								typeContents = new String [ja.length()];
							}else{
								typeChildModelList.clear();
								typeChildContents = new String[ja.length()];
							}
							for(int i = 0; i < ja.length(); i++) {
								JSONObject jo;
								try {
									// An element missing any of the six keys throws JSONException
									// and is skipped, so the lists can end up shorter than the
									// array.
									jo = new JSONObject(ja.getString(i));
			                        SPEventTypeModel eModel = new SPEventTypeModel();
			                        eModel.setId(jo.getString("id"));
			                        eModel.setName(jo.getString("name"));
			                        eModel.setParent(jo.getString("parentId"));
			                        eModel.setDescription(jo.getString("description"));
			                        eModel.setMark(jo.getString("mark"));
			                        eModel.setUnit(jo.getString("unit"));
			                        if(parentCode.equals("")){
			                        	typeModelList.add(eModel);
				                        // Writing at size()-1 keeps names aligned with the list
				                        // even when entries are skipped. For example, 5 elements
				                        // with one malformed give 4 names in slots 0 to 3, and the
				                        // copy below trims the array to 4.
				                        typeContents[typeModelList.size() - 1] = eModel.getName();
			                        }else{
			                        	typeChildModelList.add(eModel);
				                        typeChildContents[typeChildModelList.size() - 1] = eModel.getName();
			                        }
								} catch (JSONException e) {
									e.printStackTrace();
								}			                        
			                }
							if(parentCode.equals(""))
								typeContents = Arrays.copyOf(typeContents, typeModelList.size());
							else
								typeChildContents = Arrays.copyOf(typeChildContents, typeChildModelList.size());
							if(!parentCode.equals(""))
								new AlertDialog.Builder(activity)
								.setTitle("事件小类")
								.setItems(typeChildContents, new DialogInterface.OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										contentView.setVisibility(View.VISIBLE);
										// The label combines both levels, and the tag and
										// selTypeIdTv get "parentCode|childId". For example,
										// parent "3" and child "12" give "3|12".
										contentView.setText(parentName + "-" + typeChildContents[which]);
										contentView.setTag(parentCode+"|"+typeChildModelList.get(which).getId());										
										selTypeIdTv.setText(parentCode+"|"+typeChildModelList.get(which).getId());										
										selTypeDescTv.setText(typeChildModelList.get(which).getDescription());
										unit_textview.setText(typeChildModelList.get(which).getUnit());
										// The child's mark is stored as the unit view's tag and
										// also shown as the deduction value, and the event count
										// restarts at 1.
										unit_textview.setTag(typeChildModelList.get(which).getMark());
										jimodeduction_text.setText(typeChildModelList.get(which).getMark());
										jimoeventnuber_text.setText("1");
										dialog.dismiss();
									}
								})
								.setNegativeButton("取消",new DialogInterface.OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										unit_textview.setText("平方米");
										jimodeduction_text.setText("1");
										jimoeventnuber_text.setText("1");
									}
								})
								.show();
						}	
					}
				} catch (Exception e) {
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}finally{
					// Runs on success, empty data and errors alike, so the progress dialog never
					// stays open once a reply has been handled.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
		
	}
	
}
