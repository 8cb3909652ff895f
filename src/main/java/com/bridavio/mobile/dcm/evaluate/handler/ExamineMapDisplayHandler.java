/*
 * Draws the grids from a reply onto a Baidu map and sorts them into two lists that the caller
 * passes in and keeps. The reply is either "nomap" or a JSON array of grid objects. Type "15"
 * entries only go into villagelist; the others go into personlist and get a filled polygon plus a
 * name label. Once every entry has been handled, the activity, which has to implement
 * EvaluateReportCallBack, is asked to set village names. Both lists are cleared at the start of
 * each reply, but overlays already on the map are not removed here.
 */
package com.bridavio.mobile.dcm.evaluate.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridavio.mobile.dcm.evaluate.callback.EvaluateReportCallBack;
import com.bridavio.mobile.dcm.evaluate.model.ExamineObjectModel;
import com.bridavio.mobile.dcm.evaluate.util.MapUntil;
import com.bridavio.mobile.locate.manager.PositionConvertor;
import com.bridavio.mobile.locate.model.Position;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamineMapDisplayHandler extends Handler{
    private Activity activity ;
    private ProgressDialog progressDialog;
    private BaiduMap mBaiduMap ;
    /**
     * The constructor replaces these initial lists with the caller's lists, so the caller sees the
     * entries filled in below.
     */
    private List<ExamineObjectModel> personlist = new ArrayList<ExamineObjectModel>();
    private List<ExamineObjectModel> villagelist =new ArrayList<ExamineObjectModel>();

    public ExamineMapDisplayHandler(Activity activity,ProgressDialog progressDialog,BaiduMap mBaiduMap,List<ExamineObjectModel> personlist,List<ExamineObjectModel> villagelist) {
        this.activity = activity;
        this.progressDialog =progressDialog;
        this.mBaiduMap =mBaiduMap;
        this.personlist = personlist;
        this.villagelist = villagelist;
    }

    @Override
    public void handleMessage(Message msg) {
        if(progressDialog.isShowing()){
            try {
                Object object =msg.obj;
                if(object == null){
                    Toast.makeText(activity, "获取数据失败，请重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                //此处没有网格
                if("nomap".equals(object.toString())){
                    Toast.makeText(this.activity, "此处没有网格！", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray mapPoints=null ;
                try {
                    mapPoints =new JSONArray(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.activity, "解析数据失败，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                // Cleared before parsing, so if a later entry fails, the lists keep only the
                // entries before it, the polygons already drawn stay on the map, and the callback
                // is not made.
                personlist.clear();
                villagelist.clear();
                for (int i=0;i<mapPoints.length();i++){
                    try {
                        // Each element is read as a string and parsed again, so an element that is
                        // not a JSON object throws and ends the loop.
                        JSONObject gridMap=new JSONObject(mapPoints.getString(i));
                        ExamineObjectModel examineObjectModel =new ExamineObjectModel().transFromJson(gridMap);
                        //类型为15的对象只加入villagelist，不标绘
                        if("15".equals(examineObjectModel.getType())){
                            villagelist.add(examineObjectModel);
                        }else {
                            String nameString = gridMap.optString("name");
                            personlist.add(examineObjectModel);
                            // pointstring and mapcolor are required; if either is missing,
                            // getString throws, and the catch below stops handling the rest of the
                            // reply.
                            String pointString =gridMap.getString("pointstring");
                            String mapcolor = gridMap.getString("mapcolor");
                            // The first two characters are dropped and an alpha of aa is added in
                            // front, so "0x00ff00" becomes "#aa00ff00", a green about two thirds
                            // opaque; a string that is not valid hex makes parseColor throw.
                            mapcolor=mapcolor.substring(2, mapcolor.length());
                            int fillcolor = Color.parseColor("#aa"+mapcolor);
                            handpoint(pointString, mBaiduMap,fillcolor,nameString );
                        }
                    } // 标绘出网格
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this.activity, "解析数据失败，请重试", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // If the activity does not implement the callback, this cast throws and the outer
                // catch shows the grid data error.
                EvaluateReportCallBack mEvaluateReportCallBack=(EvaluateReportCallBack)this.activity;
                mEvaluateReportCallBack.setVillageName();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "获取所有网格数据异常，请联系管理员！", Toast.LENGTH_LONG).show();
            }finally {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 直接根据连段点标绘地图网格
     * @param pointString
     * @param mbaiduMap
     * @param mapcolor
     * @param mapinfo
     */
    private void handpoint(String pointString, BaiduMap mbaiduMap,
                           int mapcolor,String mapinfo) {
        // Vertices are separated by "P" and each one is "longitude_latitude", so
        // "116.3_39.9P116.4_39.9P116.4_40.0" gives three vertices; an empty string or a vertex
        // without "_" throws, and handleMessage catches it.
        String[] points = pointString.split("P");
        List<LatLng> pts = new ArrayList<LatLng>();
        for (int i = 0; i < points.length; i++) {
            String[] point = points[i].split("_");
            double lnt = Double.parseDouble(point[0]);
            double lat = Double.valueOf(point[1]);
            // Position takes latitude first, which is the reverse of the order in the string.
            Position source = new Position(lat, lnt, 0);
            // Converts from WGS84 to the BD09 coordinates the Baidu map draws in, and the result
            // is copied back into source.
            Position target = PositionConvertor.getInstance().wgs84ToBd09(
                    source);
            source.setLatitude(target.getLatitude());
            source.setLongitude(target.getLongitude());
            LatLng ll = new LatLng(source.getLatitude(),
                    source.getLongitude());
            pts.add(ll);
        }
        // Outline 5 pixels wide in green with alpha AA; the fill comes from the grid's own colour.
        OverlayOptions polygonOption = new PolygonOptions().points(pts).stroke(new Stroke(5,0xAA00FF00)).fillColor(mapcolor);
        mBaiduMap.addOverlay(polygonOption);
        // The label is placed at the centre that MapUntil computes from the converted vertices.
        LatLng center = MapUntil.getCenterPoint(pts);
        // Magenta text in size 24, showing the grid's name or an empty string when the name field
        // is missing.
        OverlayOptions textOption = new TextOptions().fontSize(24).fontColor(Color.MAGENTA).text(mapinfo).position(center);
        mBaiduMap.addOverlay(textOption);
    }
}
