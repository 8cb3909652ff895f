/*
 * Builds the print-preview table of an inspection: raw deduction records are merged into one row
 * per village and grid, and each field keeps several values joined by spaces. The constructor runs
 * getList once, which fills lists, countrynames and the running totals. After that, getView draws
 * rows in a fixed order: a header row, one row per village, then a total row, a description row, a
 * calculation row and a remarks row. A village row nests NewContentAdapter, which splits each
 * joined field back into a ContentAdapter list. The calculation row reads values that the total
 * and description rows store in fields, so it depends on those rows having been drawn first.
 */
package com.bridavio.mobile.lots.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavio.mobile.lots.R;
import com.bridavio.mobile.lots.model.DataModel;
import com.bridavio.mobile.lots.model.ExamineLotsPrintPreviewModel;
import com.bridavio.mobile.lots.until.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Outer list adapter for the preview. Its row count comes from countrynames and not from
 * modelList.
 */
public class ExamineLotsPrintPreviewDataListAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<ExamineLotsPrintPreviewModel> modelList;
    /**
     * Final score text supplied by the caller and shown as is in the calculation row. It is never
     * computed here.
     */
    private String totalPoints;
    private LayoutInflater mLayoutInflater;
    /**
     * Merged rows returned by getList. Each row holds one village and grid pair, and its event
     * type, count, standard and deduction hold values joined by spaces.
     */
    private List<DataModel> lists;
    /**
     * Distinct village names in order of first appearance. After getList finishes, this list
     * decides how many village rows there are and what order they come in.
     */
    private List<String> countrynames;
    /**
     * Rebuilt for each village row in getView. It maps the keys 0..n-1 to that village's merged
     * rows, which is why NewContentAdapter can fetch them by position.
     */
    private Map<Integer,DataModel> maps;
    /**
     * Scratch instance reused by getList whenever it creates a new merged row.
     */
    private DataModel model;
    /**
     * Collects a score each time a village row is drawn. This is 100 minus the deductions, or the
     * negated sum for an along-the-route entry.
     */
    private List<Float> scores;
    /**
     * Column headings. Index 8, the serial-number heading, is drawn first in the header row,
     * followed by indexes 0 to 7.
     */
    private String[] titles = {"村庄名称","网格名称","事件个数","事件类型","扣分标准","扣分总数","得分","备注","序号"};
    //事件总数
    private int total=0;
    //总分
    private float posiNumber = 0;
    //总扣分
    private float negaNumber = 0;
    //被考核村庄个数
    private int countryNumber = 0;
    //沿途扣分
    private float alongNumber = 0;
    //已处理的网格编号，以空格分隔
    private String tableStr = "";

    /**
     * getList has to run here, because getCount and getView read countrynames and the totals that
     * getList fills.
     */
    public ExamineLotsPrintPreviewDataListAdapter(Activity mActivity,
                                                  List<ExamineLotsPrintPreviewModel> modelList,String totalPoints) {
        this.mActivity = mActivity;
        this.modelList = modelList;
        this.totalPoints = totalPoints;
        mLayoutInflater =LayoutInflater.from(mActivity);
       lists = new ArrayList<DataModel>();
        //按村庄和网格合并数据
       lists = getList(this.modelList);
        //所有村庄得分
        scores = new ArrayList<Float>();
    }

    //按村庄和网格合并数据，同时统计事件数和扣分
    private  List<DataModel> getList(List<ExamineLotsPrintPreviewModel> modelList) {
        // list gathers the result of the first pass: one entry per village, grid and question.
        // finallist then folds the questions of the same grid into space-joined fields.
        List<DataModel> list = new ArrayList<DataModel>();
        List<DataModel> finallist = new ArrayList<DataModel>();
        // This list tracks the villages seen during the first pass. It is cleared and rebuilt by
        // the second pass.
        countrynames = new ArrayList<String>();
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i) == null){
                continue;
            }else {
                //网格行,
               if (modelList.get(i).getGridCode() !=null && !modelList.get(i).getGridCode().equals("") ) {
                   // Only records with a grid code add to the totals. Float.parseFloat and
                   // Integer.parseInt throw NumberFormatException if amount or points is not
                   // numeric.
                   int count = Integer.parseInt(modelList.get(i).getAmount());
                   float negaFloat = Float.parseFloat(modelList.get(i).getPoints());
                   total+=count;
                   negaNumber+=negaFloat;
                   //沿途
                   if (modelList.get(i).getVillageName().contains("沿途")){
                       // The along-the-route deduction is counted in alongNumber as well as in
                       // negaNumber, so the calculation row can add it back.
                       float alongFloat = Float.parseFloat(modelList.get(i).getPoints());
                       alongNumber+=alongFloat;
                   }
               }
                // The first record seeds the merged list directly.
                if (list.size()==0){
                    model = new DataModel();
                    model.setCountyname(modelList.get(i).getVillageName());
                    model.setTables(modelList.get(i).getGridCode());
                    model.setEventCount(modelList.get(i).getAmount());
                    model.setEventType(modelList.get(i).getQuestion());
                    model.setStandard(modelList.get(i).getStandard());
                    model.setCount(modelList.get(i).getPoints());
                    model.setScore("");
                    model.setRemark("");
                    countrynames.add(modelList.get(i).getVillageName());
                    list.add(model);
                }else {
                    //命中一个乡镇
                    if (countrynames.contains(modelList.get(i).getVillageName())
                            ){
                        // The loop only ever reaches the first merged entry of this village,
                        // because every branch that matches the village breaks. So a record is
                        // compared only with that entry's grid and question.
                        for (int j = 0; j <list.size()+1;j++){
                            if (modelList.get(i).getVillageName().equals(list.get(j).getCountyname())){
                                if (TextUtils.equals(modelList.get(i).getGridCode(),
                                        list.get(j).getTables())) {
                                    String t = list.get(j).getTables()+"";
                                    list.get(j).setTables(t);
                                    // For the same grid and question, the count goes up by one
                                    // whatever the record's amount is, and the deduction is
                                    // recomputed as standard times count. Example: standard "2"
                                    // with count "1" gives count "2" and deduction "4.0".
                                    if (modelList.get(i).getQuestion().equals(list.get(j).getEventType())){
                                        String questionType = list.get(j).getEventType();
                                        list.get(j).setEventType(questionType);
                                        String count  = (Integer.valueOf(list.get(j).getEventCount())+1)+"";
                                        list.get(j).setEventCount(count);
                                        String standard = list.get(j).getStandard();
                                        list.get(j).setStandard(standard);
                                        String add = (Float.parseFloat(standard)*Integer.parseInt(count))+"";
                                        list.get(j).setCount(add);
                                        break;
                                    }else{
                                        // For the same grid but a new question, a separate entry
                                        // is added. It keeps the village and grid and takes its
                                        // other values from this record.
                                        if (j<= list.size()-1) {
                                            model = new DataModel();
                                            model.setCountyname(list.get(j).getCountyname());
                                            model.setTables(list.get(j).getTables());
                                            model.setEventCount(modelList.get(i).getAmount());
                                            model.setEventType(modelList.get(i).getQuestion());
                                            model.setStandard(modelList.get(i).getStandard());
                                            model.setCount(modelList.get(i).getPoints());
                                            model.setScore("");
                                            model.setRemark("");
                                            list.add(model);
                                            break;
                                        }
                                    }
                                }else {
                                    // For a different grid in a known village, a new entry with
                                    // this record's grid is added.
                                    if (j<= list.size()-1) {
                                        model = new DataModel();

                                        model.setCountyname(list.get(j).getCountyname());
                                        model.setTables(modelList.get(i).getGridCode());
                                        model.setEventCount(modelList.get(i).getAmount());
                                        model.setEventType(modelList.get(i).getQuestion());
                                        model.setStandard(modelList.get(i).getStandard());
                                        model.setCount(modelList.get(i).getPoints());
                                        model.setScore("");
                                        model.setRemark("");
                                        list.add(model);
                                        break;
                                    }
                                }

                            }
                        }

                    }else{
                        // A village not seen before starts a new entry and is recorded in
                        // countrynames.
                        model = new DataModel();
                        model.setCountyname(modelList.get(i).getVillageName());
                        model.setTables(modelList.get(i).getGridCode());
                        model.setEventCount(modelList.get(i).getAmount());
                        model.setEventType(modelList.get(i).getQuestion());
                        model.setStandard(modelList.get(i).getStandard());
                        model.setCount(modelList.get(i).getPoints());
                        model.setScore("");
                        model.setRemark("");
                        countrynames.add(modelList.get(i).getVillageName());
                        list.add(model);
                    }
                }
            }
        }
        // The second pass merges entries that share a village and grid into one row, and it
        // rebuilds countrynames in the same order of first appearance.
        countrynames.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null){
               continue;
            }
            // The first row is copied from list.get(0). list holds no nulls, because the first
            // pass only adds new DataModel objects.
            if (finallist.size() == 0) {
                model = new DataModel();
                model.setCountyname(list.get(0).getCountyname());
                model.setTables(list.get(0).getTables());
                model.setEventCount(list.get(0).getEventCount());
                model.setEventType(list.get(0).getEventType());
                model.setStandard(list.get(0).getStandard());
                model.setCount(list.get(0).getCount());
                model.setScore("");
                model.setRemark("");
                countrynames.add(list.get(0).getCountyname());
                finallist.add(model);
                tableStr +=list.get(0).getTables()+ " ";
            } else {
                //命中一个乡镇
                if (countrynames.contains(list.get(i).getCountyname())) {
                        // The loop walks every existing row. A row with a different village is
                        // skipped, so a match on the same village and grid is found even when it
                        // is not the first row of that village.
                        for (int j = 0;  j <finallist.size(); j++) {
                            //命中第二个乡镇名称
                            if (list.get(i).getCountyname().equals(finallist.get(j).getCountyname())) {
                                //命中网格编号
                                if (TextUtils.equals(list.get(i).getTables(), finallist.get(j).getTables())) {
                                    // The new values are put before the existing ones, separated
                                    // by a space. Example: type "B" joined to existing "A" gives
                                    // "B A", and count "2" joined to "1" gives "2 1".
                                    // NewContentAdapter splits on single spaces, so each part
                                    // lines up only if it contains no space itself.
                                    String type = list.get(i).getEventType()+" "+finallist.get(j).getEventType();
                                    finallist.get(j).setEventType(type);
                                    String count  = list.get(i).getEventCount()+" "+finallist.get(j).getEventCount();
                                    finallist.get(j).setEventCount(count);
                                    String standard = list.get(i).getStandard()+" "+finallist.get(j).getStandard();
                                    finallist.get(j).setStandard(standard);
                                    String add = list.get(i).getCount()+" "+finallist.get(j).getCount();
                                    finallist.get(j).setCount(add);
                                    tableStr +=list.get(i).getTables()+ " ";
                                    break;

                                } else {
                                    // A grid already in finallist for this village is not added a
                                    // second time.
                                    if (!containsGrid(finallist, list.get(i).getCountyname(), list.get(i).getTables())) {
                                        // Here the entry object itself is added, not a copy. Later
                                        // merges for the same grid then change it in place.
                                        finallist.add(list.get(i));
                                        tableStr +=list.get(i).getTables()+ " ";
                                        break;
                                    }
                                }
                            }else {
                                if (i > finallist.size()-1){
                                    continue;
                                }
                            }
                        }

                } else {
                    // The first entry of a new village is copied into a fresh row, and the village
                    // is appended to countrynames.
                    model = new DataModel();
                    model.setCountyname(list.get(i).getCountyname());
                    model.setTables(list.get(i).getTables());
                    model.setEventCount(list.get(i).getEventCount());
                    model.setEventType(list.get(i).getEventType());
                    model.setStandard(list.get(i).getStandard());
                    model.setCount(list.get(i).getCount());
                    model.setScore("");
                    model.setRemark("");
                    countrynames.add(list.get(i).getCountyname());
                    finallist.add(model);
                    tableStr +=list.get(i).getTables() + " ";
                }
            }
        }
        return finallist;
    }

    /**
     * Linear search for a row that matches both the village and the grid. TextUtils.equals treats
     * two null grids as equal.
     */
    private boolean containsGrid(List<DataModel> finallist, String county, String tables) {
        for (int k = 0; k < finallist.size(); k++) {
            if (county.equals(finallist.get(k).getCountyname())
                    && TextUtils.equals(tables, finallist.get(k).getTables())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Rows are laid out in this order: header, villages, total, description, calculation, remarks.
     * Example: with 3 villages the count is 8, the villages are at positions 1 to 3 and the
     * remarks row is at 7.
     */
    @Override
    public int getCount() {
        //村庄数加上标题、合计、说明、计算和备注行
        return  countrynames.size()+5;
    }

    @Override
    public Object getItem(int position) {

        // The raw record list is indexed directly by the adapter position.
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // state is never set to true, so every village row inflates a new layout instead of
        // reusing v.
        boolean state = false;//true,标题行，false，条目内容
        View view = null;
        if(position == 0) {//标题行
            view = View.inflate(mActivity,R.layout.title_item,null);
            TextView tv_title0 = (TextView) view.findViewById(R.id.tv_title0);
            tv_title0.setText(titles[8]);
            tv_title0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
            tv_title1.setText(titles[0]);
            tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
            tv_title2.setText(titles[1]);
            tv_title2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
            tv_title3.setText(titles[2]);
            tv_title3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
            tv_title4.setText(titles[3]);
            tv_title4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_title5 = (TextView) view.findViewById(R.id.tv_title5);
            tv_title5.setText(titles[4]);
            tv_title5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_title6 = (TextView) view.findViewById(R.id.tv_title6);
            tv_title6.setText(titles[5]);
            tv_title6.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_title7 = (TextView) view.findViewById(R.id.tv_title7);
            tv_title7.setText(titles[6]);
            tv_title7.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            TextView tv_title8 = (TextView) view.findViewById(R.id.tv_title8);
            tv_title8.setText(titles[7]);
            tv_title8.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            // Positions 1 to n are village rows, and countrynames is read at position-1.
            if (position <= countrynames.size()){
                maps = new HashMap<Integer,DataModel>();
                if (state==false){
                    view = View.inflate(mActivity, R.layout.new_content1,null);
                }
                TextView tv_table =(TextView) view.findViewById(R.id.tv_table);
                tv_table.setText(countrynames.get(position-1));
                TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                tv_number.setText(position+"");
                ListView lv_content = (ListView) view.findViewById(R.id.lv_content);


                //分项得分
                TextView tv_point1 = (TextView) view.findViewById(R.id.tv_point1);


                ListView lv_points_remark1= (ListView) view.findViewById(R.id.lv_points_remark1);

                //先获取x项数据
                int m = 0;

                // The first match goes in under key 0, and each later match increments m before it
                // is stored, so the keys are contiguous. Example: for village A in [A g1, B g1, A
                // g2] the map is {0: A g1, 1: A g2}.
                for (int i =0;i<lists.size();i++){
                    if (maps.size()==0){
                        if (countrynames.get(position-1).equals(lists.get(i).getCountyname())){
                            maps.put(m,lists.get(i));
                        }
                    }else{
                        if (countrynames.get(position-1).equals(lists.get(i).getCountyname())){
                            m= m+1;
                            maps.put(m,lists.get(i));
                        }
                    }
                }
                //村庄总扣分
                float finalpoint1 = 0;
                // For an ordinary village, every grid's space-joined deductions are added into
                // finalpoint1. Only the last grid, or the only one, then records the score and
                // sets the text. A village whose name contains the along-the-route marker instead
                // records only the negated sum of each grid and leaves tv_point1 blank.
                for (int j = 0; j<maps.size();j++){
                    if (maps.get(j).getCountyname().contains("沿途")){
                        float finalpoint =0;
                        if (maps.get(j).getCount() != null) {
                            String[] ss = maps.get(j).getCount().trim().split(" ");
                            for (int k = 0; k < ss.length; k++) {
                                finalpoint = finalpoint + (Float.parseFloat(ss[k]));
                            }
                            //沿途得分
                            scores.add(0-finalpoint);

                        }
                    }else {
                        //只有一个网格的时候
                        if (maps.size() == 1){
                            // Each joined deduction string is split and its parts are parsed one
                            // by one. Example: "2.0 4.0" adds 6.0.
                            String[] ss = maps.get(j).getCount().trim().split(" ");
                            for (int k = 0; k < ss.length; k++) {
                                finalpoint1 = finalpoint1 + (Float.parseFloat(ss[k]));
                            }
                        }else {
                            if (j < maps.size()-1) {
                                String[] ss = maps.get(j).getCount().trim().split(" ");
                                for (int k = 0; k < ss.length; k++) {
                                    finalpoint1 = finalpoint1 + (Float.parseFloat(ss[k]));
                                }
                                continue;
                            }else {
                                String[] ss = maps.get(j).getCount().trim().split(" ");
                                for (int k = 0; k < ss.length; k++) {
                                    finalpoint1 = finalpoint1 + (Float.parseFloat(ss[k]));
                                }

                            }
                        }
                        //分项总分
                        scores.add(100-finalpoint1);
                        // Example: deductions "2.0 4.0" and "3" give 100 - 9.0, so the text shows
                        // "91.0".
                        tv_point1.setText(100-finalpoint1+"");

                    }
                }

                //渲染
                NewContentAdapter adapter = new NewContentAdapter(mActivity,maps,position,lv_points_remark1);

                // The nested adapter draws one line per grid of this village. It also receives the
                // village row's remarks list, which it fills itself.
                lv_content.setAdapter(adapter);

                // The height helper is called only after setAdapter, so it gets the nested list
                // with its rows in place.
                Utility.setListViewHeightBasedOnChildren(lv_content);
            }else if(position == countrynames.size()+1 ){//合计行
                // The total row reuses the header layout. Its columns show the text "合计", the
                // number of merged village and grid rows, and the total number of events.
                view = View.inflate(mActivity,R.layout.title_item,null);
                TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
                tv_title1.setText("合计");

                TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
                // Only merged rows with a grid code are counted. This matches the first pass,
                // where records without a grid code add nothing to the totals.
                int itemCount = 0;
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getTables() == null || lists.get(i).getTables().equals("")){
                        continue;
                    }
                    itemCount++;
                }
                tv_title2.setText(itemCount+"");

                TextView tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
                // total is the sum of the raw amount fields from getList, not of the merged
                // counts.
                tv_title3.setText(total+"");
                TextView tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
                TextView tv_title5 = (TextView) view.findViewById(R.id.tv_title5);

                TextView tv_title6 = (TextView) view.findViewById(R.id.tv_title6);

                TextView tv_title7 = (TextView) view.findViewById(R.id.tv_title7);
                //被考核村庄个数
                int index = 0;
                // Only villages whose name lacks the along-the-route marker count as assessed
                // villages.
                for (int i = 0; i <countrynames.size();i++){
                    if (!countrynames.get(i).contains("沿途")){
                        index = index+1;
                    }

                }

                // The full score assumes 100 points per assessed village minus all deductions,
                // including along-the-route ones. Example: 2 assessed villages and negaNumber 25
                // give 175. The value is stored so the calculation row can use it.
                posiNumber = index*100-negaNumber;
                tv_title6.setText(negaNumber+"");
                tv_title7.setText(posiNumber+"");

                TextView tv_title8 = (TextView) view.findViewById(R.id.tv_title8);

            }else if (position == countrynames.size()+2){
                //考核村庄
                TextView tvContent = new TextView(mActivity);
                // A plain TextView lists the assessed villages joined by "、". countryNumber is set
                // here for the calculation row.
                view = tvContent;
                String str = "";
                int index = 0;
                for (int i = 0; i <countrynames.size();i++){
                    if (!countrynames.get(i).contains("沿途")){
                        if (str.equals("")){
                            str = str + countrynames.get(i);
                            index = index+1;
                        }else {
                            str = str +"、"+ countrynames.get(i);
                            index = index+1;
                        }
                    }

                }
                countryNumber = index;
                // The count is appended right after the last name, followed by the scoring rule,
                // which divides the summed village scores by the number of assessed villages.
                tvContent.setText(" 此次考核的村庄有: "+str+countryNumber+"个村庄。得分规则:村庄得分数相加/被考核村庄个数");
                tvContent.setTextColor(Color.BLACK);

            }else if (position == countrynames.size()+3){
                //加减
                view = View.inflate(mActivity,R.layout.horizontal_item,null);
                TextView tv_calculate= (TextView) view.findViewById(R.id.tv_calculate);
                // This reads posiNumber and countryNumber, which are only set when the total and
                // description rows are drawn, and both are zero before that. Example: posiNumber
                // 175 and alongNumber 5 give "(180.0 - 5.0) / 2 = " followed by totalPoints and "
                // 分".
                float positivePoint = posiNumber+alongNumber;
                tv_calculate.setText("\t("
                        + positivePoint +" - "+alongNumber+") / " +countryNumber+" = "
                        +totalPoints+" 分");

                tv_calculate.setTextColor(Color.BLACK);

            }else if (position == countrynames.size()+4){
                //备注
                view = View.inflate(mActivity,R.layout.final_item,null);
            }
        }
        // Any position beyond the remarks row leaves view null.
        return view;
    }

    /**
     * Inflates the flat record row and stores a ViewHolder holding its eight TextViews as the
     * view's tag.
     */
    private View getViewByPosition(int position, ViewGroup parent) {
        View convertView = mLayoutInflater.inflate(R.layout.examine_lots_printpreview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.item0 = (TextView)convertView.findViewById(R.id.lots_case_print_preview_item_0);
        viewHolder.item1 = (TextView)convertView.findViewById(R.id.lots_case_print_preview_item_1);
        viewHolder.item2 = (TextView)convertView.findViewById(R.id.lots_case_print_preview_item_2);
        viewHolder.item3 = (TextView)convertView.findViewById(R.id.lots_case_print_preview_item_3);
        viewHolder.item4 = (TextView)convertView.findViewById(R.id.lots_case_print_preview_item_4);
        viewHolder.item5 = (TextView)convertView.findViewById(R.id.lots_case_print_preview_item_5);
        viewHolder.item6 = (TextView)convertView.findViewById(R.id.lots_case_print_preview_item_6);
        viewHolder.item7 = (TextView)convertView.findViewById(R.id.lots_case_print_preview_item_7);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * The view passed in must come from getViewByPosition, because the ViewHolder is read from its
     * tag. It fills the eight columns from the raw record at this position.
     */
    private void populate(View v, int position) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        ExamineLotsPrintPreviewModel model = modelList.get(position);
        viewHolder.item0.setText(model.getId()+"");
        viewHolder.item1.setText(model.getVillageName());
        viewHolder.item2.setText(model.getGridCode());
        viewHolder.item3.setText(model.getQuestion());
        viewHolder.item4.setText(model.getAmount());
        viewHolder.item5.setText(model.getStandard());
        viewHolder.item6.setText(model.getPoints());
        viewHolder.item7.setText(model.getAdd());
    }
    class ViewHolder {
        private TextView item0;
        private TextView item1;
        private TextView item2;
        private TextView item3;
        private TextView item4;
        private TextView item5;
        private  TextView item6;
        private  TextView item7;
    }

    /**
     * Draws one cell per part of a split field.
     */
    private class   ContentAdapter extends BaseAdapter{

        private Activity activity;
        private String[]array;
        private int number;
        public ContentAdapter(Activity activity,String[]array,int number) {
            super();
            this.activity = activity;
            this.array = array;
            this.number = number;

        }
        @Override
        public int getCount() {
            // At least one row is always reported, even for an empty array.
            return array.length ==0?1:array.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view = null;
            TextView tv_single ;
            if (array.length ==0) {//加载一个TextView

                tv_single = new TextView(activity);
                tv_single.setText(array[position]);
                view = tv_single;
            } else {
                // The last part uses single_item1 and the earlier parts use single_item, so the
                // last cell of a column can look different.
                if (position ==array.length-1){
                    view = View.inflate(activity,R.layout.single_item1,null);
                }else {
                    view = View.inflate(activity,R.layout.single_item,null);
                }
                tv_single = (TextView) view.findViewById(R.id.tv_single);
                tv_single.setText(array[position]);
            }
            return view;
        }
    }
    /**
     * Inner adapter for a village row, with one line per merged grid row taken from maps by key.
     */
    private class   NewContentAdapter extends BaseAdapter{

        private Activity activity;
        private Map<Integer, DataModel> maps;
        private int count;
        private ListView lv_remark;
        public NewContentAdapter(Activity activity,Map<Integer, DataModel> maps,int count,ListView lv_remark) {
            super();
            this.activity = activity;
            this.maps = maps;
            this.count = count;
            this.lv_remark = lv_remark;
        }
        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A new layout is inflated on every call. Each of the five fields is split on spaces
            // into its own nested list.
            View view =View.inflate(activity, R.layout.new_content_item1,null);
            ListView lv_event_type = (ListView) view.findViewById(R.id.lv_event_type1);
            // maps.get(position) relies on the keys 0..n-1 built in getView. A missing key would
            // give null here.
            String[] events = maps.get(position).getEventType().trim().split(" ");
            lv_event_type.setAdapter(new ContentAdapter(activity, events,position));
            ListView lv_table= (ListView) view.findViewById(R.id.tv_table_name1);
            String[] lv_tables = maps.get(position).getTables().trim().split(" ");
            lv_table.setAdapter(new ContentAdapter(activity, lv_tables,position));
            ListView lv_event_count=(ListView) view.findViewById(R.id.lv_event_count1);
            String[] event_counts = maps.get(position).getEventCount().trim().split(" ");
            lv_event_count.setAdapter(new ContentAdapter(activity, event_counts,position));
            ListView  lv_points_measure = (ListView) view.findViewById(R.id.lv_points_measure1);
            String[] points_measures = maps.get(position).getStandard().trim().split(" ");
            lv_points_measure.setAdapter(new ContentAdapter(activity, points_measures,position));
            //分项得分
            ListView lv_points_count = (ListView) view.findViewById(R.id.lv_points_count1);
            String[] points_count = maps.get(position).getCount().trim().split(" ");
            lv_points_count.setAdapter(new ContentAdapter(activity, points_count,position));
            //扣分备注
            String[] points_remark = maps.get(position).getRemark().trim().split(" ");
            // lv_remark belongs to the village row, not to this line, so each call replaces its
            // adapter and the last line drawn decides what it shows. Remarks are always empty, so
            // it gets one blank cell.
            lv_remark.setAdapter(new ContentAdapter(activity, points_remark,position));

            //调节ListView的高度


            Utility.setListViewHeightBasedOnChildren(lv_event_type);
            // The event-type list is sized first. It is then passed as the second argument when
            // sizing the other five lists, so that call has to come first.
            Utility.setListViewHeightBasedOnChildren(lv_table, lv_event_type);
            Utility.setListViewHeightBasedOnChildren(lv_event_count,lv_event_type);

            Utility.setListViewHeightBasedOnChildren(lv_points_measure,lv_event_type);
            Utility.setListViewHeightBasedOnChildren(lv_points_count,lv_event_type);

            Utility.setListViewHeightBasedOnChildren(lv_remark,lv_event_type);


            return view;
        }
    }
}
