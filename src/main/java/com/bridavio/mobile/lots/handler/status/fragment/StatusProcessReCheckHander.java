/*
 * Prepares and draws the re-check step on the Baidu map. When firstState is 11 it parses msg.obj
 * into the shared mListLastCheckAllVillage. It then clears the map and draws either the random
 * villages, if any were chosen, or else every village, and moves the camera to the middle one at
 * zoom 13. Still under state 11, it picks one re-check village, or two when more than 15 are
 * available, into mListReCheckVillage and draws that list on top of the base layer. Finally it
 * calls onExamineReceiveChange(firstState, 25, null); errors produce a toast, and the dialog is
 * dismissed in the finally block.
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
import com.bridavio.mobile.lots.model.ExamineLotsAreaModel;
import com.bridavio.mobile.lots.until.MapUntil;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusProcessReCheckHander extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private BaiduMap mBaiduMap;
    private LatLng centerLatLng;

    public StatusProcessReCheckHander(Activity mActivity, ProgressDialog mProgressDialog, BaiduMap baiduMap) {
        this.mActivity = mActivity;
        this.mProgressDialog = mProgressDialog;
        this.mBaiduMap = baiduMap;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A reply that arrives after the dialog was closed is ignored.
        if (mProgressDialog.isShowing()) {
            String resultCode = "";
            try {
                switch (ExamineLotsStatusFragment.mReStore.firstState) {
                    case 11:
                        if (null == msg.obj) {
                            resultCode = "获取数据失败，请重试";
                            // These returns skip the drawing and the selection, but finally still
                            // shows the toast and dismisses the dialog.
                            return;
                        } else {
                            if (msg.obj.equals("[]")) {
                                resultCode = "没有数据";
                                return;
                            } else {
                                JSONArray ja;
                                try {
                                    ja = new JSONArray(msg.obj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    resultCode = "解析数据失败，请重试";
                                    return;
                                }
                                // Cleared only once the array has parsed, so an unparsable reply
                                // keeps the previous list.
                                ExamineLotsStatusFragment.mAreaModelList.mListLastCheckAllVillage.clear();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jSONObject = null;
                                    try {
                                        // An element that is not an object is only logged, and the
                                        // null jSONObject is still handed to transFromJson.
                                        jSONObject = (JSONObject) ja.get(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ExamineLotsAreaModel model = new ExamineLotsAreaModel().transFromJson(jSONObject, mActivity);
                                    ExamineLotsStatusFragment.mAreaModelList.mListLastCheckAllVillage.add(model);
                                }
                            }
                        }
                        break;

                }
                //画图
                mBaiduMap.clear();
                //移动地图到中心点
                if (ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.size() > 0) {
                    // Random villages take priority as the base layer; the else branch falls back
                    // to the full mListVillage only when none were chosen.
                    for (int i = 0; i < ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.size(); i++) {
                        List<LatLng> pts = ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.get(i).getLatLngList();
                        String colorStr = ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.get(i).getColor();
                        // The first two characters are replaced by an "aa" alpha byte, so for
                        // example 0x3366FF becomes #aa3366FF, about two-thirds opaque.
                        colorStr = colorStr.substring(2, colorStr.length());
                        int color = Color.parseColor("#aa" + colorStr);
                        OverlayOptions polygonOption = new PolygonOptions()
                                .points(pts)
                                .fillColor(color);
                        mBaiduMap.addOverlay(polygonOption);
                        LatLng latLng = MapUntil.getCenterPoint(pts);
                        OverlayOptions textOption = new TextOptions()
                                .fontSize(24)
                                .fontColor(0xFFFF00FF)//文字颜色
                                .text(ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.get(i).getName())
                                .position(latLng);
                        mBaiduMap.addOverlay(textOption);
                    }
                    // Centers on the village at index size/2 of the list that was just drawn, for
                    // example index 3 of 7.
                    List<LatLng> pts = ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.get(ExamineLotsStatusFragment.mAreaModelList.mListRandomVillage.size() / 2).getLatLngList();
                    centerLatLng = MapUntil.getCenterPoint(pts);
                    MapStatus ms = new MapStatus.Builder().target(centerLatLng).zoom(13).build();
                    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
                    mBaiduMap.animateMapStatus(msu);
                } else {
                    // If mListVillage is also empty, the get after this loop throws
                    // IndexOutOfBoundsException and the generic error toast appears.
                    for (int i = 0; i < ExamineLotsStatusFragment.mAreaModelList.mListVillage.size(); i++) {
                        List<LatLng> pts = ExamineLotsStatusFragment.mAreaModelList.mListVillage.get(i).getLatLngList();
                        String colorStr = ExamineLotsStatusFragment.mAreaModelList.mListVillage.get(i).getColor();
                        colorStr = colorStr.substring(2, colorStr.length());
                        int color = Color.parseColor("#aa" + colorStr);
                        OverlayOptions polygonOption = new PolygonOptions()
                                .points(pts)
                                .fillColor(color);
                        mBaiduMap.addOverlay(polygonOption);
                        LatLng latLng = MapUntil.getCenterPoint(pts);
                        OverlayOptions textOption = new TextOptions()
                                .fontSize(24)
                                .fontColor(0xFFFF00FF)//文字颜色
                                .text(ExamineLotsStatusFragment.mAreaModelList.mListVillage.get(i).getName())
                                .position(latLng);
                        mBaiduMap.addOverlay(textOption);
                    }
                    List<LatLng> pts = ExamineLotsStatusFragment.mAreaModelList.mListVillage.get(ExamineLotsStatusFragment.mAreaModelList.mListVillage.size() / 2).getLatLngList();
                    centerLatLng = MapUntil.getCenterPoint(pts);
                    MapStatus ms = new MapStatus.Builder().target(centerLatLng).zoom(13).build();
                    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
                    mBaiduMap.animateMapStatus(msu);
                }
                //随机1或者2个塞进来
                switch (ExamineLotsStatusFragment.mReStore.firstState) {
                    // Selection runs only under state 11; in any other state mListReCheckVillage
                    // keeps its earlier picks and is simply redrawn below.
                    case 11:
                        ExamineLotsStatusFragment.mAreaModelList.mListReCheckVillage.clear();
                        // nextInt(count) requires count > 0, so an empty last-check list throws
                        // IllegalArgumentException, which is caught as the generic error.
                        int count = ExamineLotsStatusFragment.mAreaModelList.mListLastCheckAllVillage.size();
                        int reCheckCount = 1;
                        // More than 15 entries raises the sample to 2: 15 entries give 1 pick, 16
                        // entries give 2.
                        if (ExamineLotsStatusFragment.mAreaModelList.mListLastCheckAllVillage.size() > 15) {
                            reCheckCount = 2;
                        }
                        // Draws indices until reCheckCount distinct models are held. A repeated
                        // pick is discarded by the contains check and the loop draws again, so the
                        // result has no duplicates as judged by equals.
                        while (true) {
                            Random random = new Random();
                            // Each draw is uniform over 0 to count-1; for example, with 20 entries
                            // any index from 0 to 19.
                            int index = random.nextInt(count);
                            if (ExamineLotsStatusFragment.mAreaModelList.mListReCheckVillage.size() < reCheckCount) {
                                ExamineLotsAreaModel model = ExamineLotsStatusFragment.mAreaModelList.mListLastCheckAllVillage.get(index);
                                if (!ExamineLotsStatusFragment.mAreaModelList.mListReCheckVillage.contains(model)) {
                                    ExamineLotsStatusFragment.mAreaModelList.mListReCheckVillage.add(model);
                                }
                            } else {
                                break;
                            }
                        }
                        break;

                }
                //画随机复核的
                for (int i = 0; i < ExamineLotsStatusFragment.mAreaModelList.mListReCheckVillage.size(); i++) {
                    // Drawn after the base layer, so these polygons and labels are added on top of
                    // it in the re-check models' own colors.
                    List<LatLng> pts = ExamineLotsStatusFragment.mAreaModelList.mListReCheckVillage.get(i).getLatLngList();
                    String colorStr = ExamineLotsStatusFragment.mAreaModelList.mListReCheckVillage.get(i).getColor();
                    colorStr = colorStr.substring(2, colorStr.length());
                    int color = Color.parseColor("#aa" + colorStr);
                    OverlayOptions polygonOption = new PolygonOptions()
                            .points(pts)
                            .fillColor(color);
                    mBaiduMap.addOverlay(polygonOption);
                    LatLng latLng = MapUntil.getCenterPoint(pts);
                    OverlayOptions textOption = new TextOptions()
                            .fontSize(24)
                            .fontColor(0xFFFF00FF)//文字颜色
                            .text(ExamineLotsStatusFragment.mAreaModelList.mListReCheckVillage.get(i).getName())
                            .position(latLng);
                    mBaiduMap.addOverlay(textOption);
                }
                ExamineLotsStatusFragment.onExamineListener listener = (ExamineLotsStatusFragment.onExamineListener) mActivity;
                // Reached only if every step above succeeded; step value 25 is passed with the
                // current firstState.
                listener.onExamineReceiveChange(ExamineLotsStatusFragment.mReStore.firstState, 25, null);
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "获取数据失败，请联系管理员";
            } finally {
                if (!resultCode.equals("")) {
                    Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
                }
                // Once the dialog is closed here, later messages to this handler are ignored until
                // it is shown again.
                mProgressDialog.dismiss();
            }
        }

    }
}
