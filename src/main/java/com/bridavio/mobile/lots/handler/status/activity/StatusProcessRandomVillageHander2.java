/*
 * Draws the randomly chosen villages in
 * ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage when the loading message arrives,
 * provided the progress dialog is still showing. Each village becomes a semi-transparent polygon
 * with its name at the polygon's centre point. The camera then animates to the middle village. The
 * hosting activity, cast to onExamineListener, is told of the change with code 26 and no extra
 * data. Any exception becomes a long toast, and the dialog is dismissed whatever happens.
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
import com.bridavio.mobile.lots.until.MapUntil;

import java.util.List;

/**
 * Uses the Looper of the thread that constructs it, so it belongs on the UI thread that owns the
 * map and dialog.
 */
public class StatusProcessRandomVillageHander2 extends Handler {
    private ProgressDialog mProgressDialog;
    private BaiduMap mBaiduMap;
    private Activity mActivity;
    private LatLng centerLatLng;

    /**
     * Stores the activity, dialog and map; the activity must also implement onExamineListener for
     * the final callback.
     */
    public StatusProcessRandomVillageHander2(Activity activity, ProgressDialog progressDialog, BaiduMap baiduMap) {
        mActivity = activity;
        mProgressDialog = progressDialog;
        mBaiduMap = baiduMap;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // A dismissed dialog means the message is dropped without redrawing anything.
        if(mProgressDialog.isShowing()) {
            String resultCode = "";
            try {

                // Wipes earlier overlays before the village set is drawn.
                mBaiduMap.clear();

                for (int i = 0; i < ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.size(); i++) {
                    List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.get(i).getLatLngList();
                    String colorStr = ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.get(i).getColor();
                    // Replaces the first two characters with the "#aa" alpha prefix: "ff00cc66"
                    // turns into "#aa00cc66"; a malformed string makes parseColor throw and ends
                    // in the catch.
                    colorStr = colorStr.substring(2, colorStr.length());

                    //overlay还可以在地图显示文字信息！！非常强大！
                    int color = Color.parseColor("#aa" + colorStr);

                    OverlayOptions mPolygonOverlayOptions = new PolygonOptions().points(pts).fillColor(color);

                    mBaiduMap.addOverlay(mPolygonOverlayOptions);

                    //求多边形重心，作为文字的点位
                    LatLng center = MapUntil.getCenterPoint(pts);

                    OverlayOptions textOption = new TextOptions().fontSize(24).fontColor(Color.MAGENTA)
                            .text(ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.get(i).getName())
                            .position(center);
                    mBaiduMap.addOverlay(textOption);
                }


                //计算片区模型中心点
                int centerVillage = ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.size()/2;
                // size/2 selects the middle village, for example index 3 of 7; with no villages
                // get(0) throws and the error toast is shown instead of moving the camera.
                List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.get(centerVillage).getLatLngList();
                //求多边形重心，作为地图中心
                centerLatLng = MapUntil.getCenterPoint(pts);
                //建立地图显示范围
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(centerLatLng).zoom(13.0f);
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                mBaiduMap.animateMapStatus(mMapStatusUpdate);

                //向上级回传消息
                onExamineListener onExamineActionListener = (onExamineListener) mActivity;
                // Only the current first state and 26 are reported, with no name array, unlike the
                // district handler.
                onExamineActionListener.onExamineReceiveChange(ExamineLotsStatusActivity.mReStore.firstState,
                        26, null);

            }catch (Exception e) {
                    e.printStackTrace();
                    // Shown for any failure above, including a failed cast of the activity.
                    resultCode = "获取数据失败，请联系管理员";
            }finally {
                if(!resultCode.equals("")) {
                    Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
                }
                // Dismissed after every outcome, which also stops later messages from being
                // handled until the dialog is shown again.
                mProgressDialog.dismiss();

            }

        }
    }
}
