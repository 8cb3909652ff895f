/*
 * Handles the message that follows loading randomly chosen district data, and acts only while the
 * progress dialog is still showing. It clears the Baidu map and draws every area of every group in
 * ExamineLotsStatusActivity.mAreaModelList.mListRandomDis. Each area gets a semi-transparent
 * polygon and a name label at its centre point. The camera then moves to the middle area of the
 * middle group. The data comes from shared static state on ExamineLotsStatusActivity, not from the
 * message, so that list must be filled before the message is sent. The hosting activity is told of
 * the change with code 25 and the district name, any failure becomes a long toast, and the dialog
 * is dismissed on every path.
 */
package com.bridavio.mobile.lots.handler.status.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.lots.activity.activity.ExamineLotsStatusActivity;
import com.bridavio.mobile.lots.activity.activity.onExamineListener;
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;
import com.bridavio.mobile.lots.until.MapUntil;

import java.util.ArrayList;
import java.util.List;

/**
 * The no-argument Handler constructor binds this handler to the Looper of the thread that creates
 * it, so it should be built on the UI thread that owns the map, dialog and toasts.
 */
public class StatusProcessRandomDistrictHander2 extends Handler {
    private ProgressDialog mProgressDialog;
    private BaiduMap mBaiduMap;
    private Activity mActivity;
    /**
     * Map centre computed from the middle area on the latest handled message.
     */
    private LatLng centerLatLng;

    /**
     * Keeps the caller's activity, dialog and map; the activity is later cast to onExamineListener
     * to report back.
     */
    public StatusProcessRandomDistrictHander2(Activity activity, ProgressDialog progressDialog, BaiduMap baiduMap) {
        mActivity = activity;
        mProgressDialog = progressDialog;
        mBaiduMap = baiduMap;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The dialog doubles as a pending-work flag: if it has already been dismissed, the message
        // is ignored and the map is left as it was.
        if(mProgressDialog.isShowing()) {
            // Stays empty on success; any text set in the catch is shown as a toast in finally.
            String resultCode = "";
            try {

                // Removes all earlier overlays so shapes from a previous state are not left under
                // the new groups.
                mBaiduMap.clear();

                // The outer list holds groups and each group is a list of area models; every area
                // becomes exactly one polygon plus one label.
                for(int i =0 ;i < ExamineLotsStatusActivity.mAreaModelList.mListRandomDis.size();i++){
                    List<LatLng> pts1 = new ArrayList<LatLng>();
                    List<ExamineLotsAreaModel> mListRandomDir = ExamineLotsStatusActivity.mAreaModelList.mListRandomDis.get(i);
                    for (int k = 0; k < mListRandomDir.size(); k++) {
                        List<LatLng> pts = mListRandomDir.get(k).getLatLngList();
                        String colorStr = mListRandomDir.get(k).getColor();
                        // Drops the first two characters and prefixes "#aa" as alpha, so
                        // "ff336699" becomes "#aa336699", about 67% opaque (170 of 255); a string
                        // shorter than two characters throws and ends in the catch.
                        colorStr = colorStr.substring(2,colorStr.length());

                        //overlay还可以在地图显示文字信息！！非常强大！
                        int color = Color.parseColor("#aa" + colorStr);

                        OverlayOptions mPolygonOverlayOptions = new PolygonOptions().points(pts).fillColor(color);

                        mBaiduMap.addOverlay(mPolygonOverlayOptions);

                        //求多边形重心，作为文字的点位
                        LatLng center = MapUntil.getCenterPoint(pts);

                        OverlayOptions textOption = new TextOptions().fontSize(24).fontColor(Color.MAGENTA)
                                .text(mListRandomDir.get(k).getName())
                                .position(center);
                        mBaiduMap.addOverlay(textOption);
                    }
                }
                //计算片区模型中心点
                int centerVillage = ExamineLotsStatusActivity.mAreaModelList.mListRandomDis.size()/2;
                // Both indices are size/2: with 5 groups the group at index 2 is chosen, and with
                // 3 areas in it the area at index 1; an empty list makes get throw, which the
                // catch turns into the error toast.
                int centerFiled = ExamineLotsStatusActivity.mAreaModelList.mListRandomDis.get(centerVillage).size()/2;
                List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListRandomDis.get(centerVillage).get(centerFiled).getLatLngList();
                //求多边形重心，作为地图中心
                centerLatLng = MapUntil.getCenterPoint(pts);
                //建立地图显示范围
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom is fixed at 13 however widely the areas are spread.
                builder.target(centerLatLng).zoom(13.0f);
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
                // The district name reported upward is read from the first area of the centre
                // group.
                String districtName = ExamineLotsStatusActivity.mAreaModelList.mListRandomDis.get(centerVillage).get(0).getAreaDirectionName();
                //向上级回传消息
                onExamineListener onExamineActionListener = (onExamineListener) mActivity;
                // If the activity does not implement onExamineListener the cast throws
                // ClassCastException and the catch shows the error toast; otherwise the current
                // first state, 25 and the name are passed on.
                onExamineActionListener.onExamineReceiveChange(ExamineLotsStatusActivity.mReStore.firstState,
                        25,new String[]{districtName});

            }catch (Exception e) {
                //出现异常
                e.printStackTrace();
                // One generic message covers every exception above, whether from colour parsing,
                // indexing or the listener cast.
                resultCode = "获取数据失败，请联系管理员";
            }finally {
                if(!resultCode.equals("")) {
                    Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
                }
                // Dismissed on success and on failure, so later messages to this handler are
                // ignored until the dialog is shown again.
                mProgressDialog.dismiss();

            }

        }
    }

}
