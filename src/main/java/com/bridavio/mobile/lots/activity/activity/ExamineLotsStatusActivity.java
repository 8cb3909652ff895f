/*
 * Runs a step-by-step drawing of places to inspect on a Baidu map and turns the outcome into an
 * inspection task sent to the server. setState is the hub: it stores the step pair in fields and
 * in the static mReStore, then calls a doXxxUI method that recolors the six title indicators and
 * toggles panels, and a doXxxData method. On a forward move that method starts an
 * HttpServiceThread with a handler; on a back move it sends an empty Message to a new handler of
 * the same class. The handlers get this activity, whose listener callbacks update labels and
 * advance the step. Map taps, buttons and title labels all route back through setState.
 */
package com.bridavio.mobile.lots.activity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.adapter.ExamineLotsVillageAdapter;
import com.bridavio.mobile.lots.adapter.TypeELAdapter;
import com.bridavio.mobile.lots.adapter.TypeGroup;
import com.bridavio.mobile.lots.adapter.TypeListItem;
import com.bridavio.mobile.lots.handler.ExamineLotsHandleInTaskHandler;
import com.bridavio.mobile.lots.handler.HumanEligibilityHumansHandler;
import com.bridavio.mobile.lots.handler.status.activity.StatusChooseVillageHander;
import com.bridavio.mobile.lots.handler.status.activity.StatusLotDepartmentListHander;
import com.bridavio.mobile.lots.handler.status.activity.StatusLotInfoHander2;
import com.bridavio.mobile.lots.handler.status.activity.StatusProcessDistrictHander2;
import com.bridavio.mobile.lots.handler.status.activity.StatusProcessRandomDistrictHander2;
import com.bridavio.mobile.lots.handler.status.activity.StatusProcessRandomVillageHander2;
import com.bridavio.mobile.lots.handler.status.activity.StatusProcessReCheckHander2;
import com.bridavio.mobile.lots.handler.status.activity.StatusProcessTownHander2;
import com.bridavio.mobile.lots.handler.status.activity.StatusProcessVillageHander2;
import com.bridavio.mobile.lots.listener.ExaminesShowVillageCallback;
import com.bridavio.mobile.lots.listener.HumanCallback;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;
import com.bridavio.mobile.lots.model.ExamineLotsDepartmentModel;
import com.bridavio.mobile.lots.model.ExamineLotsInfoModel;
import com.bridavio.mobile.lots.model.ExamineLotsUserModel;
import com.bridavio.mobile.dcm.evaluate.util.EvaluateTextChange;
import com.bridavio.mobile.lots.until.MapUntil;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽签流程页面
 *
 */
public class ExamineLotsStatusActivity extends Activity implements onExamineListener,HumanCallback,ExaminesShowVillageCallback{
	
	public static final int FIRST_STATE = 1;
	public static final int SECOND_STATE = 2;
	/**
	 * FIRST_STATE_FORWARD means the step was reached by moving ahead, so data methods fetch from
	 * the server. FIRST_STATE_BACK means a title label was tapped to revisit a step, so data
	 * methods feed the handler without a request.
	 */
	public static final int FIRST_STATE_FORWARD = 11;
	public static final int FIRST_STATE_BACK = 12;
	
	/**
	 * Step ids. Their numeric order matters because TitleItemOnClickListener only allows going
	 * back to a step whose value is at most mReStore.secondForwardState. Title labels map as item
	 * 1 town, item 2 district, item 6 district group (DIS), item 3 villages, item 4 recheck, item
	 * 5 result. Example: with the last forward step at SECOND_STATE_AGAIN (27), item 2 (22) opens,
	 * while item 3 (28) and item 5 (29) are ignored.
	 */
	public static final int SECOND_STATE_TOWN = 21;
	public static final int SECOND_STATE_DISTRICT = 22;
	public static final int SECOND_STATE_DIS = 23;
	public static final int SECOND_STATE_DIS_RANDOM = 24;
	public static final int SECOND_STATE_VILLAGE = 25;
	public static final int SECOND_STATE_VILLAGE_RANDOM = 26;
	public static final int SECOND_STATE_AGAIN = 27;
	public static final int SECOND_STATE_CHOOSE_VILLAGE = 28;
	public static final int SECOND_STATE_RESULT = 29;
	
	/**
	 * Title text colors. LOT_COLOR_FORWAD marks the current forward step and LOT_COLOR_GREEN a
	 * finished step. LOT_COLOR_NOUSE marks a step not yet reached. LOT_COLOR_GRAY marks the step
	 * being revisited when it is not the last forward step.
	 */
	private static final String LOT_COLOR_GRAY 			= "#cccc66";
	private static final String LOT_COLOR_GREEN 		= "#0099ff";
	private static final String LOT_COLOR_FORWAD 		= "#00cc33";
	private static final String LOT_COLOR_NOUSE 		= "#999999";
	
	/**
	 * Public and static, so it outlives one activity instance and initData does not reset it. Its
	 * secondForwardState is what every "是否重新选择？" confirmation and every title tap compares
	 * against.
	 */
	public static ReStore mReStore = new ReStore();
	
	/**
	 * Drawing modes chosen by the radio group. The chosen value is also copied into
	 * checkResult.extractMode and sent with the task.
	 */
	private static final int LOT_TYPE_RANDOM = 1;
	private static final int LOT_TYPE_SHROW = 2;
	private static final int LOT_TYPE_HAND = 3;
	
	/**
	 * Starts as random, which matches the default extractMode of 1 in CheckResult.
	 */
	private int mLotType = LOT_TYPE_RANDOM;
	
	private ProgressUtil mProgressUtil = new ProgressUtil();
	/**
	 * Base address from ServerConnectionUtil; every request URL is this plus the path in
	 * mActionUrl.
	 */
	private String mServerUrl = null;
	/**
	 * Overwritten before each request with the path looked up by key in mResourceBundle, so it
	 * holds only the latest request's path.
	 */
	private String mActionUrl = null;
	private ResourceBundle mResourceBundle;
	/**
	 * Read once in initData from the "gchw" preferences and null when no "loginUserId" is stored.
	 * It is sent as "operId", or as the whole body for the town request.
	 */
	private String mOperId;
	
	/**
	 * Six icon and label pairs form the step bar. Icons use the gray_ball drawable for steps not
	 * reached, light_green_ball for the current step and blue_ball for finished ones.
	 */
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
	
	/**
	 * The sixth pair belongs to SECOND_STATE_DIS, the district-group step used when a town has
	 * several districts.
	 */
	private ImageView mImageViewItem6Img;
	private TextView mTextViewItem6Txt;
	
	/**
	 * mButtonLot draws a district and mButtonSecondLot opens the village count input.
	 * mButtonLotComplete jumps to the result and mButtonLotLast opens the recheck step. Most of
	 * their visibility changes go through setBtnVisibite.
	 */
	private Button mButtonLot;
	private Button mButtonSecondLot;
	private Button mButtonLotComplete;
	private Button mButtonLotRandomDistrict;
	private Button mButtonLotLast;
	
	private ReconnectClickListener mReconnectClickListener;
	
	/**
	 * Count input for districtRandom, preset to "1" in initUI.
	 */
	private LinearLayout mRandomDistrictLayout;
	private EditText mEditTextRandomDistrict;
	
	/**
	 * Count input for secondLotRandom; setBtnVisibite drives this layout with its sixth argument.
	 */
	private LinearLayout mRandomLayout;
	private Button mButtonLotRandom;
	private EditText mEditTextRandom;
	/**
	 * Result form, driven by the fifth argument of setBtnVisibite and shown when the RESULT step
	 * is reached.
	 */
	private ScrollView mLayoutResult;
	private LinearLayout mLayoutRadio;
	private RadioGroup  mLotRadioGroup;
	/**
	 * Shows the names picked by secondLotRandom, each followed by ";".
	 */
	private LinearLayout mRandomResultLayout;
	private TextView     mTextViewRandomResult;
	/**
	 * Hidden until onExamineHttpError runs; tapping it restarts at the town step.
	 */
	private LinearLayout mReconnectLayout;
	private Button mButtonComplete;
	/**
	 * Collects the form values that handleIn sends. The spinners write their fields as the
	 * selection changes, and showSelectDialog fills the person fields.
	 */
	private CheckResult checkResult;
	
	private LinearLayout mChooseLayout;
	private GridView mGrideView;
	private Button   mButtonChoosed;
	
	private EditText mEditTextTaskName;
	private Spinner mSpinnerTaskType;
	private Spinner mSpinnerDepartment;
	private Spinner mDatePickerCheckMonth;
	private TextView mDatePickerCheckFrom;
	private TextView mDatePickerCheckTo;
	private TextView mTextViewCheckPerson;
	private TextView mTextViewLeadPerson;
	private TextView mTextViewRoundPerson;
	
	private TextView mTextViewWhere;
	private TextView mTextViewCheckObj;
	private TextView mTextViewArea;
	private TextView mTextViewReCheckObj;
	private EditText mTextViewCheckDes;
	
	/**
	 * Empty until getDepartmentList runs. While it is empty, both the department spinner and
	 * doResult call getDepartment. Spinner position i matches index i of this list.
	 */
	private List<ExamineLotsDepartmentModel> mDepartmentLs;
	
	/**
	 * Static and public. initData replaces it on each onCreate, so lists from an earlier instance
	 * are dropped when a new one starts.
	 */
	public static AreaModelList mAreaModelList;
	
	public MapView mapView;
	private BaiduMap mBaiduMap;
	
	private ExpandableListView el;
	private ExamineLotsVillageAdapter villageAdapter;
	private TypeELAdapter typeELAdapter;
	/**
	 * Handed to ExamineLotsVillageAdapter in showVillage. mButtonChoosed copies its values into
	 * mListVillage, in HashMap key order, before showing the result.
	 */
	private Map<Integer, ExamineLotsAreaModel> mapItem=new HashMap<Integer, ExamineLotsAreaModel>();
	/**
	 * Passed to the village adapter and used by showVillage as the numerator of the step 3 label.
	 * Locals named count in districtRandom, secondLotRandom and onExamineReceiveInfo shadow it.
	 */
	private int count=0;
	/**
	 * Display names of the people picked in the latest confirmed selection dialog.
	 */
	private ArrayList<String> persionIdType_selected = new ArrayList<String>();
	

	/**
	 * Holds the current step pair and the second step in force before the last change. All start
	 * at 0, so the first setState call always passes its change check.
	 */
	private int mFirstState;
	private int mSecondState;
	/**
	 * Read by onExamineReceiveChange in the back case to recolor the step being left.
	 */
	private int mSecondOldState;
	/**
	 * Order matters. initMap must set mBaiduMap before any handler receives it. initUI and
	 * initResultUI must find the views before setState starts the town step, whose UI and data
	 * methods touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine_lots_status_fragment);
		initData();
		initMap();
		initUI();
		initResultUI();
		setState(FIRST_STATE_FORWARD,SECOND_STATE_TOWN);
	}
	
	/** 
     * 初始化数据
     */
	private void initData(){
		// A fresh list holder each time, so a new activity instance starts with empty area lists.
		mAreaModelList = new AreaModelList();
		
		mServerUrl = ServerConnectionUtil.getServerConnectionURL(this);
		// Maps request keys such as "GetLotAllTownUrl" to paths. ResourceBundle.getString throws
		// MissingResourceException for a key the bundle lacks.
		mResourceBundle = ResourceBundle.getBundle("lots_servleturl");
		SharedPreferences userLog = getSharedPreferences("gchw", MODE_PRIVATE);
		mOperId = userLog.getString("loginUserId", null);
		
		mReconnectClickListener = new ReconnectClickListener();
		checkResult = new CheckResult();
		
		mDepartmentLs = new ArrayList<ExamineLotsDepartmentModel>();
		
	}

	/**
	 * Only defers to the superclass; a new intent does not reset the drawing state.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
    public void onDestroy(){
    	// Forwards lifecycle events to the Baidu MapView, which needs them to pause, resume and
    	// release its rendering with the activity.
    	mapView.onDestroy();
    	super.onDestroy();
    }
	@Override
    public void onPause() {
		mapView.onPause();
    	super.onPause();
    }
	@Override
    public void onResume() {
		mapView.onResume();
    	super.onResume();
    }
	
	/**
	 * Changes step and runs that step's UI and data work. A call with the same pair as now does
	 * nothing. Forward moves record the new step in mReStore.secondForwardState. Back moves leave
	 * that field alone, so it keeps gating later title taps and confirmations.
	 */
	private void setState(int firstState,int secondState){
		if(this.mFirstState != firstState || this.mSecondState != secondState){
			this.mFirstState = firstState;
			mReStore.firstState = firstState;
			// Saved before the overwrite so onExamineReceiveChange can recolor the step being
			// left.
			this.mSecondOldState = this.mSecondState;
			this.mSecondState = secondState;
			
			switch (mFirstState) {
			case FIRST_STATE_FORWARD:
				mReStore.secondForwardState = mSecondState;
				switch (mSecondState) {
				case SECOND_STATE_TOWN:
					doTownUI();
					doTownData();
					break;
				case SECOND_STATE_DISTRICT:
					doDistrictUI();
					doDistrictData();
					break;
				// The DIS step reuses the village request keyed by process2_modelId instead of a
				// district-specific one.
				case SECOND_STATE_DIS:
					doDisUI();
					doVillageData();
					break;
				case SECOND_STATE_DIS_RANDOM:
					doRandomDisUI();
					doRandomDisData();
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
				case SECOND_STATE_CHOOSE_VILLAGE:
					doChooseVillageUI();
					doChooseVillageData();
					break;
				case SECOND_STATE_RESULT:
					doResultUI();
					doResultData();
					break;
				}
				break;
			// Back moves set buttons and panels through doProcessUIBack, leave the indicator icons
			// as they are, and replay the step's data. The DIS and VILLAGE cases depend on whether
			// the town has more than one entry in mListDisStr.
			case FIRST_STATE_BACK:
				doProcessUIBack(mSecondState);
				switch(mSecondState){
				case SECOND_STATE_TOWN:
					doTownData();
					break;
				case SECOND_STATE_DISTRICT:
					doDistrictData();
					break;
				case SECOND_STATE_DIS:
					//当前乡镇下有多个地区时
					if(mAreaModelList.mListDisStr.size() > 1){
						doVillageData();
					}
					break;
				// With several districts the villages come from the random district draw, so that
				// draw is replayed. With one district, the plain village list is replayed instead.
				case SECOND_STATE_VILLAGE:
					if(mAreaModelList.mListDisStr.size() > 1){
						doRandomDisData();
					}else{
						doVillageData();
					}
					break;
				case SECOND_STATE_VILLAGE_RANDOM:
					doRandomVillageData();
					break;
				case SECOND_STATE_AGAIN:
					doReCheckData();
					break;
				case SECOND_STATE_CHOOSE_VILLAGE:
					doChooseVillageData();
					break;
				case SECOND_STATE_RESULT:
					doResultData();
					break;
				}
				break;
			}
		}
	}
	
	
	/**
	 * Button and panel layout for a revisited step. For DIS with a single district nothing is
	 * changed, so whatever the previous step showed stays.
	 */
	private void doProcessUIBack(int last){
		switch(last){
		case SECOND_STATE_TOWN:
			setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
			break;
		case SECOND_STATE_DISTRICT:
			setBtnVisibite(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
			break;
		case SECOND_STATE_DIS:
			//当前乡镇下有多个地区时
			if(mAreaModelList.mListDisStr.size() > 1){
				setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
			}
			break;
		case SECOND_STATE_VILLAGE:
			setBtnVisibite(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
			break;
		case SECOND_STATE_VILLAGE_RANDOM:
			setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
			break;
		case SECOND_STATE_AGAIN:
			setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
			break;
		case SECOND_STATE_RESULT:
			setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
			break;
		case SECOND_STATE_CHOOSE_VILLAGE:
			setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Sets each of eleven views to VISIBLE or GONE. Any other value leaves that view unchanged,
	 * including the -1 many callers pass and View.INVISIBLE, so callers can change just a few
	 * views. Example: doDistrictUI passes -1 first and seventh, which keeps the lot button and
	 * radio layout as onExamineReceiveChange set them.
	 */
	private void setBtnVisibite(int lotBtnV,int secondLotBtnV,int completeLotBtnV,int reCheckBtnV,
			int randomLayoutV,int resultLayoutV,int radioLayoutV,int flushLayoutV,int randomDisLayoutV,
			int gridViewLayoutV,int chooseVillageBtnV){
		if(lotBtnV == View.VISIBLE || lotBtnV == View.GONE){
			this.mButtonLot.setVisibility(lotBtnV);
		}
		
		if(secondLotBtnV == View.VISIBLE || secondLotBtnV == View.GONE){
			this.mButtonSecondLot.setVisibility(secondLotBtnV);
		}
		
		if(completeLotBtnV == View.VISIBLE || completeLotBtnV == View.GONE){
			this.mButtonLotComplete.setVisibility(completeLotBtnV);
		}
		
		if(reCheckBtnV == View.VISIBLE || reCheckBtnV == View.GONE){
			mButtonLotLast.setVisibility(reCheckBtnV);
		}
		
		// The fifth argument drives mLayoutResult, the result form, and the sixth drives
		// mRandomLayout, the village count input, whatever the parameter names say.
		if(randomLayoutV == View.VISIBLE || randomLayoutV == View.GONE){
			mLayoutResult.setVisibility(randomLayoutV);
		}
		
		if(resultLayoutV == View.VISIBLE || resultLayoutV == View.GONE){
			mRandomLayout.setVisibility(resultLayoutV);
		}
		
		if(radioLayoutV == View.VISIBLE || radioLayoutV == View.GONE){
			mLayoutRadio.setVisibility(radioLayoutV);
		}
		
		if(flushLayoutV == View.VISIBLE || flushLayoutV == View.GONE){
			mRandomResultLayout.setVisibility(flushLayoutV);
		}
		
		if(randomDisLayoutV == View.VISIBLE || randomDisLayoutV == View.GONE){
			mRandomDistrictLayout.setVisibility(randomDisLayoutV);
		}
		
		if(gridViewLayoutV == View.VISIBLE || gridViewLayoutV == View.GONE){
			mChooseLayout.setVisibility(gridViewLayoutV);
		}
		
		if(chooseVillageBtnV == View.VISIBLE || chooseVillageBtnV == View.GONE){
			mButtonChoosed.setVisibility(chooseVillageBtnV);
		}
		
		
	}
	
	private void doTownUI(){
		// Resets the whole bar: town current, every other step gray with its default text, and all
		// buttons and panels hidden.
		this.mImageViewItem1Img.setBackgroundResource(R.drawable.light_green_ball);
		this.mImageViewItem2Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem3Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem6Img.setBackgroundResource(R.drawable.gray_ball);
		
		this.mTextViewItem1Txt.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
		this.mTextViewItem1Txt.setText(getResources().getString(R.string.examine_lots_status_item0_str));
		this.mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem2Txt.setText(getResources().getString(R.string.examine_lots_status_item1_str));
		this.mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem3Txt.setText(getResources().getString(R.string.examine_lots_status_item2_str));
		this.mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem4Txt.setText(getResources().getString(R.string.examine_lots_status_item3_str));
		this.mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem5Txt.setText(getResources().getString(R.string.examine_lots_status_item4_str));
		this.mTextViewItem6Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		// Label 6 gets the same default string as label 2.
		this.mTextViewItem6Txt.setText(getResources().getString(R.string.examine_lots_status_item1_str));
		this.setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
	}
	
	private void doChooseVillageUI(){
		// Entered after a town tap: town done and village step current. The village grid and its
		// confirm button are the only panels shown, and labels 1, 2 and 6 keep their text.
		this.mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem2Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem3Img.setBackgroundResource(R.drawable.light_green_ball);
		this.mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem6Img.setBackgroundResource(R.drawable.gray_ball);
		
		this.mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
		this.mTextViewItem3Txt.setText(getResources().getString(R.string.examine_lots_status_item2_str));
		this.mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem4Txt.setText(getResources().getString(R.string.examine_lots_status_item3_str));
		this.mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem5Txt.setText(getResources().getString(R.string.examine_lots_status_item4_str));
		this.mTextViewItem6Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem6Txt.setText(getResources().getString(R.string.examine_lots_status_item1_str));
		this.setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
	}
	
	private void doDistrictUI(){
		// Icon 6 and label 1 are left as they are. The -1 values keep the lot button and radio
		// layout as onExamineReceiveChange(DISTRICT) set them.
		this.mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem2Img.setBackgroundResource(R.drawable.light_green_ball);
		this.mImageViewItem3Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);
		
		this.mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem2Txt.setText(getResources().getString(R.string.examine_lots_status_item1_str));
		this.mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem3Txt.setText(getResources().getString(R.string.examine_lots_status_item2_str));
		this.mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem4Txt.setText(getResources().getString(R.string.examine_lots_status_item3_str));
		this.mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem5Txt.setText(getResources().getString(R.string.examine_lots_status_item4_str));
		this.setBtnVisibite(-1, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, -1, View.GONE, View.GONE, View.GONE, View.GONE);
	}
	
	private void doDisUI(){
		// District-group step: icon 6 is current and the district count input is shown. The lot
		// button and radio layout keep their state.
		this.mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem2Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem3Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem6Img.setBackgroundResource(R.drawable.light_green_ball);
		
		this.mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem2Txt.setText(getResources().getString(R.string.examine_lots_status_item1_str));
		this.mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem3Txt.setText(getResources().getString(R.string.examine_lots_status_item2_str));
		this.mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem4Txt.setText(getResources().getString(R.string.examine_lots_status_item3_str));
		this.mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem5Txt.setText(getResources().getString(R.string.examine_lots_status_item4_str));
		this.setBtnVisibite(-1, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, -1, View.GONE, View.VISIBLE, View.GONE, View.GONE);
	}
	private void doRandomDisUI(){
		// After a district draw, the town, district and group icons are done and the village step
		// is current. All four step buttons keep their state because districtRandom sets them
		// right after setState.
		this.mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem2Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem6Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem3Img.setBackgroundResource(R.drawable.light_green_ball);
		this.mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);
		
		this.mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem3Txt.setText(getResources().getString(R.string.examine_lots_status_item2_str));
		this.mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem4Txt.setText(getResources().getString(R.string.examine_lots_status_item3_str));
		this.mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem5Txt.setText(getResources().getString(R.string.examine_lots_status_item4_str));
		this.setBtnVisibite(-1, -1, -1, -1, View.GONE, View.GONE, -1, View.GONE, View.GONE, View.GONE, View.GONE);
	}
	
	private void doVillageUI(){
		// Same bar as the random step. onExamineReceiveChange(VILLAGE) sets the buttons, showing
		// the second lot, complete and recheck buttons.
		this.mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem2Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem3Img.setBackgroundResource(R.drawable.light_green_ball);
		this.mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);
		
		this.mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem3Txt.setText(getResources().getString(R.string.examine_lots_status_item2_str));
		this.mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem4Txt.setText(getResources().getString(R.string.examine_lots_status_item3_str));
		this.mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem5Txt.setText(getResources().getString(R.string.examine_lots_status_item4_str));
		this.setBtnVisibite(-1, -1, -1, -1, View.GONE, View.GONE, -1, View.GONE, View.GONE, View.GONE, View.GONE);
	}
	
	private void doRandomVillageUI(){
		// Sets views directly and leaves mButtonSecondLot, mButtonLotComplete and mButtonLotLast
		// untouched. secondLotRandom sets those after setState returns.
		this.mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem2Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem3Img.setBackgroundResource(R.drawable.light_green_ball);
		this.mImageViewItem4Img.setBackgroundResource(R.drawable.gray_ball);
		this.mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);
		
		this.mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem3Txt.setText(getResources().getString(R.string.examine_lots_status_item2_str));
		this.mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem4Txt.setText(getResources().getString(R.string.examine_lots_status_item3_str));
		this.mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem5Txt.setText(getResources().getString(R.string.examine_lots_status_item4_str));
		
		this.mButtonLot.setVisibility(View.GONE);
		this.mRandomLayout.setVisibility(View.GONE);
		this.mLayoutResult.setVisibility(View.GONE);
		this.mLayoutRadio.setVisibility(View.GONE);
		this.mRandomResultLayout.setVisibility(View.GONE);
	}
	
	private void doReCheckUI(){
		// Village step done and recheck current. The complete button keeps its state here, and
		// onExamineReceiveChange(AGAIN) shows it.
		this.mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem2Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem3Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem4Img.setBackgroundResource(R.drawable.light_green_ball);
		this.mImageViewItem5Img.setBackgroundResource(R.drawable.gray_ball);
		
		this.mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		this.mTextViewItem5Txt.setText(getResources().getString(R.string.examine_lots_status_item4_str));
		this.setBtnVisibite(View.GONE, View.GONE, -1, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
	}
	
	private void doResultUI(){
		// Every earlier step is blue and the result step is current.
		this.mImageViewItem1Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem2Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem3Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem4Img.setBackgroundResource(R.drawable.blue_ball);
		this.mImageViewItem5Img.setBackgroundResource(R.drawable.light_green_ball);
		
		this.mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
		this.mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
		this.mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_NOUSE));
		// Label 3 shows picked over total, and without random picks both numbers are the pool
		// size. Example: one district with 8 villages and no draw gives "选择村庄(8/8)". Three picks
		// from a 10-entry mListRandomDir gives "选择村庄(3/10)".
		if(mAreaModelList.mListRandomVillage.size()<1){
			if(mAreaModelList.mListDisStr.size() > 1){
				this.mTextViewItem3Txt.setText("选择村庄(" + mAreaModelList.mListRandomDir.size() + "/"+ mAreaModelList.mListRandomDir.size() + ")");
			}else{
				this.mTextViewItem3Txt.setText("选择村庄(" + mAreaModelList.mListVillage.size() + "/"+ mAreaModelList.mListVillage.size() + ")");
			}
		}else{
			if(mAreaModelList.mListDisStr.size() > 1){
				this.mTextViewItem3Txt.setText("选择村庄(" + mAreaModelList.mListRandomVillage.size() + "/"+ mAreaModelList.mListRandomDir.size() + ")");
			}else{
				this.mTextViewItem3Txt.setText("选择村庄(" + mAreaModelList.mListRandomVillage.size() + "/"+ mAreaModelList.mListVillage.size() + ")");
			}
		}
		
		// Only the complete button is visible.
		this.setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
	}
	
	/**
	 * 获取当前第二步进程中的所有乡镇(在此对应开始界面请求网络方法)
	 */
	private void doTownData(){	
		// The dialog is made non-cancelable so a back press cannot dismiss it while the town data
		// loads.
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		progressDialog.setCancelable(false);
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			mActionUrl = mResourceBundle.getString("GetLotAllTownUrl");
			// The request body is the raw operator id, not a JSON object.
			new HttpServiceThread(this,mServerUrl + mActionUrl, mOperId,new StatusProcessTownHander2(this,progressDialog,mBaiduMap)).start();
			break;
		case FIRST_STATE_BACK:
			// Back move: a new handler of the same class gets an empty Message, and no request is
			// started.
			Handler handler1 = new StatusProcessTownHander2(this,progressDialog,mBaiduMap);
			handler1.sendMessage(new Message());
			break;
		}
	}
	
	/**
	 * 获取当前第二步进程中的所有村庄
	 */
	private void doChooseVillageData(){	
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		progressDialog.setCancelable(false);
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			mActionUrl = mResourceBundle.getString("GetByOneTownAllVillageUrl");
			
			JSONObject jo0 = new JSONObject();
			try {
				// townID comes from process2_modelId, which randomTown(model) sets to the tapped
				// town.
				jo0.put("townID", mReStore.process2_modelId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			new HttpServiceThread(this,mServerUrl + mActionUrl, jo0.toString(),new StatusChooseVillageHander(this,progressDialog)).start();
			break;
		case FIRST_STATE_BACK:
			Handler handler1 = new StatusChooseVillageHander(this,progressDialog);
			handler1.sendMessage(new Message());
			break;
		}
	}
	
	/**
	 * 获取当前第二步进程中的所有地区
	 */
	private void doDistrictData(){	
		// Unlike the other data methods, this one does not set its dialog non-cancelable.
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			mActionUrl = mResourceBundle.getString("GetOneTownAllDistrictUrl");
			
			JSONObject jo = new JSONObject();
			try {
				// Reads process1_modelId, which this class only reads and never assigns.
				jo.put("dutyareaId", mReStore.process1_modelId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			new HttpServiceThread(this,mServerUrl + mActionUrl, jo.toString(),new StatusProcessDistrictHander2(this,progressDialog,mBaiduMap)).start();
			break;
		case FIRST_STATE_BACK:
			Handler handler1 = new StatusProcessDistrictHander2(this,progressDialog,mBaiduMap);
			handler1.sendMessage(new Message());
			break;
		}
	}
	
	/**
	 * 获取当前第二步进程中的全部村庄
	 */
	private void doVillageData(){	
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		progressDialog.setCancelable(false);
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			mActionUrl = mResourceBundle.getString("GetOneTownAllVillageUrl");
			
			JSONObject jo = new JSONObject();
			try {
				// districtId is process2_modelId, set by whichever district pick ran:
				// randomDistrictHand, randomDistrictRandom or onExamineReceiveInfo.
				jo.put("districtId", mReStore.process2_modelId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			new HttpServiceThread(this,mServerUrl + mActionUrl, jo.toString(),new StatusProcessVillageHander2(this,progressDialog,mBaiduMap)).start();
			break;
		case FIRST_STATE_BACK:
			Handler handler1 = new StatusProcessVillageHander2(this,progressDialog,mBaiduMap);
			handler1.sendMessage(new Message());
			break;
		}
	}
	
	/**
	 * 当前地区随机
	 */
	private void doRandomDisData(){	
		// Never starts a request; it always feeds the local handler, so mAreaModelList must
		// already hold the drawn districts.
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		progressDialog.setCancelable(false);
		Handler handler = new StatusProcessRandomDistrictHander2(this,progressDialog,mBaiduMap);
		handler.sendMessage(new Message());
	}
	
	/**
	 * 全部街道随机
	 */
	private void doRandomVillageData(){	
		// Same local pattern for the village draw, using the lists secondLotRandom filled.
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		progressDialog.setCancelable(false);
		Handler handler = new StatusProcessRandomVillageHander2(this,progressDialog,mBaiduMap);
		handler.sendMessage(new Message());
	}
	
	/**
	 * 获取当前第二步进程中的村庄和街道
	 */
	private void doReCheckData(){	
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		progressDialog.setCancelable(false);
		
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			mActionUrl = mResourceBundle.getString("GetLastLotAllVillageUrl");
			
			JSONObject jo = new JSONObject();
			try {
				// parentId also uses process2_modelId.
				jo.put("parentId", mReStore.process2_modelId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			new HttpServiceThread(this,mServerUrl + mActionUrl, jo.toString(),new StatusProcessReCheckHander2(this,progressDialog,mBaiduMap)).start();
			break;
		case FIRST_STATE_BACK:
			Handler handler1 = new StatusProcessReCheckHander2(this,progressDialog,mBaiduMap);
			handler1.sendMessage(new Message());
			break;
		}
	}
	
	/**
	 * 获取结果
	 */
	private void doResultData(){	
		// Fills the form first, then recolors the bar by calling onExamineReceiveChange directly.
		// No handler runs unless doResult needs to fetch departments.
		doResult();
		onExamineReceiveChange(FIRST_STATE_FORWARD,SECOND_STATE_RESULT,null);
	}
	
	/**
	 * 初始化地图ui
	 */
	public void initMap(){
		// mBaiduMap is taken once here and passed to the handlers that draw the area polygons.
		mapView = (MapView)findViewById(R.id.examine_lots_status_mapview);
		mBaiduMap = mapView.getMap();
		// Initial zoom level of 12.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				// Taps are handled by step. The town step picks a town and the district step picks
				// a district by hand. The DIS, DIS_RANDOM and VILLAGE steps toggle a village. Back
				// moves handle only town, district and village, and other steps ignore taps.
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					switch (mSecondState) {
					case SECOND_STATE_TOWN:
						randomTown(mFirstState,latLng);
						break;
					case SECOND_STATE_DIS:
						chooseVillageHand(mFirstState,latLng);
						break;
					case SECOND_STATE_DISTRICT:
						randomDistrictHand(mFirstState,latLng);
						break;
					case SECOND_STATE_DIS_RANDOM:
						chooseVillageHand(mFirstState,latLng);
						break;
					case SECOND_STATE_VILLAGE:
						chooseVillageHand(mFirstState,latLng);
						break;
					}
					break;
				case FIRST_STATE_BACK:
					switch (mSecondState) {
					case SECOND_STATE_TOWN:
						randomTown(mFirstState,latLng);
						break;
					case SECOND_STATE_DISTRICT:
						randomDistrictHand(mFirstState,latLng);
						break;
					case SECOND_STATE_VILLAGE:
						chooseVillageHand(mFirstState,latLng);
						break;
					}
					break;
				}
				
			}
		});
	}
	/**
	 * 选择乡镇进入地区层
	 * @param model1
	 */
	private void randomTown(final ExamineLotsAreaModel model1){
			// Here process2_modelId holds the town id. The same field later holds a district id,
			// so its readers always see the last pick.
			mReStore.process2_modelId = model1.getId();
			String name = model1.getName();
			// Names longer than 7 characters become their first 6 plus "…". So a 9-character name
			// shows as 7 characters, and a 7-character name stays whole.
			if(name.length() > 7){
				name = name.substring(0, 6) + "…"; 
			}
 			onExamineReceiveChange(FIRST_STATE_FORWARD, SECOND_STATE_TOWN,new String[] { name });
			// Goes straight to the village choice step.
			setState(FIRST_STATE_FORWARD, SECOND_STATE_CHOOSE_VILLAGE);
	}
	/**
	 * 乡镇层地图点击方法
	 * @param mFirstState
	 * @param latLng
	 */
	private void randomTown(int mFirstState,final LatLng latLng){
		// Tests the tap against each town polygon in list order. The first town containing the
		// point is handled and the loop stops, so overlapping polygons resolve to the earlier
		// town. The mFirstState parameter shadows the field.
		for(int i=0;i<mAreaModelList.mListTown.size();i++){
			final ExamineLotsAreaModel model1 = mAreaModelList.mListTown.get(i);
			List<LatLng> latLngList = model1.getLatLngList();
			boolean iN = MapUntil.pointInPolygon(latLng, latLngList);
			if(!iN){
				continue;
			}else{
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					randomTown(model1);
				break;
			case FIRST_STATE_BACK:
				// Revisiting an older step asks for confirmation. On yes, the recheck, district
				// and random-district lists, which belong to the old town, are cleared before the
				// new town is taken.
				if(this.mSecondState != mReStore.secondForwardState){
					new AlertDialog.Builder(this).setTitle("提示").setMessage("是否重新选择？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							mAreaModelList.mListReCheckVillage.clear();
							mAreaModelList.mListDis.clear();
							mAreaModelList.mListDisStr.clear();
							mAreaModelList.mListRandomDir.clear();
							randomTown(model1);
						}
					}).setNegativeButton("取消", null).show();
				}else{
					randomTown(model1);
				}
				break;
				}
				// Ends the town loop after the first hit.
				break;
			}
			
		}
	}
	
	
	/**
	 *手动选择地区进入村庄
	 * @param model1
	 */
	private void randomDistrictHand(final ExamineLotsAreaModel model1){
		// Same id and name handling as randomTown. Label 2 gets the name, and
		// onExamineReceiveChange(DISTRICT) recolors the labels before the move to VILLAGE.
		mReStore.process2_modelId = model1.getId();
		String name = model1.getName();
		if(name.length() > 7){
			name = name.substring(0, 6) + "…"; 
		}
 		mTextViewItem2Txt.setText(name);
			onExamineReceiveChange(FIRST_STATE_FORWARD, SECOND_STATE_DISTRICT,new String[] { name });
			setState(FIRST_STATE_FORWARD, SECOND_STATE_VILLAGE);
	}
	
	/**
	 * 地区层地图点击事件
	 * @param mFirstState
	 * @param latLng
	 */
	private void randomDistrictHand(int mFirstState,final LatLng latLng){
			// Only hand mode reacts, so random and previous-lot modes ignore taps on districts. On
			// a confirmed re-pick only the recheck list is cleared.
			if(mLotType == LOT_TYPE_HAND){
				for(int i=0;i<mAreaModelList.mListDistrict.size();i++){
					final ExamineLotsAreaModel model1 = mAreaModelList.mListDistrict.get(i);
					List<LatLng> latLngList = model1.getLatLngList();
						boolean iN = MapUntil.pointInPolygon(latLng, latLngList);
						if(!iN){
							continue;
						}else{
							switch (mFirstState) {
							case FIRST_STATE_FORWARD:
								randomDistrictHand(model1);
								break;
							case FIRST_STATE_BACK:
								if(this.mSecondState != mReStore.secondForwardState){
									new AlertDialog.Builder(this).setTitle("提示").setMessage("是否重新选择？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											mAreaModelList.mListReCheckVillage.clear();
											randomDistrictHand(model1);
										}
									}).setNegativeButton("取消", null).show();
								}else{
									randomDistrictHand(model1);
								}
								break;
							}
							break;
						}
				}
			}
		
	}
	
	/**
	 * 选择村庄，切换选中的覆盖颜色
	 * @param model1
	 */
	private void chooseVillageHand(ExamineLotsAreaModel model1){
		// Flips the choose flag. A selected village gets a translucent dark fill, and an
		// unselected one gets its own color at alpha "aa". Each toggle adds a new overlay on top
		// instead of removing the earlier one.
		boolean isChoose=model1.isChoose();
		isChoose=isChoose?false:true;
		model1.setChoose(isChoose);
		List<LatLng> pts = model1.getLatLngList();
		if(isChoose){
			String colorStr="#6E000000";
			int color = Color.parseColor(colorStr);
			OverlayOptions polygonOption = new PolygonOptions().points(pts).fillColor(color);
			mBaiduMap.addOverlay(polygonOption);
		}else{
			String colorVillageStr=model1.getColor();
			// Drops the first two characters of the stored color and prefixes "#aa".
			// Color.parseColor accepts the result only if six hex digits remain; otherwise it
			// throws IllegalArgumentException.
			colorVillageStr=colorVillageStr.substring(2, colorVillageStr.length());
			int colorVillage = Color.parseColor("#aa"+colorVillageStr);
			OverlayOptions polygonOptionVillage = new PolygonOptions().points(pts).fillColor(colorVillage);
			mBaiduMap.addOverlay(polygonOptionVillage);
		}
	}
	private void chooseVillageHand(int mFirstState,final LatLng latLng){
			// With several districts the candidates are the drawn districts' villages in
			// mListRandomDir; otherwise all of mListVillage. Only the first polygon hit is
			// toggled.
			if(this.mAreaModelList.mListDisStr.size() > 1){
				for(int i=0;i<this.mAreaModelList.mListRandomDir.size();i++){
					final ExamineLotsAreaModel model1 = this.mAreaModelList.mListRandomDir.get(i);
					List<LatLng> latLngList = model1.getLatLngList();
					boolean iN = MapUntil.pointInPolygon(latLng, latLngList);
					if(!iN){
						continue;
					}else{
						chooseVillageHand(model1);
						break;
					}
				}
			}else{
				for(int i=0;i<this.mAreaModelList.mListVillage.size();i++){
					final ExamineLotsAreaModel model1 = this.mAreaModelList.mListVillage.get(i);
					List<LatLng> latLngList = model1.getLatLngList();
						boolean iN = MapUntil.pointInPolygon(latLng, latLngList);
						if(!iN){
							continue;
						}else{
							chooseVillageHand(model1);
							break;
						}
				}
			}
		
	}
	
	
	/**
	 * 地区随机到村庄
	 */
	
	private void randomDistrictRandom(){
		// Any district in mListDistrict can be drawn.
		int r = new Random().nextInt(this.mAreaModelList.mListDistrict.size());
		// nextInt throws IllegalArgumentException when mListDistrict is empty.
		mReStore.process2_modelId = this.mAreaModelList.mListDistrict.get(r).getId();
		String name = this.mAreaModelList.mListDistrict.get(r).getName();
		if(name.length() > 7){
			name = name.substring(0, 6) + "…"; 
		}
 		mTextViewItem2Txt.setText(name);
			// Moves to VILLAGE without calling onExamineReceiveChange(DISTRICT), so label colors
			// are left to that step's callback.
			setState(FIRST_STATE_FORWARD, SECOND_STATE_VILLAGE);
	}
	/**
	 * Forward moves draw at once. Back moves ask for confirmation only when the current step is
	 * not the last forward one.
	 */
	private void randomDistrictRandom(int mFirstState){
			switch (mFirstState) {
			case FIRST_STATE_FORWARD:
				randomDistrictRandom();
				break;
			case FIRST_STATE_BACK:
				if(this.mSecondState != mReStore.secondForwardState){
					new AlertDialog.Builder(this).setTitle("提示").setMessage("是否重新选择？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							randomDistrictRandom();
						}
					}).setNegativeButton("取消", null).show();
				}else{
					randomDistrictRandom();
				}
				break;
			}
		
	}
	
	
	/**
	 * 默认地区进入村庄
	 */
	private void randomDistrictShow(){
		// Previous-lot mode asks the server for the last lot info. onExamineReceiveInfo is where
		// mLotsInfoModel becomes a district pick.
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		mActionUrl = mResourceBundle.getString("GetLastLotInfoUrl");
		
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January sends 0 and December sends 11.
		int month = calendar.get(Calendar.MONTH);
		JSONObject jo = new JSONObject();
		try {
			jo.put("month", month);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpServiceThread(this,mServerUrl + mActionUrl,jo.toString(),new StatusLotInfoHander2(this,progressDialog)).start();
	}
	
	/**
	 * Back-move variant with the same confirmation rule as randomDistrictRandom(int). The forward
	 * tap calls randomDistrictShow() directly.
	 */
	private void randomDistrictShow(int mFirstState){
		switch (mFirstState) {
		case FIRST_STATE_FORWARD:
			randomDistrictShow();
			break;
		case FIRST_STATE_BACK:
			if(this.mSecondState != mReStore.secondForwardState){
				new AlertDialog.Builder(this).setTitle("提示").setMessage("是否重新选择？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						randomDistrictShow();
					}
				}).setNegativeButton("取消", null).show();
			}else{
				randomDistrictShow();
			}
		break;
		}
	}
	
	/** 
     * 初始化UI
     */
	private void initUI(){
		this.mImageViewItem1Img = (ImageView)findViewById(R.id.examine_lots_status_item0_1);
		this.mTextViewItem1Txt = (TextView)findViewById(R.id.examine_lots_status_item0_2);
		this.mImageViewItem2Img = (ImageView)findViewById(R.id.examine_lots_status_item1_1);
		this.mTextViewItem2Txt = (TextView)findViewById(R.id.examine_lots_status_item1_2);
		this.mImageViewItem3Img = (ImageView)findViewById(R.id.examine_lots_status_item2_1);
		this.mTextViewItem3Txt = (TextView)findViewById(R.id.examine_lots_status_item2_2);
		this.mImageViewItem4Img = (ImageView)findViewById(R.id.examine_lots_status_item3_1);
		this.mTextViewItem4Txt = (TextView)findViewById(R.id.examine_lots_status_item3_2);
		this.mImageViewItem5Img = (ImageView)findViewById(R.id.examine_lots_status_item4_1);
		this.mTextViewItem5Txt = (TextView)findViewById(R.id.examine_lots_status_item4_2);
		
		this.mImageViewItem6Img = (ImageView)findViewById(R.id.examine_lots_status_item5_1);
		this.mTextViewItem6Txt = (TextView)findViewById(R.id.examine_lots_status_item5_2);
		
		this.mButtonLot = (Button)findViewById(R.id.examine_lots_status_lot);
		this.mButtonSecondLot = (Button)findViewById(R.id.examine_lots_status_second_lot);
		this.mButtonLotComplete = (Button)findViewById(R.id.examine_lots_status_lot_complete);
		this.mButtonLotLast = (Button)findViewById(R.id.examine_lots_status_lot_last);
		
		// Title labels become back links. Each carries its step id, which is checked against
		// secondForwardState on tap.
		this.mTextViewItem1Txt.setOnClickListener(new TitleItemOnClickListener(FIRST_STATE_BACK,SECOND_STATE_TOWN));
		this.mTextViewItem2Txt.setOnClickListener(new TitleItemOnClickListener(FIRST_STATE_BACK,SECOND_STATE_DISTRICT));
		this.mTextViewItem3Txt.setOnClickListener(new TitleItemOnClickListener(FIRST_STATE_BACK,SECOND_STATE_CHOOSE_VILLAGE));
		this.mTextViewItem4Txt.setOnClickListener(new TitleItemOnClickListener(FIRST_STATE_BACK,SECOND_STATE_AGAIN));
		this.mTextViewItem5Txt.setOnClickListener(new TitleItemOnClickListener(FIRST_STATE_BACK,SECOND_STATE_RESULT));
		this.mTextViewItem6Txt.setOnClickListener(new TitleItemOnClickListener(FIRST_STATE_BACK,SECOND_STATE_DIS));
		
		// Hand mode does nothing here, and the radio handler also disables this button in that
		// mode.
		this.mButtonLot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					switch (mLotType) {
					case LOT_TYPE_RANDOM:
						randomDistrictRandom(mFirstState);
						break;
					case LOT_TYPE_SHROW:
						randomDistrictShow();
						break;
					case LOT_TYPE_HAND:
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
					case LOT_TYPE_HAND:
						break;
					}
					break;
				}
				
			}
		});
		
		// Opens the village count input. On a confirmed re-pick from an older step, the recheck
		// list is cleared.
		this.mButtonSecondLot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					// The sixth argument shows mRandomLayout and hides all step buttons.
					setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
					break;
				case FIRST_STATE_BACK:
					if(mSecondState != mReStore.secondForwardState){
						new AlertDialog.Builder(ExamineLotsStatusActivity.this).setTitle("提示").setMessage("是否重新选择？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
								mAreaModelList.mListReCheckVillage.clear();
							}
						}).setNegativeButton("取消", null).show();
					}else{
						setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
					}
					break;
				}
				
			}
		});
		
		this.mButtonLotComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other step buttons it ignores mFirstState. On a confirmed re-pick the
				// recheck and random village lists are emptied, so the result falls back to the
				// full pool.
				if(mSecondState != mReStore.secondForwardState){
					new AlertDialog.Builder(ExamineLotsStatusActivity.this).setTitle("提示").setMessage("是否重新选择？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							mAreaModelList.mListReCheckVillage.clear();
							mAreaModelList.mListRandomVillage.clear();
							setState(FIRST_STATE_FORWARD, SECOND_STATE_RESULT);
						}
					}).setNegativeButton("取消", null).show();
				}else{
					setState(FIRST_STATE_FORWARD, SECOND_STATE_RESULT);
				}
				
			}
		});
		
		// Goes to the recheck step, asking for confirmation first when coming from an older step.
		this.mButtonLotLast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					setState(FIRST_STATE_FORWARD, SECOND_STATE_AGAIN);
					break;
				case FIRST_STATE_BACK:
					if(mSecondState != mReStore.secondForwardState){
						new AlertDialog.Builder(ExamineLotsStatusActivity.this).setTitle("提示").setMessage("是否重新选择？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								setState(FIRST_STATE_FORWARD, SECOND_STATE_AGAIN);
							}
						}).setNegativeButton("取消", null).show();
					}else{
						setState(FIRST_STATE_FORWARD, SECOND_STATE_AGAIN);
					}
					break;
				}
				
			}
		});
		
		this.mRandomDistrictLayout = (LinearLayout)findViewById(R.id.examine_lots_status_district_random_lot);
		this.mButtonLotRandomDistrict = (Button)findViewById(R.id.examine_lots_status_district_random_lot_btn);
		mEditTextRandomDistrict = (EditText)findViewById(R.id.examine_lots_status_district_random_lot_edit);
		// Default count of one district.
		mEditTextRandomDistrict.setText("1");
		
		this.mButtonLotRandomDistrict.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (mFirstState) {
				case FIRST_STATE_FORWARD:
					districtRandom();
					break;
				case FIRST_STATE_BACK:
					if(mSecondState != mReStore.secondForwardState){
						new AlertDialog.Builder(ExamineLotsStatusActivity.this).setTitle("提示").setMessage("是否重新选择？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
								// Villages of the earlier drawn districts are dropped before a new
								// district draw.
								mAreaModelList.mListRandomDir.clear();
								districtRandom();
							}
						}).setNegativeButton("取消", null).show();
					}else{
						// At the last forward step the input is only shown again, and
						// districtRandom does not run in this branch.
						setBtnVisibite(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
					}
					break;
				}
				
			}
		});

		
		
		
		this.mRandomLayout = (LinearLayout)findViewById(R.id.examine_lots_status_random_lot);
		this.mButtonLotRandom = (Button)findViewById(R.id.examine_lots_status_random_lot_btn);
		mEditTextRandom = (EditText)findViewById(R.id.examine_lots_status_random_lot_edit);
		// Validation and drawing happen in secondLotRandom.
		this.mButtonLotRandom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				secondLotRandom();
			}
		});
		
		this.mLayoutResult = (ScrollView)findViewById(R.id.examine_lots_status_lot_result_layout);
		mLayoutResult.setVisibility(View.GONE);
		
		this.mLayoutRadio = (LinearLayout)findViewById(R.id.examine_lots_status_lot_radio);
		mLayoutRadio.setVisibility(View.GONE);
		
		this.mLotRadioGroup = (RadioGroup)findViewById(R.id.examine_lots_status_lot_radiogroup);
		// Random and previous-lot modes enable the lot button. Hand mode disables it because
		// districts are then picked by map tap.
		this.mLotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		      @Override
		      public void onCheckedChanged(RadioGroup group, int checkedId) {
		    	  if(checkedId == R.id.examine_lots_status_lot_rb_1){
		    		  mLotType = LOT_TYPE_RANDOM;
		    		  mButtonLot.setEnabled(true);
		    	  }else if(checkedId == R.id.examine_lots_status_lot_rb_2){
		    		  mLotType = LOT_TYPE_SHROW;
		    		  mButtonLot.setEnabled(true);
		    	  }else if(checkedId == R.id.examine_lots_status_lot_rb_3){
		    		  mLotType = LOT_TYPE_HAND;
		    		  mButtonLot.setEnabled(false);
		    	  }
		    	  // Keeps the submitted extract mode in step with the radio choice.
		    	  checkResult.extractMode = mLotType;
		      }
		    });
		
		mRandomResultLayout = (LinearLayout)findViewById(R.id.examine_lots_status_random_lot_result);
		this.mTextViewRandomResult = (TextView)findViewById(R.id.examine_lots_status_random_lot_result_txt);
		mRandomResultLayout.setVisibility(View.GONE);
		
		this.mReconnectLayout = (LinearLayout)findViewById(R.id.examine_lots_status_lot_reconnect);
		this.mReconnectLayout.setOnClickListener(mReconnectClickListener);
		this.mReconnectLayout.setVisibility(View.GONE);
		
		this.mButtonComplete = (Button)findViewById(R.id.examine_lots_complete);
		// Submits the task through handleIn.
		this.mButtonComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleIn();
			}
		});
		
		//grideview
		this.mChooseLayout=(LinearLayout)findViewById(R.id.examine_lots_status_lot_village_layout);
		this.mGrideView=(GridView)findViewById(R.id.examine_lots_status_lot_village_gridview);
		this.mButtonChoosed=(Button)findViewById(R.id.examine_lots_status_lot_checked);
		this.mButtonChoosed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// On a confirmed re-pick, mListVillage is emptied and refilled from mapItem.
				// Without confirmation, mapItem values are appended to what mListVillage already
				// holds; showVillage empties that list when the grid is built.
				if(mSecondState != mReStore.secondForwardState){
					new AlertDialog.Builder(ExamineLotsStatusActivity.this).setTitle("提示").setMessage("是否重新选择？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							mAreaModelList.mListVillage.clear();
							Set<Integer> keys=mapItem.keySet();
							if(keys!=null){
								Iterator<Integer> it=keys.iterator();
								while(it.hasNext()){
									int key=it.next();
									mAreaModelList.mListVillage.add(mapItem.get(key));
								}
							}
							setState(FIRST_STATE_FORWARD, SECOND_STATE_RESULT);
						}
					}).setNegativeButton("取消", null).show();
				}else{
					Set<Integer> keys=mapItem.keySet();
					if(keys!=null){
						Iterator<Integer> it=keys.iterator();
						while(it.hasNext()){
							int key=it.next();
							mAreaModelList.mListVillage.add(mapItem.get(key));
						}
					}
					setState(FIRST_STATE_FORWARD, SECOND_STATE_RESULT);
				}
				
				
			}
		});
		
		
	}
	
	/**
	 * Wires the result form. Spinner listeners write task type, month and department into
	 * checkResult. The dates stay in their text views until handleIn reads them.
	 */
	private void initResultUI(){
		this.mEditTextTaskName = (EditText)findViewById(R.id.examine_lot_task_name);
		this.mSpinnerTaskType = (Spinner)findViewById(R.id.examine_lot_task_type);
		this.mSpinnerDepartment = (Spinner)findViewById(R.id.examine_lot_task_department);
		this.mDatePickerCheckMonth = (Spinner)findViewById(R.id.examine_lot_task_month);
		this.mDatePickerCheckFrom = (TextView)findViewById(R.id.examine_lot_task_time_from);
		this.mDatePickerCheckTo = (TextView)findViewById(R.id.examine_lot_task_time_to);
		this.mTextViewCheckPerson = (TextView)findViewById(R.id.examine_lot_task_check_person);
		this.mTextViewLeadPerson = (TextView)findViewById(R.id.examine_lot_task_lead_person);
		this.mTextViewRoundPerson = (TextView)findViewById(R.id.examine_lot_task_dog_person);
		
		this.mTextViewWhere = (TextView)findViewById(R.id.examine_lot_task_where);
		this.mTextViewArea = (TextView)findViewById(R.id.examine_lot_task_area);
		this.mTextViewCheckObj = (TextView)findViewById(R.id.examine_lot_task_obj);
		this.mTextViewReCheckObj = (TextView)findViewById(R.id.examine_lot_task_re_obj);
		this.mTextViewCheckDes = (EditText)findViewById(R.id.examine_lot_task_des);
		mTextViewCheckDes.addTextChangedListener(new EvaluateTextChange(this,mTextViewCheckDes));
		
		// Default name; doResult later replaces it with the town name, the year and month, and the
		// suffix.
		this.mEditTextTaskName.setText("乡镇月度考核");
		mEditTextTaskName.addTextChangedListener(new EvaluateTextChange(this,mEditTextTaskName));
		
		final String[] taskTypeArr = {"月度考核","年度考核","日常考核"};
		ArrayAdapter<String> taskTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,taskTypeArr);
		mSpinnerTaskType.setAdapter(taskTypeAdapter);
		mSpinnerTaskType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 设置任务类型
				if(position == 0){
					checkResult.taskType = "10";
				}else if(position == 1){
					checkResult.taskType = "11";
				}else {
					checkResult.taskType = "12";
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
            });
		
		// With no departments loaded, a selection fetches them instead of storing an id. After
		// getDepartmentList installs a new adapter, positions line up with mDepartmentLs.
		mSpinnerDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(mDepartmentLs.size() <= 0){
					getDepartment();
				}else{
					checkResult.checkDepartmentId = (mDepartmentLs.get(position).getId()) + "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
            });
		
		
		// Labels "1月" to "12月", so index i holds month i+1.
		final String[] checkMonthArr = new String[12];
		Calendar c = Calendar.getInstance();
		for (int i = 0; i<checkMonthArr.length; i++) {
			checkMonthArr[i] = (i + 1) + "月";
		}
		ArrayAdapter<String> checkMonthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,checkMonthArr);
		mDatePickerCheckMonth.setAdapter(checkMonthAdapter);
		// Calendar.MONTH is zero-based like the array index, so the current month's label is
		// preselected.
		mDatePickerCheckMonth.setSelection(c.get(Calendar.MONTH));
		mDatePickerCheckMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The stored month is the label text, not a number.
				checkResult.month = checkMonthArr[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
         });
		
		mDatePickerCheckFrom.setOnClickListener(new View.OnClickListener() {
			// Each date listener captures its own Calendar when initResultUI runs, so the picker
			// always opens on that date rather than the last one chosen.
			Calendar c = Calendar.getInstance();
			@Override
			public void onClick(View v) {
				new DatePickerDialog(ExamineLotsStatusActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						// Written as year-month-day without zero padding, adding 1 to the
						// zero-based monthOfYear. handleIn parses this text with "yyyy-MM-dd".
						mDatePickerCheckFrom.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
					}
				},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		mDatePickerCheckFrom.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DAY_OF_MONTH));
		
		mDatePickerCheckTo.setOnClickListener(new View.OnClickListener() {
			Calendar c = Calendar.getInstance();
			@Override
			public void onClick(View v) {
				new DatePickerDialog(ExamineLotsStatusActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						mDatePickerCheckTo.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
					}
				},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		mDatePickerCheckTo.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DAY_OF_MONTH));
		
		// The three person fields send the same request and differ only in the 0, 1 or 2 given to
		// HumanEligibilityHumansHandler. showSelectDialog maps manType 0, 1 and anything else to
		// the check, lead and round fields.
		this.mTextViewCheckPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCheckPerson();
			}
		});
		
		this.mTextViewLeadPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getLeadPerson();
			}
		});
		
		this.mTextViewRoundPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRoundPerson();
			}
		});
	}
	/**
	 * Lists departments for the operator, with the reply going to StatusLotDepartmentListHander.
	 * Also called from doResult and from the department spinner while the list is empty.
	 */
	private void getDepartment(){
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		
		mActionUrl = mResourceBundle.getString("GetEvakuateDeptUrl");
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("operId", mOperId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpServiceThread(this,mServerUrl + mActionUrl,jo.toString(),new StatusLotDepartmentListHander(this,progressDialog)).start();
	}
	
	private void getCheckPerson(){
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		
		mActionUrl = mResourceBundle.getString("GetCheckPersonUrl");
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("operId", mOperId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpServiceThread(this,mServerUrl + mActionUrl,jo.toString(),new HumanEligibilityHumansHandler(this,progressDialog,0)).start();
	}
	
	private void getLeadPerson(){
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		
		// Same key and body as getCheckPerson.
		mActionUrl = mResourceBundle.getString("GetCheckPersonUrl");
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("operId", mOperId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpServiceThread(this,mServerUrl + mActionUrl,jo.toString(),new HumanEligibilityHumansHandler(this,progressDialog,1)).start();
	}
	
	private void getRoundPerson(){
		ProgressDialog progressDialog = this.mProgressUtil.getShowingProgressDialog(this,true);
		
		mActionUrl = mResourceBundle.getString("GetCheckPersonUrl");
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("operId", mOperId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new HttpServiceThread(this,mServerUrl + mActionUrl,jo.toString(),new HumanEligibilityHumansHandler(this,progressDialog,2)).start();
	}
	
	private void doResult(){
		
		// An empty tag means no town matched, and handleIn then sends an empty checkWhere.
		this.mTextViewWhere.setTag("");
		for(int i=0;i<mAreaModelList.mListTown.size();i++){
			// Compares town ids with process2_modelId, which randomTown set to the tapped town's
			// id.
			if(mAreaModelList.mListTown.get(i).getId() == mReStore.process2_modelId){//乡镇ID分别对比
				mTextViewWhere.setText(mAreaModelList.mListTown.get(i).getName());
				mTextViewWhere.setTag(mAreaModelList.mListTown.get(i).getId());
				break;
			}
		}
		
		// 创建一个以yyyyMM为格式的SimpleDateFormat
		SimpleDateFormat formatter = new SimpleDateFormat  ( "yyyyMM"); 
		Date  curDate  = new  Date(System.currentTimeMillis());//获取当前时间 
		String  today = formatter.format(curDate);    
		// The task name is the town label, the current year and month as yyyyMM, and "月度考核". If no
		// town matched, the label keeps its earlier text.
		mEditTextTaskName.setText(mTextViewWhere.getText().toString()+today + "月度考核");
		
		// mTextViewArea's text and tag are set only on a match and are not cleared beforehand.
		for(int i=0;i<mAreaModelList.mListDistrict.size();i++){
			if(mAreaModelList.mListDistrict.get(i).getId() == mReStore.process2_modelId){//地区ID分别对比
				mTextViewArea.setText(mAreaModelList.mListDistrict.get(i).getName());
				mTextViewArea.setTag(mAreaModelList.mListDistrict.get(i).getId());
				break;
			}
		}
		
		// Check targets come first from the random picks. Failing those, they come from all
		// villages of the drawn districts when there are several districts, or else from all of
		// mListVillage. Each name and id gets a trailing comma, so ids 5 and 9 give the tag
		// "5,9,".
		String villages = "";
		this.mTextViewCheckObj.setTag("");
		if(mAreaModelList.mListRandomVillage.size() > 0){
			for(int i=0;i<mAreaModelList.mListRandomVillage.size();i++){
				String name = mAreaModelList.mListRandomVillage.get(i).getName();
				villages += name+ ",";
				String tag = (String)this.mTextViewCheckObj.getTag();
				tag += (mAreaModelList.mListRandomVillage.get(i).getId()) +",";
				this.mTextViewCheckObj.setTag(tag);
			}
		}else{
			if(mAreaModelList.mListDisStr.size() > 1){
				for(int i=0;i<mAreaModelList.mListRandomDir.size();i++){
					String name = mAreaModelList.mListRandomDir.get(i).getName();
					villages += name+ ",";
					String tag = (String)this.mTextViewCheckObj.getTag();
					tag += (mAreaModelList.mListRandomDir.get(i).getId()) +",";
					this.mTextViewCheckObj.setTag(tag);
				}
			}else{
				for(int i=0;i<mAreaModelList.mListVillage.size();i++){
					
					String name = mAreaModelList.mListVillage.get(i).getName();
					
					villages += name+ ",";
					String tag = (String)this.mTextViewCheckObj.getTag();
					tag += (mAreaModelList.mListVillage.get(i).getId()) +",";
					this.mTextViewCheckObj.setTag(tag);
				}
			}
			
		}
								
		mTextViewCheckObj.setText(villages);
		
		String reVillages = "";
		this.mTextViewReCheckObj.setTag("");
		if(mAreaModelList.mListReCheckVillage.size() > 0){
			for(int i=0;i<mAreaModelList.mListReCheckVillage.size();i++){
				String name = mAreaModelList.mListReCheckVillage.get(i).getName(); 
				reVillages += name+ ",";
				String tag = (String)this.mTextViewReCheckObj.getTag();
				tag += (mAreaModelList.mListReCheckVillage.get(i).getId()) +",";
				this.mTextViewReCheckObj.setTag(tag);
			}
		}
		// With no recheck picks the label reads "无" and the tag becomes the Integer -100, which
		// handleIn sends as "-100".
		if(reVillages.equals("")){
			reVillages = "无";
			this.mTextViewReCheckObj.setTag(-100);
		}
		this.mTextViewReCheckObj.setText(reVillages);
		
		// Loads departments for the spinner if none are loaded yet.
		if(this.mDepartmentLs.size() <= 0){
			this.getDepartment();
		}
	}
	
	/**
	 * 地区随机
	 */
	private void districtRandom(){
		// Integer.parseInt throws NumberFormatException on text that is not a whole number.
		String num = mEditTextRandomDistrict.getText().toString();
		if(num.equals("")){
			Toast.makeText(this,"请输入数字",Toast.LENGTH_SHORT).show();
		}else{
			int tNum = Integer.parseInt(num);
			int count = this.mAreaModelList.mListDisStr.size();
			// Accepted counts run from 1 to one less than the number of districts, so with 4
			// entries in mListDisStr, 1 to 3 pass. At least one district is always left out.
			if(tNum <= 0){
				Toast.makeText(this,"请输入大于 0 的数字",Toast.LENGTH_SHORT).show();
			}else if(tNum >= count){
				Toast.makeText(this,"请输入小于 " + count + " 的数字",Toast.LENGTH_SHORT).show();
			}else{
				// Draws distinct district lists by random index into mListDis, retrying on
				// repeats. mListDis needs at least as many entries as mListDisStr.
				this.mAreaModelList.mListRandomDis.clear();
				while(this.mAreaModelList.mListRandomDis.size() < tNum){
					int index = new Random().nextInt(count);
					List<ExamineLotsAreaModel> modelList = this.mAreaModelList.mListDis.get(index);
					if(this.mAreaModelList.mListRandomDis.contains(modelList)){
						continue;
					}else{
						this.mAreaModelList.mListRandomDis.add(modelList);
					}
				}
				
				// setState records DIS_RANDOM as the forward step. The next two statements then
				// set both the gate and the current step to VILLAGE, so later map taps go through
				// the VILLAGE case and title taps up to VILLAGE pass.
				setState(FIRST_STATE_FORWARD, SECOND_STATE_DIS_RANDOM);
				setBtnVisibite(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,View.GONE,View.GONE);
				mReStore.secondForwardState = SECOND_STATE_VILLAGE;
				mSecondState = SECOND_STATE_VILLAGE;
			}
		}
	}
	
	/**
	 * 选中的村庄中进行随机选择
	 */
	private void secondLotRandom(){
		// Parses the count with the same rule as districtRandom.
		String num = mEditTextRandom.getText().toString();
		if(num.equals("")){
			Toast.makeText(this,"请输入数字",Toast.LENGTH_SHORT).show();
		}else{
			int tNum = Integer.parseInt(num);
			int count = this.mAreaModelList.mListVillage.size();
			int disCount = this.mAreaModelList.mListRandomDir.size();
			// The result text and the three working lists are reset before every attempt. A
			// rejected count therefore leaves mListRandomVillage holding only the hand-chosen
			// villages.
			this.mTextViewRandomResult.setText("");
			this.mAreaModelList.mListRandomVillage.clear();
			this.mAreaModelList.mListChooseVillage.clear();
			this.mAreaModelList.mListNoChooseVillage.clear();
			// The pool is mListRandomDir with several districts, else mListVillage. Hand-chosen
			// villages seed the picks, and the rest form the draw list.
			if(this.mAreaModelList.mListDisStr.size() > 1){
				for(int i=0;i<this.mAreaModelList.mListRandomDir.size();i++){
					ExamineLotsAreaModel modelRandomDir= mAreaModelList.mListRandomDir.get(i);
					if(modelRandomDir.isChoose()){
						this.mAreaModelList.mListChooseVillage.add(modelRandomDir);
						this.mAreaModelList.mListRandomVillage.add(modelRandomDir);
					}else{
						this.mAreaModelList.mListNoChooseVillage.add(modelRandomDir);
					}
				}

			}else{
				for(int i=0;i<this.mAreaModelList.mListVillage.size();i++){
					ExamineLotsAreaModel modelRandomDir= mAreaModelList.mListVillage.get(i);
					if(modelRandomDir.isChoose()){
						this.mAreaModelList.mListChooseVillage.add(modelRandomDir);
						this.mAreaModelList.mListRandomVillage.add(modelRandomDir);
					}else{
						this.mAreaModelList.mListNoChooseVillage.add(modelRandomDir);
					}
				}
			}
			int chooseCount=this.mAreaModelList.mListChooseVillage.size();
			// The count must be nonzero, at least the number of hand-chosen villages, and below
			// the pool size.
			if(tNum<chooseCount||tNum==0){
				Toast.makeText(this,"请输入大于 " + chooseCount+"的数字",Toast.LENGTH_SHORT).show();
			}else{
				if(this.mAreaModelList.mListDisStr.size() > 1){
					if(tNum >= disCount){
						Toast.makeText(this,"请输入小于 " + disCount + " 的数字",Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					if(tNum >= count){
						Toast.makeText(this,"请输入小于 " + count + " 的数字",Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Fills the remaining picks from the unchosen list. Example: a pool of 10 with 2
				// chosen and a count of 5 draws three more from the 8 unchosen, retrying repeats.
				// A count equal to the chosen number skips the loop.
				while(this.mAreaModelList.mListRandomVillage.size() < tNum){
					if(this.mAreaModelList.mListDisStr.size() > 1){
						// Pool size minus chosen count equals the unchosen list size, so the index
						// stays in range.
						int index = new Random().nextInt(disCount-mAreaModelList.mListChooseVillage.size());
						ExamineLotsAreaModel model = this.mAreaModelList.mListNoChooseVillage.get(index);
						if(this.mAreaModelList.mListRandomVillage.contains(model)){
							continue;
						}else{
							this.mAreaModelList.mListRandomVillage.add(model);
							this.mTextViewRandomResult.setText(this.mTextViewRandomResult.getText().toString() + model.getName() + ";");
						}
					}else{
						int index = new Random().nextInt(count-mAreaModelList.mListChooseVillage.size());
						ExamineLotsAreaModel model = this.mAreaModelList.mListNoChooseVillage.get(index);
						if(this.mAreaModelList.mListRandomVillage.contains(model)){
							continue;
						}else{
							this.mAreaModelList.mListRandomVillage.add(model);
							this.mTextViewRandomResult.setText(this.mTextViewRandomResult.getText().toString() + model.getName() + ";");
						}
					}
				}
				// Buttons are set after setState because doRandomVillageUI leaves them alone.
				setState(FIRST_STATE_FORWARD, SECOND_STATE_VILLAGE_RANDOM);
				setBtnVisibite(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,View.GONE,View.GONE);
				//对已选择的村庄清零
				mAreaModelList.mListChooseVillage.clear();
				mAreaModelList.mListNoChooseVillage.clear();
				// Choose flags are cleared only on mListVillage entries.
				for(int i=0;i<mAreaModelList.mListVillage.size();i++){
					ExamineLotsAreaModel modelRandomDir= mAreaModelList.mListVillage.get(i);
					modelRandomDir.setChoose(false);
				}
			}
		}
	}
	
	/**
	 * Recolors labels and sets buttons once a step's data is in. params carries names for TOWN
	 * and, with several districts, for VILLAGE, and must not be null in those cases.
	 */
	@Override
	public void onExamineReceiveChange(int firstType, int secondType,String[] params) {
		switch (firstType) {
		case FIRST_STATE_FORWARD:
			switch (secondType) {
			// params[0] is the already shortened town name.
			case SECOND_STATE_TOWN:
				String name = params[0];
				mTextViewItem1Txt.setText(name);
				break;
			// Shows the lot button and radio layout so the district can be drawn.
			case SECOND_STATE_DISTRICT:
				mTextViewItem1Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
				
				setBtnVisibite(View.VISIBLE, -1, -1, -1, -1, -1, View.VISIBLE, -1, -1, View.GONE, View.GONE);
				break;
			case SECOND_STATE_DIS:
				mTextViewItem1Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem6Txt.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
				setBtnVisibite(-1, -1, -1, -1, -1, -1, -1, -1, View.VISIBLE, View.GONE, View.GONE);
				break;
			// Flattens the drawn district lists into mListRandomDir while counting n. Example: two
			// drawn districts with 3 and 4 villages give n = 7 and "选择村庄(7/7)".
			case SECOND_STATE_VILLAGE:
				mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
				mTextViewItem6Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				int n = 0;
				this.mAreaModelList.mListRandomDir.clear();
				for(int i=0;i<this.mAreaModelList.mListRandomDis.size();i++){
					List<ExamineLotsAreaModel> mListRandomDis = this.mAreaModelList.mListRandomDis.get(i);
					
					for(int j=0;j<mListRandomDis.size();j++){
						n++;
						mAreaModelList.mListRandomDir.add(mListRandomDis.get(j));
					}
				}
				
				if(this.mAreaModelList.mListDisStr.size() > 1){
					String districtName = params[0];
					// A blank district name shows as "未规划".
					if(districtName.trim().equals("")){
						districtName = "未规划";
					}
					mTextViewItem6Txt.setText(districtName);
					this.mTextViewItem3Txt.setText("选择村庄(" + n + "/"+ n + ")");
				}else{
					this.mTextViewItem6Txt.setText("无");
					this.mTextViewItem3Txt.setText("选择村庄(" + this.mAreaModelList.mListVillage.size() + "/"+ this.mAreaModelList.mListVillage.size() + ")");
				}
				
				// The recheck label uses the list size before the list is cleared at the end of
				// this case, and that clear makes a new recheck start empty.
				this.mTextViewItem4Txt.setText("前月复查(" + this.mAreaModelList.mListReCheckVillage.size() + "/"+ this.mAreaModelList.mListLastCheckAllVillage.size() + ")");
				
				setBtnVisibite(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, -1, -1, View.GONE, -1, View.GONE,View.GONE,View.GONE);
				this.mAreaModelList.mListReCheckVillage.clear();
				break;
			// Label 3 shows picks over pool size.
			case SECOND_STATE_VILLAGE_RANDOM:
				
				if(mAreaModelList.mListDisStr.size() > 1){
					this.mTextViewItem3Txt.setText("选择村庄(" + mAreaModelList.mListRandomVillage.size() + "/"+ mAreaModelList.mListRandomDir.size() + ")");
				}else{
					this.mTextViewItem3Txt.setText("选择村庄(" + mAreaModelList.mListRandomVillage.size() + "/"+ mAreaModelList.mListVillage.size() + ")");
				}
				
				this.mTextViewItem4Txt.setText("前月复查(" + mAreaModelList.mListReCheckVillage.size() + "/"+ mAreaModelList.mListLastCheckAllVillage.size() + ")");
				
				mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
				setBtnVisibite(-1, View.GONE, View.VISIBLE, View.VISIBLE, -1, -1, -1, -1, View.GONE,View.GONE,View.GONE);
				this.mAreaModelList.mListReCheckVillage.clear();
				break;
			// Hides the recheck button and shows the complete button, both directly and through
			// setBtnVisibite.
			case SECOND_STATE_AGAIN:
				mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem4Txt.setText("前月复查(" + this.mAreaModelList.mListReCheckVillage.size() + "/"+ this.mAreaModelList.mListLastCheckAllVillage.size() + ")");
				mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
				mButtonLotComplete.setVisibility(View.VISIBLE);
				mButtonLotLast.setVisibility(View.GONE);
				setBtnVisibite(-1, -1, View.VISIBLE, View.GONE, -1, -1, -1, -1, View.GONE,View.GONE,View.GONE);
				break;
			case SECOND_STATE_RESULT:
				mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
				mTextViewItem4Txt.setText("前月复查(" + this.mAreaModelList.mListReCheckVillage.size() + "/"+ this.mAreaModelList.mListLastCheckAllVillage.size() + ")");
				mTextViewItem5Txt.setTextColor(Color.parseColor(LOT_COLOR_FORWAD));
				// The fifth argument shows mLayoutResult, the result form, and the complete button
				// is hidden.
				setBtnVisibite(-1, -1, View.GONE, -1, View.VISIBLE, -1, -1, -1, View.GONE, View.GONE,View.GONE);
				break;
			default:
				break;
			}
			break;
		case FIRST_STATE_BACK:
			// On back moves, the step just left turns green unless it is the last forward step.
			// The step entered turns gray unless it is that step. Only town, district, village and
			// recheck have cases.
			if(this.mSecondOldState != mReStore.secondForwardState){
				switch (mSecondOldState) {
				case SECOND_STATE_TOWN:
					mTextViewItem1Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
					break;
				case SECOND_STATE_DISTRICT:
					mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
					break;
				case SECOND_STATE_VILLAGE:
					mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
					mTextViewRandomResult.setVisibility(View.GONE);
					break;
				case SECOND_STATE_AGAIN:
					mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_GREEN));
					break;
				}
			}
			
			if(secondType != mReStore.secondForwardState){
				switch (secondType) {
				case SECOND_STATE_TOWN:
					mTextViewItem1Txt.setTextColor(Color.parseColor(LOT_COLOR_GRAY));
					break;
				case SECOND_STATE_DISTRICT:
					mTextViewItem2Txt.setTextColor(Color.parseColor(LOT_COLOR_GRAY));
					break;
				case SECOND_STATE_VILLAGE:
					mTextViewItem3Txt.setTextColor(Color.parseColor(LOT_COLOR_GRAY));
					// Shows the random result text again when picks exist.
					if(mAreaModelList.mListRandomVillage.size() > 0){
						mTextViewRandomResult.setVisibility(View.VISIBLE);
					}
					break;
				case SECOND_STATE_AGAIN:
					mTextViewItem4Txt.setTextColor(Color.parseColor(LOT_COLOR_GRAY));
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onExamineReceiveInfo() {
		// Picks the district for the default lot from the previous lot info. With no earlier pick,
		// any district may come. With one or two earlier picks, those districts are first removed
		// from mListDistrict, leaving any one of the rest or the first remaining entry. A count
		// above 3 keeps index 0.
		int modelIndex = 0;
		// Removals change mListDistrict itself, so a later call sees the shortened list. Example:
		// ids [3, 7, 9] with one earlier pick [7] leave [3, 9] and a random index of 0 or 1. With
		// two earlier picks [3, 9] they leave [7].
		int count = mAreaModelList.mLotsInfoModel.getCount();
		switch (count) {
		case 0:
			modelIndex = new Random().nextInt(mAreaModelList.mListDistrict.size());
			break;
		case 1:
			List<ExamineLotsAreaModel> pList = mAreaModelList.mListDistrict;
			for (int i = 0; i < pList.size(); i++) {
				int id = pList.get(i).getId();
				// Area ids arrive as strings, so a non-numeric entry throws NumberFormatException.
				// A list emptied by removals makes nextInt throw IllegalArgumentException.
				int mId = Integer.parseInt(mAreaModelList.mLotsInfoModel
						.getAreaIdList().get(0));
				if (id == mId) {
					pList.remove(i);
					break;
				}
			}
			modelIndex = new Random().nextInt(pList.size());
			break;
		case 2:
			List<ExamineLotsAreaModel> pList1 = mAreaModelList.mListDistrict;
			List<String> sList = mAreaModelList.mLotsInfoModel.getAreaIdList();
			for (int j = 0; j < sList.size(); j++) {
				int mId = Integer.parseInt(sList.get(j));
				for (int i = 0; i < pList1.size(); i++) {
					int id = pList1.get(i).getId();
					if (id == mId) {
						pList1.remove(i);
						break;
					}
				}
			}
			modelIndex = 0;
			break;
		case 3:
			modelIndex = new Random().nextInt(mAreaModelList.mListDistrict.size());
			break;
		}
		// Same name shortening and move to VILLAGE as the other district picks.
		mReStore.process2_modelId = mAreaModelList.mListDistrict.get(modelIndex).getId();
		String name = mAreaModelList.mListDistrict.get(modelIndex).getName();
		if(name.length() > 7){
			name = name.substring(0, 6) + "…"; 
		}
		mTextViewItem2Txt.setText(name);
			setState(FIRST_STATE_FORWARD, SECOND_STATE_VILLAGE);
	}

	@Override
	public void onExamineHttpError(int secondType) {
		// secondType is not used, so any failed request shows the same reconnect panel.
		mReconnectLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void getDepartmentList(List<ExamineLotsDepartmentModel> departments) {
		// Replaces the list and the spinner adapter; spinner position i shows entry i, which the
		// department listener relies on.
		mDepartmentLs = departments;
		List<String> dnList = new ArrayList<String>();
		for(int i=0;i<mDepartmentLs.size();i++){
			dnList.add(mDepartmentLs.get(i).getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,dnList);
		mSpinnerDepartment.setAdapter(adapter);
	}
	
	
	/**
	 * 获取默认的包括考核任务信息，考核人员选择，考核结果信息
	 */
	private void handleIn(){
		// Checks the name first, then the check, lead and round persons. A person field of only
		// commas counts as empty, which is what the person callbacks leave.
		checkResult.taskName = mEditTextTaskName.getText().toString();
		if(checkResult.taskName.equals("")){
			Toast.makeText(this, "名称不可为空", Toast.LENGTH_SHORT).show();
		}else if(checkResult.checkPerson.replace(",", "").trim().equals("")){
			Toast.makeText(this, "请选择考评人员", Toast.LENGTH_SHORT).show();
		}else if(checkResult.leadPerson.replace(",", "").trim().equals("")){
			Toast.makeText(this, "请选择督查人员", Toast.LENGTH_SHORT).show();
		}else if(checkResult.roundPerson.replace(",", "").trim().equals("")){
			Toast.makeText(this, "请选择巡查人员", Toast.LENGTH_SHORT).show();
		}else{
			// Both dates are parsed as yyyy-MM-dd and a start after the end is rejected. A parse
			// failure is only printed, and submission goes on.
			checkResult.timeStart = mDatePickerCheckFrom.getText().toString();
			checkResult.timeEnd = mDatePickerCheckTo.getText().toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date1 = sdf.parse(checkResult.timeStart);
		        Date date2 = sdf.parse(checkResult.timeEnd);
				if(date1.after(date2)){
					Toast.makeText(this, "开始时间需要小于等于结束时间", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// Tags set by doResult supply the ids. These are the town id, the comma-joined village
			// ids with a trailing comma, and the recheck ids or "-100".
			checkResult.checkWhere = mTextViewWhere.getTag().toString().trim(); 
			checkResult.checkObj = mTextViewCheckObj.getTag().toString().trim();
			checkResult.reCheckObj = mTextViewReCheckObj.getTag().toString().trim();
			checkResult.checkDes = mTextViewCheckDes.getText().toString().trim();
			
			ProgressDialog progressDialog = mProgressUtil.getShowingProgressDialog(this,true);
			progressDialog.setCancelable(false);
			
			mActionUrl = mResourceBundle.getString("HandleInTaskUrl");
			
			JSONObject jo = new JSONObject();
			try {
				jo.put("operId", mOperId);
				jo.put("taskName", checkResult.taskName);
				jo.put("taskType", checkResult.taskType);
				jo.put("checkDepartment", checkResult.checkDepartmentId);
				jo.put("month", checkResult.month);
				jo.put("timeStart", checkResult.timeStart);
				jo.put("timeEnd", checkResult.timeEnd);
				jo.put("checkPerson", checkResult.checkPerson);
				jo.put("leadPerson", checkResult.leadPerson);
				jo.put("roundPerson", checkResult.roundPerson);
				jo.put("checkWhere", checkResult.checkWhere);
				// checkArea is always sent as an empty string.
				jo.put("checkArea", "");
				jo.put("checkObj", checkResult.checkObj);
				jo.put("reCheckObj", checkResult.reCheckObj);
				jo.put("checkDes", checkResult.checkDes);
				// extractMode is the int lot type: 1 random, 2 previous lot, 3 hand.
				jo.put("extractMode", checkResult.extractMode);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// ExamineLotsHandleInTaskHandler receives the reply.
			new HttpServiceThread(this,mServerUrl + mActionUrl,jo.toString(),new ExamineLotsHandleInTaskHandler(this,progressDialog)).start();
		}
	}
	
	@Override
	public void getCheckPerson(List<ExamineLotsUserModel> modelList) {
		// Fills the field with one comma per returned user, so three users give ",,,". handleIn
		// treats a field of only commas as empty. The dialog in showSelectDialog replaces the
		// field with real ids.
		this.checkResult.checkPerson = "";
		if(modelList != null && modelList.size() > 0){
			for(int i=0;i<modelList.size();i++){
				this.checkResult.checkPerson += ",";
			}
		}
	}

	@Override
	public void getLeadPerson(List<ExamineLotsUserModel> modelList) {
		// Same pattern as getCheckPerson: one comma per returned user.
		this.checkResult.leadPerson = "";
		if(modelList != null && modelList.size() > 0){
			for(int i=0;i<modelList.size();i++){
				this.checkResult.leadPerson += ",";
			}
		}
	}

	@Override
	public void getRoundPerson(List<ExamineLotsUserModel> modelList) {
		this.checkResult.roundPerson = "";
		if(modelList != null && modelList.size() > 0){
			for(int i=0;i<modelList.size();i++){
				this.checkResult.roundPerson += ",";
			}
		}
	}

	
	/***********************************人员选择回调*************************************/
	@Override
	public void getHumanOrgAndHumanLs(Map<String, List<TypeListItem>> textIdMap, List<String> orgList, int manType) {
		// Passes straight to the selection dialog along with the person type.
		showSelectDialog(textIdMap,orgList,manType);
	}
	
	/**
	 * 查询所有单位人员弹出显示的列表
	 * 
	 */
	private void showSelectDialog(Map<String, List<TypeListItem>> map,final List<String> organizationList,final int manType) {
		
		// A null map shows nothing.
		if(map != null){
			
			final List<TypeGroup> typeGroups = new ArrayList<TypeGroup>();
			// One group per organization, in list order, each with that organization's people from
			// the map.
			for (int i=0;i<organizationList.size();i++) {
				String string2 = organizationList.get(i).toString();
				TypeGroup typeGroup = new TypeGroup(string2,false,0,map.get(string2));
				typeGroups.add(typeGroup);
			}
			
			typeELAdapter = new TypeELAdapter(ExamineLotsStatusActivity.this, typeGroups);
			
			LayoutInflater inflater = LayoutInflater.from(ExamineLotsStatusActivity.this);  
			    
			// 将布局文件转化为view  
			View layout1 = inflater.inflate(R.layout.human_listview_query, null);  
			
			CheckBox checkall = (CheckBox) layout1.findViewById(R.id.checkisall);
			el = (ExpandableListView)layout1.findViewById(R.id.expandid);
			el.setAdapter(typeELAdapter);
			
			// Check-all marks every group and tells the adapter to add or remove all, then redraws
			// the list.
			checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						if(typeGroups!=null&&typeGroups.size()>0){
							for(TypeGroup each:typeGroups){
								each.setChecked(true);
								each.setGroupState(1);
							}
							typeELAdapter.addAll();
						}
					}
					else {
						if(typeGroups!=null&&typeGroups.size()>0){
							for(TypeGroup each:typeGroups){
								each.setChecked(false);
								each.setGroupState(0);
							}
							typeELAdapter.removeAll();
						}

					}
					el.invalidateViews();

				}
			});
			
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setTitle("请选择人员");
			 builder.setView(layout1);
			 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 选择的人名
					persionIdType_selected.clear();
					// Replaces the list with the adapter's current selection.
					persionIdType_selected=typeELAdapter.getSelectedDataList();
					if (persionIdType_selected!=null&&persionIdType_selected.size()>=1) {
						String str="";
						for(int i=0;i<persionIdType_selected.size();i++){
							 // Names are joined with commas and no trailing comma, and they only
							 // fill the text view.
							 str=str+persionIdType_selected.get(i);
							if(i!=(persionIdType_selected.size()-1)){
								str=str+",";
							}
						}
						if(manType == 0){
							mTextViewCheckPerson.setText(str);
						}else if(manType == 1){
							mTextViewLeadPerson.setText(str);
						}else{
							mTextViewRoundPerson.setText(str);
						}
						//只选id
						String str1="";
						// Ids are joined the same way, so [12, 40] gives "12,40". They go into the
						// checkResult field chosen by manType. With nothing selected the field
						// keeps its old value and a toast is shown.
						ArrayList<String> id_selected = typeELAdapter.getSelectedIdList();
						for(int i=0;i<id_selected.size();i++){
							str1=str1+id_selected.get(i);
							if(i!=(id_selected.size()-1)){
								str1=str1+",";
							}
						}
						if(manType == 0){
							checkResult.checkPerson = str1;
						}else if(manType == 1){
							checkResult.leadPerson = str1;
						}else{
							checkResult.roundPerson = str1;
						}
					}else{
						Toast.makeText(ExamineLotsStatusActivity.this, "您未选择需要的人员", Toast.LENGTH_LONG).show();
					}
				}
			}).setNegativeButton("取消", null).show();
			
		}
	}
	
	
	/**
	 * Restart after a network error. mSecondState is set to -1 first so setState runs even when
	 * the failed step was already the town step.
	 */
	class ReconnectClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			mReconnectLayout.setVisibility(View.GONE);
			mSecondState = -1;
			setState(FIRST_STATE_FORWARD, SECOND_STATE_TOWN);
		}
		
	}
	
	
	
	
	/**
	 * Back link for one title label; only FIRST_STATE_BACK is handled. Example: with the last
	 * forward step at CHOOSE_VILLAGE (28), the recheck label (27) opens and the result label (29)
	 * is ignored.
	 */
	class TitleItemOnClickListener implements View.OnClickListener{
		private int first;
		private int second;
		
		public TitleItemOnClickListener(int first,int second){
			this.first = first;
			this.second = second;
		}

		@Override
		public void onClick(View v) {
			switch (first) {
			case FIRST_STATE_BACK:
				if(second <= mReStore.secondForwardState){
					setState(FIRST_STATE_BACK, second);
				}
				break;
			}
		}
		
	}
	/**
	 * Form values kept as strings, in the form handleIn puts them into the JSON body.
	 */
	class CheckResult{
		private String taskName = "";//任务名称
		private String taskType = "";//任务类型
		private String checkDepartmentId = "";//考核部门
		private String month = "";//月份
		
		private String timeStart = "";//起始时间
		private String timeEnd = "";//结束时间
		
		private String checkPerson = "";//考核人员
		private String leadPerson = "";//督查人员
		private String roundPerson = "";//巡查人员
		
		private String checkWhere = "";//考核地点
		private String checkArea = "";//考核范围
		private String checkObj = "";//考核对象
		private String reCheckObj = "";//复查对象
		
		private String checkDes = "";//考核备注
		
		//抽取方式
		private int extractMode = 1;
	}
	
	/**
	 * Shared area lists. Throughout the class, mListDisStr.size() > 1 decides whether the town is
	 * in several-district mode, which switches between mListRandomDir and mListVillage.
	 */
	public static class AreaModelList{
		
		//所有街道
		public List<ExamineLotsAreaModel> mListTown = new ArrayList<ExamineLotsAreaModel>();
		
		//所有地区
		public List<ExamineLotsAreaModel> mListDistrict = new ArrayList<ExamineLotsAreaModel>();
		
		//所有地区下的街道
		public List<List<ExamineLotsAreaModel>> mListDis = new ArrayList<List<ExamineLotsAreaModel>>();
		
		//地区下随机的包括所有街道
		public List<List<ExamineLotsAreaModel>> mListRandomDis = new ArrayList<List<ExamineLotsAreaModel>>();
		
		//地区下随机的包括所有街道
		public List<ExamineLotsAreaModel> mListRandomDir = new ArrayList<ExamineLotsAreaModel>();
		
		//当前乡镇的所有地区
		public List<String> mListDisStr = new ArrayList<String>();
		
		//手动选中的村庄
		public List<ExamineLotsAreaModel> mListChooseVillage = new ArrayList<ExamineLotsAreaModel>();
		
		//未选中的村庄
		public List<ExamineLotsAreaModel> mListNoChooseVillage = new ArrayList<ExamineLotsAreaModel>();
		
		//全部需要检查的村庄
		public List<ExamineLotsAreaModel> mListVillage = new ArrayList<ExamineLotsAreaModel>();
		
		//全部随机到的检查的村庄
		public List<ExamineLotsAreaModel> mListRandomVillage = new ArrayList<ExamineLotsAreaModel>();
		
		//上次检查时所有的村庄和街道
		public List<ExamineLotsAreaModel> mListLastCheckAllVillage = new ArrayList<ExamineLotsAreaModel>();
		
		//重查的村庄和街道
		public List<ExamineLotsAreaModel> mListReCheckVillage = new ArrayList<ExamineLotsAreaModel>();
		
		//选中地区中已选中村庄集合
		public List<ExamineLotsAreaModel> mListChooseCheckVillage = new ArrayList<ExamineLotsAreaModel>();
		
				
		//默认地区的信息
		public ExamineLotsInfoModel mLotsInfoModel = new ExamineLotsInfoModel();
	}
	
	/**
	 * Step and selection memory. secondForwardState holds the step last entered by a forward move.
	 * process2_modelId starts at -1 and then holds the last picked town or district id.
	 */
	public static class ReStore{
		public int firstState;
		public int secondForwardState;
		
		public int process1_modelId;
		public int process2_modelId = -1;
	}

	@Override
	public void showVillage() {
		// Prepares the village grid. mapItem and mListVillage are emptied, and the label shows
		// count over the size of mListChooseCheckVillage. A new adapter then receives mapItem and
		// the label.
		mapItem.clear();
		mAreaModelList.mListVillage.clear();
		mTextViewItem3Txt.setText("选择村庄(" + count + "/"+ mAreaModelList.mListChooseCheckVillage.size() + ")");
		villageAdapter=new ExamineLotsVillageAdapter(this, mapItem, mTextViewItem3Txt, count);
		mGrideView.setAdapter(villageAdapter);
		
	}

}
