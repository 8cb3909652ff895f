/*
 * Builds the screen where the user sets the event query filter and returns the edited
 * SPQueryCondition to the caller. The condition comes from the launching intent, or is filled with
 * defaults, and initDisplay copies it into the row views. The type, source and status rows start
 * an HttpServiceThread against a bundle URL. A Handler subclass then turns the JSON array into an
 * "all" entry plus server entries and shows a pick list. The department row goes through
 * SPEventManager and comes back through getNodes as a checkable tree. Pickers write an id and a
 * display label into the shared queryCon, and the querytype extra picks the endpoints and JSON
 * field names.
 */
package com.bridavio.mobile.affairstandardprocessor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.affairstandardprocessor.manager.SPEventManager;
import com.bridavio.mobile.affairstandardprocessor.model.SPCallback;
import com.bridavio.mobile.affairstandardprocessor.model.SPDepartmentModel;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventNode;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventTreeAdapter;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventTypeModel;
import com.bridavio.mobile.affairstandardprocessor.model.SPQueryCondition;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SPCallback so that getNodes can receive the department node tree requested from the
 * department row.
 */
public class SPEventQueryConditionActivity extends Activity implements SPCallback {


	/**
	 * Hands out the progress dialog shown while each remote list loads; the handlers use that
	 * dialog's visibility to decide whether to act.
	 */
	private ProgressUtil progressUtil;

	/**
	 * Base address; every request URL is this value with one of the relative paths below appended.
	 */
	private String serverURL;
	/**
	 * Relative paths read from the event_servlet_url bundle in onCreate; in examine mode the type,
	 * source and status paths are replaced.
	 */
	private String typeUrl;
	private String deptUrl;
	private String sourceUrl;
	private String statusUrl;
	private ResourceBundle resourceBundle;

	/**
	 * The one condition object that every listener and handler edits in place, and that the OK
	 * button returns.
	 */
	private SPQueryCondition queryCon;

	private LinearLayout myselfLayout;
	private TextView parentType,childType,department,eventSource,beginTime,endTime,eventStatus,redispatch;
	private CheckBox supervise,myself;

	/**
	 * Selects the mode: "examine" switches endpoints and JSON field names, and "event" shows the
	 * only-myself row.
	 */
	private String querytype ="";
	/**
	 * Comma-joined node values and the display label built by the last confirmed tree selection in
	 * getNodes.
	 */
	String str="";
	String strName="";

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setTitle("设置查询条件");
		setContentView(R.layout.sp_event_query_condition);

		querytype = getIntent().getStringExtra("querytype");

		// Reusing the caller's condition keeps earlier choices when the screen is reopened;
		// defaults are filled only when none was passed.
		queryCon = (SPQueryCondition) getIntent().getExtras().get("queryCon");
		if (queryCon == null) {
			queryCon = new SPQueryCondition();
			initQueryCon();
		}

		progressUtil = new ProgressUtil();
		serverURL = ServerConnectionUtil.getServerConnectionURL(this);
		resourceBundle = ResourceBundle.getBundle("event_servlet_url");
		typeUrl = resourceBundle.getString("eventTypeServletUrl");
		deptUrl = resourceBundle.getString("getDepartmentUrl");
		sourceUrl = resourceBundle.getString("getEventReasonUrl");
		statusUrl = resourceBundle.getString("getEventStateUrl");

		// Examine mode keeps the department URL but swaps in its own type, source and status
		// endpoints.
		if(querytype.equals("examine")){
			typeUrl = resourceBundle.getString("GetAffairGetCatalogsUrl");
			sourceUrl = resourceBundle.getString("GetAffairReasonUrl");
			statusUrl = resourceBundle.getString("getAffairStateUrl");
		}

		// 父级事件类型
		parentType = (TextView) findViewById(R.id.event_type_value);
		// An empty parameter requests the top-level types; the true flag makes the handler store
		// the choice as the parent catalog.
		parentType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ProgressDialog dialog = progressUtil.getShowingProgressDialog(SPEventQueryConditionActivity.this, true);
				new HttpServiceThread(SPEventQueryConditionActivity.this,serverURL + typeUrl, "",
						new EventTypeHandler(SPEventQueryConditionActivity.this,dialog, parentType, true)).start();
			}
		});
		// 子级事件类型
		childType = (TextView) findViewById(R.id.event_childtype_value);
		childType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Child types load only after a parent type is chosen, and the parent's id or code
				// is sent as the parameter; with the "all" parent (empty string) the click does
				// nothing.
				if (!"".equals(queryCon.getBcatalog())) {
					// 服务器查找 子事件类型
					ProgressDialog dialog = progressUtil.getShowingProgressDialog(SPEventQueryConditionActivity.this, true);
					new HttpServiceThread(SPEventQueryConditionActivity.this,serverURL + typeUrl, queryCon.getBcatalog(),
							new EventTypeHandler(SPEventQueryConditionActivity.this,dialog, childType, false)).start();
				}
			}
		});
		// 处理部门
		LinearLayout departmentItem = (LinearLayout) findViewById(R.id.event_department_item);
		department = (TextView) findViewById(R.id.event_department_value);
		// Passes this activity as the SPCallback, so the result arrives in getNodes rather than in
		// a Handler.
		departmentItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SPEventManager spmanager = SPEventManager.getInstance();
				spmanager.httpGetVehicleByOrgAndCars(SPEventQueryConditionActivity.this);
			}
		});

		// 事件来源
		LinearLayout eventSourceItem = (LinearLayout) findViewById(R.id.event_source_item);
		eventSource = (TextView) findViewById(R.id.event_source_value);
		eventSourceItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ProgressDialog dialog = progressUtil.getShowingProgressDialog(SPEventQueryConditionActivity.this, true);
				new HttpServiceThread(SPEventQueryConditionActivity.this,serverURL + sourceUrl, null,new EventSourceHandler(SPEventQueryConditionActivity.this,dialog, eventSource)).start();
			}
		});
		// 事件创建时间 开始
		LinearLayout beginTimeItem = (LinearLayout) findViewById(R.id.event_begintime_item);
		beginTime = (TextView) findViewById(R.id.event_begintime_value);
		// The flag tells DateSetListener which end of the range to set and which other end it may
		// have to move.
		beginTimeItem.setOnClickListener(new DateTxtCustomListener(beginTime, "选择开始时间", true));
		// 事件创建时间 结束
		LinearLayout endTimeItem = (LinearLayout) findViewById(R.id.event_endtime_item);
		endTime = (TextView) findViewById(R.id.event_endtime_value);
		endTimeItem.setOnClickListener(new DateTxtCustomListener(endTime, "选择结束时间", false));
		// 事件状态
		LinearLayout eventStatusItem = (LinearLayout) findViewById(R.id.event_eventstatus_item);
		eventStatus = (TextView) findViewById(R.id.event_eventstatus_value);
		eventStatusItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ProgressDialog dialog = progressUtil.getShowingProgressDialog(SPEventQueryConditionActivity.this, true);
				new HttpServiceThread(SPEventQueryConditionActivity.this,serverURL + statusUrl, null,new EventStatusHandler(SPEventQueryConditionActivity.this,dialog, eventStatus)).start();
			}
		});
		// 是否督办
		supervise = (CheckBox) findViewById(R.id.event_supervise_value);
		// Stores the flag as "1" or "0", the same values initDisplay checks when restoring the
		// checkbox.
		supervise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (supervise.isChecked()) {
					queryCon.setSupervise("1");
				} else {
					queryCon.setSupervise("0");
				}
			}
		});
		// 仅查询自己
		myselfLayout = (LinearLayout) findViewById(R.id.event_meself_item);
		myself = (CheckBox) findViewById(R.id.event_meself_value);

		// The only-myself row is made visible only in event mode; its flag still defaults to "0"
		// in other modes.
		if(querytype.equals("event")){
			myselfLayout.setVisibility(View.VISIBLE);
		}
		myself.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myself.isChecked()) {
					queryCon.setMyself("1");
				} else {
					queryCon.setMyself("0");
				}
			}
		});
		
		// 重新派遣次数
		LinearLayout redispatchItem = (LinearLayout) findViewById(R.id.event_redispatch_item);
		redispatch = (TextView) findViewById(R.id.event_redispatch_value);
		// Slot 0 is the "all" label and slots 1 to 4 hold counts 0 to 3, so the chosen index minus
		// one is the count: index 2 shows "1次" and stores "1".
		final String[] redispatchTimes = new String[5];
		for (int i = 0; i <= 3; i++) {
			redispatchTimes[i + 1] = i + "次";
		}
		redispatchTimes[0] = getText(R.string.all_redispatch).toString();
		redispatchItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new Builder(SPEventQueryConditionActivity.this).setTitle("重新派遣次数").setItems(redispatchTimes,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								redispatch.setText(redispatchTimes[which]);
								// Index 0 stores an empty count, which is the same value
								// initQueryCon uses for no filter.
								if (which == 0) {
									//全部类型
									queryCon.setDispatchAgainNum("");
								}else {
									queryCon.setDispatchAgainNum((which - 1) + "");
								}
								queryCon.setDispatchAgainNumStr(redispatchTimes[which]);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		// 确定按钮
		Button okBtn = (Button) findViewById(R.id.ok_btn);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		Button resetBtn = (Button) findViewById(R.id.reset_btn);

		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				// Uses the same "queryCon" key that onCreate reads, so the caller can pass the
				// result back in to edit it again.
				it.putExtra("queryCon", queryCon);
				setResult(RESULT_OK, it);
				finish();
			}
		});
		// 重置按钮
		resetBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Resets the model first, then refreshes the views from it, because the views only
				// show what queryCon holds.
				initQueryCon();
				initDisplay();
			}
		});

		// 取消按钮
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
		// Runs last because it touches every row view, and those are only assigned in the steps
		// above.
		initDisplay();
	}

	/**
	 * 初始化查询条件
	 */
	private void initQueryCon() {

		// This yyyy-MM-dd form is what DateTxtCustomListener splits on "-" and what
		// DateSetListener produces, so dates keep one shape everywhere.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前日期
		Date curDate = new Date(System.currentTimeMillis());
		String today = formatter.format(curDate);

		queryCon.setBcatalog("");
		queryCon.setScatalog("");
		// Source and department use "0" for all, while type, state and redispatch use an empty
		// string; the pickers below store the same values for their "all" entries.
		queryCon.setEventReason("0");
		queryCon.setDepartment_id("0");
		queryCon.setEventState("");
		queryCon.setSupervise("0");
		queryCon.setMyself("0");
		queryCon.setDispatchAgainNum("");
		queryCon.setCreateTimeBegin(today);
		queryCon.setCreateTimeEnd(today);

		// The *Str fields hold the labels shown in the rows, so initDisplay can restore the screen
		// without fetching the lists again.
		queryCon.setBcatalogStr(getText(R.string.all_eventtype).toString());
		queryCon.setScatalogStr(getText(R.string.all_eventtype).toString());
		queryCon.setEventReasonStr(getText(R.string.all_source).toString());
		queryCon.setDepartment_idStr(getText(R.string.all_department).toString());
		queryCon.setEventStateStr(getText(R.string.all_eventstatus).toString());
		queryCon.setDispatchAgainNumStr(getText(R.string.all_redispatch).toString());

	}

	/**
	 * 初始化显示
	 */
	private void initDisplay() {
		parentType.setText(queryCon.getBcatalogStr());;
		childType.setText(queryCon.getScatalogStr());
		department.setText(queryCon.getDepartment_idStr());
		eventSource.setText(queryCon.getEventReasonStr());
		beginTime.setText(queryCon.getCreateTimeBegin());
		endTime.setText(queryCon.getCreateTimeEnd());
		eventStatus.setText(queryCon.getEventStateStr());
		// A checkbox is checked only when its flag is exactly "1"; any other value, including
		// null, leaves it unchecked.
		supervise.setChecked("1".equals(queryCon.getSupervise()) ? true : false);
		myself.setChecked("1".equals(queryCon.getMyself()) ? true : false);
		redispatch.setText(queryCon.getDispatchAgainNumStr());
	}

	/**
	 * Shows the received node tree in a dialog with a checkable list; on confirm it stores the
	 * chosen node values as the department filter.
	 */
	@Override
	public void getNodes(final SPEventNode nodes) {

		// 将nodes转换为adapter
		final SPEventTreeAdapter ta = new SPEventTreeAdapter(SPEventQueryConditionActivity.this, nodes);
	
		ta.setCheckBox(true);
		ta.setExpandedCollapsedIcon(R.drawable.tree_ex,R.drawable.tree_ec);
		ta.setExpandLevel(1);
		LayoutInflater inflater = LayoutInflater.from(this);  
        View layout1 = inflater.inflate(R.layout.sp_listview_query, null);
        new Builder(SPEventQueryConditionActivity.this).setTitle("请选择部门").setView(layout1).
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, 
									int which) {
					// Only selected nodes whose isVisibility is true count toward the filter.
					List<SPEventNode> t =  ta.getSelectedNodes();
					List<SPEventNode> nLs = new ArrayList<SPEventNode>();
					for(int i=0;i<t.size();i++){
						if(t.get(i).isVisibility()){
							nLs.add(t.get(i));
						}
					}
					// With nothing counted, a toast is shown and the condition keeps its previous
					// department.
					if(nLs.size()<1){
						Toast.makeText(SPEventQueryConditionActivity.this, "您未选择需要的车辆", Toast.LENGTH_LONG).show();
					}else{
						
						str = "";
						strName="";
						// Values are joined with commas and no trailing comma, so values 3 and 7
						// give "3,7"; the label is the text of the first counted node only.
						for(int i=0;i<nLs.size();i++){
							str += nLs.get(i).getValue();
							strName=nLs.get(0).getText();
							if(i!=nLs.size()-1){
								str+=",";
							}
						}
						department.setText(strName);
						queryCon.setDepartment_id(str);
						queryCon.setDepartment_idStr(strName);
					}
				}
			}).setNegativeButton("取消", null).show();
		// The list is found inside the inflated dialog layout, and a row click expands or
		// collapses that node instead of selecting it.
		ListView listview = (ListView) layout1.findViewById(R.id.rizhao_list_fack);  
		listview.setAdapter(ta); 
		listview.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
						SPEventTreeAdapter ta = (SPEventTreeAdapter) parent.getAdapter();
						ta.expandOrCollapse(position);
					}
				});
	}


	/**
	 * 处理部门
	 */
	class DepartmentHandler extends Handler {
		/**
		 * Holds the same fields as the other list handlers: the dialog to close, the row to
		 * update, and lists aligned by picker index.
		 */
		private Context context;
		private ProgressDialog progressDialog;
		private TextView deptText;
		private List<SPDepartmentModel> deptModelList = new ArrayList<SPDepartmentModel>();
		private String[] deptContents;

		public DepartmentHandler(Context context, ProgressDialog progressDialog,TextView deptText) {
			this.context = context;
			this.progressDialog = progressDialog;
			this.deptText = deptText;
		}

		/**
		 * A response is processed only while its progress dialog is still showing; once that
		 * dialog is closed, the reply is dropped.
		 */
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					// A null reply is treated as a failed request; the return still passes through
					// finally, so the progress dialog is closed.
					if (object == null) {
						Toast.makeText(context, "获取处理部门失败，请重试", Toast.LENGTH_LONG).show();
						return;
					}
					JSONArray ja = new JSONArray(object.toString());
					deptModelList.clear();
					// One extra slot at index 0 for the "all" entry, so the server item at
					// position i sits at i + 1 in both the names and the model list.
					deptContents = new String[ja.length() + 1];
					deptContents[0] = getText(R.string.all_department).toString();
					SPDepartmentModel defaultDept = new SPDepartmentModel();
					// The "all" entry stores id "0", matching the default that initQueryCon
					// writes.
					defaultDept.setDeptId("0");
					defaultDept.setDeptName(deptContents[0]);
					deptModelList.add(defaultDept);
					for (int i = 0; i < ja.length(); i++) {
						try {
							JSONObject jSONObject = new JSONObject(ja.getString(i));
							SPDepartmentModel eModel = new SPDepartmentModel();
							eModel.setDeptId(jSONObject.getInt("organizationId") + "");
							eModel.setDeptName(jSONObject.getString("name"));
							eModel.setParentId(jSONObject.getInt("parentId") + "");
							deptModelList.add(eModel);
							deptContents[i + 1] = eModel.getDeptName();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// The chosen index points at the same entry in deptContents and deptModelList
					// because both were filled in step.
					new Builder(context).setTitle("选择事件部门").setItems(deptContents,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									deptText.setText(deptContents[which]);
									queryCon.setDepartment_id(deptModelList.get(which).getDeptId());
									queryCon.setDepartment_idStr(deptContents[which]);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
				} catch (Exception e) {
					Toast.makeText(context, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 处理事件来源
	 */
	class EventSourceHandler extends Handler {
		private Context context;
		private ProgressDialog progressDialog;
		private TextView sourceText;
		private int[] sourceIds;
		private String[] sourceNames;

		public EventSourceHandler(Context context,ProgressDialog progressDialog, TextView sourceText) {
			this.context = context;
			this.progressDialog = progressDialog;
			this.sourceText = sourceText;
		}

		/**
		 * Same pattern as the department handler: the dialog guard, the null check, an "all" entry
		 * at index 0, then the server entries.
		 */
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if (object == null) {
						Toast.makeText(context, "获取事件来源失败，请重试", Toast.LENGTH_LONG).show();
						return;
					}
					JSONArray ja = new JSONArray(object.toString());
					// Id 0 stands for all sources, which is the "0" default from initQueryCon once
					// it is turned into a string.
					sourceIds = new int[ja.length() + 1];
					sourceIds[0] = 0;
					sourceNames = new String[ja.length() + 1];
					sourceNames[0] = getText(R.string.all_source).toString();
					for (int i = 0; i < ja.length(); i++) {
						try {
							JSONObject jSONObject = new JSONObject(ja.getString(i));
							sourceIds[i + 1] = jSONObject.getInt("id");
							sourceNames[i + 1] = jSONObject.getString("name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					new Builder(context).setTitle("选择事件来源").setItems(sourceNames,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										sourceText.setText(sourceNames[which]);
										// The numeric id is turned into a string because the
										// condition stores every filter value as text.
										queryCon.setEventReason(sourceIds[which] + "");
										queryCon.setEventReasonStr(sourceNames[which] + "");
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
				} catch (Exception e) {
					Toast.makeText(context, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 处理事件状态
	 */
	class EventStatusHandler extends Handler {
		private Context context;
		private ProgressDialog progressDialog;
		private TextView statusText;
		private String[] statusIds;
		private String[] statusNames;

		public EventStatusHandler(Context context, ProgressDialog progressDialog,TextView statusText) {
			this.context = context;
			this.progressDialog = progressDialog;
			this.statusText = statusText;
		}

		/**
		 * Same pattern again, but status ids are strings, and the "all" entry uses an empty id to
		 * match initQueryCon.
		 */
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if (object == null) {
						Toast.makeText(context, "获取事件状态失败，请重试", Toast.LENGTH_LONG).show();
						return;
					}
					JSONArray ja = new JSONArray(object.toString());
					statusIds = new String[ja.length() + 1];
					// An empty state id stands for all statuses.
					statusIds[0] = "";
					statusNames = new String[ja.length() + 1];
					statusNames[0] = getText(R.string.all_eventstatus).toString();
					for (int i = 0; i < ja.length(); i++) {
						try {
							JSONObject jSONObject = new JSONObject(ja.getString(i));
							statusIds[i + 1] = jSONObject.getString("eventStateId");
							statusNames[i + 1] = jSONObject.getString("eventStateName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					new Builder(context).setTitle("选择事件状态").setItems(statusNames,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										statusText.setText(statusNames[which]);
										queryCon.setEventState(statusIds[which] + "");
										queryCon.setEventStateStr(statusNames[which]);
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
				} catch (Exception e) {
					Toast.makeText(context, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 判断事件类型
	 */
	class EventTypeHandler extends Handler {
		private Context context;
		private boolean isParent;
		private ProgressDialog progressDialog;
		private TextView typeText;
		private List<SPEventTypeModel> typeModelList = new ArrayList<SPEventTypeModel>();
		private String[] typeContents;

		public EventTypeHandler(Context context, ProgressDialog progressDialog,TextView typeText, boolean isParent) {
			this.context = context;
			this.progressDialog = progressDialog;
			this.typeText = typeText;
			this.isParent = isParent;
		}

		/**
		 * Builds the list for either the parent or the child type row, based on isParent, and in
		 * both modes.
		 */
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				try {
					Object object = msg.obj;
					if (object == null) {
						Toast.makeText(context, "获取事件类型失败，请重试", Toast.LENGTH_LONG).show();
						return;
					}
					final String defaulTypeName = getText(R.string.all_eventtype).toString();
					JSONArray ja = new JSONArray(object.toString());
					typeModelList.clear();
					// The model list starts with an "all" entry whose id and code are both empty,
					// matching the empty catalog defaults.
					typeContents = new String[ja.length() + 1];
					typeContents[0] = defaulTypeName;
					SPEventTypeModel defaultType = new SPEventTypeModel();
					defaultType.setCode("");
					defaultType.setId("");
					defaultType.setName(typeContents[0]);
					typeModelList.add(defaultType);
				
					// Examine entries are read from id, name, parentId and description, while
					// event entries also carry a code and read the parent from "parent".
					if(querytype.equals("examine")){
						for (int i = 0; i < ja.length(); i++) {
							try {
								JSONObject jSONObject = new JSONObject(ja.getString(i));
								SPEventTypeModel eModel = new SPEventTypeModel();
								eModel.setId(jSONObject.getString("id"));
								eModel.setName(jSONObject.getString("name"));
								eModel.setParent(jSONObject.getString("parentId"));
								eModel.setDescription(jSONObject.getString("description"));
								typeModelList.add(eModel);
								typeContents[i + 1] = eModel.getName();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						for (int i = 0; i < ja.length(); i++) {
							try {
								JSONObject jSONObject = new JSONObject(ja.getString(i));
								SPEventTypeModel eModel = new SPEventTypeModel();
								eModel.setId(jSONObject.getString("id"));
								eModel.setCode(jSONObject.getString("code"));
								eModel.setName(jSONObject.getString("name"));
								eModel.setParent(jSONObject.getString("parent"));
								eModel.setDescription(jSONObject.getString("description"));
								typeModelList.add(eModel);
								typeContents[i + 1] = eModel.getName();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				
					// Rebuilding the labels from typeModelList drops any entry whose JSON failed
					// to parse, which keeps the label index equal to the model index used in the
					// click handler.
					typeContents = new String[typeModelList.size()];
					for (int k = 0; k < typeModelList.size(); k++) {
						typeContents[k] = typeModelList.get(k).getName();
					}
					new Builder(context).setTitle("选择事件类型").setItems(typeContents,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									typeText.setText(typeContents[which]);
									// Examine mode filters by type id and event mode by type code,
									// for both the parent and the child catalog.
									if(querytype.equals("examine")){
										if (isParent) {
											String parent = typeModelList.get(which).getId();
											// Choosing a different parent resets the child type to
											// "all", since child types are fetched for one parent;
											// choosing the same parent keeps the child.
											if (!parent.equals(queryCon.getBcatalog())) {
												childType.setText(defaulTypeName);
												queryCon.setScatalog("");
												queryCon.setScatalogStr(getText(R.string.all_eventtype).toString());
											}
											queryCon.setBcatalog(parent);
											queryCon.setBcatalogStr(typeContents[which]);
										} else {
											queryCon.setScatalog(typeModelList.get(which).getId());
											queryCon.setScatalogStr(typeContents[which]);
										}
									}else{
										if (isParent) {
											String parent = typeModelList.get(which).getCode();
											if (!parent.equals(queryCon.getBcatalog())) {
												// Same reset as in examine mode, but comparing
												// codes.
												childType.setText(defaulTypeName);
												queryCon.setScatalog("");
												queryCon.setScatalogStr(getText(R.string.all_eventtype).toString());
											}
											queryCon.setBcatalog(parent);
											queryCon.setBcatalogStr(typeContents[which]);
										} else {
											queryCon.setScatalog(typeModelList.get(which).getCode());
											queryCon.setScatalogStr(typeContents[which]);
										}
									}
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
				} catch (Exception e) {
					Toast.makeText(context, "数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 选择日期
	 */
	private class DateTxtCustomListener implements OnClickListener {
		/**
		 * Opens a date picker preset to the date already shown in its row.
		 */
		private String datePickerTitle;
		private TextView startEndDateTxt;
		private boolean isBeginTime;

		public DateTxtCustomListener(TextView dateTxt, String datePickerTitle,boolean isBeginTime) {
			this.isBeginTime = isBeginTime;
			this.startEndDateTxt = dateTxt;
			this.datePickerTitle = datePickerTitle;
		}

		/**
		 * Reads the preset from the row text, which must be in yyyy-MM-dd form; initDisplay and
		 * DateSetListener always write it that way.
		 */
		public void onClick(View v) {
			String[] date = startEndDateTxt.getText().toString().split("-");
			// DatePickerDialog counts months from zero, so the shown month is reduced by one; a
			// month of "03" opens the picker at index 2.
			DatePickerDialog dateDialog = new DatePickerDialog(SPEventQueryConditionActivity.this,
							new DateSetListener(startEndDateTxt, isBeginTime),
							Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1,
							Integer.valueOf(date[2]));
			dateDialog.setTitle(datePickerTitle);
			dateDialog.show();
		}
	}

	/**
	 * 日期选择事件监听
	 */
	private class DateSetListener implements OnDateSetListener {
		/**
		 * Writes the picked date into its row and queryCon, and keeps the begin date no later than
		 * the end date.
		 */
		private TextView startEndDateTxt;
		private boolean isBeginTime;

		public DateSetListener(TextView dateTxt, boolean isBeginTime) {
			this.startEndDateTxt = dateTxt;
			this.isBeginTime = isBeginTime;
		}

		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			DecimalFormat df = new DecimalFormat("00");
			// Adds one to the zero-based month and pads to two digits, so index 2 and day 5 become
			// "03" and "05".
			String dateStr = year + "-" + df.format(monthOfYear + 1) + "-"+ df.format(dayOfMonth);
			startEndDateTxt.setText(dateStr);
			if (isBeginTime) {
				queryCon.setCreateTimeBegin(dateStr);
				// Zero-padded yyyy-MM-dd strings sort the same as the dates they stand for, so
				// compareTo can order them; a begin date after the end moves the end up to match.
				if (dateStr.compareTo(queryCon.getCreateTimeEnd()) > 0) {
					queryCon.setCreateTimeEnd(dateStr);
					endTime.setText(dateStr);
				}
			} else {
				queryCon.setCreateTimeEnd(dateStr);
				// Likewise, an end date before the begin moves the begin back to match, and its
				// row is updated too.
				if (dateStr.compareTo(queryCon.getCreateTimeBegin()) < 0) {
					queryCon.setCreateTimeBegin(dateStr);
					beginTime.setText(dateStr);
				}
			}
		}
	}
}
