/*
 * Redraws the villages already stored in the shared mListRandomVillage. Unlike the sibling
 * handlers it reads nothing from msg, so the message only acts as a trigger. Each village gets a
 * translucent polygon and a name label, the camera animates to the middle village at zoom 13, and
 * the activity receives onExamineReceiveChange(firstState, 24, null). The list has to be filled
 * before the message is sent, because an empty list makes get(size/2) throw, which ends in the
 * generic error toast.
 */
package com.bridavio.mobile.lots.handler.status.fragment;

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
import com.bridavio.mobile.lots.activity.fragment.ExamineLotsStatusFragment;
import com.bridavio.mobile.lots.until.MapUntil;

import java.util.List;

public class StatusProcessRandomVillageHander extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private BaiduMap mBaiduMap;
    private LatLng centerLatLng;

    public StatusProcessRandomVillageHander(Activity mActivity, ProgressDialog mProgressDialog, BaiduMap baiduMap) {
        this.mActivity = mActivity;
        this.mProgressDialog = mProgressDialog;
        this.mBaiduMap = baiduMap;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Ignores the message unless the progress dialog is still up.
        if (mProgressDialog.isShowing()) {
            String resultCode = "";
            try {
                //画图
                mBaiduMap.clear();
                for (int i = 0; i < ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.size(); i++) {
                    List<LatLng> pts = ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.get(i).getLatLngList();
                    String colorStr = ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.get(i).getColor();
                    // Replaces the first two characters of the color with an "aa" alpha byte, so a
                    // value like 0x3366FF becomes #aa3366FF and the polygon is drawn about
                    // two-thirds opaque.
                    colorStr = colorStr.substring(2, colorStr.length());
                    int color = Color.parseColor("#aa" + colorStr);
                    OverlayOptions polygonOption = new PolygonOptions()
                            .points(pts)
                            .fillColor(color);
                    mBaiduMap.addOverlay(polygonOption);
                    // The label is placed at the center point that MapUntil computes from this
                    // village's own vertices.
                    LatLng latLng = MapUntil.getCenterPoint(pts);
                    OverlayOptions textOption = new TextOptions()
                            .fontSize(24)
                            .fontColor(0xFFFF00FF)//文字颜色
                            .text(ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.get(i).getName())
                            .position(latLng);
                    mBaiduMap.addOverlay(textOption);
                }
                //移动地图到中心点
                List<LatLng> pts = ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.get(ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.size() / 2).getLatLngList();
                // Centering uses the element at index size/2, for example index 1 of 3, rather
                // than the bounds of all the villages.
                centerLatLng = MapUntil.getCenterPoint(pts);
                MapStatus ms = new MapStatus.Builder().target(centerLatLng).zoom(13).build();
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
                mBaiduMap.animateMapStatus(msu);
                ExamineLotsStatusFragment.onExamineListener listener = (ExamineLotsStatusFragment.onExamineListener) mActivity;
                // The step value 24 is passed along unchanged, together with the current
                // firstState.
                listener.onExamineReceiveChange(ExamineLotsStatusFragment.mReStore.firstState, 24, null);
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "获取数据失败，请联系管理员";
            } finally {
                if (!resultCode.equals("")) {
                    Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
                }
                // Dismissed in finally, so the dialog closes whether or not the drawing succeeded.
                mProgressDialog.dismiss();
            }
        }

    }
}
