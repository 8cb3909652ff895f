/*
 * Runs a five-step lot-drawing screen on a Baidu map: pick a town, then a district, then villages
 * (all of them or a random subset), then a recheck list, then the result, with five title items
 * showing progress. Each step is a pair of states, forward or back plus the step code, and
 * setState moves between them. A forward move redraws the title items and requests the step's data
 * through HttpServiceThread with a step-specific handler; a back move only changes button
 * visibility and posts an empty message to that handler without a request. Choices come from map
 * taps hit-tested against area polygons, from the lot button and from the village count box, and
 * each choice stores its id in the static ReStore before advancing. Area lists live in the static
 * AreaModelList, and the public onExamine methods update titles and buttons and show the reconnect
 * bar. Title taps go back only to steps at or before the furthest forward step, and choosing again
 * from an earlier step asks for confirmation.
 */
package com.bridavio.mobile.lots.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.handler.status.fragment.StatusLotInfoHander;
import com.bridavio.mobile.lots.handler.status.fragment.StatusProcessDistrictHander;
import com.bridavio.mobile.lots.handler.status.fragment.StatusProcessRandomVillageHander;
import com.bridavio.mobile.lots.handler.status.fragment.StatusProcessReCheckHander;
import com.bridavio.mobile.lots.handler.status.fragment.StatusProcessTownHander;
import com.bridavio.mobile.lots.handler.status.fragment.StatusProcessVillageHander;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;
import com.bridavio.mobile.lots.model.ExamineLotsInfoModel;
import com.bridavio.mobile.lots.until.MapUntil;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are bound in initUI and used by every step method, so setState must not run
 * before onCreateView has finished.
 */
public class ExamineLotsStatusFragment extends Fragment {

	/**
	 * Static, so the area lists are shared by every instance and outlive this fragment. This class
	 * reads mListTown, mListDistrict and mListVillage, trims mListDistrict in onExamineReceiveInfo
	 * and rebuilds mListRandomVillage in secondLotRandom.
	 */
	public static AreaModelList mAreaModelList = new AreaModelList();

	/**
	 * First-level codes are the group number times ten plus one or two, so forward is 11 and back
	 * is 12.
	 */
	public static final int FIRST_STATE = 1;
	public static final int FIRST_STATE_FORWARD = FIRST_STATE * 10 + 1;// 前进
	public static final int FIRST_STATE_BACK = FIRST_STATE * 10 + 2;// 后退

	/**
	 * Step codes run from 21 (town) to 26 (result) in workflow order. TitleItemOnClickListener
	 * compares them with <=, so the numeric order must match the step order; the random-village
	 * step (24) sits between village (23) and recheck (25).
	 */
	public static final int SECOND_STATE = 2;
	public static final int SECOND_STATE_TOWN = SECOND_STATE * 10 + 1;// 镇
	public static final int SECOND_STATE_DISTRICT = SECOND_STATE * 10 + 2;// 片区
	public static final int SECOND_STATE_VILLAGE = SECOND_STATE * 10 + 3;// 村
	public static final int SECOND_STATE_VILLAGE_RANDOM = SECOND_STATE * 10 + 4;// 随机村
	public static final int SECOND_STATE_AGAIN = SECOND_STATE * 10 + 5;// 复查
	public static final int SECOND_STATE_RESULT = SECOND_STATE * 10 + 6;// 结果

	/**
	 * Static record of where the workflow stands: the last first-level state, the furthest forward
	 * step, and the chosen town and district ids that later requests send.
	 */
	public static ReStore mReStore = new ReStore();

	/**
	 * Title text colours: LOT_COLOR_GREEN marks a finished step, LOT_COLOR_FORWAD the current
	 * forward step, LOT_COLOR_GRAY a step returned to, and LOT_COLOR_NOUSE a step not reached yet.
	 */
	private static final String LOT_COLOR_GREEN = "#0099ff";
	private static final String LOT_COLOR_FORWAD = "#00cc33";
	private static final String LOT_COLOR_GRAY = "#cccc66";
	private static final String LOT_COLOR_NOUSE = "#999999";

	/**
	 * District drawing modes chosen by the radio group. The field default of 0 equals
	 * LOT_TYPE_RANDOM, so the lot button draws at random until another radio button is picked.
	 */
	private static final int LOT_TYPE_RANDOM = 0;
	private static final int LOT_TYPE_SHROW = 1;
	private static final int LOT_TYPE_HAND = 2;

	private Activity mActivity;

	/**
	 * Supplies a dialog that is already showing; each data method hands it to the handler it
	 * creates.
	 */
	private ProgressUtil mProgressUtil = new ProgressUtil();

	// 网络连接
	private String mServerUrl = null;
	/**
	 * Overwritten just before each request with a key from the lots_servleturl bundle, then
	 * appended to mServerUrl.
	 */
	private String mActionUrl = null;
	/**
	 * Operator id from preferences, sent as the body of the town request.
	 */
	private String mOperId;

	private ResourceBundle mResourceBundle;

	// 当前设置状态
	private int mSecondState;
	// 之前设置的状态
	private int mSecondOldState;
	// 第一次状态
	private int mFirstState;
	/**
	 * Current drawing mode, one of the LOT_TYPE_ values; the lot button and map taps in the
	 * district step read it.
	 */
	private int mLotType;

	/**
	 * Public field; onPause, onResume and onDestroy forward the fragment lifecycle to it.
	 */
	public MapView mapView;
	private BaiduMap mBaiduMap;

	private ImageView mImageViewItem1Img;
	private TextView mTextViewItem1Txt;
	private ImageView mImageViewItem2Img;
	private TextView mTextViewItem2Txt;
	private ImageView mImageViewItem3Img;
	private TextView mTextViewItem3Txt;
	private ImageView mImageViewItem4Img;
	private TextView mTextViewItem4Txt;
	private ImageView mImageViewItem5Img;
	private TextView mTextViewItem5Txt;

	private Button mButtonLot;
	private Button mButtonSecondLot;
	private Button mButtonResult;
	private Button mButtonLotComplete;
	/**
	 * Recheck button: it is setBtnVisibite's fourth argument, and its click moves to the recheck
	 * step.
	 */
	private Button mButtonLotLast;

	private LinearLayout mLayoutRadio;
	private ScrollView mLayoutResult;
	// 随机抽签
	private LinearLayout mRandomLayout;
	private Button mButtonLotRandom;
	/**
	 * Holds the number of villages to draw, read by secondLotRandom.
	 */
	private EditText mEditTextRandom;

	// 随机抽签显示结果
	private TextView mTextViewRandomResult;
	private LinearLayout mRandomResultLayout;

	// 重新连接
	private LinearLayout mReconnectLayout;

	// 请求抽签方式单选框
	private RadioGroup mLotRadioGroup;

	// 进度条
	private ProgressBar mProgressBar;

	// 结果信息
	private TextView mTextViewResult1;
	private TextView mTextViewResult2;
	private TextView mTextViewResult3;
	private TextView mTextViewResult4;
	private TextView mTextViewResult5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();

		// 初始化网络参数
		mServerUrl = ServerConnectionUtil.getServerConnectionURL(mActivity);
		// Each step's URL key, such as GetLotAllTownUrl, is looked up in this bundle when its
		// request is built.
		mResourceBundle = ResourceBundle.getBundle("lots_servleturl");

		SharedPreferences preferences = mActivity.getSharedPreferences(
				"gchw", Context.MODE_PRIVATE);
		// A missing key yields null, and doTownData still passes that value on as the request
		// body.
		mOperId = preferences.getString("loginUserId", null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so the views doTownUI touches already exist. mFirstState and
		// mSecondState start at 0 on each new instance, so the equality check in setState cannot
		// skip this first call even though mReStore keeps values from earlier instances.
		setState(FIRST_STATE_FORWARD, SECOND_STATE_TOWN); // 第一次状态强制初始化

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The map is set up before the rest of the UI; onActivityCreated then starts the town
		// step.
		View view = inflater.inflate(R.layout.examine_lots_status_fragment,
				container, false);

		// 初始化地图
		initMap(view);

		// 初始化UI相关
		initUI(view);

		return view;
	}

	/**
	 * 设置当前状态
	 * 
	 * @param firstState
	 *            第一次随机状态
	 * @param secondState
	 *            第二次随机状态
	 */
	private void setState(int firstState, int secondState) {

		// Re-entering the pair already in effect does nothing, so repeated taps do not reload
		// data. The reconnect handler sets mSecondState to -1 so that a restart at the town step
		// is not skipped here.
		if (mFirstState == firstState && mSecondState == secondState)
			return;

		/************************ 记录前后状态 ************************/
		mFirstState = firstState; // 第一次状态记录
		mReStore.firstState = mFirstState; // 第一次状态缓存
		// The step being left is saved before it is overwritten, for the back colouring in
		// onExamineReceiveChange.
		mSecondOldState = mSecondState; // 第二次状态记录
		mSecondState = secondState;

		// Forward redraws the title items with the doXxxUI method and then loads data. Each
		// doXxxData reads mFirstState, which is already updated at this point, so it takes its
		// request path.
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			// Only forward moves set secondForwardState, the limit for going back. A forward move
			// to an earlier step, such as the reconnect restart at town, lowers it as well.
			mReStore.secondForwardState = mSecondState; // 第二次状态缓存

			/************************ 初始UI ************************/
			switch (mSecondState) {
			case SECOND_STATE_TOWN:
				doTownUI();
				doTownData();
				break;

			case SECOND_STATE_DISTRICT:
				doDistrictUI();
				doDistrictData();
				break;

			case SECOND_STATE_VILLAGE:
				doVillageUI();
				doVillageData();
				break;

			case SECOND_STATE_VILLAGE_RANDOM:
				doRandomVillageUI();
				doRandomVillageData();
				break;

			case SECOND_STATE_AGAIN:
				doReCheckUI();
				doReCheckData();
				break;

			case SECOND_STATE_RESULT:
				doResultUI();
				doResultData();
				break;

			default:
				break;
			}
			break;

		// Back resets only button and layout visibility. Title images and texts stay as the
		// furthest forward step left them, and each doXxxData takes its no-request path because
		// mFirstState is now FIRST_STATE_BACK. Example: at the village step (23), tapping the
		// district title calls setState(12, 22).
		case FIRST_STATE_BACK:
			/************************ 处理UI ************************/
			doProcessUIBack(mSecondState);
			// 加载相对应的数据
			switch (mSecondState) {
			case SECOND_STATE_TOWN:
				doTownData();
				break;

			case SECOND_STATE_DISTRICT:
				doDistrictData();
				break;

			case SECOND_STATE_VILLAGE:
				doVillageData();
				break;

			case SECOND_STATE_VILLAGE_RANDOM:
				doRandomVillageData();
				break;

			case SECOND_STATE_AGAIN:
				doReCheckData();
				break;

			case SECOND_STATE_RESULT:
				doResultData();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 处理UI
	 * 
	 * @param second
	 */
	private void doProcessUIBack(int second) {

		// Every argument here is GONE or VISIBLE, so nothing carries over from the step being
		// left. District shows the lot button and the radio layout so a new district can be drawn.
		// Village shows the second-lot, complete and recheck buttons plus the random result
		// layout.
		switch (second) {
		case SECOND_STATE_TOWN:
			setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE,// 按钮
					View.GONE, View.GONE, View.GONE,// 布局
					View.GONE);// 操作
			break;

		case SECOND_STATE_DISTRICT:
			setBtnVisibite(View.VISIBLE, View.GONE, View.GONE, View.GONE,// 按钮
					View.GONE, View.GONE, View.VISIBLE,// 布局
					View.GONE);// 操作
			break;

		case SECOND_STATE_VILLAGE:
			setBtnVisibite(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE,// 按钮
					View.GONE, View.GONE, View.GONE,// 布局
					View.VISIBLE);// 操作
			break;

		case SECOND_STATE_VILLAGE_RANDOM:
			setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE,// 按钮
					View.GONE, View.GONE, View.GONE,// 布局
					View.GONE);// 操作
			break;

		case SECOND_STATE_AGAIN:
			setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.GONE,// 按钮
					View.GONE, View.GONE, View.GONE,// 布局
					View.GONE);// 操作
			break;

		case SECOND_STATE_RESULT:
			setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.GONE,// 按钮
					View.GONE, View.VISIBLE, View.GONE,// 布局
					View.GONE);// 操作
			break;

		default:
			break;
		}
	}

	/**
	 * 设置所有按钮的Visibite，取值不是 View.VISIBLE 或 View.GONE 时保持不变
	 * 
	 * @param lotBtnV
	 *            抽签按钮
	 * @param secondLotBtnV
	 *            二次抽签按钮
	 * @param completeLotBtnV
	 *            结束
	 * @param reCheckBtnV
	 *            复查按钮
	 * @param randomLayoutV
	 *            结果布局
	 * @param resultLayoutV
	 *            随机抽签布局
	 * @param radioLayoutV
	 *            抽签方式单选布局
	 * @param flushLayoutV
	 *            随机抽签结果布局
	 */
	private void setBtnVisibite(int lotBtnV, int secondLotBtnV,
			int completeLotBtnV, int reCheckBtnV, int randomLayoutV,
			int resultLayoutV, int radioLayoutV, int flushLayoutV) {

		// Arguments are positional: the lot, second-lot, complete and recheck buttons, then
		// mLayoutResult, mRandomLayout, mLayoutRadio and mRandomResultLayout. Any other value,
		// such as the -1 that callers pass or View.INVISIBLE, leaves that view as it is.
		if (lotBtnV == View.GONE || lotBtnV == View.VISIBLE) {
			mButtonLot.setVisibility(lotBtnV);
		}
		if (secondLotBtnV == View.GONE || secondLotBtnV == View.VISIBLE) {
			mButtonSecondLot.setVisibility(secondLotBtnV);
		}
		if (completeLotBtnV == View.GONE || completeLotBtnV == View.VISIBLE) {
			mButtonLotComplete.setVisibility(completeLotBtnV);
		}
		if (reCheckBtnV == View.GONE || reCheckBtnV == View.VISIBLE) {
			mButtonLotLast.setVisibility(reCheckBtnV);
		}

		if (randomLayoutV == View.GONE || randomLayoutV == View.VISIBLE) {
			mLayoutResult.setVisibility(randomLayoutV);
		}
		if (resultLayoutV == View.GONE || resultLayoutV == View.VISIBLE) {
			mRandomLayout.setVisibility(resultLayoutV);
		}

		if (radioLayoutV == View.GONE || radioLayoutV == View.VISIBLE) {
			mLayoutRadio.setVisibility(radioLayoutV);
		}

		if (flushLayoutV == View.GONE || flushLayoutV == View.VISIBLE) {
			mRandomResultLayout.setVisibility(flushLayoutV);
		}

	}

	/**
	 * 加载镇级UI
	 */
	private void doTownUI() {

		// Resets all five titles to their resource texts. All but the first get the not-reached
		// colour, and every control is hidden, so re-entering town forward (including the
		// reconnect restart) wipes the names shown for earlier choices.
		mImageViewItem1Img.setBackgroundResource(R.drawable.light_green_ball);
		mImageViewItem2Img.setBackgroundResource(R.drawable.gray_ball);
		mImageViewItem3Img.setBackgroundResource(R.drawable.gray_ball);
		mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);

		mTextViewItem1Txt.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
		mTextViewItem1Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item0_str)));

		mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem2Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item1_str)));

		mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem3Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item2_str)));

		mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem4Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item3_str)));

		mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem5Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item4_str)));

		// Nothing is offered until a town polygon is tapped on the map.
		setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,
				View.GONE, View.GONE, View.GONE);

	}

	/**
	 * 加载片区UI
	 */
	private void doDistrictUI() {

		// Item 1's text is left alone, so the town name written by randomTown just before
		// survives; items 2 to 5 get their default texts back.
		mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem2Img.setBackgroundResource(R.drawable.light_green_ball);
		mImageViewItem3Img.setBackgroundResource(R.drawable.gray_ball);
		mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);

		mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem2Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item1_str)));

		mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem3Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item2_str)));

		mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem4Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item3_str)));

		mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem5Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item4_str)));

		// -1 leaves the lot button and radio layout as they are, so the visibility set by
		// onExamineReceiveChange's district branch is not undone here.
		setBtnVisibite(-1, View.GONE, View.GONE, View.GONE,// 按钮
				View.GONE, View.GONE, -1,// 布局
				View.GONE);// 操作

	}

	/**
	 * 加载村庄UI
	 */
	private void doVillageUI() {
		// Item 2's text is not touched, so the district name written before setState stays
		// visible.
		mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem2Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem3Img.setBackgroundResource(R.drawable.light_green_ball);
		mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);

		mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem3Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item2_str)));

		mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem4Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item3_str)));

		mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem5Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item4_str)));

		// The four buttons and the radio layout keep their visibility; onExamineReceiveChange's
		// village branch is what sets them.
		setBtnVisibite(-1, -1, -1, -1,
				View.GONE, View.GONE, -1, View.GONE);

	}

	/**
	 * 加载随机村庄UI
	 */
	private void doRandomVillageUI() {
		// Visibility is set directly and leaves the second-lot, complete and recheck buttons
		// alone; secondLotRandom sets those right after setState returns.
		mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem2Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem3Img.setBackgroundResource(R.drawable.light_green_ball);
		mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);

		mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem3Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item2_str)));

		mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem4Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item3_str)));

		mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem5Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item4_str)));

		mButtonLot.setVisibility(View.GONE);
		mRandomLayout.setVisibility(View.GONE);
		mLayoutResult.setVisibility(View.GONE);
		mLayoutRadio.setVisibility(View.GONE);
		mRandomResultLayout.setVisibility(View.GONE);

	}

	/**
	 * 加载复查UI
	 */
	private void doReCheckUI() {
		// Items 1 to 3 are shown done and item 4 current. The complete button keeps its visibility
		// (-1).
		mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem2Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem3Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem4Img.setBackgroundResource(R.drawable.light_green_ball);
		mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);

		mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		mTextViewItem5Txt.setText((mActivity.getResources()
				.getString(R.string.examine_lots_status_item4_str)));

		setBtnVisibite(View.GONE, View.GONE, -1, View.GONE,
				View.GONE, View.GONE, View.GONE, View.GONE);

	}

	/**
	 * 加载结果UI
	 */
	private void doResultUI() {
		// Items 3 and 4 are coloured done here, so they read as done whether or not the recheck
		// step was visited.
		mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem2Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem3Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem4Img.setBackgroundResource(R.drawable.blue_ball);
		mImageViewItem5Img.setBackgroundResource(R.drawable.light_green_ball);

		mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
		mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));

		mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));

		setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.GONE,
				View.GONE, View.GONE, View.GONE, View.GONE);

	}

	/****************************************************
	 * 
	 * XXX 加载数据
	 * 
	 *********************************************** ****/

	/**
	 * 镇数据
	 */
	private void doTownData() {
		// The dialog is created already showing and passed to the handler with the map in both
		// branches.
		ProgressDialog progressDialog = mProgressUtil
				.getShowingProgressDialog(mActivity, true);
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			// Forward: a background request to the town URL with the operator id as its body, and
			// StatusProcessTownHander passed to the thread.
			mActionUrl = mResourceBundle.getString("GetLotAllTownUrl");
			HttpServiceThread httpServiceThread = new HttpServiceThread(
					mActivity, mServerUrl + mActionUrl, mOperId,
					new StatusProcessTownHander(mActivity, progressDialog,
							mBaiduMap));
			httpServiceThread.start();
			break;

		case FIRST_STATE_BACK:
			// Back: no request is made. An empty Message goes straight to a new handler, so going
			// back never contacts the server.
			Handler handler = new StatusProcessTownHander(mActivity,
					progressDialog, mBaiduMap);
			Message message = new Message();
			handler.sendMessage(message);
			break;

		default:
			break;
		}

	}

	/**
	 * 片区数据
	 */
	private void doDistrictData() {
		ProgressDialog progressDialog = mProgressUtil
				.getShowingProgressDialog(mActivity, true);
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			// Keyed by the town id that randomTown stored. For example, id 5 is sent as
			// {"dutyareaId":5}. A JSONException is only printed, which leaves jo without the key.
			mActionUrl = mResourceBundle.getString("GetOneTownAllDistrictUrl");
			JSONObject jo = new JSONObject();
			try {
				jo.put("dutyareaId", mReStore.process1_modelId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpServiceThread httpServiceThread = new HttpServiceThread(
					mActivity, mServerUrl + mActionUrl, jo.toString(),
					new StatusProcessDistrictHander(mActivity, progressDialog,
							mBaiduMap));
			httpServiceThread.start();
			break;

		case FIRST_STATE_BACK:
			Handler handler = new StatusProcessDistrictHander(mActivity,
					progressDialog, mBaiduMap);
			Message message = new Message();
			handler.sendMessage(message);
			break;

		default:
			break;
		}

	}

	/**
	 * 村庄数据
	 */
	private void doVillageData() {
		ProgressDialog progressDialog = mProgressUtil
				.getShowingProgressDialog(mActivity, true);
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			// Keyed by the chosen district id. Before any district has been chosen, this is
			// ReStore's default of -1.
			mActionUrl = mResourceBundle.getString("GetOneDistrictAllVillageUrl");
			JSONObject jo = new JSONObject();
			try {
				jo.put("districtId",mReStore.process2_modelId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpServiceThread httpServiceThread = new HttpServiceThread(
					mActivity, mServerUrl + mActionUrl, jo.toString(),
					new StatusProcessVillageHander(mActivity, progressDialog,
							mBaiduMap));
			httpServiceThread.start();
			break;

		case FIRST_STATE_BACK:
			Handler handler = new StatusProcessVillageHander(mActivity,
					progressDialog, mBaiduMap);
			Message message = new Message();
			handler.sendMessage(message);
			break;

		default:
			break;
		}

	}

	/**
	 * 随机村庄数据
	 */
	private void doRandomVillageData() {
		// Never makes a request, because secondLotRandom draws the subset locally into
		// mListRandomVillage. Forward and back both post an empty Message to the handler.
		ProgressDialog progressDialog = mProgressUtil
				.getShowingProgressDialog(mActivity, true);
		Handler handler = new StatusProcessRandomVillageHander(mActivity,
				progressDialog, mBaiduMap);
		Message message = new Message();
		handler.sendMessage(message);

	}

	/**
	 * 复查数据
	 */
	private void doReCheckData() {
		ProgressDialog progressDialog = mProgressUtil
				.getShowingProgressDialog(mActivity, true);
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			mActionUrl = mResourceBundle.getString("GetLastLotAllVillageUrl");

			JSONObject jo = new JSONObject();
			try {
				// The recheck request reuses the district id, sent under the key parentId.
				jo.put("parentId",mReStore.process2_modelId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpServiceThread httpServiceThread = new HttpServiceThread(
					mActivity, mServerUrl + mActionUrl, jo.toString(),
					new StatusProcessReCheckHander(mActivity, progressDialog,
							mBaiduMap));
			httpServiceThread.start();
			break;

		case FIRST_STATE_BACK:
			Handler handler = new StatusProcessReCheckHander(mActivity,
					progressDialog, mBaiduMap);
			Message message = new Message();
			handler.sendMessage(message);
			break;

		default:
			break;
		}

	}

	/**
	 * 结果数据
	 */
	private void doResultData() {
		// The result step loads nothing. It only applies the forward result colouring and
		// visibility, and that branch never reads params, so null is accepted.
		onExamineReceiveChange(FIRST_STATE_FORWARD, SECOND_STATE_RESULT, null);
	}

	/****************************************************
	 * 
	 * XXX 状态缓存与标题点击
	 * 
	 *********************************************** ****/

	public static class ReStore {
		/**
		 * 第一次状态
		 */
		public int firstState;

		/**
		 * 第二次前进状态
		 */
		public int secondForwardState;

		/**
		 * 第一步骤返回id
		 */
		public int process1_modelId;

		/**
		 * 第二步骤返回id
		 */
		public int process2_modelId = -1;

	}

	/**
	 * 标题项点击，回退到对应状态
	 */
	class TitleItemOnClickListener implements View.OnClickListener {

		/**
		 * The target state pair given at construction; initUI gives each title FIRST_STATE_BACK
		 * and that title's own step.
		 */
		private int first;
		private int second;

		public TitleItemOnClickListener(int first, int second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public void onClick(View v) {

			// Only FIRST_STATE_BACK is acted on. The <= test relies on step codes rising in
			// workflow order. With the furthest step at village (23), tapping the recheck title
			// (25) does nothing, while tapping the district title (22) goes back.
			switch (first) {
			case FIRST_STATE_BACK:
				if (second <= mReStore.secondForwardState) { // 只能回退到已前进过的状态
					setState(FIRST_STATE_BACK, second);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 地图初始化
	 * 
	 * @param view
	 */
	public void initMap(View view) {
		// Called from onCreateView before initUI. It zooms to level 12 and routes map taps
		// according to the current step.
		mapView = (MapView) view
				.findViewById(R.id.examine_lots_status_mapview);
		mBaiduMap = mapView.getMap();

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				// Taps act only in the town and district steps. Both branches pass mFirstState,
				// which decides whether the picked area is applied directly or after confirmation.
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					switch (mSecondState) {
					case SECOND_STATE_TOWN:
						randomTown(mFirstState, latLng);
						break;
					case SECOND_STATE_DISTRICT:
						randomDistrictHand(mFirstState, latLng);
						break;
					default:
						break;
					}
					break;

				case FIRST_STATE_BACK:
					switch (mSecondState) {
					case SECOND_STATE_TOWN:
						randomTown(mFirstState, latLng);
						break;
					case SECOND_STATE_DISTRICT:
						randomDistrictHand(mFirstState, latLng);
						break;
					default:
						break;
					}
					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * 选定镇
	 */
	private void randomTown(final ExamineLotsAreaModel model) {
		// Stores the town id for the district request, shows the name on item 1 and moves forward
		// to district; doDistrictUI leaves item 1's text untouched, so the name stays.
		mReStore.process1_modelId = model.getId();
		String name = model.getName();
		// Names longer than 7 characters are cut to their first 6 plus an ellipsis, so a
		// 9-character name becomes 7 characters; a 7-character name is kept whole.
		if (name.length() > 7) {
			name = new StringBuilder(name.substring(0, 6)).append("…")
					.toString();
		}
		onExamineReceiveChange(FIRST_STATE_FORWARD, SECOND_STATE_TOWN,
				new String[] { name });
		setState(FIRST_STATE_FORWARD, SECOND_STATE_DISTRICT);
	}

	private void randomTown(final int mFirstState, LatLng latLng) {

		// The parameter shadows the field of the same name, and callers pass the field's value.
		// The first town whose polygon contains the tap is used, and a tap outside every polygon
		// does nothing.
		int size = mAreaModelList.mListTown.size();
		for (int i = 0; i < size; i++) {
			final ExamineLotsAreaModel model = mAreaModelList.mListTown.get(i);
			List<LatLng> latLngList = model.getLatLngList();

			boolean isInPolygon = MapUntil.pointInPolygon(latLng, latLngList);
			if (isInPolygon) {
				if (mFirstState == FIRST_STATE_FORWARD) {
					randomTown(model);
				} else if (mSecondState != mReStore.secondForwardState) {
					new AlertDialog.Builder(mActivity)
							.setTitle("提示")
							.setMessage("是否重新选择？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											randomTown(model);
										}
									}).setNegativeButton("取消", null).show();
				} else {
					randomTown(model);
				}
				break;
			}
		}

	}

	/**
	 * 随机片区(手动)
	 */
	private void randomDistrictHand(final ExamineLotsAreaModel model) {

		// Same flow as the town pick, one step down: the district id feeds the village and recheck
		// requests, and the move goes to the village step.
		mReStore.process2_modelId = model.getId();
		String name = model.getName();
		if (name.length() > 7) {
			name = new StringBuilder(name.substring(0, 6)).append("…")
					.toString();
		}
		onExamineReceiveChange(FIRST_STATE_FORWARD, SECOND_STATE_DISTRICT,
				new String[] { name });
		setState(FIRST_STATE_FORWARD, SECOND_STATE_VILLAGE);
	}

	private void randomDistrictHand(int mFirstState, LatLng latLng) {

		// Map taps pick a district only in hand mode (the third radio button); in the other modes
		// the lot button does the choosing.
		if (mLotType == LOT_TYPE_HAND) {
			int size = mAreaModelList.mListDistrict.size();
			for (int i = 0; i < size; i++) {
				final ExamineLotsAreaModel model = mAreaModelList.mListDistrict
						.get(i);
				List<LatLng> latLngList = model.getLatLngList();

				boolean isInPolygon = MapUntil.pointInPolygon(latLng,
						latLngList);
				if (isInPolygon) {
					if (mFirstState == FIRST_STATE_FORWARD) {
						randomDistrictHand(model);
					} else if (mSecondState != mReStore.secondForwardState) {
						new AlertDialog.Builder(mActivity)
								.setTitle("提示")
								.setMessage("是否重新选择？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												randomDistrictHand(model);
											}
										}).setNegativeButton("取消", null)
								.show();
					} else {
						randomDistrictHand(model);
					}
					break;
				}
			}

		}

	}

	/**
	 * 随机片区(随机)
	 */
	private void randomDistrictRandom() {
		// Uniform draw over the current district list, which onExamineReceiveInfo may already have
		// trimmed. An empty list makes nextInt throw IllegalArgumentException.
		Random random = new Random();

		// Any district in mListDistrict can be drawn.
		int r = random.nextInt(mAreaModelList.mListDistrict.size());

		mReStore.process2_modelId = mAreaModelList.mListDistrict.get(r).getId();
		String name = mAreaModelList.mListDistrict.get(r).getName();
		if (name.length() > 7) {
			name = new StringBuilder(name.substring(0, 6)).append("…")
					.toString();
		}
		// Item 2 is written directly before setState, because doVillageUI does not touch item 2's
		// text.
		mTextViewItem2Txt.setText(name);
		setState(FIRST_STATE_FORWARD, SECOND_STATE_VILLAGE);
	}

	/**
	 * Applies the same rule as map taps: confirmation when going back from a step other than the
	 * furthest one.
	 */
	private void randomDistrictRandom(int mFirstState) {

		if (mFirstState == FIRST_STATE_FORWARD) {
			randomDistrictRandom();
		} else if (mSecondState != mReStore.secondForwardState) {
			new AlertDialog.Builder(mActivity).setTitle("提示")
					.setMessage("是否重新选择？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							randomDistrictRandom();
						}
					}).setNegativeButton("取消", null).show();
		} else {
			randomDistrictRandom();
		}

	}

	/**
	 * 请求本月之前的抽签信息，结果由 onExamineReceiveInfo 处理
	 */
	private void randomDistrictShow() {

		// Asks the server for earlier lot info instead of drawing locally. StatusLotInfoHander
		// gets the dialog but no map.
		ProgressDialog progressDialog = mProgressUtil
				.getShowingProgressDialog(mActivity, true);
		mActionUrl = mResourceBundle.getString("GetLastLotInfoUrl");
		// Calendar.MONTH is zero-based, so the value sent ranges from 0 for January to 11 for
		// December.
		int month = Calendar.getInstance().get(Calendar.MONTH);
		JSONObject jo = new JSONObject();
		try {
			jo.put("month", month);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpServiceThread httpServiceThread = new HttpServiceThread(mActivity,
				mServerUrl + mActionUrl, jo.toString(),
				new StatusLotInfoHander(mActivity, progressDialog));
		httpServiceThread.start();

	}

	/**
	 * Back-aware wrapper; the forward branch of the lot button calls the plain request without it.
	 */
	private void randomDistrictShow(int mFirstState) {

		if (mFirstState == FIRST_STATE_FORWARD) {
			randomDistrictShow();
		} else if (mSecondState != mReStore.secondForwardState) {
			new AlertDialog.Builder(mActivity).setTitle("提示")
					.setMessage("是否重新选择？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							randomDistrictShow();
						}
					}).setNegativeButton("取消", null).show();
		} else {
			randomDistrictShow();
		}

	}

	/**
	 * @param view
	 * 
	 *            初始化UI
	 */
	private void initUI(View view) {
		// Bound in pairs of image and text: resource ids item0 to item4 map to the fields Item1 to
		// Item5.
		mImageViewItem1Img = (ImageView) view
				.findViewById(R.id.examine_lots_status_item0_1);
		mTextViewItem1Txt = (TextView) view
				.findViewById(R.id.examine_lots_status_item0_2);

		mImageViewItem2Img = (ImageView) view
				.findViewById(R.id.examine_lots_status_item1_1);
		mTextViewItem2Txt = (TextView) view
				.findViewById(R.id.examine_lots_status_item1_2);

		mImageViewItem3Img = (ImageView) view
				.findViewById(R.id.examine_lots_status_item2_1);
		mTextViewItem3Txt = (TextView) view
				.findViewById(R.id.examine_lots_status_item2_2);

		mImageViewItem4Img = (ImageView) view
				.findViewById(R.id.examine_lots_status_item3_1);
		mTextViewItem4Txt = (TextView) view
				.findViewById(R.id.examine_lots_status_item3_2);

		mImageViewItem5Img = (ImageView) view
				.findViewById(R.id.examine_lots_status_item4_1);
		mTextViewItem5Txt = (TextView) view
				.findViewById(R.id.examine_lots_status_item4_2);

		mButtonLot = (Button) view.findViewById(R.id.examine_lots_status_lot);
		mButtonSecondLot = (Button) view
				.findViewById(R.id.examine_lots_status_second_lot);
		mButtonLotComplete = (Button) view
				.findViewById(R.id.examine_lots_status_lot_complete);
		mButtonLotLast = (Button) view
				.findViewById(R.id.examine_lots_status_lot_last);

		/************************************************
		 * 
		 * XXX 按钮点击事件
		 * 
		 ************************************************/
		mTextViewItem1Txt.setOnClickListener(new TitleItemOnClickListener(
				FIRST_STATE_BACK, SECOND_STATE_TOWN));
		// Each title goes back to its own step, and TitleItemOnClickListener ignores titles past
		// the furthest forward step. The first title is wired the same way for the town step.
		mTextViewItem2Txt.setOnClickListener(new TitleItemOnClickListener(
				FIRST_STATE_BACK, SECOND_STATE_DISTRICT));
		mTextViewItem3Txt.setOnClickListener(new TitleItemOnClickListener(
				FIRST_STATE_BACK, SECOND_STATE_VILLAGE));
		mTextViewItem4Txt.setOnClickListener(new TitleItemOnClickListener(
				FIRST_STATE_BACK, SECOND_STATE_AGAIN));
		mTextViewItem5Txt.setOnClickListener(new TitleItemOnClickListener(
				FIRST_STATE_BACK, SECOND_STATE_RESULT));

		// Hand mode falls to the default branches and does nothing here; the radio handler
		// disables the button in that mode.
		mButtonLot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					switch (mLotType) {
					case LOT_TYPE_RANDOM:
						randomDistrictRandom(mFirstState);
						break;
					case LOT_TYPE_SHROW:
						// Forward in show mode sends the request immediately, while the back
						// branch goes through the confirming wrapper.
						randomDistrictShow();
						break;
					default:
						break;
					}
					break;

				case FIRST_STATE_BACK:
					switch (mLotType) {
					case LOT_TYPE_RANDOM:
						randomDistrictRandom(mFirstState);
						break;
					case LOT_TYPE_SHROW:
						randomDistrictShow(mFirstState);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		});

		// Forward hides all buttons and shows mRandomLayout, where the village count is typed and
		// drawn with mButtonLotRandom.
		mButtonSecondLot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE,
							View.GONE, View.VISIBLE, View.GONE, View.GONE);
					break;

				case FIRST_STATE_BACK:
					// When going back from a step other than the furthest one, the layout switch
					// waits for confirmation.
					if (mSecondState != mReStore.secondForwardState) {
						new AlertDialog.Builder(mActivity).setTitle("提示")
								.setMessage("是否重新选择？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										setBtnVisibite(View.GONE, View.GONE,
												View.GONE, View.GONE,
												View.VISIBLE, View.GONE,
												View.GONE, View.GONE);
									}
								}).setNegativeButton("取消", null).show();
					} else {
						setBtnVisibite(View.GONE, View.GONE, View.GONE,
								View.GONE, View.VISIBLE, View.GONE, View.GONE,
								View.GONE);
					}
					break;

				default:
					break;
				}

			}
		});

		// Completing always moves forward to the result step, wherever the workflow currently is.
		mButtonLotComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setState(FIRST_STATE_FORWARD, SECOND_STATE_RESULT);
			}
		});

		mButtonLotLast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves forward to recheck; when going back from a non-furthest step, the move
				// waits for confirmation.
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					setState(FIRST_STATE_FORWARD, SECOND_STATE_AGAIN);
					break;

				case FIRST_STATE_BACK:

					if (mSecondState != mReStore.secondForwardState) {
						new AlertDialog.Builder(mActivity).setTitle("提示")
								.setMessage("是否重新选择？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										setState(FIRST_STATE_FORWARD,
												SECOND_STATE_AGAIN);
									}
								}).setNegativeButton("取消", null).show();
					} else {
						setState(FIRST_STATE_FORWARD, SECOND_STATE_AGAIN);
					}
					break;
				default:
					break;
				}

			}
		});
		/************************************************
		 * 
		 * XXX 随机抽签
		 * 
		 ************************************************/
		mRandomLayout = (LinearLayout) view
				.findViewById(R.id.examine_lots_status_random_lot);

		mButtonLotRandom = (Button) view
				.findViewById(R.id.examine_lots_status_random_lot_btn);
		mEditTextRandom = (EditText) view
				.findViewById(R.id.examine_lots_status_random_lot_edit);
		// The draw button hands the typed count to secondLotRandom.
		mButtonLotRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondLotRandom();
			}
		});

		/************************************************
		 * 
		 * XXX RadioGrop
		 * 
		 ************************************************/
		mLayoutResult = (ScrollView) view
				.findViewById(R.id.examine_lots_status_lot_result_layout);
		// Both layouts start hidden, and setBtnVisibite shows them per step.
		mLayoutResult.setVisibility(View.GONE);

		mLayoutRadio = (LinearLayout) view
				.findViewById(R.id.examine_lots_status_lot_radio);
		mLayoutRadio.setVisibility(View.GONE);

		mLotRadioGroup = (RadioGroup) view
				.findViewById(R.id.examine_lots_status_lot_radiogroup);
		mLotRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Picking a mode changes only mLotType and whether the lot button is
						// enabled; nothing is drawn until the button or the map is used.
						if (checkedId == R.id.examine_lots_status_lot_rb_1) {
							mLotType = LOT_TYPE_RANDOM;
							mButtonLot.setEnabled(true);

						} else if (checkedId == R.id.examine_lots_status_lot_rb_2) {
							mLotType = LOT_TYPE_SHROW;
							mButtonLot.setEnabled(true);

						} else if (checkedId == R.id.examine_lots_status_lot_rb_3) {
							// Hand mode disables the lot button, so map taps in the district step
							// become the only way to pick.
							mLotType = LOT_TYPE_HAND;
							mButtonLot.setEnabled(false);

						}
					}
				});

		/************************************************
		 * 
		 * XXX 随机抽签结果
		 * 
		 ************************************************/
		mRandomResultLayout = (LinearLayout) view
				.findViewById(R.id.examine_lots_status_random_lot_result);
		mTextViewRandomResult = (TextView) view
				.findViewById(R.id.examine_lots_status_random_lot_result_txt);
		mRandomResultLayout.setVisibility(View.GONE);

		/************************************************
		 * 
		 * XXX 重新连接
		 * 
		 ************************************************/
		mReconnectLayout = (LinearLayout) view
				.findViewById(R.id.examine_lots_status_lot_reconnect);
		// Restarts the whole flow at the town step rather than at the step whose request failed;
		// onExamineHttpError is what shows this bar.
		mReconnectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReconnectLayout.setVisibility(View.GONE);
				mSecondState = -1; // 防止直接相等，进不去
				setState(FIRST_STATE_FORWARD, SECOND_STATE_TOWN);
			}
		});
		mReconnectLayout.setVisibility(View.GONE);

	}

	/**
	 * 二步随机抽签
	 */
	private void secondLotRandom() {
		// Valid counts run from 1 to one less than the village total. With 10 villages, 1 to 9 are
		// drawn; 10 or more shows a toast asking for a number below 10, and 0 or less shows a
		// toast asking for a number above 0. Empty input only shows a toast.
		String num = mEditTextRandom.getText().toString();
		if (num.equals("")) {
			Toast.makeText(mActivity, "请输入数字", Toast.LENGTH_SHORT).show();
		} else {
			int tNum = Integer.parseInt(num);
			int count = mAreaModelList.mListVillage.size();
			if (tNum <= 0) {
				Toast.makeText(mActivity, "请输入大于 0 的数字", Toast.LENGTH_SHORT)
						.show();
			} else if (tNum < count) {
				// The previous subset and its text are cleared first, so each press replaces the
				// draw rather than adding to it.
				mAreaModelList.mListRandomVillage.clear(); // 清空随机的村队
				mTextViewRandomResult.setText("");

				// 存入随机村队
				while (mAreaModelList.mListRandomVillage.size() < tNum) {

					// Draws indexes until tNum distinct villages are held. Since contains skips
					// repeats, picking 3 of 10 may take more than three draws. Each new name is
					// appended to the result text followed by a semicolon.
					Random randomVillageId = new Random();
					int index = randomVillageId.nextInt(count);

					ExamineLotsAreaModel model = mAreaModelList.mListVillage
							.get(index);
					if (!mAreaModelList.mListRandomVillage.contains(model)) {
						mAreaModelList.mListRandomVillage.add(model);
						mTextViewRandomResult
								.setText(mTextViewRandomResult.getText()
										.toString()
										+ model.getName() + ";");
					}
				}
				// If the workflow is already at the random-village forward step, setState returns
				// early and doRandomVillageData does not run again. The visibility call below runs
				// either way and shows the complete and recheck buttons.
				setState(FIRST_STATE_FORWARD, SECOND_STATE_VILLAGE_RANDOM);
				setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE,
						View.GONE, View.GONE, View.GONE, View.GONE);

			} else {
				Toast.makeText(mActivity, "请输入小于 " + count + " 的数字",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * The town, district and village lists hold areas to pick from; mListRandomVillage holds the
	 * drawn subset; the last two lists supply the recheck counts shown on item 4.
	 */
	public static class AreaModelList {
		public List<ExamineLotsAreaModel> mListTown = new ArrayList<ExamineLotsAreaModel>();
		public List<ExamineLotsAreaModel> mListDistrict = new ArrayList<ExamineLotsAreaModel>();
		public List<ExamineLotsAreaModel> mListVillage = new ArrayList<ExamineLotsAreaModel>();
		public List<ExamineLotsAreaModel> mListRandomVillage = new ArrayList<ExamineLotsAreaModel>();
		public List<ExamineLotsAreaModel> mListLastCheckAllVillage = new ArrayList<ExamineLotsAreaModel>(); // 上个月复查所有村
		public List<ExamineLotsAreaModel> mListReCheckVillage = new ArrayList<ExamineLotsAreaModel>(); // 复查的村
	}

	/**
	 * 改变信息
	 * 
	 * @param firstType
	 * @param secondType
	 */
	public void onExamineReceiveChange(int firstType, int secondType,
			String[] params) {
		// Public entry that updates titles and buttons for a state pair. Forward marks the
		// previous step done and the new one current; back recolours the step left and the one
		// returned to. Only the town case reads params, and it needs at least one element there.
		switch (firstType) {
		case FIRST_STATE_FORWARD:
			switch (secondType) {
			case SECOND_STATE_TOWN:
				String name = params[0];
				mTextViewItem1Txt.setText(name);
				break;
			case SECOND_STATE_DISTRICT:
				mTextViewItem1Txt
						.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem2Txt
						.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));

				// Shows the lot button and the radio layout and leaves everything else unchanged;
				// the radio group decides what the lot button then does.
				setBtnVisibite(View.VISIBLE, -1, -1, -1, // 按钮
						-1, -1, View.VISIBLE,// 布局
						-1);// 操作

				break;

			case SECOND_STATE_VILLAGE:

				mTextViewItem2Txt
						.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem3Txt
						.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
				// Before any draw every village is counted, so 12 villages read (12/12).
				mTextViewItem3Txt.setText("选择村庄("
						+ mAreaModelList.mListVillage.size() + "/"
						+ mAreaModelList.mListVillage.size() + ")");

				setBtnVisibite(View.GONE, View.VISIBLE, View.VISIBLE,
						View.VISIBLE, // 按钮
						-1, -1, View.GONE,// 布局
						-1);// 操作

				break;

			case SECOND_STATE_VILLAGE_RANDOM:
				// Shows the drawn count over the total, so 3 drawn of 12 reads (3/12).
				mTextViewItem3Txt.setText("选择村庄("
						+ mAreaModelList.mListRandomVillage.size() + "/"
						+ mAreaModelList.mListVillage.size() + ")");

				mTextViewItem2Txt
						.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem3Txt
						.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));

				setBtnVisibite(-1, View.GONE, View.VISIBLE, View.VISIBLE,// 按钮
						-1, -1, -1,// 布局
						-1);// 操作

				break;

			case SECOND_STATE_AGAIN:
				mTextViewItem3Txt
						.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				// Counts come from the two recheck lists, for example 2 of 5 reads (2/5).
				mTextViewItem4Txt.setText("前月复查("
						+ mAreaModelList.mListReCheckVillage.size() + "/"
						+ mAreaModelList.mListLastCheckAllVillage.size() + ")");
				mTextViewItem4Txt
						.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));

				mButtonLotComplete.setVisibility(View.VISIBLE);
				mButtonLotLast.setVisibility(View.GONE);

				setBtnVisibite(-1, -1, View.VISIBLE, View.GONE,// 按钮
						-1, -1, -1,// 布局
						-1);// 操作

				break;

			case SECOND_STATE_RESULT:
				mTextViewItem4Txt
						.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem5Txt
						.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));

				// The result step hides the complete button and shows mLayoutResult through the
				// fifth argument.
				setBtnVisibite(-1, -1, View.GONE, -1,// 按钮
						View.VISIBLE, -1, -1,// 布局
						-1);// 操作

				break;

			default:
				break;
			}
			break;

		case FIRST_STATE_BACK:

			// 之前颜色
			if (mSecondOldState != mReStore.secondForwardState) {
				switch (mSecondOldState) {
				case SECOND_STATE_TOWN:
					mTextViewItem1Txt.setTextColor(Color
							.parseColor(LOT_COLOR_GREEN));
					break;

				case SECOND_STATE_DISTRICT:
					mTextViewItem2Txt.setTextColor(Color
							.parseColor(LOT_COLOR_GREEN));
					break;

				case SECOND_STATE_VILLAGE:
					mTextViewItem3Txt.setTextColor(Color
							.parseColor(LOT_COLOR_GREEN));
					// Leaving the village step hides the random result text; returning to it shows
					// the text again only when a subset has been drawn.
					mTextViewRandomResult.setVisibility(View.GONE);
					break;

				case SECOND_STATE_AGAIN:
					mTextViewItem4Txt.setTextColor(Color
							.parseColor(LOT_COLOR_GREEN));

					break;
				default:
					break;
				}
			}

			// The step returned to is greyed unless it is the furthest forward step.
			if (secondType != mReStore.secondForwardState) {
				// 之后颜色
				switch (secondType) {
				case SECOND_STATE_TOWN:
					mTextViewItem1Txt.setTextColor(Color
							.parseColor(LOT_COLOR_GRAY));
					break;
				case SECOND_STATE_DISTRICT:
					mTextViewItem2Txt.setTextColor(Color
							.parseColor(LOT_COLOR_GRAY));
					break;
				case SECOND_STATE_VILLAGE:
					mTextViewItem3Txt.setTextColor(Color
							.parseColor(LOT_COLOR_GRAY));
					if (mAreaModelList.mListRandomVillage.size() > 0) {
						mTextViewRandomResult.setVisibility(View.VISIBLE);
					}
					break;
				case SECOND_STATE_AGAIN:
					mTextViewItem4Txt.setTextColor(Color
							.parseColor(LOT_COLOR_GRAY));
					break;
				default:
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Picks a district according to the received lot info, stores its id and name, then moves
	 * forward to the village step, as the random draw does.
	 */
	public void onExamineReceiveInfo(ExamineLotsInfoModel model) {

		int modelIndex = 0;

		int count = model.getCount(); // 几条信息
		// count is the number of district ids in the received lot info. With 1 that district is
		// removed and one of those left is drawn. With 2 both are removed and the first one left
		// is taken. With 0 or 3 any district is drawn and nothing is removed. Any other count
		// keeps index 0.
		switch (count) {
		case 0:
			Random random = new Random();
			modelIndex = random.nextInt(mAreaModelList.mListDistrict.size());
			break;

		case 1:
			// pList is the shared mListDistrict itself, so removals persist and shrink later
			// draws. For example, five districts with one matching the received id leave four, and
			// nextInt(4) picks among them.
			List<ExamineLotsAreaModel> pList = mAreaModelList.mListDistrict;
			// 带移除条件
			for (int i = 0; i < pList.size(); i++) {
				int id = pList.get(i).getId();
				// The received id is read as a string and parsed on every pass; if no district
				// matches, the list stays unchanged.
				int mId = Integer.parseInt((String) model.getAreaIdList().get(0));
				if (id == mId) {
					pList.remove(i);
					break;
				}
			}
			Random random1 = new Random();
			modelIndex = random1.nextInt(pList.size());
			break;

		case 2:
			List<ExamineLotsAreaModel> pList2 = mAreaModelList.mListDistrict;
			List<String> sList = model.getAreaIdList();
			// 带移除条件
			for (int i = 0; i < sList.size(); i++) {
				int mId = Integer.parseInt(sList.get(i));
				for (int j = 0; j < pList2.size(); j++) {
					int id = pList2.get(j).getId();
					if (id == mId) {
						pList2.remove(j);
						break;
					}
				}
			}
			// After both removals, the first remaining district is taken without a random draw.
			modelIndex = 0;

			break;

		case 3:
			Random random3 = new Random();
			modelIndex = random3.nextInt(mAreaModelList.mListDistrict.size());
			break;
		}

		// mListDistrict must still hold more than modelIndex entries after the removals above, or
		// get throws IndexOutOfBoundsException: at least one district, and with 2 at least one
		// left after the removals.
		mReStore.process2_modelId = mAreaModelList.mListDistrict.get(modelIndex)
				.getId();
		String name = mAreaModelList.mListDistrict.get(modelIndex).getName();
		// Applies the same 7-character cut as the other pickers.
		if (name.length() > 7) {
			name = new StringBuilder(name.substring(0, 6)).append("…")
					.toString();
		}
		mTextViewItem2Txt.setText(name);

		setState(FIRST_STATE_FORWARD, SECOND_STATE_VILLAGE);

	}

	/**
	 * secondType is not read: any error reported here shows the reconnect bar, whose click
	 * restarts at the town step.
	 */
	public void onExamineHttpError(int secondType) {
		mReconnectLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * mapView is set by initMap in onCreateView; each of these overrides calls the map before the
	 * superclass.
	 */
	@Override
	public void onDestroy() {
		// 在fragment执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// 在fragment执行onPause时执行mapView.onPause()，实现地图生命周期管理
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// 在fragment执行onResume时执行mapView.onResume()，实现地图生命周期管理
		mapView.onResume();
		super.onResume();
	}

	/**
	 * Declares the three callbacks as a type; the fragment's public methods of the same names have
	 * matching signatures.
	 */
	public interface onExamineListener {

		/**
		 * 改变随机名称
		 * @param firstType 第一次状态
		 * @param secondType 第二次状态
		 */
		void onExamineReceiveChange(int firstType, int secondType, String[] params);

		/**
		 * 接收抽签信息
		 * @param model
		 */
		void onExamineReceiveInfo(ExamineLotsInfoModel model);

		/**
		 * 网络错误状态
		 * @param secondType
		 */
		void onExamineHttpError(int secondType);

	}

}
