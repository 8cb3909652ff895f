/*
 * Handles the district-list reply and draws the districts on the Baidu map. When firstState is 11
 * it parses msg.obj as a JSON array into the shared static mListDistrict, replacing what was
 * there; for any other state it redraws whatever that list already holds. Each district becomes a
 * translucent filled polygon with its name placed at the polygon's center. The camera then
 * animates to the center of the middle district at zoom 12, and the activity is notified with
 * onExamineReceiveChange(firstState, 22, null). Errors show a toast, and the progress dialog is
 * dismissed once the message is handled.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusProcessDistrictHander extends Handler {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private BaiduMap mBaiduMap;
    /**
     * Center of the middle district from the most recent draw; each handled message overwrites it.
     */
    private LatLng centerLatLng;

    public StatusProcessDistrictHander(Activity mActivity, ProgressDialog mProgressDialog, BaiduMap baiduMap) {
        this.mActivity = mActivity;
        this.mProgressDialog = mProgressDialog;
        this.mBaiduMap = baiduMap;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Acts only while the dialog is shown, so a reply that arrives after it was dismissed is
        // ignored.
        if (mProgressDialog.isShowing()) {
            String resultCode = "";
            try {
                switch (ExamineLotsStatusFragment.mReStore.firstState) {
                    case 11:
                        if (null == msg.obj) {
                            resultCode = "获取数据失败，请重试";
                            // Returning here skips the drawing, but the finally block still toasts
                            // this message and dismisses the dialog.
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
                                // The list is cleared only after the array has parsed, so a reply
                                // that fails to parse leaves the previous districts in place.
                                ExamineLotsStatusFragment.mAreaModelList.mListDistrict.clear();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jSONObject = null;
                                    try {
                                        // A non-object element is only logged; jSONObject stays
                                        // null and is still passed to transFromJson.
                                        jSONObject = (JSONObject) ja.get(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ExamineLotsAreaModel model = new ExamineLotsAreaModel().transFromJson(jSONObject, mActivity);
                                    ExamineLotsStatusFragment.mAreaModelList.mListDistrict.add(model);
                                }
                            }
                        }
                        break;

                }
                //画图
                mBaiduMap.clear();
                // The map was cleared just above, so every district adds exactly two fresh
                // overlays: a polygon and a label.
                for (int i = 0; i < ExamineLotsStatusFragment.mAreaModelList.mListDistrict.size(); i++) {
                    List<LatLng> pts = ExamineLotsStatusFragment.mAreaModelList.mListDistrict.get(i).getLatLngList();
                    String colorStr = ExamineLotsStatusFragment.mAreaModelList.mListDistrict.get(i).getColor();
                    // substring(2) drops the first two characters of the stored color, and "#aa"
                    // is prefixed as the alpha byte to form #AARRGGBB for Color.parseColor. For
                    // example, 0x3366FF becomes 3366FF and then #aa3366FF, a fill about two-thirds
                    // opaque (0xaa = 170 of 255). A string shorter than two characters, or one
                    // whose remainder is not six hex digits, throws and ends in the generic error
                    // toast.
                    colorStr = colorStr.substring(2, colorStr.length());
                    int color = Color.parseColor("#aa" + colorStr);
                    OverlayOptions polygonOption = new PolygonOptions()
                            .points(pts)
                            .fillColor(color);
                    mBaiduMap.addOverlay(polygonOption);
                    // The label sits at the point that MapUntil.getCenterPoint computes from the
                    // polygon's vertices.
                    LatLng latLng = MapUntil.getCenterPoint(pts);
                    OverlayOptions textOption = new TextOptions()
                            .fontSize(24)
                            .fontColor(0xFFFF00FF)//文字颜色
                            .text(ExamineLotsStatusFragment.mAreaModelList.mListDistrict.get(i).getName())
                            .position(latLng);
                    mBaiduMap.addOverlay(textOption);
                }
                //移动地图到中心点
                List<LatLng> pts = ExamineLotsStatusFragment.mAreaModelList.mListDistrict.get(ExamineLotsStatusFragment.mAreaModelList.mListDistrict.size() / 2).getLatLngList();
                // The target is the district at index size/2, for example index 2 of 5. With an
                // empty list the get above throws IndexOutOfBoundsException, which is caught below
                // as the generic error.
                centerLatLng = MapUntil.getCenterPoint(pts);
                MapStatus ms = new MapStatus.Builder().target(centerLatLng).zoom(12).build();
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
                mBaiduMap.animateMapStatus(msu);
                ExamineLotsStatusFragment.onExamineListener listener = (ExamineLotsStatusFragment.onExamineListener) mActivity;
                // Reached only after the camera move has started; any earlier exception skips this
                // callback.
                listener.onExamineReceiveChange(ExamineLotsStatusFragment.mReStore.firstState, 22, null);
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "获取数据失败，请联系管理员";
            } finally {
                if (!resultCode.equals("")) {
                    Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
                }
                mProgressDialog.dismiss();
            }
        }

    }
}
