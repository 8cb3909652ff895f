/*
 * Drives a cascade of six selection dialogs that builds one evaluation choice: department, object
 * type, object, standard category, subcategory and detailed rule. Each pick stores its id and
 * starts an HttpServiceThread request for the next level. The shared EventTypeHandler parses the
 * JSON array reply into a model list plus a parallel array of labels, then opens the next dialog.
 * The level a reply belongs to is inferred from the first code field still holding an empty
 * string, so the codes must be filled strictly in order. The department list is fetched up front
 * and shown only when the view is clicked; chosen names are chained with "->" in the TextView and
 * ids joined with "|" in its tag.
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

import com.bridavio.mobile.dcm.evaluate.model.EvaluateEventTypeModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateEventcodeListener implements View.OnClickListener{

	private Activity activity;
	/**
	 * Selected id per level. An empty string means the level is not chosen yet, and the handler
	 * picks the first empty one to decide where a reply goes.
	 */
	private String departmentId;
	private String objecttypecode;
	private String objectcode;
	private String bigcode;
	private String smallcode;
	/**
	 * Set only by the last dialog; the handler's level cascade never reads it.
	 */
	private String detailCode;
	/**
	 * Shows the breadcrumb of chosen names and carries the pipe-joined ids as its tag.
	 */
	private TextView evaluatedeptView;
	
	//存放部门类型的对象
	private List<EvaluateEventTypeModel> typedeptModelList = new ArrayList<EvaluateEventTypeModel>();
	/**
	 * Stays null until a non-empty department reply arrives, and onClick shows no dialog while it
	 * is null.
	 */
	private String[] typedeptContents;
	//存放考核对象类型的对象
	private List<EvaluateEventTypeModel> typeTobjectModelList = new ArrayList<EvaluateEventTypeModel>();
	private String[] typeobjecttypeContents;
	//存放考核对象的一级类型对象
	private List<EvaluateEventTypeModel> typeobjectModelList = new ArrayList<EvaluateEventTypeModel>();
	private String[] typeobjectContents;
	//存放考核标准大类对象
	private List<EvaluateEventTypeModel> typebigModelList = new ArrayList<EvaluateEventTypeModel>();
	private String[] typebigclassContents;
	//存放考核标准小类对象
	private List<EvaluateEventTypeModel> typesmallModelList = new ArrayList<EvaluateEventTypeModel>();
	private String[] typesmallclassContents;
	//存放考核标准具体内容对象
	private List<EvaluateEventTypeModel> typecodeModelList = new ArrayList<EvaluateEventTypeModel>();
	private String[] typecodeContents;
	
	private ProgressUtil progressUtil = new ProgressUtil();
	/**
	 * Kept only so onClick does not open a second department dialog while one is already showing;
	 * it may be null when passed in.
	 */
	private AlertDialog alertDialog;
	
	public EvaluateEventcodeListener(Activity activity, AlertDialog alertDialog, TextView contentView){
		this.activity = activity;
		this.alertDialog = alertDialog;
		this.evaluatedeptView = contentView;
		this.departmentId = "";
		this.objecttypecode = "";
		this.objectcode = "";
		this.bigcode = "";
		this.smallcode = "";
		this.detailCode = "";
		
		// Started at construction with every code empty, so the reply is parsed as the department
		// level.
		getDepartment();
	}
	
	public TextView getContentView() {
		return evaluatedeptView;
	}

	public void setContentView(TextView contentView) {
		this.evaluatedeptView = contentView;
	}

	/**
	 * Sends no body; the reply lands at level 1 only because departmentId is still "".
	 */
	private void getDepartment(){
		//服务地址
		String connectionurl = ServerConnectionUtil.getServerConnectionURL(activity);
		String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetAllDepartmentUrl");
		new HttpServiceThread(activity, connectionurl+actionUrl, null,
				new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}
	
	/**
	 * Called right after departmentId is set, so with objecttypecode still "" the reply is parsed
	 * as object types.
	 */
	private void getEvaluateType(){
		//服务地址
		String connectionurl = ServerConnectionUtil.getServerConnectionURL(activity);
		String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetEvaluateTypeUrl");
		
		new HttpServiceThread(activity, connectionurl+actionUrl, null,
				new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}
	
	private void getEvaluateItem(){
		//服务地址
		String connectionurl = ServerConnectionUtil.getServerConnectionURL(activity);
		String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetEvaluateItemUrl");
		
		JSONObject jo = new JSONObject();
		try {
			// A failure here is only logged, and the request still goes out with whatever the
			// object holds.
			jo.put("id", objecttypecode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpServiceThread(activity, connectionurl+actionUrl, jo.toString(),
				new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}
	
	/**
	 * Sends objecttypecode, not objectcode, under "id"; since objectcode is already set and
	 * bigcode is "", the reply becomes the category level.
	 */
	private void getEvaluateParentStandard(){
		//服务地址
		String connectionurl = ServerConnectionUtil.getServerConnectionURL(activity);
		String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetEvaluateParentStandardUrl");
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", objecttypecode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpServiceThread(activity, connectionurl+actionUrl, jo.toString(),
				new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}
	
	/**
	 * Keyed by the chosen category; the reply fills the subcategory level.
	 */
	private void getEvaluateSubStandard(){
		//服务地址
		String connectionurl = ServerConnectionUtil.getServerConnectionURL(activity);
		String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetEvaluateSubStandardUrl");
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", bigcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpServiceThread(activity, connectionurl+actionUrl, jo.toString(),
				new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}
	
	/**
	 * Keyed by the chosen subcategory; with every earlier code set, the reply falls to level 6.
	 */
	private void getEvaluateThird(){
		//服务地址
		String connectionurl = ServerConnectionUtil.getServerConnectionURL(activity);
		String actionUrl = ResourceBundle.getBundle("evaluate_servlet_url").getString("GetEvaluateThirdStandardUrl");
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", smallcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpServiceThread(activity, connectionurl+actionUrl, jo.toString(),
				new EventTypeHandler(progressUtil.getShowingProgressDialog(activity, true))).start();
	}
	
	/**
	 * A new instance is made per request, holding that request's progress dialog. Built with the
	 * no-argument Handler constructor, it runs on the looper of the thread that created it.
	 */
	class EventTypeHandler extends Handler{
		private ProgressDialog progressDialog;
		public EventTypeHandler(ProgressDialog progressDialog){
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// A reply whose progress dialog is no longer showing is dropped without touching any
			// state.
			if(progressDialog.isShowing()){
				try {
					Object object = msg.obj;
					// Codes already chosen stay set, so the chain stops here until the view is
					// clicked again.
					if (object == null) {
						Toast.makeText(activity, "获取考核标准失败，请重试", Toast.LENGTH_LONG).show();
					}else {
						// Only the breadcrumb text is cleared; the tag and the chosen codes are
						// left as they were.
						if(object.equals("[]")){
							Toast.makeText(activity, "所选数据不符合要求，请重新选择！", Toast.LENGTH_LONG).show();
							evaluatedeptView.setText("");
						}else{
							// A reply that is not a JSON array throws here and falls to the outer
							// catch.
							JSONArray ja = new JSONArray(object.toString());
							//通过判断标示值,来判断加载哪个组件
							int flag = 0;
							// Example: departmentId "D1", objecttypecode "T2", objectcode "" gives
							// flag 3, so the reply fills typeobjectModelList and opens getDialog2.
							if(departmentId.equals("")){
								flag = 1;
								typedeptModelList.clear();
								typedeptContents = new String[ja.length()];
							}else if(objecttypecode.equals("")){
								flag = 2;
								typeTobjectModelList.clear();
								typeobjecttypeContents = new String[ja.length()];
							}else if(objectcode.equals("")){
								flag = 3;
								typeobjectModelList.clear();
								typeobjectContents = new String[ja.length()];
							}else if(bigcode.equals("")){
								flag = 4;
								typebigModelList.clear();
								typebigclassContents = new String[ja.length()];
							}else if(smallcode.equals("")){
								flag = 5;
								typesmallModelList.clear();
								typesmallclassContents = new String[ja.length()];
							}else{
								flag = 6;
								typecodeModelList.clear();
								typecodeContents = new String[ja.length()];
							}
							
							// Dialog items are looked up by the same index in the contents array
							// and in the model list. A skipped element leaves a null slot in the
							// array and shortens the list, so null slots are removed below before
							// any dialog is shown.
							for (int i = 0; i < ja.length(); i++) {
								try {
									// An element missing one of the expected keys throws inside
									// this try and is skipped, leaving its label slot null.
									JSONObject jsonobj = new JSONObject(ja.getString(i));
									EvaluateEventTypeModel eModel = new EvaluateEventTypeModel();
									if(departmentId.equals("")){
										// Departments use "organizationId" as their id, while the
										// next two levels use "id".
										eModel.setId(jsonobj.getString("organizationId"));
										eModel.setName(jsonobj.getString("name"));
										typedeptModelList.add(eModel);
										typedeptContents[i] = eModel.getName();
									}else if(objecttypecode.equals("")){
										eModel.setId(jsonobj.getString("id"));
										eModel.setName(jsonobj.getString("name"));
										typeTobjectModelList.add(eModel);
										typeobjecttypeContents[i] = eModel.getName();
									}else if(objectcode.equals("")){
										eModel.setId(jsonobj.getString("id"));
										eModel.setName(jsonobj.getString("name"));
										typeobjectModelList.add(eModel);
										typeobjectContents[i] = eModel.getName();
									}else if(bigcode.equals("")){
										// The category, subcategory and rule levels each read
										// their own key pair from the reply.
										eModel.setId(jsonobj.getString("parentId"));
										eModel.setName(jsonobj.getString("parentName"));
										typebigModelList.add(eModel);
										typebigclassContents[i] = eModel.getName();
									}else if(smallcode.equals("")){
										eModel.setId(jsonobj.getString("subId"));
										eModel.setName(jsonobj.getString("subName"));
										typesmallModelList.add(eModel);
										typesmallclassContents[i] = eModel.getName();
									}else{
										eModel.setId(jsonobj.getString("thirdId"));
										eModel.setName(jsonobj.getString("thirdName"));
										eModel.setDescription(jsonobj.getString("mark"));
										typecodeModelList.add(eModel);
										// The label joins name and mark with a space, while the
										// model keeps them apart for getDialog5's text and tag.
										typecodeContents[i] = eModel.getName()+" "+eModel.getDescription();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							//展示对话框
							switch (flag) {
								case 1:
									// No dialog at level 1; the department dialog is opened from
									// onClick instead.
									typedeptContents = withoutNulls(typedeptContents);
									break;
								case 2:
									typeobjecttypeContents = withoutNulls(typeobjecttypeContents);
									if (typeTobjectModelList != null
											&& typeobjecttypeContents != null) {
										getDialog1();
									}
									break;
								case 3:
									typeobjectContents = withoutNulls(typeobjectContents);
									if (typeobjectModelList != null
											&& typeobjectContents != null) {
										getDialog2();
									}
									break;
								case 4:
									typebigclassContents = withoutNulls(typebigclassContents);
									if (typebigModelList != null
											&& typebigclassContents != null) {
										getDialog3();
									}
									break;
								case 5:
									typesmallclassContents = withoutNulls(typesmallclassContents);
									if (typesmallModelList != null
											&& typesmallclassContents != null) {
										getDialog4();
									}
									break;
								case 6:
									typecodeContents = withoutNulls(typecodeContents);
									if (typecodeModelList != null
											&& typecodeContents != null) {
										getDialog5();
									}
									break;
								default:
									break;
							}
						}
					}
				} catch (Exception e) {
					// Also covers failures raised while building or showing the next dialog.
					Toast.makeText(activity, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					// Runs on every path through the try, so the spinner never stays up after a
					// handled reply.
					progressUtil.dismissDialog(progressDialog);
				}
			}
		}
	};
	
	/**
	 * Resets every code below the department level so the next replies land at the right level
	 * again. departmentId is kept and is overwritten when a department is picked.
	 */
	@Override
	public void onClick(View v) {
		// 清除所有值
		this.objecttypecode = "";
		this.objectcode = "";
		this.bigcode = "";
		this.smallcode = "";
		this.detailCode = "";
		// An empty list means no department was parsed yet, so the fetch is retried. The check
		// below still sees the old labels, because this request answers later.
		if (typedeptModelList != null && typedeptModelList.size() == 0) {
			departmentId = "";
			getDepartment();
		}
		if (typedeptModelList != null && typedeptContents != null) {
			// A new dialog is built only when none exists or the previous one has been closed.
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
	 * Keeps order, so labels stay aligned with the model list. Example: {"A", null, "C"} becomes
	 * {"A", "C"}, and index 1 then maps to model C.
	 */
	private static String[] withoutNulls(String[] contents) {
		List<String> kept = new ArrayList<String>();
		for (String s : contents) {
			if (s != null) {
				kept.add(s);
			}
		}
		return kept.toArray(new String[kept.size()]);
	}
	
	public AlertDialog getDialog() {
		// show() is called while building, so the dialog is visible before it is returned.
		AlertDialog typedialog = new AlertDialog.Builder(activity)
				.setTitle("选择部门").setItems(typedeptContents,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The clicked index reads the model list directly, which works
								// because the label array was compacted in the same order.
								departmentId = typedeptModelList.get(which)
										.getId();
								// The request only starts a thread; its reply is handled later
								// through the handler, so the text and tag below are set first.
								getEvaluateType();
								
								dialog.dismiss();
								evaluatedeptView.setText(typedeptModelList.get(
										which).getName());
								// The tag starts with the department id alone; each later level
								// appends "|" and its own id.
								evaluatedeptView.setTag(departmentId);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling clears only the text; codes and tag keep their
								// values.
								evaluatedeptView.setText("");
							}

						}).show();
		return typedialog;
	}

	public AlertDialog getDialog1() {
		AlertDialog typedialog = new AlertDialog.Builder(activity)
				.setTitle("考核对象类型").setItems(typeobjecttypeContents,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								objecttypecode = typeTobjectModelList.get(which)
										.getId();
								getEvaluateItem();
								
								dialog.dismiss();
								// Example: the text "A" becomes "A->B" when object type B is
								// picked, and the tag becomes departmentId + "|" + objecttypecode.
								String temp = evaluatedeptView.getText().toString() + "->";
								evaluatedeptView.setText(temp
										+ typeTobjectModelList.get(which).getName());
								evaluatedeptView.setTag(departmentId
										+ "|" + objecttypecode);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								evaluatedeptView.setText("");
							}

						}).show();
		return typedialog;
	}

	public AlertDialog getDialog2() {
		AlertDialog typedialog = new AlertDialog.Builder(activity)
				.setTitle("考核对象").setItems(typeobjectContents,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The object id is recorded here, but the next request is still
								// keyed by objecttypecode.
								objectcode = typeobjectModelList.get(which)
										.getId();
								getEvaluateParentStandard();
								
								dialog.dismiss();
								String temp = evaluatedeptView.getText().toString() + "->";
								evaluatedeptView.setText(temp
										+ typeobjectModelList.get(which).getName());
								// The tag now holds three ids, such as "D1|T2|O3".
								evaluatedeptView.setTag(departmentId
										+ "|" + objecttypecode + "|" + objectcode);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								evaluatedeptView.setText("");
							}

						}).show();
		return typedialog;
	}
	
	public AlertDialog getDialog3() {
		AlertDialog typedialog = new AlertDialog.Builder(activity)
				.setTitle("考核标准大类").setItems(typebigclassContents,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Stored before the request because getEvaluateSubStandard reads
								// bigcode for its body.
								bigcode = typebigModelList.get(which)
										.getId();
								getEvaluateSubStandard();
								
								dialog.dismiss();
								String temp = evaluatedeptView.getText().toString() + "->";
								evaluatedeptView.setText(temp
										+ typebigModelList.get(which).getName());
								evaluatedeptView.setTag(departmentId
										+ "|" + objecttypecode + "|" + objectcode + "|" + bigcode);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								evaluatedeptView.setText("");
							}

						}).show();
		return typedialog;
	}
	
	public AlertDialog getDialog4() {
		AlertDialog typedialog = new AlertDialog.Builder(activity)
				.setTitle("考核标准小类").setItems(typesmallclassContents,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Stored before the request because getEvaluateThird reads
								// smallcode for its body.
								smallcode = typesmallModelList.get(which)
										.getId();
								getEvaluateThird();
								
								dialog.dismiss();
								String temp = evaluatedeptView.getText().toString() + "->";
								evaluatedeptView.setText(temp
										+ typesmallModelList.get(which).getName());
								evaluatedeptView.setTag(departmentId
										+ "|" + objecttypecode + "|" + objectcode + "|" + bigcode + "|" +smallcode);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								evaluatedeptView.setText("");
							}

						}).show();
		return typedialog;
	}
	
	public AlertDialog getDialog5() {
		AlertDialog typedialog = new AlertDialog.Builder(activity)
				.setTitle("考核标准细则").setItems(typecodeContents,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The last level, so no further request is started.
								detailCode = typecodeModelList.get(which)
										.getId();
								
								dialog.dismiss();
								String temp = evaluatedeptView.getText().toString() + "->";
								// Example: rule "X" with mark "5" appends "->X[5分]" to the
								// breadcrumb.
								evaluatedeptView.setText(temp
										+ typecodeModelList.get(which).getName()
										+"["+typecodeModelList.get(which).getDescription()
										+"分]");
								// The final tag has seven fields, with the mark last, for example
								// "D1|T2|O3|B4|S5|R6|5".
								evaluatedeptView.setTag(departmentId
										+ "|" + objecttypecode + "|" + objectcode + "|" + bigcode + "|" 
										+ smallcode + "|" + detailCode + "|" + typecodeModelList.get(which).getDescription());
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								evaluatedeptView.setText("");
							}

						}).show();
		return typedialog;
	}
}
