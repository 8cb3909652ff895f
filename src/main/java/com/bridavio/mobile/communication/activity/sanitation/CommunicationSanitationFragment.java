/*
 * Shows a list of features and, on tap, opens the matching screen only if the logged-in user's
 * role list grants it. onCreate takes the host activity and runs permissionCheck. permissionCheck
 * turns the role list into a map from name to boolean and collects the URLs carried by roles that
 * embed one. onCreateView then builds the list, gives the same role list to the adapter and tints
 * the background from stored preferences. The click listener routes first on row position and then
 * on the tapped model's id, reading both maps filled in onCreate. Most screens are started by
 * class-name strings, with extras that select the mode they open in.
 */
package com.bridavio.mobile.communication.activity.sanitation;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.notice.CommunicationNoticeListActivity;
import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.adapter.sanitation.CommunicationSanitationListAdapter;
import com.bridavio.mobile.communication.model.listview.XListView;
import com.bridavio.mobile.communication.model.sanitation.CommunicationSanitationModel;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.network.version.DownLoadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted by CommunicationThemeListActivity, because onCreate casts getActivity() to that
 * type and any other host throws ClassCastException there.
 */
public class CommunicationSanitationFragment extends Fragment {
	/**
	 * Each constant is a role name that is looked up by exact equality, through List.contains, in
	 * the user's role list; permissionCheck stores the result in permissionMap under the same
	 * string.
	 */
	public static String PERMISSION_LOCATE_PERSON = "mobile_work_LocatePerson";
	public static String PERMISSION_LOCATE_VEHICLE = "mobile_LocateVehicle";
	public static String PERMISSION_REPORT_EVENT = "mobile_ReportEvent";
	public static String PERMISSION_REPORT_AFFAIR = "mobile_ReportAffar";
	public static String PERMISSION_REPORT_QC_AFFAIR = "mobile_ReportCQAffar";
	public static String PERMISSION_EVENT_LIST = "mobile_TaskList";		
	public static String PERMISSION_STANDARD_EVENT_LIST = "mobile_StandardTaskList";//问题列表
	public static String PERMISSION_ACTIVITI_EVENT_LIST = "mobile_ActivitiTaskList";		
	public static String PERMISSION_EVENT_UNHANDLED = "mobile_TaskListUnhandled";
	//问题查询	
	public static String PERMISSION_EVENT_QUERY = "mobile_QueryEvent";	
	public static String PERMISSION_EXAMINE_QUERY = "mobile_QueryExamine";	
	//工作督导	
	public static String PERMISSION_EVENT_LEADER = "smobile_LeaderEvent";	
	//考核监督
	public static String PERMISSION_EVALUATE_REPORT = "mobile_Evaluatereport";	
	public static String PERMISSION_EVALUATE_TASK = "mobile_taskEvaluate";	
	public static String PERMISSION_TASK_MANAGE = "mobile_TaskManage";
	public static String PERMISSION_VIDEO = "mobile_videoMonitor";	
	
	public static String PERMISSION_VEHICLE_INFORMATION = "vehicle_Information";//车辆信息采集
	public static String PERMISSION_VEHICLE_INSTALLATION = "vehicle_Installation";//车载设备安装
	public static String PERMISSION_VEHICLE_MAINTENANCE = "vehicle_Maintenance";//车载设备报修
	
	public static String PERMISSION_TASK_EXAMINE = "mobile_TaskExamine";
	
	public static String PERMISSION_MUNICIPAL_REPORT = "mobile_MunicipalReport";
	//车辆设备报警服务
	public static String PERMISSION_TROUBLE_DIAGNOSE = "mobile_EquipmentMonitor";
	
	/**
	 * Host activity captured in onCreate; it serves as the Context for intents, toasts, dialogs
	 * and preferences, and starts most of the launched screens.
	 */
	private CommunicationThemeListActivity activity;	
	private RelativeLayout bgLayout;
	private XListView listView;
	private CommunicationSanitationListAdapter themeAdapter;	
	/**
	 * Created empty in init_ui and handed to the adapter; nothing in this fragment adds rows to
	 * it.
	 */
	private List<CommunicationSanitationModel> modelList;
	/**
	 * Replaced by the user's role list when a user is logged in; otherwise it stays this empty
	 * list, so every flag becomes false and no URL is collected. The same list object is later
	 * given to the adapter.
	 */
	List<String> permissionList=new ArrayList<String>();
	List<String>  httpResourceList = new ArrayList<String>();
	/**
	 * Filled in permissionCheck with one entry per permission constant; the click handler unboxes
	 * these values, so each key it reads must have been put there first.
	 */
	HashMap<String,Boolean> permissionMap=new HashMap<String,Boolean>();
	//URLs
	private Map<String,String> permessionUrl = new HashMap<String,String>();
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (CommunicationThemeListActivity) getActivity();
		// Runs in onCreate, which comes before onCreateView, so permissionList is final by the
		// time init_ui passes it to the adapter.
		permissionCheck();
	}
	
	
	/**
	 * Reads roles from the application's login user, first pulling out the embedded URLs, then
	 * recording for each permission constant whether the list contains it.
	 */
	private void permissionCheck(){
		LoginUser user = ((LoginApplication)activity.getApplication()).getLoginUser();
	
		if(user!=null){
			permissionList=user.getRoleList();
		}
		
			// roles holding a URL ("...$url") are stored under keys "100", "101", ...
			int index =100;
			for (int i = 0; i < permissionList.size(); i++) {
			String tempstr = permissionList.get(i);
			if(tempstr.contains("http://"))
			{
			// split takes a regex, so the dollar sign is escaped. Text after a second "$" is
			// dropped. A URL role with no "$" yields one element, and index 1 then throws
			// ArrayIndexOutOfBoundsException.
			String []tempStrings = tempstr.split("\\$");
			permessionUrl.put((index++)+"", tempStrings[1].toString());
			}
			}

		// Every constant gets a key in this block, so the later permissionMap.get calls for these
		// names return a Boolean rather than null.
		if(permissionList!=null){
			permissionMap.put(PERMISSION_LOCATE_PERSON,permissionList.contains(PERMISSION_LOCATE_PERSON));
			permissionMap.put(PERMISSION_LOCATE_VEHICLE,permissionList.contains(PERMISSION_LOCATE_VEHICLE));
			permissionMap.put(PERMISSION_REPORT_EVENT,permissionList.contains(PERMISSION_REPORT_EVENT));
			permissionMap.put(PERMISSION_REPORT_AFFAIR,permissionList.contains(PERMISSION_REPORT_AFFAIR));
			permissionMap.put(PERMISSION_REPORT_QC_AFFAIR,permissionList.contains(PERMISSION_REPORT_QC_AFFAIR));
			permissionMap.put(PERMISSION_MUNICIPAL_REPORT,permissionList.contains(PERMISSION_MUNICIPAL_REPORT));
			permissionMap.put(PERMISSION_EVENT_LIST,permissionList.contains(PERMISSION_EVENT_LIST));
			permissionMap.put(PERMISSION_STANDARD_EVENT_LIST,permissionList.contains(PERMISSION_STANDARD_EVENT_LIST));
			permissionMap.put(PERMISSION_ACTIVITI_EVENT_LIST,permissionList.contains(PERMISSION_ACTIVITI_EVENT_LIST));
			permissionMap.put(PERMISSION_EVENT_UNHANDLED,permissionList.contains(PERMISSION_EVENT_UNHANDLED));
			permissionMap.put(PERMISSION_EVENT_QUERY,permissionList.contains(PERMISSION_EVENT_QUERY));
			permissionMap.put(PERMISSION_EXAMINE_QUERY,permissionList.contains(PERMISSION_EXAMINE_QUERY));
			permissionMap.put(PERMISSION_EVENT_LEADER,permissionList.contains(PERMISSION_EVENT_LEADER));
			permissionMap.put(PERMISSION_EVALUATE_REPORT,permissionList.contains(PERMISSION_EVALUATE_REPORT));
			permissionMap.put(PERMISSION_EVALUATE_TASK,permissionList.contains(PERMISSION_EVALUATE_TASK));
			permissionMap.put(PERMISSION_TASK_MANAGE,permissionList.contains(PERMISSION_TASK_MANAGE));
			permissionMap.put(PERMISSION_TASK_EXAMINE,permissionList.contains(PERMISSION_TASK_EXAMINE));
			permissionMap.put(PERMISSION_VIDEO,permissionList.contains(PERMISSION_VIDEO));			
			
			permissionMap.put(PERMISSION_VEHICLE_INFORMATION,permissionList.contains(PERMISSION_VEHICLE_INFORMATION));
			permissionMap.put(PERMISSION_VEHICLE_INSTALLATION,permissionList.contains(PERMISSION_VEHICLE_INSTALLATION));
			permissionMap.put(PERMISSION_VEHICLE_MAINTENANCE,permissionList.contains(PERMISSION_VEHICLE_MAINTENANCE));
			
			permissionMap.put(PERMISSION_TROUBLE_DIAGNOSE,permissionList.contains(PERMISSION_TROUBLE_DIAGNOSE));
			
		}
	}

	//点击加载
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		// Routes on list position before model id: position 1 always opens the notice list,
		// whatever its model holds, and every other position is routed by model.getId().
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Marks the tapped row as checked so the list shows which entry was chosen.
			listView.setItemChecked(position, true);
			Intent intent = new Intent();
			// Fetched before the position switch, so position 1 is looked up too even though that
			// branch ignores the model.
			CommunicationSanitationModel model = (CommunicationSanitationModel)listView.getAdapter().getItem(position);
            switch(position){
			    case 1:
				   intent.setClass(activity,CommunicationNoticeListActivity.class);
				   activity.startActivity(intent);
				break;
			    default:
            // Ids 2 to 16 check one or more permission flags and show a no-permission toast when
            // none is held. Ids 100 to 105 skip any check and open the diagnose screen with a
            // stored URL. Any other id starts nothing.
            switch(model.getId()){	            	
            	case 2:
            		// The primitive boolean unboxes the map value that permissionCheck put under
            		// this key.
            		boolean locatePerson = permissionMap.get(PERMISSION_LOCATE_PERSON);
            		if(!locatePerson){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            			// The target is named by a string, so this class needs no compile-time
            			// reference to it; startActivity throws ActivityNotFoundException if the
            			// app declares no such activity.
            			intent.setClassName(activity, "com.bridavio.mobile.dcm.human.activity.HumanActivity" );
            			activity.startActivity(intent);   
            		}
            		break;
            	case 3:
            		boolean locateVehicle = permissionMap.get(PERMISSION_LOCATE_VEHICLE);
            		if(!locateVehicle){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            			intent.setClassName(activity, "com.bridavio.mobile.dcm.vehicle.activity.VehicleActivity" );
            			activity.startActivity(intent);           		
            		}
            		break;
            	case 4:
            		//上报事件
            		Boolean reportEvent = permissionMap.get(PERMISSION_REPORT_EVENT);
            		Boolean reportAffair = permissionMap.get(PERMISSION_REPORT_AFFAIR);
            		Boolean reportQcAffair = permissionMap.get(PERMISSION_REPORT_QC_AFFAIR);
            		// Opens the report screen when at least one of three report roles is held.
            		// eventType follows a fixed precedence of event, then affair, then chongqing,
            		// so a user holding both the event and affair roles gets event.
            		if(!reportEvent && !reportAffair && !reportQcAffair){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            			if(reportEvent){
            				intent.putExtra("eventType", "event");
            			}else if(reportAffair){
            				intent.putExtra("eventType", "affair");
            			}else if(reportQcAffair){
            				intent.putExtra("eventType", "chongqing");
            			}
            			intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventReportActivity" );
                		activity.startActivity(intent); 
            		}
            		break;
            	case 5:
            		//问题列表
            		Boolean eventList = permissionMap.get(PERMISSION_EVENT_LIST);
            		Boolean standardEventList = permissionMap.get(PERMISSION_STANDARD_EVENT_LIST);
            		Boolean activitiEventList = permissionMap.get(PERMISSION_ACTIVITI_EVENT_LIST);
            		// loadType is chosen by precedence: 1 for the plain task-list role, 3 for the
            		// activiti role, and otherwise 0, which here means only the standard-list role
            		// is held.
            		if(!eventList && !standardEventList && !activitiEventList){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            			Bundle bundle=new Bundle();
            			bundle.putInt("loadEventType", 0); //加载所有事件（国标和非国标）
            			if(eventList){
            				bundle.putInt("loadType", 1);	
            			}else if(activitiEventList){
            				bundle.putInt("loadType", 3);
            			}else{
            				bundle.putInt("loadType", 0);
            			}
            			bundle.putInt("tabType", 0);
            			intent.putExtras(bundle);
            			intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity" );
                		activity.startActivity(intent);
            		}
            		break;
                 case 6:
                    // 待处理问题
            		Boolean eventUnhandled = permissionMap.get(PERMISSION_EVENT_UNHANDLED);
            		// Uses the same extras as the problem list, but with tabType 3 and a fixed
            		// loadType 1, and is sent to the menu screen instead of the tab screen.
            		if(!eventUnhandled){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            		   Bundle bundle=new Bundle();
            		   bundle.putInt("loadEventType", 0); //加载所有事件（国标和非国标）
                       bundle.putInt("loadType", 1);
                       bundle.putInt("tabType", 3);
                       intent.putExtras(bundle);
             intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventMenuActivity" );
                   activity.startActivity(intent);
            		}
                   break;
            	case 7:
            		Boolean eventQuery = permissionMap.get(PERMISSION_EVENT_QUERY);
            		Boolean examineQuery = permissionMap.get(PERMISSION_EXAMINE_QUERY);
            		// querytype prefers event over examine when the user holds both roles.
            		if(!eventQuery && !examineQuery){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            			if(eventQuery){
            				intent.putExtra("querytype", "event");
            			}else if(examineQuery){
            				intent.putExtra("querytype", "examine");
            			}
                	     intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventQueryActivity" );
            	         activity.startActivity(intent);   
            		}
            		break;
            	case 8:
            		//工作督导
            		Boolean eventLeader = permissionMap.get(PERMISSION_EVENT_LEADER);
            		// loadEventType 1 sets this supervision list apart from case 5, which sends 0
            		// to the same tab screen.
            		if(!eventLeader){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            			Bundle bundle=new Bundle();
            			bundle.putInt("loadEventType", 1); //加载领导督办的事件
            			bundle.putInt("loadType", 1);
            			bundle.putInt("tabType", 0);
            			intent.putExtras(bundle);
                		intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity" );
                		activity.startActivity(intent);   
            		}
            		break;	
            	case 9:
            		// 考核上报
            		Boolean evaluateReport = permissionMap.get(PERMISSION_EVALUATE_REPORT);
            		Bundle bundleRe=new Bundle();
            		// The inner check repeats the outer condition, so in this branch tasktype is
            		// always evaluate. The reason code "01" and task id "0" are sent unchanged
            		// with every report.
            		if(!evaluateReport){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            			if(evaluateReport){
            				bundleRe.putString("tasktype", "evaluate");
            			}
            			bundleRe.putString("examinecasereason", "01");
            			bundleRe.putString("examinetaskid", "0");
            			intent.putExtras(bundleRe);
                    	intent.setClassName(activity, "com.bridavio.mobile.dcm.evaluate.activity.EvaluateReportActivity" );
                		activity.startActivity(intent);   
            		}
            		break;		
            	case 10:
            		//任务考核
            		Boolean evaluateTask = permissionMap.get(PERMISSION_EVALUATE_TASK);
            		Boolean taskExamine = permissionMap.get(PERMISSION_TASK_EXAMINE);
            		// tasktype is evaluate when that role is held, otherwise examine.
            		if(!evaluateTask && !taskExamine){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            			if(evaluateTask){
            				intent.putExtra("tasktype", "evaluate");
            			}else if(taskExamine){
            				intent.putExtra("tasktype", "examine");
            			}
            			intent.setClassName(activity, "com.bridavio.mobile.dcm.evaluate.activity.EvaluateTaskMenuActivity" );
                		activity.startActivity(intent); 
            		}
            		break;			
            	case 11:
            		//作业任务管理
            		Boolean taskManage = permissionMap.get(PERMISSION_TASK_MANAGE);
            		if(!taskManage){
            			Toast.makeText(activity, "您没有权限！",  Toast.LENGTH_SHORT).show();
            		}else{	
            			// Reads the login user again at click time and sends its db id as a query
            			// parameter, or "-1" when no user is logged in.
            			LoginUser user = ((LoginApplication)activity.getApplication()).getLoginUser();
            			String dbId = "-1";
            			if(user!=null){
            				dbId = user.getDbId();
            			}
            			Uri uri;
            			// ACTION_VIEW with an http URI lets the system choose an app to show the
            			// page; here the fragment's own startActivity is called rather than the
            			// activity's.
            			intent.setAction("android.intent.action.VIEW");
            			uri = Uri.parse("http://203.0.113.10:7070/groupApp/User/Login?dbid="+dbId);//需要进行跳转的链接
            			intent.setData(uri);
            			startActivity(intent);
            		}
            		break;
            	case 12:
            		//视频监控
            		PackageInfo packageInfo=null;
            		Boolean video = permissionMap.get(PERMISSION_VIDEO);
            		
            		// Without the video role nothing happens in this case, not even the
            		// no-permission toast that the other cases show.
            		if(video){
            			//判断包名是否安装
            			String packageName="com.rihvision.rihphone";
            			try{
            				// getPackageInfo throws NameNotFoundException when the package is not
            				// installed; the catch turns that into null, so a single null check
            				// below decides between offering a download and launching the app.
            				packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            			}catch (PackageManager.NameNotFoundException e)
            			{
            				packageInfo=null;
            				e.printStackTrace();
            			}
            			if(packageInfo==null)
            			{
            				new AlertDialog.Builder(activity)
            				.setTitle("信息提示")
            				.setMessage("视频监控软件没有安装！是否下载？")
            				.setPositiveButton("是", new DialogInterface.OnClickListener() {
            					// Per-listener flag, so repeated taps on the positive button start
            					// the download at most once.
            					boolean flag=true;
            					
            					@Override
            					public void onClick(DialogInterface dialog, int which) {
            						if(flag){
            							flag=false;
            							DownLoadUtil downLoadUtil=new DownLoadUtil(activity);
            							downLoadUtil.isFileExist();
            						}
            						dialog.dismiss();
            					}
            				}).setNegativeButton("否",null).show();
            			}
            			else
            			{
            				// Explicit component of the external app, launched with ACTION_VIEW;
            				// the role check has already passed by this point.
            				ComponentName toActivity = new ComponentName(packageName,
            						"com.rihvision.rihphone.Unit_RIHPhoneActivity");//打开Activity的名字
            				intent.setComponent(toActivity);
            				intent.setAction("android.intent.action.VIEW");
            				startActivity(intent);
            			}
            		}
            		break;	
            	case 13:
            		//车辆信息采集
            		Boolean vehicleInformation = permissionMap.get(PERMISSION_VEHICLE_INFORMATION);
            		if(!vehicleInformation){
            			Toast.makeText(activity, "您没有权限！",  Toast.LENGTH_SHORT).show();
            		}else{
            			intent.setClassName(activity, "com.bridavio.mobile.communication.activity.vehicle.VehicleInformationCollectActivity" );
                		activity.startActivity(intent);
            		}
            		break;	
            	case 14:
            		//车载设备安装
            		boolean vehicleInstall = permissionMap.get(PERMISSION_VEHICLE_INSTALLATION);
            		if(!vehicleInstall){
            			Toast.makeText(activity, "您没有权限！",  Toast.LENGTH_SHORT).show();
            		}else{       			
                		intent.setClassName(activity, "com.bridavio.mobile.communication.activity.vehicle.VehicleEquipmentInstallActivity" );
                		activity.startActivity(intent);   
            		}
            		break;  
            	case 15:
            		//车载设备报修
            		boolean vehicleMaintenance = permissionMap.get(PERMISSION_VEHICLE_MAINTENANCE);
            		if(!vehicleMaintenance){
            			Toast.makeText(activity, "您没有权限！",  Toast.LENGTH_SHORT).show();
            		}else{       			
                		intent.setClassName(activity, "com.bridavio.mobile.communication.activity.vehicle.VehicleRepairActivity" );
                		activity.startActivity(intent);   
            		}
            		break;
            		
            	case 16:
            		//市政事件上报
            		Boolean municipalReport = permissionMap.get(PERMISSION_MUNICIPAL_REPORT);
            		if(!municipalReport){
            			Toast.makeText(activity, "您没有权限！", Toast.LENGTH_SHORT).show();
            		}else{
            				// municipal is the only eventType sent here, and it reuses the report
            				// screen from case 4.
            				intent.putExtra("eventType", "municipal");
            			
            			intent.setClassName(activity, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventReportActivity" );
                		activity.startActivity(intent); 
            		}
            		break;
            	// Ids 100 to 105 match the keys assigned in permissionCheck, so id 100 reads the
            	// first URL role, 101 the second, and so on. If fewer URL roles exist, get returns
            	// null and toString throws NullPointerException.
            	case  100://诊断业务	
            			intent.putExtra("urlstr", permessionUrl.get("100").toString());
            			intent.setClassName(activity, "com.bridavio.mobile.diagnose.activity.DiagnoseMainActivity" );
        				activity.startActivity(intent);  
            		break;
            		
            		
            	case  101://诊断业务
                		intent.putExtra("urlstr", permessionUrl.get("101").toString());
            			intent.setClassName(activity, "com.bridavio.mobile.diagnose.activity.DiagnoseMainActivity" );
            			activity.startActivity(intent); 

            			break;
            		
            	case  102://诊断业务
                		intent.putExtra("urlstr", permessionUrl.get("102").toString());
            			intent.setClassName(activity, "com.bridavio.mobile.diagnose.activity.DiagnoseMainActivity" );
            			activity.startActivity(intent); 
            			
            			break;
            		
            	case  103://诊断业务
            		intent.putExtra("urlstr", permessionUrl.get("103").toString());
        			intent.setClassName(activity, "com.bridavio.mobile.diagnose.activity.DiagnoseMainActivity" );
        			activity.startActivity(intent);             			
        			break;
        		
                case  104://诊断业务
			        intent.putExtra("urlstr", permessionUrl.get("104").toString());
        			intent.setClassName(activity, "com.bridavio.mobile.diagnose.activity.DiagnoseMainActivity" );
        			activity.startActivity(intent); 
			        
            		break;
        		
                case  105://诊断业务
                	intent.putExtra("urlstr", permessionUrl.get("105").toString());
        			intent.setClassName(activity, "com.bridavio.mobile.diagnose.activity.DiagnoseMainActivity" );
        			activity.startActivity(intent); 
                	
            		break;
            	}
                break;
            }
			// Called after every branch, including those that only showed a toast or matched no id
			// and started nothing.
			activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);				
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.communication_sanitation_listview, container, false);
		init_ui(rootView);
		return rootView;
	}

	/**
	 * Relies on activity and permissionList having been set in onCreate, which runs before
	 * onCreateView calls this.
	 */
	private void init_ui(View rootView){
		bgLayout = (RelativeLayout)rootView.findViewById(R.id.c_san_layout);
		
		listView = (XListView) rootView.findViewById(R.id.communicationtasklist_sanitation_listview);
		// Both pull gestures are disabled for this list.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setFooterDividersEnabled(false);
		// The listener field is initialised when the fragment is constructed, so it is non-null by
		// the time it is attached here.
		listView.setOnItemClickListener(listViewOnItemClickListener);
		
		modelList = new ArrayList<CommunicationSanitationModel>();			
		 
		// The adapter receives the same permissionList instance that permissionCheck assigned.
		themeAdapter = new CommunicationSanitationListAdapter(activity, modelList, permissionList);		
		listView.setAdapter(themeAdapter);
		// Runs after bgLayout is bound above, since setUIBgColor writes straight to it.
		setUIBgColor();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * The background comes from the "wechat_ui_color" entry in the private "gchw" preferences,
	 * defaulting to black. The stored string must be a form Color.parseColor accepts, such as
	 * #RRGGBB, or it throws IllegalArgumentException.
	 */
	private void setUIBgColor(){
		String colorStr = "#000000";
		SharedPreferences sharedPreferences = activity.getSharedPreferences("gchw", Context.MODE_PRIVATE);
		colorStr = sharedPreferences.getString("wechat_ui_color", "#000000");
		bgLayout.setBackgroundColor(Color.parseColor(colorStr));
	}
	
}
