/*
 * Lets the user filter examination tasks by batch, month and area, list the matching tasks from
 * the server, pick one, and have the server build an Excel sheet for it, which is then downloaded
 * and offered to a share chooser. The query button posts the three filter values to the task-list
 * endpoint and hands the shared model list, adapter and print button to a list handler. Tapping a
 * row stores its task id in mTaskId. The print button sends that id to the Excel endpoint; a reply
 * of "1" starts shareDoc, whose worker thread downloads the file and reports through
 * DownLoadHandler. mTaskId is reset to -1 on every query, so printing needs a row picked from the
 * latest list.
 */
package com.bridavio.mobile.lots.activity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.adapter.ExamineLotsPrintQueryDataListAdapter;
import com.bridavio.mobile.lots.handler.ExamineLotsPrintQueryListDataHandler;
import com.bridavio.mobile.lots.listener.ExaminesCheckBatchListener;
import com.bridavio.mobile.lots.listener.ExaminesCheckMonthListener;
import com.bridavio.mobile.lots.listener.ExaminesTaskvillageandtownListener;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;
import com.bridavio.mobile.lots.model.ExamineLotsPrintQueryModel;
import com.bridavio.mobile.network.manager.DownloadFile;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamineLotsPrintQueryActivity extends Activity {
	
	/**
	 * Shared helper that creates the blocking progress dialogs for both requests; the reply
	 * handlers use it to dismiss them.
	 */
	private ProgressUtil mProgressUtil = new ProgressUtil();

	private ResourceBundle mResourceBundle;
	private Button mButtonQuery;
	private Button mButtonPrint;
	private TextView mSpinnerBatch;
	private TextView mTextViewMonth;
	private TextView mSpinnerArea;
	private ListView mListView;
	private ArrayAdapter<String> mAreaAdapter;
	private ExamineLotsPrintQueryDataListAdapter mAdapter;
	
	private List<ExamineLotsAreaModel> mAreaList;
	private List<String> mBatchList;
	private List<String> mStrAreaList;
	/**
	 * The same list instance is given to the adapter and to the list data handler, so filling it
	 * in place is what updates the ListView. Row positions index into it when a task is picked.
	 */
	private List<ExamineLotsPrintQueryModel> mModelList;
	
	private AlertDialog alertDialog;
	/**
	 * Base server address read once in initParams; loadTask appends the endpoint path from the
	 * resource bundle to it.
	 */
	private String mServerUrl = null;// 服务器路径
	private String mActionUrl = null;
	private String mOperId;
	/**
	 * Id of the selected task, or -1 when none is picked. A row click sets it, each query clears
	 * it, and the print button checks it.
	 */
	private int mTaskId = -1;
	/**
	 * Created after initUI, but only used once a download thread runs, which first needs a
	 * completed print request.
	 */
	private DownLoadHandler downLoadHandler;

	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine_lots_printquery_layout);
		// Parameters must be set before initUI, because the adapter built there wraps mModelList.
		initParams();
		initUI();
		downLoadHandler = new DownLoadHandler(ExamineLotsPrintQueryActivity.this);
	}
	private void initParams() {
		mServerUrl = ServerConnectionUtil.getServerConnectionURL(this);
		mResourceBundle = ResourceBundle.getBundle("lots_servleturl");
		SharedPreferences preferences = getSharedPreferences("gchw", MODE_PRIVATE);
		mOperId = preferences.getString("loginUserId", null);
		mModelList = new ArrayList<ExamineLotsPrintQueryModel>();
		mBatchList = new ArrayList<String>();
		mAreaList = new ArrayList<ExamineLotsAreaModel>();
		mStrAreaList = new ArrayList<String>();
	}
	private void initUI() {
		//下拉框：批次
		mSpinnerBatch = (TextView) findViewById(R.id.lots_printquery_pc_spinner);
		mSpinnerBatch.setOnClickListener(new ExaminesCheckBatchListener(this, alertDialog, mSpinnerBatch));
		
		//下拉框：月份日期
		mTextViewMonth = (TextView) findViewById(R.id.lots_printquery_month_s);
		mTextViewMonth.setOnClickListener(new ExaminesCheckMonthListener(this, alertDialog, mTextViewMonth));

		//下拉框：区域
		mSpinnerArea = (TextView) findViewById(R.id.lots_printquery_area_spinner);
		mSpinnerArea.setOnClickListener(new ExaminesTaskvillageandtownListener(this, alertDialog, mSpinnerArea));
		
		//按钮：查询
		mButtonQuery = (Button) findViewById(R.id.lots_printquery_query_btn);
		mButtonQuery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Print stays disabled while the query runs; the list handler is given the button
				// as well.
				mButtonPrint.setEnabled(false);
				loadTask();
				mButtonPrint.setEnabled(false);
			}
		});
		
		//按钮：打印 
		mButtonPrint = (Button) findViewById(R.id.lots_printquery_print_btn);
		mButtonPrint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// -1 means no row has been clicked since the last query, so a toast asks the user
				// to pick a task instead of sending a request.
				if(mTaskId == -1){
					Toast.makeText(ExamineLotsPrintQueryActivity.this, "请先选择需要打印的考核任务", Toast.LENGTH_SHORT).show();
				}else{
					saveDoc(mTaskId);
				}
			}
		});
		
		//列表
		mListView = (ListView) findViewById(R.id.lots_printquery_list);
		mAdapter = new ExamineLotsPrintQueryDataListAdapter(this, mModelList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// Task ids arrive as strings in the model, so a non-numeric id throws
				// NumberFormatException here. Example: a row with taskId "42" sets mTaskId to 42.
				mTaskId = Integer.parseInt(mModelList.get(position).getTaskId());
				mAdapter.setSelected(position);
				// Redraws the rows so the adapter can show the newly selected position.
				mAdapter.notifyDataSetInvalidated(); 
			}
		});
	}
	/**
	 * Posts the chosen id to the Excel endpoint, and the reply handler decides whether to
	 * download. For id 42 the body is {"taskId":42}.
	 */
	protected void saveDoc(int mTaskId) {
		ProgressDialog mProgressDialog = mProgressUtil.getShowingProgressDialog(ExamineLotsPrintQueryActivity.this,true);
		String mServerurl = ServerConnectionUtil.getServerConnectionURL(this);// 服务器路径
		String mActionurl = mResourceBundle.getString("GetPrintViewExcelUrl");

		JSONObject showdoc = new JSONObject();
		try {
			showdoc.put("taskId", mTaskId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request runs off the main thread; its reply arrives in HandInTaskSaveHandler
		// together with the progress dialog created above.
		HttpServiceThread thread = new HttpServiceThread(this,
								mServerurl + mActionurl, showdoc.toString(),
								new HandInTaskSaveHandler(mProgressDialog));
		thread.start();
		
	}
	public void shareDoc(Activity activity,int mTaskId) {  
		// The file name is the task id. Task 42 is fetched from the server base URL plus
		// "doc/42.xls" and saved as 42.xls in a nodeservice folder on external storage, so a
		// second print of the same task writes to the same path.
		final String url_h = ServerConnectionUtil.getServerConnectionURL(this) + "doc/"+mTaskId+".xls";  
        final String appPath = Environment.getExternalStorageDirectory() +"/nodeservice/"+mTaskId+".xls";  
      
        final ProgressDialog pd;// 进度条对话框   
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
        pd.setMessage("正在下载离线包");  
        pd.show();
      
        new Thread() {  
            public void run() { 
                try {  
                	// Blocking download on this worker thread; the dialog is passed in so the
                	// download can report progress into it.
                	DownloadFile.getFileFromServer(ExamineLotsPrintQueryActivity.this,url_h, appPath,pd);
                    sleep(1000);  
                    pd.dismiss();// 结束掉进度条对话框  
                    //提示下载完成
        			Message msg = downLoadHandler.obtainMessage();
    				msg.what = 0;
    				downLoadHandler.sendMessage(msg);
                    File toFile = new File(appPath);  
                    // The downloaded file is offered as an Excel attachment through a chooser
                    // titled with this activity's title.
                    Intent share = new Intent(Intent.ACTION_SEND);  
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(toFile));  
                    share.setType("application/vnd.ms-excel");  
                    startActivity(Intent.createChooser(share,getTitle()));  
                } catch (Exception e) { 
                	pd.dismiss();
                	Message msg = downLoadHandler.obtainMessage();
    				msg.what = -2;
    				downLoadHandler.sendMessage(msg);
                	e.printStackTrace();
                } 
            }  
        }.start();   
    }  
	class HandInTaskSaveHandler extends Handler {
		private ProgressDialog progressDialog;
		private Object object = null;

		public HandInTaskSaveHandler(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// A reply is handled only while its dialog is still showing; if the dialog was
			// dismissed first, the reply is dropped.
			if (progressDialog.isShowing()) {
				try {
					object = msg.obj;
					System.out.println("showdocobject.toString()==="	+ object);

					// A null payload is taken as a failed connection. The return still passes
					// through finally, so the dialog is dismissed on this path too.
					if (object == null) {
						Toast.makeText(getApplicationContext(),
								"连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
						return;
					} else if(object.toString().equals("1")) { // 表示保存excel文件，成功
						shareDoc(ExamineLotsPrintQueryActivity.this, mTaskId);
					} else {
						Toast.makeText(getApplicationContext(),
								"保存excel文件失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"保存excel文件失败，请联系管理员。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} finally {
					mProgressUtil.dismissDialog(progressDialog);
				}
			}
		}
	}
	
	/**
	 * Static, so it holds only the context it was given. It maps message codes to toasts: -2 for a
	 * download failure, -1 for unavailable storage, and any other code for the print preview
	 * notice.
	 */
	static class DownLoadHandler extends Handler {
		Context context;
		public DownLoadHandler(Context context) {
			this.context =  context;
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case -2:
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(context, "SD卡不可用", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(context, "打印预览", Toast.LENGTH_LONG).show();
				break;
			}
		}
	
	}
	private void loadTask() {
		ProgressDialog progressDialog = mProgressUtil.getShowingProgressDialog(ExamineLotsPrintQueryActivity.this,true);
		mActionUrl = mResourceBundle.getString("GetPrintTaskListUrl");
		JSONObject jo = new JSONObject();
		try {
			// Batch and area are sent by their view tags, month by its text. getTag() must be
			// non-null here, or toString() throws before any request is made.
			jo.put("batch", mSpinnerBatch.getTag().toString().trim());
			jo.put("month", mTextViewMonth.getText().toString().trim());
			jo.put("area", mSpinnerArea.getTag().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The handler receives the model list, adapter and print button so it can act on them when
		// the reply comes.
		HttpServiceThread thread = new HttpServiceThread(
				this,
				mServerUrl+mActionUrl,
				jo.toString(),
				new ExamineLotsPrintQueryListDataHandler(this, progressDialog,
						mModelList, mAdapter,mButtonPrint));
		thread.start();
		// Clears the selection as soon as the query is sent, since the old row positions no longer
		// match the list being loaded.
		mTaskId = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
}
