/*
 * Handles the recheck step while the progress dialog is showing. It first clears the map. When
 * ExamineLotsStatusActivity.mReStore.firstState is 11, it parses msg.obj as a JSON array into
 * mListLastCheckAllVillage. It then draws a base layer, using the random villages if any exist and
 * otherwise the full village list, and centres the camera on the middle one of that layer. In
 * state 11 it also picks one or two distinct entries at random from the parsed list into
 * mListReCheckVillage, draws them after the base layer and reports code 27 to the activity through
 * onExamineListener. Early returns and exceptions all pass through finally, which toasts any
 * message and dismisses the dialog.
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

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds to the Looper of the constructing thread, so it belongs on the UI thread where the map and
 * dialog live.
 */
public class StatusProcessReCheckHander2 extends Handler {
    private ProgressDialog mProgressDialog;
    private BaiduMap mBaiduMap;
    private Activity mActivity;
    /**
     * Camera target computed from the middle entry of whichever base layer was drawn.
     */
    private LatLng centerLatLng;

    public StatusProcessReCheckHander2(Activity activity, ProgressDialog progressDialog, BaiduMap baiduMap) {
        mActivity = activity;
        mProgressDialog = progressDialog;
        mBaiduMap = baiduMap;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Work happens only while the dialog is still open; otherwise the message is dropped.
        if(mProgressDialog.isShowing()) {
            //不管怎么说先清理界面里面的所有元素
            mBaiduMap.clear();

            // Empty means success; text set below is toasted in finally, including on the early
            // returns inside the try.
            String resultCode = "";
            JSONArray ja;
            try {
                // Only state 11 reads the message; for any other state the lists already held on
                // the activity are drawn as they are.
                switch (ExamineLotsStatusActivity.mReStore.firstState){
                    case 11:
                        //上个月的没有已考核的名单
                        if(msg.obj == null ){
                            // A null payload means nothing was fetched; returning inside try still
                            // runs finally, so the toast shows and the dialog closes, leaving the
                            // map cleared.
                            resultCode = "获取数据失败，请重试";
                            return;
                        }

                        // Matches only the exact text "[]"; then the activity is told 27 with no
                        // data, the message is toasted, and nothing is drawn.
                        if(msg.obj.equals("[]")){
                            resultCode = "前月没有考核！";
                            //向上级回传消息
                            onExamineListener onExamineActionListener = (onExamineListener) mActivity;
                            onExamineActionListener.onExamineReceiveChange(ExamineLotsStatusActivity.mReStore.firstState,
                                    27, null);
                            return;
                        }

                        //将返回的JSON解析出来
                        try {
                            // A payload that is not a JSON array sets the parse error message and
                            // returns before the shared list is touched.
                            ja = new JSONArray(msg.obj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = "解析数据失败，请重试";
                            return;
                        }

                        // Cleared only after parsing succeeds, so a payload that fails to parse
                        // keeps the previous list.
                        ExamineLotsStatusActivity.mAreaModelList.mListLastCheckAllVillage.clear();

                        //解析JSONArray数据
                        for(int i = 0;i < ja.length();i++){
                            JSONObject jo = null;
                            try {
                                jo = (JSONObject) ja.get(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each array element becomes one ExamineLotsAreaModel through
                            // transFromJson, appended in array order.
                            ExamineLotsAreaModel examineLotsAreaModel = new ExamineLotsAreaModel().transFromJson(jo,mActivity);
                            ExamineLotsStatusActivity.mAreaModelList.mListLastCheckAllVillage.add(examineLotsAreaModel);
                        }
                }
                //开始画图
                mBaiduMap.clear();
                // For the base layer, random villages are used when present; otherwise every
                // village in mListVillage is drawn.
                if(ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.size()>0){
                    //区块有数据集了，证明已经画过地图了，直接画区块就行了
                    //画片区的区域图
                    for (int i = 0; i < ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.size(); i++) {
                        List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.get(i).getLatLngList();
                        String colorStr = ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.get(i).getColor();
                        // Same alpha prefix as the other handlers: the first two characters are
                        // dropped and "#aa" is prefixed, so "ff123456" becomes "#aa123456".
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
                    int centerVillage = ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.size() / 2;
                    // Middle entry, size/2, sets the camera target; for example index 1 of 3.
                    List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListRandomVillage.get(centerVillage).getLatLngList();
                    //求多边形重心，作为地图中心
                    centerLatLng = MapUntil.getCenterPoint(pts);
                    //建立地图显示范围
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(centerLatLng).zoom(13.0f);
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                    mBaiduMap.animateMapStatus(mMapStatusUpdate);
                }else{
                    //区块没有数据集，证明未画地图

                    //画片区的区域图
                    for (int i = 0; i < ExamineLotsStatusActivity.mAreaModelList.mListVillage.size(); i++) {
                        List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getLatLngList();
                        String colorStr = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getColor();
                        colorStr = colorStr.substring(2, colorStr.length());

                        //overlay还可以在地图显示文字信息！！非常强大！
                        int color = Color.parseColor("#aa" + colorStr);

                        OverlayOptions mPolygonOverlayOptions = new PolygonOptions().points(pts).fillColor(color);

                        mBaiduMap.addOverlay(mPolygonOverlayOptions);

                        //求多边形重心，作为文字的点位
                        LatLng center = MapUntil.getCenterPoint(pts);

                        OverlayOptions textOption = new TextOptions().fontSize(24).fontColor(Color.MAGENTA)
                                .text(ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(i).getName())
                                .position(center);
                        mBaiduMap.addOverlay(textOption);
                    }
                    //计算片区模型中心点
                    int centerVillage = ExamineLotsStatusActivity.mAreaModelList.mListVillage.size() / 2;
                    // Same centring rule on the full list; an empty mListVillage makes get throw
                    // and ends in the generic error toast.
                    List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListVillage.get(centerVillage).getLatLngList();
                    //求多边形重心，作为地图中心
                    centerLatLng = MapUntil.getCenterPoint(pts);
                    //建立地图显示范围
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(centerLatLng).zoom(13.0f);
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                    mBaiduMap.animateMapStatus(mMapStatusUpdate);
                }

                // Recheck picks are regenerated only in state 11; other states redraw whatever
                // mListReCheckVillage already holds.
                switch (ExamineLotsStatusActivity.mReStore.firstState) {
                    case 11:
                        //输出复检户:mListReCheckVillage,在上个变量里面随机产生
                        ExamineLotsStatusActivity.mAreaModelList.mListReCheckVillage.clear();
                        // One recheck village by default and two when more than 15 were examined:
                        // 15 entries give 1, and 16 give 2.
                        int numOfa = 1;
                        int numOfV_r = ExamineLotsStatusActivity.mAreaModelList.mListLastCheckAllVillage.size();
                        if(ExamineLotsStatusActivity.mAreaModelList.mListLastCheckAllVillage.size()>15){
                            numOfa = 2;
                        }
                        for(int i = 0; i < numOfa; i++){
                            Random randomA = new Random();
                            // nextInt returns a value from 0 to size-1; an empty list makes
                            // nextInt(0) throw IllegalArgumentException, which the outer catch
                            // turns into the error toast.
                            int ranNum = randomA.nextInt(numOfV_r);
                            ExamineLotsAreaModel rMV = ExamineLotsStatusActivity.mAreaModelList.mListLastCheckAllVillage.get(ranNum);
                            // A pick already in the recheck list is not added again; decrementing
                            // i makes that iteration run once more.
                            if(ExamineLotsStatusActivity.mAreaModelList.mListReCheckVillage.contains(rMV)){
                                i--;  //重复生成的话，将循环次数-1
                            }else{
                                ExamineLotsStatusActivity.mAreaModelList.mListReCheckVillage.add(rMV);
                            }
                        }
                        break;
                }

                //画片区的区域图
                for (int i = 0; i < ExamineLotsStatusActivity.mAreaModelList.mListReCheckVillage.size(); i++) {
                    // Recheck entries are added to the map after the base layer, in list order,
                    // each with its own colour and name label.
                    List<LatLng> pts = ExamineLotsStatusActivity.mAreaModelList.mListReCheckVillage.get(i).getLatLngList();
                    String colorStr = ExamineLotsStatusActivity.mAreaModelList.mListReCheckVillage.get(i).getColor();
                    colorStr = colorStr.substring(2, colorStr.length());
                    //overlay还可以在地图显示文字信息！！非常强大！
                    int color = Color.parseColor("#aa" + colorStr);
                    OverlayOptions mPolygonOverlayOptions = new PolygonOptions().points(pts).fillColor(color);
                    mBaiduMap.addOverlay(mPolygonOverlayOptions);
                    //求多边形重心，作为文字的点位
                    LatLng center = MapUntil.getCenterPoint(pts);
                    OverlayOptions textOption = new TextOptions().fontSize(24).fontColor(Color.MAGENTA)
                            .text(ExamineLotsStatusActivity.mAreaModelList.mListReCheckVillage.get(i).getName())
                            .position(center);
                    mBaiduMap.addOverlay(textOption);
                }
                //向上级回传消息
                onExamineListener onExamineActionListener = (onExamineListener) mActivity;
                // Code 27 is reported on this success path and on the empty "[]" path, in both
                // cases with no extra data.
                onExamineActionListener.onExamineReceiveChange(ExamineLotsStatusActivity.mReStore.firstState,
                        27, null);

            }catch (Exception e) {
                //出现异常
                e.printStackTrace();
                // Covers a failed listener cast, bad colour strings and index errors; the messages
                // set before the early returns are kept because those paths do not throw.
                resultCode = "获取数据失败，请联系管理员";
            }finally {
                if(!resultCode.equals("")) {
                    Toast.makeText(mActivity, resultCode, Toast.LENGTH_LONG).show();
                }
                // Runs after every return path above as well, so the dialog always closes and
                // later messages are ignored until it is shown again.
                mProgressDialog.dismiss();

            }

        }
    }
}
