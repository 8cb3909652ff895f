/*
 * Pages through an event query in steps of 10 rows. The query button opens
 * SPEventQueryConditionActivity for a result, and a RESULT_OK result stores the returned condition
 * and fetches page 0. queryEvent posts the condition as JSON; OldEventMenuHandler fills the list
 * and passes the row count to NextPageHandler, which records the page and shows or hides the
 * paging buttons. onCreate ends by clicking the query button, so the condition screen opens at
 * once, and querytype is read only when the app runs under one of two package names.
 */
package com.bridavio.mobile.affairstandardprocessor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.affairstandardprocessor.handler.OldEventMenuHandler;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventModel;
import com.bridavio.mobile.affairstandardprocessor.model.SPQueryCondition;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

/**
 * 事件查询界面
 *
 */
public class SPEventQueryActivity extends Activity {

	private final int dataNum = 10;	// 每页显示的数据数量
	/**
	 * queryPage is the page being requested; currentPage changes only in NextPageHandler, once a
	 * response has been handled.
	 */
	private int queryPage = 0;	// 查询页号
	private int currentPage = 0;	// 当前页号

	private Button queryBtn;		// 查询按钮
	private Button prePageBtn;		// 上一页按钮
	private Button nextPageBtn;		// 下一页按钮

	private TextView curPageTxt;	// 当前页显示框

	private ListView eventListView;	// 查询事件列表

	private SPQueryCondition queryCon;	// 查询条件

	/**
	 * The empty default keeps the normal query URL; only "examine" switches it, and the value is
	 * forwarded to the condition and detail screens.
	 */
	private  String  querytype="";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.sp_event_query);
		this.setTitle("事件列表");
		if (PackageName.getInstance().isTargetPackage(SPEventQueryActivity.this,
				"com.bridavio.dcm.wechat")||PackageName.getInstance().isTargetPackage(SPEventQueryActivity.this,
				"com.bridavio.dcm.wechatnopos")) {
			// 取出界面传递过来的数据
			Intent localIntent = getIntent();
			querytype = localIntent.getStringExtra("querytype");
		}

		// 查询按钮
		queryBtn=(Button)this.findViewById(R.id.query_btn);
		// 上一页按钮
		prePageBtn=(Button)this.findViewById(R.id.pre_page_btn);
		// 下一页按钮
		nextPageBtn=(Button)this.findViewById(R.id.next_page_btn);
		// 当前页面显示
		curPageTxt=(TextView)this.findViewById(R.id.current_page);

		// 查询按钮的监听器
		queryBtn.setOnClickListener(new QueryEventListener());
		// 上一页按钮的监听器
		prePageBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// 上一页
				queryPage=currentPage-1;
				queryEvent();
			}
		});
		nextPageBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// 下一页
				queryPage=currentPage+1;
				queryEvent();
			}
		});

		// 列表显示
		eventListView=(ListView)this.findViewById(R.id.query_list);
		// 列表监听器
		eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {

				Intent intent= new Intent();

				Bundle bundle = new Bundle();
				// A fresh Bundle is used per tap, and loadType 1 tells the detail screen to treat
				// the row as an old-style SPEventModel.
				bundle.putSerializable("taskModel", (SPEventModel)eventListView.getAdapter().getItem(position));
				intent.putExtras(bundle);

				//loadType设置为1
				intent.putExtra("loadType", 1);
				intent.putExtra("querytype", querytype);
				intent.setClass(SPEventQueryActivity.this, SPEventInforActivity.class);

				// Started without a result request, so the detail screen cannot ask this list to
				// reload.
				startActivity(intent);

			}
		});

		//执行查询
		queryBtn.performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//将查询条件保存，并发送到服务器
		if(resultCode==RESULT_OK){
			// The returned condition replaces the stored one, and paging restarts at page 0.
			queryCon=(SPQueryCondition)data.getExtras().get("queryCon");

			//从第一页开始查询
			currentPage = 0;
			queryPage = 0;
			queryEvent();
		}
	}

	@SuppressLint("UseValueOf")
	private void queryEvent(){

		//获取当前服务器地址
		String serverURL=ServerConnectionUtil.getServerConnectionURL(this);

		//获取请求URL
		ResourceBundle resourceBundle = ResourceBundle.getBundle("event_servlet_url");
		String actionUrl = resourceBundle.getString("queryEventUrl");

		//获取登录人员信息
		LoginApplication loginApplication = (LoginApplication)getApplicationContext();
		String operid = loginApplication.getLoginUser().getId();

		// 弹出进度条
		ProgressUtil progressUtil = new ProgressUtil();
		ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(this, true);

		//设置查询条件，并发送
		queryCon.setOperid(operid);
		// rowNumber carries the page index, not a row offset: page 2 is sent as rowNumber "2" with
		// dataCount "10".
		queryCon.setRowNumber(new Integer(queryPage).toString());
		queryCon.setDataCount(new Integer(dataNum).toString());
		// The "examine" query type reads AffairQueryUrl from the same event bundle instead of
		// queryEventUrl.
		if ("examine".equals(querytype)){
			actionUrl = resourceBundle.getString("AffairQueryUrl");
		}
		new HttpServiceThread(SPEventQueryActivity.this,
					(serverURL + actionUrl),
					queryCon.toJSONString(),
					new OldEventMenuHandler(SPEventQueryActivity.this, progressDialog, eventListView, new NextPageHandler(), false, false,querytype)).start();
	}

	/**
	 * 查询事件方法回调函数
	 *
	 */
	@SuppressLint("HandlerLeak")
	class NextPageHandler extends Handler{

		/**
		 * 获取执行后的结果数量
		 */
		@Override
		public void handleMessage(Message msg) {
			//获取结果数量
			Integer resultNum = (Integer)msg.obj;

			//更新当前页索引，并显示
			currentPage = queryPage;
			// The label is 1-based, so currentPage 0 shows "第1页".
			curPageTxt.setText("第"+(currentPage+1)+"页");

			//判断是否要显示上一页或下一页按钮
			prePageBtn.setVisibility(currentPage==0?View.GONE:View.VISIBLE);
			// A full page of 10 or more rows shows the next button even when no further rows
			// exist; 7 rows hide it.
			nextPageBtn.setVisibility(resultNum>=dataNum?View.VISIBLE:View.GONE);

		}
	}

	/**
	 * 查询事件按钮点击回调函数
	 *
	 */
	class QueryEventListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			//设置查询条件
			bundle.putSerializable("queryCon", queryCon);
			bundle.putString("querytype",querytype);
			intent.putExtras(bundle);
			intent.setClass(SPEventQueryActivity.this, SPEventQueryConditionActivity.class);

			//打开查询条件界面
			startActivityForResult(intent, 1);
		}
	};
}
