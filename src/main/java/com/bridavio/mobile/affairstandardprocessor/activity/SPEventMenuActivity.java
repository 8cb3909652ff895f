/*
 * Shows a task list for one of four task sources, chosen by the "loadType" extra (0 to 3), and one
 * tab within it, chosen by "tabType", then opens a detail screen for the tapped row. onCreate runs
 * the steps in a fixed order. It reads the extras, picks a resource bundle and action URL, reads
 * the operator id and server URL, binds the list, and starts an HttpServiceThread whose handler
 * fills the list. The click listener branches on the same loadType, puts a task model into the
 * shared mBundle and starts the detail screen for a result. A result carrying a "reload" extra
 * repeats the extras, URL and request steps.
 */
package com.bridavio.mobile.affairstandardprocessor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.affairstandardprocessor.handler.ActivitiEventMenuHandler;
import com.bridavio.mobile.affairstandardprocessor.handler.OldEventMenuHandler;
import com.bridavio.mobile.affairstandardprocessor.handler.SPEventMenuHandler;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventMenuModel;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventModel;
import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiCommonModel;
import com.bridavio.mobile.dcm.approve.activity.PaymentOverAndEndInforActivity;
import com.bridavio.mobile.dcm.approve.activity.PaymentTaskInforActivity;
import com.bridavio.mobile.dcm.approve.activity.PurchaseOverAndEndInforActivity;
import com.bridavio.mobile.dcm.approve.activity.PurchaseTaskInforActivity;
import com.bridavio.mobile.dcm.approve.model.ApproveTaskModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务菜单界面
 * 负责加载任务列表并处理列表点击
 */
public class SPEventMenuActivity extends Activity {

	// 事件列表显示
	private ListView mListView;
	// 服务器地址
	private String mServerUrl;
	// 当前登录用户
	private String mOperId;
	// 请求地址
	private String mActionUrl;
	// 访问配置文件
	private ResourceBundle mResourceBundle;
	// 当前访问的菜单分类
	private int mTabtype;
	// 数据加载类型
	private int mProcessType;
	// 圆形进度对话框工具
	private ProgressUtil mProgressUtil = new ProgressUtil();
	// 加载数据传递bundle
	Bundle mBundle = null;

	// 子事件信息加载标志位定义
	private static final int STEP_RESULT = 8;

	// 页面初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("任务列表");
		this.setContentView(R.layout.sp_task_list);

		// The order matters: loadResource switches on mProcessType and mTabtype set here, and
		// loadData needs mActionUrl, mOperId, mServerUrl and the mListView that initUI binds,
		// since the URL is concatenated and the list is handed to the response handler.
		processExtraData();
		loadResource();
		initParams();
		initUI();
		loadData();
	}

	// 初始化参数
	private void initParams() {
		// The operator id comes from the private "gchw" preferences and falls back to "0" when no
		// login user id is stored; for most sources it is the whole request body.
		mOperId = getSharedPreferences("gchw", Activity.MODE_PRIVATE)
				.getString("loginUserId", "0");
		mServerUrl = ServerConnectionUtil.getServerConnectionURL(SPEventMenuActivity.this);
	}

	// 加载界面
	private void initUI() {
		mListView = (ListView) this.findViewById(R.id.standardprocessor_task_menu_list);
		mListView.setOnItemClickListener(new OnItemClick());
	}

	// 获取需要传递的事件
	private void processExtraData() {

		// 取出界面传递过来的数据
		Intent localIntent = getIntent();
		// mBundle is the incoming extras object itself and is kept, so the click listeners later
		// add "taskModel" to it and forward every original extra to the detail screen;
		// Bundle.getInt returns 0 for a missing key, so absent extras select source 0 and tab 0.
		mBundle = localIntent.getExtras();
		// 获取事件加载类型
		mProcessType = mBundle.getInt("loadType");
		// 获取当前菜单类别
		mTabtype = mBundle.getInt("tabType");
	}

	// 获取数据
	private void loadData() {
		// 请求服务器之前的准备事项(显示进度条等等)
		ProgressDialog progressDialog = mProgressUtil
				.getShowingProgressDialog(SPEventMenuActivity.this, true);

		// 根据不同的事件分类选择不同的序列化列表方式
		switch (mProcessType) {
			// Each case starts its own request thread; the handler class decides how the response
			// is parsed into list items, and the item type it produces must match the cast in the
			// matching click listener below.
			case 0:
				new HttpServiceThread(SPEventMenuActivity.this,
						(mServerUrl + mActionUrl), mOperId,
						new SPEventMenuHandler(SPEventMenuActivity.this, progressDialog, mListView, mTabtype)).start();
				break;
			// The old-event handler gets no paging callback (null) and an empty query type; it
			// differs from the leader source only in its second boolean flag.
			case 1:
				new HttpServiceThread(SPEventMenuActivity.this,
						(mServerUrl + mActionUrl), mOperId,
						new OldEventMenuHandler(SPEventMenuActivity.this, progressDialog, mListView, null, true, false,
						"")).start();
				break;
			case 2:
				// For the leader source, only tab 2 sends a JSON body asking for the first page,
				// rowNumber 0 with dataCount 10; every other leader tab sends the bare operator id
				// like the other sources.
				switch (mTabtype) {
					case 2:
						JSONObject jsonObject = new JSONObject();
						// 初始化回传数据
						try {
							jsonObject.put("operid", mOperId);
							jsonObject.put("rowNumber", 0);
							jsonObject.put("dataCount", 10);
						} catch (JSONException e) {
							// A failed put is only printed, and the partly filled object is still
							// sent.
							e.printStackTrace();
						}
						new HttpServiceThread(SPEventMenuActivity.this,
								(mServerUrl + mActionUrl), jsonObject.toString(),
								new OldEventMenuHandler(SPEventMenuActivity.this,
										progressDialog, mListView, null, true, true, "")).start();
						break;
					default:
						new HttpServiceThread(SPEventMenuActivity.this,
								(mServerUrl + mActionUrl), mOperId,
								new OldEventMenuHandler(SPEventMenuActivity.this,
										progressDialog, mListView, null, true, true, "")).start();
						break;
				}
				break;
			case 3:
				// 请求服务器并返回结果
				new HttpServiceThread(SPEventMenuActivity.this,
						(mServerUrl + mActionUrl), mOperId,
						new ActivitiEventMenuHandler(SPEventMenuActivity.this, progressDialog, mListView, mTabtype)).start();
				break;
			default:
				break;
		}
	}

	// 根据菜单栏动作，选择相应URL
	private void loadResource() {
		// 根据事件加载类型不同获取不同的服务地址资源
		switch (mProcessType) {
			case 0:
				// Each source reads its URLs from a different properties bundle; within it the tab
				// picks the key, and a tab with no case leaves mActionUrl as it was.
				mResourceBundle = ResourceBundle.getBundle("standardprocessor_servlet_url");
				switch (mTabtype) {
					// 待办
					case 0:
						mActionUrl = mResourceBundle.getString("getStandardTaskListUrl");
						break;
					// 办结
					case 1:
						mActionUrl = mResourceBundle.getString("getStandardOverTaskListUrl");
						break;
					// 结束
					case 2:
						mActionUrl = mResourceBundle.getString("getStandardEndTaskListUrl");
						break;
					default:
						break;
				}
				break;
			case 1:
				mResourceBundle = ResourceBundle.getBundle("event_servlet_url");
				switch (mTabtype) {
					case 0:
						mActionUrl = mResourceBundle.getString("getTaskListServletUrl");
						break;
					case 1:
						mActionUrl = mResourceBundle.getString("getTaskListUnclosedServletUrl");
						break;
					case 2:
						mActionUrl = mResourceBundle.getString("getTaskListClosedServletUrl");
						break;
					case 3:
						mActionUrl = mResourceBundle.getString("getTaskListUnhandledServletUrl");
						break;
					case 4:
						// Tab 4 of the old-event source reads the "GetLeaderListUrl" key from the
						// event bundle, not from the leader bundle.
						mActionUrl = mResourceBundle.getString("GetLeaderListUrl");
						break;
					default:
						break;
				}
				break;
			case 2:
				mResourceBundle = ResourceBundle.getBundle("leader_servlet_url");
				switch (mTabtype) {
					case 0:
						mActionUrl = mResourceBundle.getString("getLeaderListUrl");
						break;
					case 1:
						mActionUrl = mResourceBundle.getString("getLeaderListUnclosedUrl");
						break;
					case 2:
						mActionUrl = mResourceBundle.getString("getLeaderListClosedUrl");
						break;
					default:
						break;
				}
				break;
			case 3:
				mResourceBundle = ResourceBundle.getBundle("activiti_servlet_url");
				switch (mTabtype) {
					case 0:
						mActionUrl = mResourceBundle.getString("ActivitiGetTaskListUrl");
						break;
					case 1:
						mActionUrl = mResourceBundle.getString("ActivitiGetOverTaskListUrl");
						break;
					case 2:
						mActionUrl = mResourceBundle.getString("ActivitiGetEndTaskListUrl");
						break;
				}
				break;
			default:
				break;
		}
	}

	// 接收新的Intent时重新加载
	@Override
	public void onNewIntent(Intent intent) {
		// Only the extras, URL and list are reloaded. Operator id, server URL and the list
		// listener stay as set in onCreate. The new intent replaces getIntent(), which
		// processExtraData reads.
		super.onNewIntent(intent);
		setIntent(intent);
		// 重新获取事件
		this.processExtraData();
		this.loadResource();
		this.loadData();
	}

	// 从事件信息界面返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked: any returning intent whose "reload" extra
		// equals "reload" reloads the list, and the literal-first equals tolerates a missing
		// extra.
		if (data != null) {
			// 需要时重新加载列表
			String reload = data.getStringExtra("reload");
			if ("reload".equals(reload)) {
				this.processExtraData();
				this.loadResource();
				this.loadData();
			}
		}
	}

	// 事件列表点击监听器
	public class OnItemClick implements AdapterView.OnItemClickListener {

		/**
		 * The branch uses the same mProcessType that chose the list handler, so each listener can
		 * cast the adapter item to the model type that handler put in the list.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// 根据不同的菜单模式安排不同的监听器操作
			switch (mProcessType) {
				case 0:
					standardEventListener(position);
					break;
				case 1:
					oldEventListener(position);
					break;
				case 2:
					leaderEventListener(position);
					break;
				case 3:
					activitiEventListener(position);
					break;
				default:
					break;
			}


		}

		// 标准事务
		private void standardEventListener(int position) {
			// procDefId is compared with three fixed ids; any other id attaches no model and opens
			// no screen.
			SPEventMenuModel SPMModel = (SPEventMenuModel) mListView.getAdapter().getItem(position);
			String procDefId = SPMModel.getProcDefId();
			Intent intent = new Intent();
			intent.putExtra("operId", mOperId);
			intent.putExtra("taskType", mTabtype);
			intent.putExtra("loadType", mProcessType);
			// For purchase and payment the eight list fields are copied into an ApproveTaskModel,
			// and the tab picks the screen: tab 0 opens the task screen, while tabs 1 and 2 share
			// the over-and-end screen.
			if (procDefId.equals("office:purchase")) {
				// 采购审批
				ApproveTaskModel model = new ApproveTaskModel();
				model.setActDefId(SPMModel.getActDefId());
				model.setActivityName(SPMModel.getActivityName());
				model.setCreateTime(SPMModel.getCreateTime());
				model.setDescript(SPMModel.getDescript());
				model.setProcDefId(SPMModel.getProcDefId());
				model.setProcessName(SPMModel.getProcessName());
				model.setReceiveTime(SPMModel.getReceiveTime());
				model.setWorkItemId(SPMModel.getWorkItemId());
				// The same mBundle is reused on every click, so this overwrites the model stored
				// by the previous tap.
				mBundle.putSerializable("taskModel", model);

				switch (mTabtype) {
					// 待办
					case 0:
						intent.setClass(SPEventMenuActivity.this, PurchaseTaskInforActivity.class);
						break;
					// 办结
					case 1:
						intent.setClass(SPEventMenuActivity.this, PurchaseOverAndEndInforActivity.class);
						break;
					// 结束
					case 2:
						intent.setClass(SPEventMenuActivity.this, PurchaseOverAndEndInforActivity.class);
						break;
					default:
						break;
				}
			} else if (procDefId.equals("office:payment")) {
				// 支付审批
				ApproveTaskModel model = new ApproveTaskModel();
				model.setActDefId(SPMModel.getActDefId());
				model.setActivityName(SPMModel.getActivityName());
				model.setCreateTime(SPMModel.getCreateTime());
				model.setDescript(SPMModel.getDescript());
				model.setProcDefId(SPMModel.getProcDefId());
				model.setProcessName(SPMModel.getProcessName());
				model.setReceiveTime(SPMModel.getReceiveTime());
				model.setWorkItemId(SPMModel.getWorkItemId());
				mBundle.putSerializable("taskModel", model);
				switch (mTabtype) {
					// 待办
					case 0:
						intent.setClass(SPEventMenuActivity.this, PaymentTaskInforActivity.class);
						break;
					// 办结
					case 1:
						intent.setClass(SPEventMenuActivity.this, PaymentOverAndEndInforActivity.class);
						break;
					// 结束
					case 2:
						intent.setClass(SPEventMenuActivity.this, PaymentOverAndEndInforActivity.class);
						break;
					default:
						break;
				}
			} else if (procDefId.equals("base:event")) {
				// A "base:event" row is copied field by field into a new SPEventMenuModel and
				// always opens SPEventInforActivity, whatever the tab.
				SPEventMenuModel model = new SPEventMenuModel();
				model.setActDefId(SPMModel.getActDefId());
				model.setActivityName(SPMModel.getActivityName());
				model.setCreateTime(SPMModel.getCreateTime());
				model.setDescript(SPMModel.getDescript());
				model.setProcDefId(SPMModel.getProcDefId());
				model.setProcessName(SPMModel.getProcessName());
				model.setReceiveTime(SPMModel.getReceiveTime());
				model.setWorkItemId(SPMModel.getWorkItemId());
				mBundle.putSerializable("taskModel", model);
				intent.setClass(SPEventMenuActivity.this, SPEventInforActivity.class);
			}
			// mBundle also carries the original loadType and tabType extras; its loadType equals
			// the value put above, since mProcessType was read from it.
			intent.putExtras(mBundle);
			// A process or tab that none of the branches above knows opens nothing.
			if (intent.getComponent() == null) {
				return;
			}

			// 跳入事件详细信息界面
			startActivityForResult(intent, STEP_RESULT);
		}

		// 普通事务
		private void oldEventListener(int position) {
			Intent intent = new Intent();
			intent.putExtra("taskType", mTabtype);
			intent.putExtra("loadType", mProcessType);
			intent.putExtra("operId", mOperId);
			// The old-event and leader listeners are identical: the row is cast to SPEventModel
			// and always opens SPEventInforActivity.
			mBundle.putSerializable("taskModel", (SPEventModel) mListView.getAdapter().getItem(position));
			intent.putExtras(mBundle);
			intent.setClass(SPEventMenuActivity.this, SPEventInforActivity.class);
			// 跳入事件详细信息界面
			startActivityForResult(intent, STEP_RESULT);
		}

		// Leaders事务
		private void leaderEventListener(int position) {
			Intent intent = new Intent();
			intent.putExtra("taskType", mTabtype);
			intent.putExtra("loadType", mProcessType);
			intent.putExtra("operId", mOperId);
			mBundle.putSerializable("taskModel", (SPEventModel) mListView.getAdapter().getItem(position));
			intent.putExtras(mBundle);
			intent.setClass(SPEventMenuActivity.this, SPEventInforActivity.class);

			// 跳入事件详细信息界面
			startActivityForResult(intent, STEP_RESULT);
		}

		// 工作流事务
		private void activitiEventListener(int position) {

			// 取出点击数据的Model
			ActivitiCommonModel activitiModel = (ActivitiCommonModel) mListView.getAdapter().getItem(position);
			// 处理ProcdefId
			String procdefid = activitiModel.getProcDefId();
			// Only the part before the first ':' is kept: "leave:3:1204" becomes "leave", and ":x"
			// becomes "". A null or empty id becomes "affair". The adapter's own item is changed,
			// so a later tap on the same row splits an already trimmed id and gets the same value.
			if (procdefid != null && !procdefid.equals("")) {
				procdefid = procdefid.split(":")[0];
				activitiModel.setProcDefId(procdefid);
			} else {
				activitiModel.setProcDefId("affair");
			}

			Intent intent = new Intent();
			intent.putExtra("operId", mOperId);
			intent.putExtra("taskType", mTabtype);
			intent.putExtra("loadType", mProcessType);

			mBundle.putSerializable("taskModel", activitiModel);

			intent.setClass(SPEventMenuActivity.this, SPEventInforActivity.class);
			intent.putExtras(mBundle);

			// 跳入事件详细信息界面
			startActivityForResult(intent, STEP_RESULT);
		}
	}
}
