/*
 * Builds the sanitation menu and adapts it to list rows with an icon, an optional badge, a title
 * and a description. The constructor calls initModelList, which appends the notice,
 * person-location and vehicle-location entries unconditionally and then adds further entries
 * according to the permission strings passed in. Rows are built by getView: recycled rows are
 * refilled by populate, and new rows are inflated, populated and coloured by getViewByLocation and
 * setUIBgColor. Both the unread flag and the colour are read from the "gchw" SharedPreferences of
 * the activity.
 */
package com.bridavio.mobile.communication.adapter.sanitation;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;
import com.bridavio.mobile.communication.activity.sanitation.CommunicationSanitationFragment;
import com.bridavio.mobile.communication.model.sanitation.CommunicationSanitationModel;

import java.util.List;

/**
 * @Description: 环卫模块Fragment Adapter
 */
public class CommunicationSanitationListAdapter extends BaseAdapter {

    /**
     * Needed for SharedPreferences access in initModelList and setUIBgColor, as well as for
     * inflation.
     */
    private Activity activity;

    private LayoutInflater layoutInflater;

    /**
     * The caller's list is filled in place, so entries are appended after anything it already
     * holds.
     */
    private List<CommunicationSanitationModel> modeList;

    List<String> permissionList;

    public CommunicationSanitationListAdapter(Activity activity, List<CommunicationSanitationModel> modelList, List<String> permissionList) {
        this.activity = activity;
        this.modeList = modelList;
        this.permissionList = permissionList;
        this.layoutInflater = LayoutInflater.from(activity);
        // Must run last, because initModelList reads activity and permissionList and appends to
        // modeList.
        initModelList();
    }

    /* 根据权限展现对应的功能 */
    private void initModelList() {
        CommunicationSanitationModel m1 = new CommunicationSanitationModel();
        m1.setIcon(R.drawable.laws_query);
        SharedPreferences sharedata = activity.getSharedPreferences("gchw", 0);
        String hasUnreadNotice = sharedata.getString("wechat_newShow_notice", null);
        // Any stored value, even an empty string, shows the unread dot; only a missing key hides
        // it.
        if (hasUnreadNotice != null) {
            m1.setNewShow(R.drawable.unread_dot);
        } else {
            // A newShow of -1 tells populate to hide the badge view.
            m1.setNewShow(-1);
        }
        m1.setId(1);
        m1.setTitle("通知");
        m1.setDescription("通知、公告、通告等");
        modeList.add(m1);

        CommunicationSanitationModel m2 = new CommunicationSanitationModel();
        m2.setIcon(R.drawable.menu_human_orientation);
        m2.setId(2);
        m2.setNewShow(-1);
        m2.setTitle("人员定位");
        m2.setDescription("查看人员位置信息(您需要查看人员权限)。");
        modeList.add(m2);

        CommunicationSanitationModel m7 = new CommunicationSanitationModel();
        m7.setIcon(R.drawable.menu_vehicle_orientation);
        m7.setId(3);
        m7.setNewShow(-1);
        m7.setTitle("车辆定位");
        m7.setDescription("查看车辆位置信息(您需要查看车辆权限)。");
        modeList.add(m7);

        // This and the later entries are built for every call but reach the list only when a
        // matching permission key is found.
        CommunicationSanitationModel m3 = new CommunicationSanitationModel();
        m3.setIcon(R.drawable.event_report);
        m3.setId(4);
        m3.setNewShow(-1);
        m3.setTitle("事件上报");
        m3.setDescription("上报您发现的事件(您需要上报事件的权限)。");

        CommunicationSanitationModel m4 = new CommunicationSanitationModel();
        m4.setIcon(R.drawable.event_deal);
        m4.setId(5);
        m4.setNewShow(-1);
        m4.setTitle("任务列表");
        m4.setDescription("个人代办任务，经手未结束任务，经手已结束任务(权限不同，任务可能不同)。");

        CommunicationSanitationModel m5 = new CommunicationSanitationModel();
        m5.setIcon(R.drawable.event_unhandle);
        m5.setId(6);
        m5.setNewShow(-1);
        m5.setTitle("本部门未处理");
        m5.setDescription("本部门未处理的事务(您需要部门经理权限)。");

        CommunicationSanitationModel m6 = new CommunicationSanitationModel();
        m6.setIcon(R.drawable.laws_query);
        m6.setId(7);
        m6.setNewShow(-1);
        m6.setTitle("综合查询");
        m6.setDescription("本部门未处理的事务(权限不同查询结果不同)。");

        CommunicationSanitationModel m8 = new CommunicationSanitationModel();
        m8.setIcon(R.drawable.menu_jiaoliu);
        m8.setId(8);
        m8.setNewShow(-1);
        m8.setTitle("分管任务");
        m8.setDescription("需要您关注的任务(您需要分管领导权限)。");

        CommunicationSanitationModel m9 = new CommunicationSanitationModel();
        m9.setIcon(R.drawable.approve_query);
        m9.setId(9);
        m9.setNewShow(-1);
        m9.setTitle("上报考评");
        m9.setDescription("上报您认为需要的考评。");

        CommunicationSanitationModel m10 = new CommunicationSanitationModel();
        m10.setIcon(R.drawable.attendance_check);
        m10.setId(10);
        m10.setNewShow(-1);
        m10.setTitle("考评任务");
        m10.setDescription("需要您处理的考评任务。");

        CommunicationSanitationModel m11 = new CommunicationSanitationModel();
        m11.setIcon(R.drawable.laws_query);
        m11.setId(11);
        m11.setNewShow(-1);
        m11.setTitle("项目公司信息查询");
        m11.setDescription("您可以查询各项目公司信息。");

        CommunicationSanitationModel m12 = new CommunicationSanitationModel();
        m12.setIcon(R.drawable.menu_dss_logo);
        m12.setId(12);
        m12.setNewShow(-1);
        m12.setTitle("视频监控");
        m12.setDescription("调用视频监控插件。");

        CommunicationSanitationModel m13 = new CommunicationSanitationModel();
        m13.setIcon(R.drawable.vehicel_information);
        m13.setId(13);
        m13.setNewShow(-1);
        m13.setTitle("车辆信息采集");
        m13.setDescription("上报您采集到的车辆信息");

        CommunicationSanitationModel m14 = new CommunicationSanitationModel();
        m14.setIcon(R.drawable.vehicle_installation);
        m14.setId(14);
        m14.setNewShow(-1);
        m14.setTitle("车辆设备安装");
        m14.setDescription("上报您采集到的车辆设备安装信息");

        CommunicationSanitationModel m15 = new CommunicationSanitationModel();
        m15.setIcon(R.drawable.vehicel_maintenance);
        m15.setId(15);
        m15.setNewShow(-1);
        m15.setTitle("车辆维修");
        m15.setDescription("上报您采集到的车辆维修信息");

        CommunicationSanitationModel m16 = new CommunicationSanitationModel();
        m16.setIcon(R.drawable.event_report);
        m16.setId(16);
        m16.setNewShow(-1);
        m16.setTitle("市政通事件上报");
        m16.setDescription("上报您发现的事件(您需要上报事件的权限)。");

        CommunicationSanitationModel m17 = new CommunicationSanitationModel();
        m17.setIcon(R.drawable.vehicel_maintenance);
        m17.setId(17);
        m17.setNewShow(-1);
        m17.setTitle("设备调试");
        m17.setDescription("您可以调试设备是否故障");

        // This separate first pass places the company-information entry ahead of every other
        // permission-driven entry; each TASK_MANAGE occurrence appends the same m11 object again.
        for (int i = 0; i < permissionList.size(); i++) {
            String key = permissionList.get(i);
            if (CommunicationSanitationFragment.PERMISSION_TASK_MANAGE.equals(key)) {  // 项目公司信息查询
                modeList.add(m11);
            }
        }

        // Link entries get ids from 100 upward, above the fixed ids 1 to 17; the counter advances
        // only when a link entry is added, so two link keys give ids 100 and 101.
        int id = 100;
        for (int i = 0; i < permissionList.size(); i++) {
            String key = permissionList.get(i);
            // Entries follow the order of permissionList, and every matching key appends the
            // shared instance, so a list containing both REPORT_EVENT and REPORT_AFFAIR shows m3
            // twice.
            if (CommunicationSanitationFragment.PERMISSION_REPORT_EVENT.equals(key) ||
                    CommunicationSanitationFragment.PERMISSION_REPORT_AFFAIR.equals(key) ||
                    CommunicationSanitationFragment.PERMISSION_REPORT_QC_AFFAIR.equals(key)) {
                modeList.add(m3);
            } else if (CommunicationSanitationFragment.PERMISSION_EVENT_LIST.equals(key) || // 任务列表
                    CommunicationSanitationFragment.PERMISSION_ACTIVITI_EVENT_LIST.equals(key) ||
                    CommunicationSanitationFragment.PERMISSION_STANDARD_EVENT_LIST.equals(key)) {
                modeList.add(m4);
            } else if (CommunicationSanitationFragment.PERMISSION_EVENT_UNHANDLED.equals(key)) { // 本部门未处理
                modeList.add(m5);
            } else if (CommunicationSanitationFragment.PERMISSION_EVENT_QUERY.equals(key) ||
                    CommunicationSanitationFragment.PERMISSION_EXAMINE_QUERY.equals(key)) { // 综合查询
                modeList.add(m6);
            } else if (CommunicationSanitationFragment.PERMISSION_EVENT_LEADER.equals(key)) {  // 分管任务
                modeList.add(m8);
            } else if (CommunicationSanitationFragment.PERMISSION_EVALUATE_REPORT.equals(key)) {  // 上报考评
                modeList.add(m9);
            } else if (CommunicationSanitationFragment.PERMISSION_EVALUATE_TASK.equals(key) || CommunicationSanitationFragment.PERMISSION_TASK_EXAMINE.equals(key)) {  // 考评任务
                modeList.add(m10);
            } else if (CommunicationSanitationFragment.PERMISSION_VIDEO.equals(key)) {  // 视频监控
                modeList.add(m12);
            } else if (CommunicationSanitationFragment.PERMISSION_VEHICLE_INFORMATION.equals(key)) {  // 车辆信息采集
                modeList.add(m13);
            } else if (CommunicationSanitationFragment.PERMISSION_VEHICLE_INSTALLATION.equals(key)) {  // 车辆设备安装
                modeList.add(m14);
            } else if (CommunicationSanitationFragment.PERMISSION_VEHICLE_MAINTENANCE.equals(key)) {  // 车辆维修
                modeList.add(m15);
            } else if (CommunicationSanitationFragment.PERMISSION_MUNICIPAL_REPORT.equals(key)) {  // 市政通事件上报
                modeList.add(m16);
            } else if (CommunicationSanitationFragment.PERMISSION_TROUBLE_DIAGNOSE.equals(key)) {  // 设备调试
                modeList.add(m17);
            } else if (key.contains("http")) {
                // 以 $ 分隔的链接菜单，第三段为菜单名称
                String[] url = key.split("\\u0024");
                String title = url[2].toString();
                // This branch is reached only when no permission constant matched, because the
                // "http" test is the last branch of the chain; keys that match nothing and lack
                // "http" add no entry.
                CommunicationSanitationModel m = new CommunicationSanitationModel();
                // Every link entry shares one icon and no badge, so the title is what tells them
                // apart.
                m.setIcon(R.drawable.vehicel_maintenance);
                m.setId(id);
                m.setNewShow(-1);
                m.setTitle(title);
                m.setDescription("您可以" + title);
                modeList.add(m);
                id++;
            }
        }
    }

    @Override
    public int getCount() {
        // The count includes the three fixed entries, so it is at least 3 even when permissionList
        // is empty.
        return modeList.size();
    }

    @Override
    public Object getItem(int position) {
        return modeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id; the model's own id, such as 100 for a link entry,
        // is not used here.
        return position;
    }

    /**
     * Caches the row's subviews so populate can refill a recycled row without looking them up
     * again.
     */
    class ViewHolder {
        ImageView icon;
        ImageView newShow;
        TextView titleLine;
        TextView descriptionLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View menu;
        // Recycled rows are only repopulated; their text and background colours stay as
        // setUIBgColor set them when the row was first inflated.
        if (convertView != null) {
            menu = convertView;
            populate(menu, position);
        } else {
            menu = getViewByLocation(position);
        }
        return menu;
    }

    private View getViewByLocation(int location) {
        ViewHolder viewHolder = new ViewHolder();
        View menu = layoutInflater.inflate(R.layout.communication_sanitation_itemview, null);
        viewHolder.icon = (ImageView) menu.findViewById(R.id.communication_sanitation_icon_big_imageview);
        viewHolder.newShow = (ImageView) menu.findViewById(R.id.communication_sanitation_icon_small_imageview);
        viewHolder.titleLine = (TextView) menu.findViewById(R.id.communication_sanitation_description_title);
        viewHolder.descriptionLine = (TextView) menu.findViewById(R.id.communication_sanitation_description_detail);
        menu.setTag(viewHolder);
        populate(menu, location);
        // Colour is applied only when a row is inflated, so a change to the stored colour shows
        // only in rows created afterwards.
        setUIBgColor(menu,viewHolder.titleLine,viewHolder.descriptionLine);
        return menu;
    }

    private void populate(View view, int location) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        CommunicationSanitationModel model = modeList.get(location);
        // The icon is set as a background resource, so it stretches to the bounds of the
        // ImageView.
        viewHolder.icon.setBackgroundResource(model.getIcon());
        int hasNew = model.getNewShow();
        // Any value other than -1 is treated as a drawable resource id and shown as the badge.
        // Clearing the visibility in the else branch matters because a recycled row may still show
        // a badge from its previous item.
        if (hasNew != -1) {
            viewHolder.newShow.setVisibility(View.VISIBLE);
            viewHolder.newShow.setBackgroundResource(hasNew);
        } else {
            viewHolder.newShow.setVisibility(View.GONE);
        }
        viewHolder.titleLine.setText(model.getTitle());
        viewHolder.descriptionLine.setText(model.getDescription());
    }

    /* 设置item颜色 */
    private void setUIBgColor(View menu, TextView tv1, TextView tv2) {
        SharedPreferences sharedata = activity.getSharedPreferences("gchw", 0);
        // When no colour is stored, the default "#000000" gives a black background.
        String color = sharedata.getString("wechat_ui_color", "#000000");
        // The colour is matched as an exact string: only "#000000" gives white text, and any other
        // stored value, even an equivalent spelling such as "#000", gives black text.
        if (color.equals("#000000")) {
            tv1.setTextColor(Color.parseColor("#ffffff"));
            tv2.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv1.setTextColor(Color.parseColor("#000000"));
            tv2.setTextColor(Color.parseColor("#000000"));
        }
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // a string it cannot parse.
        menu.setBackgroundColor(Color.parseColor(color));
    }
}
