/*
 * Builds the main menu screen as a grid of module tiles, showing only the tiles whose role code
 * appears in the logged-in user's role list. onCreate may start a background version check, then
 * loads the tile labels through initStr and builds the grid through permissionCheck. Each tile
 * click is routed by matching the tapped label against those loaded strings, then starting the
 * screen or outside app that matches. The options menu adds utility items, and can start a
 * background loop that refreshes a connection-status icon every 10 seconds until onDestroy stops
 * it. The "gchw" shared preferences hold a traffic figure read by one item and are wiped by
 * another.
 */
package com.bridavio.mobile.launch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavio.mobile.launch.R;
import com.bridavio.mobile.launch.model.MenuItemModel;
import com.bridavio.mobile.locate.activity.LocateActivity;
import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.network.version.CheckVersionTask;
import com.bridavio.mobile.network.version.DownLoadUtil;
import com.bridavio.mobile.packagemanagement.name.PackageInformation;
import com.bridavio.mobile.packagemanagement.name.PackageName;
import com.bridavio.mobile.packagemanagement.permission.PackagePermission;
import com.bridavio.mobile.service.receive.MsgService;
import com.bridavio.mobile.service.report.PosRepoService;
import com.bridavio.mobile.util.common.IntentUtil;
import com.bridavio.mobile.util.listener.IntentClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户菜单页面
 * 
 */
@SuppressLint("NewApi")
public class MenuActivity extends Activity {

	/**
	 * Backing rows for the grid adapter; getData refills this same instance, so the adapter keeps
	 * pointing at current rows.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Menu entries the current user may see, in LOCALITY_ROLE order. permissionCheck rebuilds it.
	 */
	private List<MenuItemModel> sameRoleList = new ArrayList<MenuItemModel>();
	/**
	 * Handler on the background "UserStateThread". It stays null until the options menu is first
	 * built with the head view enabled.
	 */
	private Handler userStateHandler;
	/**
	 * Status icon item, stored by onCreateOptionsMenu and updated by StateChangeHandler. It stays
	 * null until the menu exists, and the handler checks for that.
	 */
	private static MenuItem userStateImg;
	
	public static String[] mainRole = new String[] { };
	public static String[] mainText = new String[] { };
	public static Integer[] mainImg = new Integer[] { };
	/**
	 * Label resources for each tile. This array, LOCALITY_ROLE and LOCALITY_IMG are matched by
	 * index, and each has 28 entries. Adding or removing a module means editing all three at the
	 * same position, or labels, icons and roles fall out of step.
	 */
	public static final int[] LOCALITY_TEXT = { 
		R.string.shang_bao_shi_jian, R.string.shang_bao_shi_jian_affair,
		R.string.cha_xun_shi_jian, R.string.ren_wu_lie_biao, 
		R.string.ren_wu_lie_biao_standard, R.string.ren_wu_lie_biao_activiti,
		R.string.zong_he_cha_xun, R.string.ren_yuan_ding_wei, 
		R.string.che_liang_ding_wei, R.string.ren_wu_diao_du,
		R.string.fen_guan_ling_dao, R.string.nei_bu_jiao_liu,
		R.string.shou_ji_jian_kong, 
		R.string.human_playback, R.string.vehicle_playback,
		R.string.shen_pi_xiang_mu,R.string.fa_lv_cha_xun,R.string.dui_zhang_wei_tuo,R.string.wo_de_ren_wu,
		R.string.changyi_jichuxinxi,R.string.changyi_bumenweihu,R.string.changyi_qingshouguanli,R.string.changyi_hetongguanli,R.string.changyi_jiaofeiguanli,
        R.string.changyi_cheliangweihu,R.string.changyi_wenjianchuanyue,R.string.kao_ping_ren_wu,R.string.kao_ping_shang_bao};
	/**
	 * Role codes checked against the user's roles. Index i here gives the icon LOCALITY_IMG[i] and
	 * the label LOCALITY_TEXT[i].
	 */
	public static String [] LOCALITY_ROLE = new String[]{
		"mobile_ReportEvent","mobile_ReportAffair","mobile_TaskListUnhandled","mobile_TaskList",
		"mobile_StandardTaskList","mobile_ActivitiTaskList","mobile_QueryEvent","mobile_work_LocatePerson","mobile_LocateVehicle",
		"mobile_DispatchTask","mobile_LeaderEvent","mobile_Exchange",
		"mobile_videoMonitor","mobile_HumanPlayback","mobile_VehiclePlayback",
		"mobile_Approval","mobile_Laws","mobile_entrust","moblie_ApprovingSystem",
		"mobile_BaseInfo","mobile_DepartmentManage","mobile_CleanManage","mobile_CompactManage" ,"mobile_PayManage","mobile_VehicleManage","mobile_FileTurn","mobile_taskEvaluate","mobile_Evaluatereport" 
	};
	
	/**
	 * Tile icons, indexed in step with LOCALITY_ROLE. Several modules share one drawable.
	 */
	public static final int[] LOCALITY_IMG = {
		R.drawable.event_report, R.drawable.event_report, 
		R.drawable.event_deal, R.drawable.event_unhandle, 
		R.drawable.event_unhandle, R.drawable.event_unhandle,
		R.drawable.attendance_submit, R.drawable.menu_human_orientation, 
		R.drawable.menu_vehicle_orientation, R.drawable.attendance_check,
		R.drawable.event_check, R.drawable.menu_jiaoliu,
		R.drawable.menu_dss_logo,
		R.drawable.menu_zhihui,
		R.drawable.menu_zhihui,R.drawable.approve_query,R.drawable.laws_query,R.drawable.laws_query,R.drawable.approve_query,R.drawable.event_report,R.drawable.event_deal,R.drawable.event_unhandle,R.drawable.attendance_submit,R.drawable.event_check,R.drawable.menu_jiaoliu,R.drawable.menu_dss_logo,R.drawable.menu_jiaoliu,R.drawable.menu_dss_logo };
	
	private SimpleAdapter adapter;
	private GridView gridview;
	private String shangBao;
	private String shangBao_affair;
	private String chaXun;
	private String renWuList;
	private String renWuList_standard;
	private String renWuList_activiti;
	private String fenGuan;
	private String zongHe;
	private String renYuan;
	private String cheLiang;
	private String diaoDu;
	private String jiaoLiu;
	private String jianKong;
	private String humanPlayback;
	private String vehiclePlayback;
	private String shenpin;
	private String falv;
	private String entrust;
	private String woderenwu;
	private String changyi_jichuxinxi;
	private String changyi_bumenweihu;
	private String changyi_qingshouguanli;
	private String changyi_hetongguanli;
	private String changyi_jiaofeiguanli;
	private String changyi_cheliangweihu;
	private String changyi_wenjianchuanyue;
	private String evaluate;
	private String evaluatereport;
	/**
	 * Runs on the background handler thread. It sends an empty message to stateChangeHandler,
	 * which was created on the main thread while the activity was being built, so the icon change
	 * happens on the UI thread. It then reposts itself, which keeps the 10-second loop going until
	 * onDestroy removes it.
	 */
	Runnable userStateRunnable=new Runnable(){  
	       
        @Override  
        public void run() {  
        	Message msg = stateChangeHandler.obtainMessage();
    		stateChangeHandler.sendMessage(msg);
            // 每10秒刷新一次用户状态
            userStateHandler.postDelayed(this, 10000);  
        }  
          
    };
    
	/**
	 * Back-press window in milliseconds, used with touchTime. touchTime starts at 0, so the first
	 * back press always shows the hint instead of exiting.
	 */
	long waitTime = 2000;  
    long touchTime = 0; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version check runs on a plain new thread so the network work stays off the UI
        // thread. It is only started when PackagePermission enables it.
        if(PackagePermission.getInstance().isCheckVersion())
        {
            //更新提示
            CheckVersionTask cv = new CheckVersionTask(MenuActivity.this, PackageInformation.getInstance().getVerName(this), false);
            new Thread(cv).start();
        }

        // The layout must be set before permissionCheck, which looks up R.id.gridview. initStr
        // must also run first, because click routing compares against the strings it loads.
        setContentView(R.layout.menu);
        //初始化string
        initStr();
        //按权限显示模块
        permissionCheck();
    }

    @Override
    protected void onDestroy() {
        // Same condition that started the status loop. Removing the runnable and quitting the
        // looper ends both the 10-second reposting and the HandlerThread.
        if(PackagePermission.getInstance().isShowHeadView())
        {
            if(userStateHandler != null)
            {
                userStateHandler.removeCallbacks(userStateRunnable);
                userStateHandler.getLooper().quit();
            }
        }
        super.onDestroy();
    }

    /**
     * Loads the label strings that ItemClickListener compares against the tapped tile's text. Each
     * one must come from the same resource as the matching LOCALITY_TEXT entry, or that tile will
     * do nothing when tapped.
     */
    public void initStr()
    {
        shangBao = getString(R.string.shang_bao_shi_jian);
        shangBao_affair = getString(R.string.shang_bao_shi_jian_affair);
        chaXun = getString(R.string.cha_xun_shi_jian);
        renWuList = getString(R.string.ren_wu_lie_biao);
        renWuList_standard = getString(R.string.ren_wu_lie_biao_standard);
        renWuList_activiti = getString(R.string.ren_wu_lie_biao_activiti);
        fenGuan = getString(R.string.fen_guan_ling_dao);
        zongHe = getString(R.string.zong_he_cha_xun);
        renYuan = getString(R.string.ren_yuan_ding_wei);
        cheLiang = getString(R.string.che_liang_ding_wei);
        diaoDu = getString(R.string.ren_wu_diao_du);
        jiaoLiu = getString(R.string.nei_bu_jiao_liu);
        jianKong = getString(R.string.shou_ji_jian_kong);
        humanPlayback = getString(R.string.human_playback);
        vehiclePlayback = getString(R.string.vehicle_playback);
        shenpin = getString(R.string.shen_pi_xiang_mu);
        falv = getString(R.string.fa_lv_cha_xun);
    	entrust = getString(R.string.dui_zhang_wei_tuo);
    	woderenwu = getString(R.string.wo_de_ren_wu);
    	changyi_jichuxinxi = getString(R.string.changyi_jichuxinxi);
    	changyi_bumenweihu = getString(R.string.changyi_bumenweihu);
    	changyi_qingshouguanli = getString(R.string.changyi_qingshouguanli);
    	changyi_hetongguanli = getString(R.string.changyi_hetongguanli);
    	changyi_jiaofeiguanli = getString(R.string.changyi_jiaofeiguanli);
    	changyi_cheliangweihu = getString(R.string.changyi_cheliangweihu);
    	changyi_wenjianchuanyue = getString(R.string.changyi_wenjianchuanyue);
        evaluate = getString(R.string.kao_ping_ren_wu);
    	evaluatereport = getString(R.string.kao_ping_shang_bao);
    }
	
	/**
	 * Turns sameRoleList into adapter rows. The keys "ItemImage" and "ItemText" must match the
	 * from array given to SimpleAdapter in permissionCheck. The label comes from resolving
	 * getName() as a string resource.
	 */
	private List<Map<String, Object>> getData() {
		list.clear();
		for(int i=0;i<sameRoleList.size();i++)
		{
			MenuItemModel menu = sameRoleList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", menu.getImg());
			map.put("ItemText", getString(menu.getName()));
			list.add(map);
		}
		
		return list;
	}
	
	/**
	 * 应用程序列表查看
	 */
	public static List<PackageInfo> getAllApps(Context context) {
	    List<PackageInfo> apps = new ArrayList<PackageInfo>();
	    // Keeps only packages whose application flags lack the system bit; for a system app the
	    // mask gives a nonzero value and the test fails.
	    List<PackageInfo> paklist = context.getPackageManager().getInstalledPackages(0);
	    for (int i = 0; i < paklist.size(); i++) {
	        PackageInfo pak = paklist.get(i);
	        //判断是否为非系统预装的应用程序
	        if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
	            apps.add(pak);
	        }
	    }
	    return apps;
	}

	// 当前权限检查
	public void permissionCheck()
	{
		// With no logged-in user the role list stays empty, so no entries match and the grid shows
		// no tiles.
		List<String> roleList = new ArrayList<String>();
		LoginUser luser = ((LoginApplication)getApplication()).getLoginUser();
		if(luser != null)
		{
			roleList = luser.getRoleList();
		}

		sameRoleList.clear();
		// Outer loop over LOCALITY_ROLE, so tile order follows that array, not the user's role
		// order. The break adds at most one entry per module, even if the user's list repeats a
		// role.
		for(int i=0; i<LOCALITY_ROLE.length; i++)
		{
			for(int j=0; j<roleList.size(); j++)
			{
				if(LOCALITY_ROLE[i].equals(roleList.get(j)))
				{
					sameRoleList.add(new MenuItemModel(LOCALITY_ROLE[i], LOCALITY_IMG[i],LOCALITY_TEXT[i]));
					break;
				}
			}

		}
		
		// A new adapter and click listener are set on every call, so calling this again after the
		// roles change rebuilds the grid.
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new SimpleAdapter(this, getData(), R.layout.menu_item,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new ItemClickListener());
	}
	
	/**
	 * Inflates with a null parent, so the root of connection_config gets no parent layout params.
	 * Callers must attach the view themselves.
	 */
	public View getConnectionConfigView()
	{
		LayoutInflater layoutInflater=LayoutInflater.from(MenuActivity.this);
		return layoutInflater.inflate(R.layout.connection_config, null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Status icon item and its refresh loop only exist when PackagePermission enables the head
		// view, the same test onDestroy uses for cleanup.
		if(PackagePermission.getInstance().isShowHeadView())
		{
			MenuItem itemHeat = menu.add(0, 9, 9, "个人信息");
            itemHeat.setIcon(R.drawable.yellow_man);
            if(Build.VERSION.SDK_INT >= 11)
                itemHeat.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            userStateImg=itemHeat;
            itemHeat.setOnMenuItemClickListener(new HeatListener());

            // The thread is created only once, even if the options menu is rebuilt. Creating the
            // Handler from the thread's looper keeps the refresh loop off the UI thread.
            if(userStateHandler == null)
            {
                HandlerThread taskThread = new HandlerThread("UserStateThread");
                taskThread.start();//创建一个HandlerThread并启动它
                userStateHandler = new Handler(taskThread.getLooper());//使用HandlerThread的looper对象创建Handler，如果使用默认的构造方法，很有可能阻塞UI线程
            }
            // Removing before posting keeps the runnable from being queued twice when the menu is
            // recreated. Otherwise there would be two loops, each reposting every 10 seconds.
            userStateHandler.removeCallbacks(userStateRunnable);
            userStateHandler.post(userStateRunnable);//将任务post到Handler中
		}

		// Menu items are registered with item ids and order 1, 2, 3, 5 and 6. Each one handles its
		// own click through a listener, not through onOptionsItemSelected.
		MenuItem itemAbout = menu.add(0, 1, 1, "关于");
		itemAbout.setOnMenuItemClickListener(new AboutListener());
		
        MenuItem trafficStatsItem = menu.add(0, 2, 2, "流量统计");
        trafficStatsItem.setOnMenuItemClickListener(new TrafficStatsListener());
		
		MenuItem itemSetting = menu.add(0, 3, 3, "设置");
		itemSetting.setOnMenuItemClickListener(new SettingListener());
		
		MenuItem testParamItem = menu.add(0, 5, 5, "定位测试");
		testParamItem.setOnMenuItemClickListener(new TestParamItemListener());
		MenuItem changeUserItem=  menu.add(0,6,6,"更换登陆");
		changeUserItem.setOnMenuItemClickListener(new ChangeUserListener());
				
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Creates each segment of path under the external storage root and returns the full path. For
	 * "a/b" it creates root//a, then root//a/b, and returns that string; java.io.File treats the
	 * doubled separator as one. Empty segments from a leading or doubled slash only add another
	 * separator.
	 */
	public static String getPath(String path){
		String sdPath = Environment.getExternalStorageDirectory() + "/";
		String[] paths = path.split("/");
		for (String p : paths) {
			sdPath += "/" + p;
			File file = new File(sdPath);
			if (!file.exists())
				file.mkdir();
		}
		return sdPath;
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	 
		boolean isProcessed = false;
		// Only the back key's down event is handled here; every other key goes to the default
		// handling.
		if( event.getAction()==KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK==keyCode)
		{
			long currentTime = System.currentTimeMillis();  
	        // Double-press to exit. With a press at time t, a second press at t+1500 ms calls
	        // finish(). A second press at t+2500 ms shows the hint again and restarts the 2000 ms
	        // window.
	        if ((currentTime - touchTime) >= waitTime) {  
	            Toast.makeText(this, "再按一次退出环卫通", Toast.LENGTH_SHORT).show();  
	            touchTime = currentTime;  
	        } else { 
        		  finish();
	        }  
			isProcessed = true;
		}
		else
			isProcessed = super.onKeyDown(keyCode, event);
		
		return isProcessed;
	}
	
	/**
	 * Routes a tap by the tile's visible label, not by position, so it works whatever subset of
	 * tiles the user can see. If two label resources resolve to the same text, the first matching
	 * branch wins.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the label from the tapped row view, so the ItemText id must stay in menu_item.
			TextView text = (TextView) view.findViewById(R.id.ItemText);
			String str = text.getText().toString();
			if(str.equals(shangBao)){
				new HuiDiaoListener().onClick(null);
			}else if(str.equals(shangBao_affair)){
				Intent intent = new Intent();	
                ComponentName toActivity = new ComponentName(MenuActivity.this, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventReportActivity");//转向指定界面
                intent.putExtra("eventType", "affair");//要传递的参数
                intent.setComponent(toActivity);
                startActivity(intent);
			}else if(str.equals(renWuList)){
				// Three task-list tiles open the same tab screen and differ only in loadType: 1, 0
				// and 3 for the plain, standard and process-based lists. Query uses loadType 1
				// with tabType 3.
				Bundle bundle = new Bundle();
				bundle.putInt("loadEventType", 0);
				bundle.putInt("loadType", 1);
				bundle.putInt("tabType", 0);
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity", bundle).onClick(null);
			} else if(str.equals(renWuList_standard)){
				Bundle bundle = new Bundle();
				bundle.putInt("loadEventType", 0);
				bundle.putInt("loadType", 0);
				bundle.putInt("tabType", 0);
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity", bundle).onClick(null);
			}else if(str.equals(renWuList_activiti)){
				Bundle bundle = new Bundle();
				bundle.putInt("loadEventType", 0);
				bundle.putInt("loadType", 3);
				bundle.putInt("tabType", 0);
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity", bundle).onClick(null);
			}else if(str.equals(chaXun)){
				Bundle bundle = new Bundle();
				bundle.putInt("loadEventType", 0);
				bundle.putInt("loadType", 1);
				bundle.putInt("tabType", 3);
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventMenuActivity", bundle, chaXun).onClick(null);
			}else if(str.equals(zongHe)){
				
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventQueryActivity", null).onClick(null);;
				
			}else if(str.equals(renYuan)){
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.human.activity.HumanActivity", null).onClick(null);;
			}else if(str.equals(cheLiang)){
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.vehicle.activity.VehicleActivity", null).onClick(null);;
			}else if(str.equals(diaoDu)){
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.task.dispatch.activity.DispatchTaskMenuActivity", null).onClick(null);;
			}else if(str.equals(fenGuan)){
				// TASKTYPE 0 and loadEventType 1 set the leader view. loadType depends on whether
				// the user also holds the standard task-list role.
				Bundle bundle = new Bundle();
				bundle.putInt("TASKTYPE", 0);
				List<String> roleList = new ArrayList<String>();
				LoginUser luser = ((LoginApplication)getApplication()).getLoginUser();
				if(luser != null)
				{
					roleList = luser.getRoleList();
				}
				if(roleList.contains("mobile_StandardTaskList")) {
					//loadType:0-标准任务；1-待办任务
					bundle.putInt("loadType", 0);
				}else {
					bundle.putInt("loadType", 1);
				}
				bundle.putInt("loadEventType", 1);
				bundle.putInt("tabType", 0);
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.affairstandardprocessor.activity.SPTabActivity", bundle).onClick(null);
			}else if(str.equals(jiaoLiu)){
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.exchange.activity.ExchangeTaskListActivity", null).onClick(null);;
			}else if(str.equals(evaluate)){
				// The package check chooses between the two evaluation screens. Only the common
				// one reads tasktype.
				if(PackageName.getInstance().isTargetPackage(MenuActivity.this,"com.bridavio.dcm.baoding"))
                {
                    new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.evaluate.activity.baoding.BaodingEvaluateTaskTabActivity", null).onClick(null);
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("tasktype","evaluate");
                    new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.evaluate.activity.EvaluateTaskMenuActivity", bundle).onClick(null);
                }
			}else if(str.equals(evaluatereport)){
				// Both branches pass the same two extras; the common screen also gets tasktype.
				if(PackageName.getInstance().isTargetPackage(MenuActivity.this,"com.bridavio.dcm.baoding"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("examinecasereason","01");
                    bundle.putString("examinetaskid","0");
                    new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.evaluate.activity.baoding.BaodingEvaluateReportActivity", bundle).onClick(null);
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("examinecasereason","01");
                    bundle.putString("examinetaskid","0");
                    bundle.putString("tasktype","evaluate");
                    new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.evaluate.activity.EvaluateReportActivity", bundle).onClick(null);
                }
			}else if(str.equals(jianKong)){
				ComponentName toActivity;
				String packageName = "com.rihvision.rihphone";
				PackageInfo packageInfo = null;
				// A missing package throws NameNotFoundException, which leaves packageInfo null.
				// That null is the signal to offer a download instead of launching.
				try {
					packageInfo = getPackageManager().getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					packageInfo = null;
					e.printStackTrace();
				}
				if(packageInfo == null)
				{
					new AlertDialog.Builder(MenuActivity.this).setTitle("信息提示").setMessage("视频监控软件没有安装！是否下载？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						// The flag belongs to this one listener instance, so repeated taps of the
						// positive button on the same dialog start only one download.
						boolean flag = true;
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(flag){
								flag = false;
								DownLoadUtil util = new DownLoadUtil(MenuActivity.this);
								util.isFileExist();
							}
							dialog.dismiss();
						}
					}).setNegativeButton("否", null).show();
				}else
				{
					// Launches the external app by explicit package and class name; the
					// ACTION_VIEW action is set alongside the component.
					toActivity = new ComponentName(packageName, "com.rihvision.rihphone.Unit_RIHPhoneActivity");
					Intent intent = new Intent();
					intent.setComponent(toActivity);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					startActivity(intent);
				}
			}else if(str.equals(humanPlayback) ){
				//人员播放
				Bundle bundle = new Bundle();
				bundle.putString("type", "person");
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.playback.activity.PlaybackChooseTypeActivity", bundle).onClick(null);
			}else if(str.equals(vehiclePlayback)){
				//车辆播放
				Bundle bundle = new Bundle();
				bundle.putString("type", "vehicle");
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.playback.activity.PlaybackChooseTypeActivity", bundle).onClick(null);
			}else if(str.equals(shenpin)){
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.citymanagement.activity.ApproveGetActivity" , null).onClick(null);
			}else if(str.equals(falv)){
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.citymanagement.activity.LawsGetActivity" , null).onClick(null);
			}else if(str.equals(entrust)){
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.entrust.activity.EntrustTabActivity", null).onClick(null);
			}else if(str.equals(woderenwu)){
				new IntentClickListener(MenuActivity.this, "com.bridavio.mobile.dcm.approve.activity.ApproveTabActivity", null).onClick(null);	
			}else if(str.equals(changyi_jichuxinxi)){
				// This tile and the next five tiles open fixed web pages with ACTION_VIEW. Which
				// app shows each page is left to the system's handler for the URI.
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse("http://203.0.113.10:8011/dsp-os-ui/bgworker/bgworker.zul");   
		        intent.setData(content_url);   
		        startActivity(intent);  
			}else if(str.equals(changyi_bumenweihu)){
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse("http://203.0.113.10:8011/dsp-os-ui/programme/programme.zul");   
		        intent.setData(content_url);   
		        startActivity(intent);  
			}else if(str.equals(changyi_qingshouguanli)){
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse("http://203.0.113.10:8011/dsp-signfordepartment-ui/apps/Signfordepartment/Signfordepartment.zul");   
		        intent.setData(content_url);   
		        startActivity(intent);  
			}else if(str.equals(changyi_hetongguanli)){
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse("http://203.0.113.10:8011/dsp-signfordepartment-ui/apps/Signfordepartment/SignforContract.zul");   
		        intent.setData(content_url);   
		        startActivity(intent); 
			}else if(str.equals(changyi_jiaofeiguanli)){
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse("http://203.0.113.10:8011/dsp-signfordepartment-ui/apps/Signfordepartment/SignforPaymoney.zul");   
		        intent.setData(content_url);   
		        startActivity(intent); 
			}else if(str.equals(changyi_cheliangweihu)){
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse("http://203.0.113.10:8011/dsp-vehiclemaintenance-ui/vehiclemaintenance/vehiclemaintenance2.zul");   
		        intent.setData(content_url);   
		        startActivity(intent); 
			}else if(str.equals(changyi_wenjianchuanyue)){
				ComponentName toActivity;
				String packageName = "com.jh.c6.activity";
				PackageInfo packageInfo = null;
				try {
					packageInfo = getPackageManager().getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					packageInfo = null;
					e.printStackTrace();
				}
				// Same install check and download prompt as the video monitor tile, but for a
				// different external package and its login screen.
				if(packageInfo == null)
				{
					new AlertDialog.Builder(MenuActivity.this).setTitle("信息提示").setMessage("文件传阅软件没有安装！是否下载？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						boolean flag = true;
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(flag){
								flag = false;
								DownLoadUtil util = new DownLoadUtil(MenuActivity.this);
								util.isFileExist();
							}
							dialog.dismiss();
						}
					}).setNegativeButton("否", null).show();
				}else
				{
					toActivity = new ComponentName(packageName, "com.jh.c6.login.activity.LoginActivity");
					Intent intent = new Intent();
					intent.setComponent(toActivity);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					startActivity(intent);
				}
			}
		}
	}
	
	
	/**
	 * Opens the user info screen by class name. Returning false lets any other menu handling run
	 * after this.
	 */
	private class HeatListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent intent = new Intent();
			intent.setClassName(MenuActivity.this, "com.bridavio.mobile.launch.activity.ShowUserinfoActivity");
			startActivity(intent);
            return false;
		}

	}
	
	/**
	 * Opens the report screen with eventType "event". The affair tile uses the same screen with
	 * "affair".
	 */
	class HuiDiaoListener implements View.OnClickListener {
	
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();	
            ComponentName toActivity = new ComponentName(MenuActivity.this, "com.bridavio.mobile.affairstandardprocessor.activity.SPEventReportActivity");//转向指定界面
            intent.putExtra("eventType", "event");
            intent.setComponent(toActivity);
            startActivity(intent);
		}
	}
	private class AboutListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent intent = new Intent(MenuActivity.this, AboutActivity.class);
			startActivity(intent);
			return false;
		}
	}

	
    private class TrafficStatsListener implements MenuItem.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            
            // The "gchw" preferences are the same file that ChangeUserListener clears, so changing
            // user resets this figure to the 0 default.
            SharedPreferences sharedata=getSharedPreferences("gchw", 0);
            float flow = sharedata.getFloat("traffic_curflow", 0);
            System.out.println("流量flow："+flow);
            // Formats to two decimals in the default locale; for example 12.345 becomes "12.35",
            // shown as "12.35M".
            String result = String.format("%.2f", flow);
            
            
            new AlertDialog.Builder(MenuActivity.this).setTitle("本月流量统计(仅本软件)")
            .setMessage(result+"M")
            .setNegativeButton("确定", null).show();
            
            return false;
        }
    }

	private class SettingListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent intent = new Intent(MenuActivity.this, SettingActivity.class);
			startActivity(intent);

			return false;
		}
	}
	
	/**
	 * Opens LocateActivity with an empty Bundle through IntentUtil.
	 */
	private class TestParamItemListener implements MenuItem.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			IntentUtil intentUtil=new IntentUtil(MenuActivity.this, LocateActivity.class,new Bundle());
			intentUtil.switchPage();
			return false;
		}
		
	}
	
	private class ChangeUserListener implements MenuItem.OnMenuItemClickListener{

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// The two services are stopped before the preferences are cleared and the login screen
			// opens. finish() takes this menu off the back stack so Back cannot return to it.
			MsgService.stop(MenuActivity.this);
			PosRepoService.stop(MenuActivity.this);
			SharedPreferences sharedata=getSharedPreferences("gchw", 0);
			SharedPreferences.Editor editor = sharedata.edit();
			// clear() removes every key in "gchw", not just login data. commit() writes the change
			// synchronously before LoginActivity starts.
			editor.clear ();
			editor.commit ();
			Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
            startActivity(intent);
            MenuActivity.this.finish();
			return false;
		}
	}
	//下载结果提示
	private DownLoadHandler downLoadHandler = new DownLoadHandler(this);
	private StateChangeHandler stateChangeHandler=new StateChangeHandler(this);
	/**
	 * Shows the result of a download as a toast. what is -2 for failure and -1 when the SD card is
	 * not mounted; any other value counts as success.
	 */
	static class DownLoadHandler extends Handler {
		
		Context context;
		public DownLoadHandler(Context context) {
			this.context = context;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case -2:
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				break;
			case -1://未挂载
				Toast.makeText(context, "SD卡不可用", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(context, "下载成功", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	/**
	 * Refreshes the status icon on the thread that created it. Each message comes from
	 * userStateRunnable.
	 */
	static class StateChangeHandler extends Handler{
		Context context;
		public StateChangeHandler(Context context) {
			this.context = context;
		}
		
		@Override
		public void handleMessage(Message msg) {
			String state;
			// Time since the last recorded connection sets the state. For example, 400 s elapsed
			// is over 300 s but not over 600 s, giving "2". 700 s gives "3", and 100 s gives "1".
			long connectDate=PackageInformation.getInstance().getConnectState();
			long curDate=System.currentTimeMillis();
			if(curDate-connectDate>600*1000L)
			{
				state="3";
			}else if(curDate-connectDate>300*1000L)
			{
				state="2";
			}else
			{
				state="1";
			}
			if(userStateImg!=null)
			{
				// The yellow icon means stale (over 600 s) or offline. States "2" and "1" both
				// show the blue icon.
				if(state==null||state.equals("3")||!PackageInformation.getInstance().isOnline(context))
				{
					userStateImg.setIcon(R.drawable.yellow_man);
				}else if(state.equals("2"))
				{
					userStateImg.setIcon(R.drawable.blue_man);
				}else if(state.equals("1"))
				{
					userStateImg.setIcon(R.drawable.blue_man);
				}
			}	
		}
	}
}
