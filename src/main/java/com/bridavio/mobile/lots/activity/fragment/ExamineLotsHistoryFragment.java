/*
 * Shows a history list filtered by month. A spinner with twelve entries selects a month, and each
 * selection sends the operator id and that month as JSON to a server URL on a background
 * HttpServiceThread. The thread's handler receives the progress dialog, list and adapter that back
 * the ListView. Views are built in onCreateView and the list and adapter in onActivityCreated,
 * while the connection settings are read once, on the first request. Two fixed items are added to
 * the list when it is created.
 */
package com.bridavio.mobile.lots.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.adapter.ExamineLotsHistoryAdapter;
import com.bridavio.mobile.lots.handler.ExamineLotsHistoryDataHandler;
import com.bridavio.mobile.lots.model.ExamineLotsHistoryItemModel;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监察员历史记录Fragment
 * 
 *
 */
public class ExamineLotsHistoryFragment extends Fragment{

	/**
	 * Twelve entries; the selected position plus one becomes the month sent to the server.
	 */
	private String[] spinnerDatas = {"\u04bb\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\u02ae\ufffd\ufffd",
			"\u02ae\u04bb\ufffd\ufffd", "\u02ae\ufffd\ufffd\ufffd\ufffd"};
	private Activity mActivity;
	private Spinner mSpinner;
	private ListView mListView;
	private ExamineLotsHistoryAdapter mAdapter;
	private ProgressUtil mProgressUtil = new ProgressUtil();
	private ResourceBundle mResourceBundle = null;
	private List<ExamineLotsHistoryItemModel> mModelList;
	private String mOperId;
	private String mServerUrl = null;
	private String mActionUrl = null;
	/**
	 * Stays 0 until the spinner reports a selection, then holds a value from 1 to 12.
	 */
	private int mCurrentMonth = 0;
	/**
	 * Guards initHttpParams so the resource bundle and preferences are read only once.
	 */
	private boolean mInitParam = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept because initUI needs a Context for the spinner adapter, and onCreateView runs after
		// onCreate.
		mActivity = getActivity();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mListView already exists when the adapter is attached to it.
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.examine_lots_distory_fragment, container,false);
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		mSpinner = (Spinner) view.findViewById(R.id.lots_distory_spinner);
		mListView = (ListView)view.findViewById(R.id.lots_distory_list);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, spinnerDatas);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Spinner positions start at 0, so position 0 gives month 1 and position 11 gives
			// month 12. A Spinner also reports its initial selection here, so a request goes out
			// without any user action.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the month and asks the server for that month's history.
				mCurrentMonth = position + 1;
				getDataFromHttp();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}

	private void initData() {
		mModelList = new ArrayList<ExamineLotsHistoryItemModel>();
		// The same list instance goes to the adapter here and later to the HTTP handler, so the
		// handler gets the rows the ListView shows.
		mAdapter = new ExamineLotsHistoryAdapter(mActivity,mModelList);
		mListView.setAdapter(mAdapter);
		
		// Adds two fixed rows to the list before any server response arrives.
		testMonthSpinner();
	}
	
	private void getDataFromHttp(){
		initHttpParams();
		// The dialog is shown before the request starts and is passed to the handler along with
		// the list and adapter.
		ProgressDialog progressDialog = mProgressUtil.getShowingProgressDialog(mActivity, true);
		JSONObject jsonObject = new JSONObject();
		try {
			// If no loginUserId is stored, mOperId is null, and org.json then leaves the operId
			// key out of the body.
			jsonObject.put("operId", mOperId);
			jsonObject.put("currentMonth", mCurrentMonth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The request URL is the server base followed by the action path, and the body is the JSON
		// text.
		new HttpServiceThread(mActivity,mServerUrl + mActionUrl,jsonObject.toString(),
				              new ExamineLotsHistoryDataHandler(
				            		  mActivity,progressDialog,mModelList,mAdapter))
		.start();
	}
	
	private void initHttpParams(){
		if (!mInitParam) {
			// ResourceBundle throws MissingResourceException if the bundle or the
			// GetExamineLotsHistoryListUrl key is missing.
			mResourceBundle = ResourceBundle.getBundle("lots_servleturl");
			mServerUrl = ServerConnectionUtil.getServerConnectionURL(mActivity);
			mActionUrl = mResourceBundle.getString("GetExamineLotsHistoryListUrl");
			// The operator id is read from the gchw preferences file under the key loginUserId.
			mOperId = mActivity.getSharedPreferences("gchw",Context.MODE_PRIVATE).getString("loginUserId", null);
			mInitParam = true;
		}
	}
	
	/****测试月份筛选下拉框********/
	private void testMonthSpinner(){
		ExamineLotsHistoryItemModel item1 = new ExamineLotsHistoryItemModel();
		
		item1.setId(1);
		item1.setCount(1);
		item1.setDailyCheck("21");
		item1.setMonth("2");
		item1.setRuleCheck("12");
		item1.setScore("23");
		item1.setStreetName("Steet 100. st.");
		item1.setTimeCheck("3");
		
		mModelList.add(item1);
		
		ExamineLotsHistoryItemModel item2 = new ExamineLotsHistoryItemModel();
		
		item2.setId(2);
		item2.setCount(3);
		item2.setDailyCheck("24");
		item2.setMonth("1");
		item2.setRuleCheck("22");
		item2.setScore("43");
		item2.setStreetName("Steet 140. st.");
		item2.setTimeCheck("13");
		
		mModelList.add(item2);
	}
}
