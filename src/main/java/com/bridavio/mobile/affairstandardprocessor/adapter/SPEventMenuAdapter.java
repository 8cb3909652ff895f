/*
 * Binds one task list to rows of the sp_task_item layout. Each constructor stores exactly one of
 * three model lists and fixes mProcessType, and getCount, getItem and populate all switch on that
 * value. As a result, only the list supplied to the constructor actually used is ever read.
 * getView inflates a row once, caches its child views in a ViewHolder stored as the view tag, and
 * refills recycled rows through populate. populate sets labels and values per process type:
 * standard tasks, old handling events with a warning ball and event details, old leader events
 * with the last handler from a JSON treatment list, and Activiti tasks laid out by tab type.
 */
package com.bridavio.mobile.affairstandardprocessor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavio.mobile.affairstandardprocessor.R;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventMenuModel;
import com.bridavio.mobile.affairstandardprocessor.model.SPEventModel;
import com.bridavio.mobile.affairstandardprocessor.model.activiti.ActivitiCommonModel;
import com.bridavio.mobile.dcm.approve.model.OperModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线事务处理 事件列表 适配器
 */
public class SPEventMenuAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Standard-process rows. Only set by the two-argument constructor.
     */
    private List<SPEventMenuModel> standardTaskModelList;
    /**
     * Shared by old handling and old leader rows. Only set by the four-argument constructor.
     */
    private List<SPEventModel> oldTaskModelList;
    /**
     * Activiti rows. Only set by the three-argument constructor, which also sets tabtype.
     */
    private List<ActivitiCommonModel> activitiTaskModelList;
    private LayoutInflater layoutInflater;
    private boolean isLeader;
    /**
     * When false, old handling rows show the event status in place of the deadline or completion
     * time.
     */
    private boolean isTask = true;
    /**
     * Selects the Activiti row layout in populate: 0 new task, 1 handled and not finished, 2
     * handled and finished.
     */
    private int tabtype;

    /**
     * Compared with "examine" in old handling rows to hide the warning ball. That comparison calls
     * equals on it, so it must be non-null for those rows.
     */
    private String querytype;

    public SPEventMenuAdapter(Activity activity, List<SPEventMenuModel> standardTaskModelList) {
        this.activity = activity;
        this.standardTaskModelList = standardTaskModelList;
        this.layoutInflater = LayoutInflater.from(activity);
        // The private constants are static, so they can be read here even though they are declared
        // further down.
        this.mProcessType = PROCESS_HANDLE_STANDARD;
    }

    /**
     * Activiti的list适配器
     *
     * @param activity
     * @param activitiTaskModelList
     * @param tabtype               Activiti的tab标签，0：新任务 1：经手未结束 2：经手已结束
     */
    public SPEventMenuAdapter(Activity activity, List<ActivitiCommonModel> activitiTaskModelList, int tabtype) {
        this.activity = activity;
        this.activitiTaskModelList = activitiTaskModelList;
        this.layoutInflater = LayoutInflater.from(activity);
        this.tabtype = tabtype;
        this.mProcessType = PROCESS_HANDLE_ACTIVITI;
    }

    /**
     * 旧版流程的list适配器
     *
     * @param isLeader  是否为领导督办流程
     * @param querytype 查询类型
     */
    public SPEventMenuAdapter(Activity activity, List<SPEventModel> oldTaskModelList, boolean isLeader, String querytype) {
        this.activity = activity;
        this.oldTaskModelList = oldTaskModelList;
        this.isLeader = isLeader;
        this.layoutInflater = LayoutInflater.from(activity);
        this.querytype = querytype;
        // Both old types read oldTaskModelList. isLeader only decides which populate branch lays
        // the rows out.
        if (isLeader) {
            this.mProcessType = PROCESS_LEADER_LEADER;
        } else {
            this.mProcessType = PROCESS_HANDLE_OLD;
        }
    }

    /**
     * 0 - 新版流程 （标准版）
     * 1 - 旧版流程
     * 2 - 老版领导督办流程
     * 3 - Activiti流程
     */
    private int mProcessType;

    /**
     * 流程类型
     */
    private static final int PROCESS_HANDLE_STANDARD = 0;
    /**
     * populate switches on the literal values 0 to 3, so these numbers must stay in step with it.
     */
    private static final int PROCESS_HANDLE_OLD = 1;
    private static final int PROCESS_LEADER_LEADER = 2;
    private static final int PROCESS_HANDLE_ACTIVITI = 3;

    /**
     * Compared with each old model's getWarning() to pick the red, yellow or green ball. A warning
     * matching none of the three leaves the current image unchanged.
     */
    public final String STATUS_NORMAL = "Normal";
    public final String STATUS_EXPIRE = "Expire";
    public final String STATUS_TIMEOUT = "Timeout";

    @Override
    public int getCount() {
        // Stays 0 if mProcessType matches no case, which makes the list appear empty.
        int mCount = 0;
        switch (mProcessType) {
            case PROCESS_HANDLE_STANDARD:
                mCount = standardTaskModelList.size();
                break;
            case PROCESS_HANDLE_OLD:
            case PROCESS_LEADER_LEADER:
                mCount = oldTaskModelList.size();
                break;
            case PROCESS_HANDLE_ACTIVITI:
                mCount = activitiTaskModelList.size();
                break;
        }
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the model from whichever list mProcessType selects. Old and leader rows both
        // index oldTaskModelList.
        Object mObject = null;
        switch (mProcessType) {
            case PROCESS_HANDLE_STANDARD:
                mObject = standardTaskModelList.get(position);
                break;
            case PROCESS_HANDLE_OLD:
                mObject = oldTaskModelList.get(position);
                break;
            case PROCESS_LEADER_LEADER:
                mObject = oldTaskModelList.get(position);
                break;
            case PROCESS_HANDLE_ACTIVITI:
                mObject = activitiTaskModelList.get(position);
                break;
        }
        return mObject;
    }

    @Override
    public long getItemId(int location) {
        // The row position doubles as its id.
        return location;
    }

    @Override
    public View getView(int location, View contentView, ViewGroup parent) {
        View view = null;
        // A recycled row already carries the ViewHolder tag set in getViewByLocation, so only its
        // data is refilled.
        if (contentView != null) {
            view = contentView;
            populate(view, location);
        } else {
            view = getViewByLocation(location, parent);
        }
        return view;
    }

    /**
     * inflate列表项并填充数据
     *
     * @param location
     * @param parent
     * @return 列表项视图
     */
    private View getViewByLocation(int location, ViewGroup parent) {
        View convertView;
        ViewHolder viewHolder;
        // attachToRoot is false because the ListView attaches the returned row itself.
        convertView = layoutInflater.inflate(R.layout.sp_task_item, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.signImg = (ImageView) convertView.findViewById(R.id.standard_task_sign_img);

        viewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.standard_task_title);
        viewHolder.mTextViewTitleContent = (TextView) convertView.findViewById(R.id.standard_task_title_txt);

        viewHolder.mTextViewItem1 = (TextView) convertView.findViewById(R.id.standard_task_item_1);
        viewHolder.mTextViewItem1Content = (TextView) convertView.findViewById(R.id.standard_task_item_1_txt);

        // Row for the Activiti "current step" line. Only tab type 1 makes it visible in populate.
        viewHolder.activitistilleventlayout = (LinearLayout) convertView.findViewById(R.id.standard_task_item_1_0_layout);
        viewHolder.mTextViewItem1_1 = (TextView) convertView.findViewById(R.id.standard_task_item_1_0);
        viewHolder.mTextViewItem1_1Content = (TextView) convertView.findViewById(R.id.standard_task_item_1_0_txt);
        
        viewHolder.mTextViewItem2 = (TextView) convertView.findViewById(R.id.standard_task_item_2);
        viewHolder.mTextViewItem2Content = (TextView) convertView.findViewById(R.id.standard_task_item_2_txt);

        viewHolder.mTextViewItem3 = (TextView) convertView.findViewById(R.id.standard_task_item_3);
        viewHolder.mTextViewItem3Content = (TextView) convertView.findViewById(R.id.standard_task_item_3_txt);

        viewHolder.mTextViewItem4 = (TextView) convertView.findViewById(R.id.standard_task_item_4);
        viewHolder.mTextViewItem4Content = (TextView) convertView.findViewById(R.id.standard_task_item_4_txt);

        // The address row starts hidden. Only old handling rows make it visible.
        viewHolder.mTextViewItem4.setVisibility(View.GONE);
        viewHolder.mTextViewItem4Content.setVisibility(View.GONE);

        // Set before populate, which fetches the holder through getTag.
        convertView.setTag(viewHolder);
        populate(convertView, location);
        return convertView;
    }

    /**
     * 填充数据
     *
     * @param convertView
     * @param location
     */
    private void populate(View convertView, int location) {
        // A cast failure here would mean the recycled view was not built by getViewByLocation.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        switch (mProcessType) {
            // Standard task: the title shows "processName:" followed by the activity name, then
            // creation time, receive time and description.
            case 0:
                viewHolder.signImg.setVisibility(View.GONE);
                String receiveTime = standardTaskModelList.get(location).getReceiveTime();
                String createTime = standardTaskModelList.get(location).getCreateTime();
                String processName = standardTaskModelList.get(location).getProcessName();
                String activityName = standardTaskModelList.get(location).getActivityName();
                String descript = standardTaskModelList.get(location).getDescript();
                viewHolder.mTextViewTitle.setText(processName + ":");
                viewHolder.mTextViewTitleContent.setText(activityName);
                viewHolder.mTextViewItem1.setText("创建时间：");
                viewHolder.mTextViewItem1Content.setText(createTime);
                viewHolder.mTextViewItem2.setText("接收时间：");
                viewHolder.mTextViewItem2Content.setText(receiveTime);
                viewHolder.mTextViewItem3.setText("描述：");
                viewHolder.mTextViewItem3Content.setText(descript);
                break;
            // Old leader event: the ball colour comes from the warning status.
            case 2:
                // getWarning() is dereferenced, so each leader model needs a non-null warning.
                if (oldTaskModelList.get(location).getWarning().equals(STATUS_TIMEOUT)) {
                    viewHolder.signImg.setImageResource(R.drawable.red_ball);
                } else if (oldTaskModelList.get(location).getWarning().equals(STATUS_EXPIRE)) {
                    viewHolder.signImg.setImageResource(R.drawable.yellow_ball);
                } else if (oldTaskModelList.get(location).getWarning().equals(STATUS_NORMAL)) {
                    viewHolder.signImg.setImageResource(R.drawable.green_ball);
                }
                viewHolder.mTextViewItem2.setText("  事件类型：");
                String eventtype = oldTaskModelList.get(location).getEventType();
                viewHolder.mTextViewItem2Content.setText(eventtype);
                // An empty or null act name sets flag. The row then shows receive time and closing
                // time; otherwise it shows the act name and the last handler.
                boolean flag = false;
                String eventName = oldTaskModelList.get(location).getActName();
                if (eventName == null || eventName.equals("")) {
                    flag = true;
                    String reveiceTime = oldTaskModelList.get(location).getReceiveTime();
                    viewHolder.mTextViewItem1.setText("  开始时间：");
                    viewHolder.mTextViewItem1Content.setText(reveiceTime);
                } else {
                    flag = false;
                    viewHolder.mTextViewItem1.setText("  流程名称：");
                    viewHolder.mTextViewItem1Content.setText(eventName);
                }

                if (flag) {
                    String endMsg = oldTaskModelList.get(location).getEndTime();
                    // An event with no end time is shown as not closed.
                    if (endMsg == null || endMsg.equals("")) {
                        endMsg = "未结案";
                    }
                    viewHolder.mTextViewItem3.setText("  结案时间：");
                    viewHolder.mTextViewItem3Content.setText(endMsg);
                } else {
                    String handlerCode = "";
                    try {
                        // The treatment list is parsed as a JSON array, and its last element is
                        // taken as the current handler. For example, with three entries, index 2
                        // is read.
                        JSONArray TreatMentLs = new JSONArray(oldTaskModelList.get(location).getTreatmentLs());
                        if (TreatMentLs.length() > 0) {
                            JSONObject curJson = (JSONObject) TreatMentLs.get(TreatMentLs.length() - 1);
                            // optString yields "" when a key is missing, so the lowercase key is
                            // tried second. If both are missing, handlerCode stays "".
                            String temp1 = curJson.optString("handlerCode");
                            if (temp1 == null || temp1.equals("")) {
                                temp1 = curJson.optString("handlercode");
                            }
                            handlerCode = temp1;
                        }
                    } catch (JSONException e) {
                        // On malformed JSON the stack trace is printed and the handler row shows
                        // an empty string.
                        e.printStackTrace();
                    }
                    viewHolder.mTextViewItem3.setText("  处理人    ：");
                    viewHolder.mTextViewItem3Content.setText(handlerCode);
                }
                break;
            // Old handling event.
            case 1:

                // The warning ball is hidden only for the "examine" query type. It is otherwise
                // left as the layout or a previous bind set it.
                if (querytype.equals("examine"))  //查询类型
                    viewHolder.signImg.setVisibility(View.GONE); //查询类型为examine时警告图片不显示
                viewHolder.mTextViewItem4.setVisibility(View.VISIBLE);
                viewHolder.mTextViewItem4Content.setVisibility(View.VISIBLE);
                String receiveTime2 = oldTaskModelList.get(location).getReceiveTime();
                // An empty or null deadline is shown as "无".
                String handleTime2 = oldTaskModelList.get(location).getExpireTime();
                String Address = oldTaskModelList.get(location).getAddress();
                if (handleTime2 == null || handleTime2.equals("")) {
                    handleTime2 = "无";
                }
                String ItemName = "  处理时限：";

                // A non-empty end time replaces the deadline with the completion time and relabels
                // the row. An empty string keeps the "处理时限" label and the deadline.
                String endTime = oldTaskModelList.get(location).getEndTime();
                if (endTime != null) {
                    if (!"".equals(endTime)) {
                        ItemName = "  完成时间：";
                        handleTime2 = endTime;
                    }
                }
                // Applied last, so when isTask is false the status overrides both the deadline and
                // the completion time.
                if (!isTask) {
                    ItemName = "  事件状态：";
                    handleTime2 = oldTaskModelList.get(location).getStatus();
                }
                if (oldTaskModelList.get(location).getWarning().equals(STATUS_TIMEOUT)) {
                    viewHolder.signImg.setImageResource(R.drawable.red_ball);
                } else if (oldTaskModelList.get(location).getWarning().equals(STATUS_EXPIRE)) {
                    viewHolder.signImg.setImageResource(R.drawable.yellow_ball);
                } else if (oldTaskModelList.get(location).getWarning().equals(STATUS_NORMAL)) {
                    viewHolder.signImg.setImageResource(R.drawable.green_ball);
                }
                viewHolder.mTextViewTitle.setText("  接收时间：");
                viewHolder.mTextViewTitleContent.setText(receiveTime2);

                viewHolder.mTextViewItem1.setText(ItemName);
                viewHolder.mTextViewItem1Content.setText(handleTime2);

                String eventtype2 = oldTaskModelList.get(location).getEventType();
                // Supervised events get a suffix appended to their event type.
                boolean isSupervise = oldTaskModelList.get(location).getIsSupervise();
                if (isSupervise == true) {
                    eventtype2 = eventtype2 + "(领导督办)";
                }
                viewHolder.mTextViewItem2.setText("  事件类型：");
                viewHolder.mTextViewItem2Content.setText(eventtype2);

                String des = "";
                // The first operation whose name matches one of four values decides the
                // description, and the loop stops there. For example, [确认, 处理] yields "事件确认". Each
                // operName must be non-null because equals is called on it.
                List<OperModel> operModelLs = oldTaskModelList.get(location).getOperList();
                if (operModelLs != null) {
                    for (int i = 0; i < operModelLs.size(); i++) {
                        OperModel opm = operModelLs.get(i);
                        String operName = opm.getOperName();
                        if (operName.equals("派遣")) {
                            des = "事件派遣|处理";
                            break;
                        } else if (operName.equals("处理")) {
                            des = "事件处理";
                            break;
                        } else if (operName.equals("确认")) {
                            des = "事件确认";
                            break;
                        } else if (operName.equals("核查")) {
                            des = "事件核查";
                            break;
                        }
                    }
                }

                viewHolder.mTextViewItem3.setText("  流程名称：");
                viewHolder.mTextViewItem3Content.setText(des);
                // Visibility is set in both branches because a recycled row may have had this line
                // hidden by an earlier bind.
                if (des.equals("")) {
                    viewHolder.mTextViewItem3.setVisibility(View.GONE);
                    viewHolder.mTextViewItem3Content.setVisibility(View.GONE);
                } else {
                    viewHolder.mTextViewItem3.setVisibility(View.VISIBLE);
                    viewHolder.mTextViewItem3Content.setVisibility(View.VISIBLE);
                }

                // The address row is made visible at the start of this branch.
                viewHolder.mTextViewItem4.setText("  详细地址：");
                viewHolder.mTextViewItem4Content.setText(Address);

                break;
            case 3: //Activiti任务
                // Activiti rows never show the warning ball.
                viewHolder.signImg.setVisibility(View.GONE);
                // A tabtype outside 0 to 2 fills nothing, so a recycled row keeps its previous
                // text.
                switch (tabtype) {
                    case 0: //新任务
                        String createTime1 = activitiTaskModelList.get(location).getCreateTime();
                        String processName1 = activitiTaskModelList.get(location).getProcessName();
                        String activityName1 = activitiTaskModelList.get(location).getTaskName();
                        String descript1 = activitiTaskModelList.get(location).getDescript();
                        viewHolder.mTextViewTitle.setText("流程名称：");
                        viewHolder.mTextViewTitleContent.setText(processName1);
                        viewHolder.mTextViewItem1.setText("处理环节：");
                        viewHolder.mTextViewItem1Content.setText(activityName1);
                        viewHolder.mTextViewItem2.setText("任务创建时间：");
                        viewHolder.mTextViewItem2Content.setText(createTime1);
                        viewHolder.mTextViewItem3.setText("描述：");
                        viewHolder.mTextViewItem3Content.setText(descript1);
                        break;
                    case 1: //经手未结束
                        // Only the handled-not-finished tab shows the extra current-step line,
                        // filled from getCurrentTaskName.
                        viewHolder.activitistilleventlayout.setVisibility(View.VISIBLE);
                        String currentTaskName = activitiTaskModelList.get(location).getCurrentTaskName(); //当前环节
                        String createTime2 = activitiTaskModelList.get(location).getCreateTime();
                        String processName2 = activitiTaskModelList.get(location).getProcessName();
                        String activityName2 = activitiTaskModelList.get(location).getTaskName();
                        String descript2 = activitiTaskModelList.get(location).getDescript();
                        viewHolder.mTextViewTitle.setText("流程名称：");
                        viewHolder.mTextViewTitleContent.setText(processName2);
                        viewHolder.mTextViewItem1.setText("处理环节：");
                        viewHolder.mTextViewItem1Content.setText(activityName2);
                        viewHolder.mTextViewItem1_1.setText("当前环节：");
                        viewHolder.mTextViewItem1_1Content.setText(currentTaskName);
                        viewHolder.mTextViewItem2.setText("任务创建时间：");
                        viewHolder.mTextViewItem2Content.setText(createTime2);
                        viewHolder.mTextViewItem3.setText("描述：");
                        viewHolder.mTextViewItem3Content.setText(descript2);
                        break;
                    // Same fields as the new-task layout, without the current-step line.
                    case 2: //经手已结束
                        String createTime3 = activitiTaskModelList.get(location).getCreateTime();
                        String processName3 = activitiTaskModelList.get(location).getProcessName();
                        String activityName3 = activitiTaskModelList.get(location).getTaskName();
                        String descript3 = activitiTaskModelList.get(location).getDescript();
                        viewHolder.mTextViewTitle.setText("流程名称：");
                        viewHolder.mTextViewTitleContent.setText(processName3);
                        viewHolder.mTextViewItem1.setText("处理环节：");
                        viewHolder.mTextViewItem1Content.setText(activityName3);
                        viewHolder.mTextViewItem2.setText("任务创建时间：");
                        viewHolder.mTextViewItem2Content.setText(createTime3);
                        viewHolder.mTextViewItem3.setText("描述：");
                        viewHolder.mTextViewItem3Content.setText(descript3);
                        break;
                }
                break;
        }
    }

    /**
     * Caches the child views found once per inflated row, so populate avoids repeated findViewById
     * calls.
     */
    class ViewHolder {
        ImageView signImg;
        TextView mTextViewTitle;
        TextView mTextViewTitleContent;
        TextView mTextViewItem1;
        TextView mTextViewItem1Content;
        LinearLayout activitistilleventlayout;
        TextView mTextViewItem1_1;
        TextView mTextViewItem1_1Content;
        TextView mTextViewItem2;
        TextView mTextViewItem2Content;
        TextView mTextViewItem3;
        TextView mTextViewItem3Content;
        TextView mTextViewItem4;
        TextView mTextViewItem4Content;
    }
}
