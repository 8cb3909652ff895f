/*
 * Geometry helpers over Baidu LatLng lists: a ray-casting test of whether a point lies inside or
 * on a polygon, and the centre of a polygon's bounding box. Longitude is used as x and latitude as
 * y throughout.
 */
package com.bridavio.mobile.lots.until;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * @type 地图工具类
 *
 */
public class MapUntil {
 /**
  * 多边形围栏算法
  * @param point 目标点
  * @param latlngs 多边形 线集合
  */
    public static boolean pointInPolygon(LatLng point, List<LatLng> latlngs) {   
        boolean func_oddNodes=false;
        double x = point.longitude;
        double y = point.latitude;
        int outerVertexCount = latlngs.size();//多边形顶点数目
        
        //判断点射线与多边形的任何两边相交个数的奇偶
        //过程：由测试点Y向X轴负方向引一条射线，若反向延长线与多边形边界的交点个数为奇数，则点在多边形内部，否则，点在多边形的外部
        for(int i=0, j=1; i<outerVertexCount; i++, j++) {   
            if(j == outerVertexCount) {
                j = 0;
            }
            
            //判断点是否在边上或顶点上
            if (latlngs.get(i).latitude==latlngs.get(j).latitude && latlngs.get(i).latitude==y) {
                if (Math.min(latlngs.get(i).longitude, latlngs.get(j).longitude)<=x
                        && x<=Math.max(latlngs.get(i).longitude, latlngs.get(j).longitude)) 
                    return true;
            }
            
            // The half-open test (one end strictly below y, the other at or above) counts a vertex
            // shared by two edges only once.
            if ((latlngs.get(i).latitude<y && latlngs.get(j).latitude>=y)
                ||(latlngs.get(j).latitude<y && latlngs.get(i).latitude>=y)) {
                // Gives the longitude where the edge meets latitude y by linear interpolation; for
                // the square (0,0),(0,2),(2,2),(2,0) and the point (1,1), the two vertical edges
                // give 0 and 2.
                double x_cross=latlngs.get(i).longitude+(y-latlngs.get(i).latitude)
                                                /(latlngs.get(j).latitude-latlngs.get(i).latitude)
                                                    *(latlngs.get(j).longitude-latlngs.get(i).longitude);
                if (x_cross == x) return true;//判断点是否在边上
                
                // Only crossings to the left of the point flip the parity; in the square example,
                // 0 flips it once and 2 does not, so the point is inside.
                if (x_cross < x)
                {
                    if (func_oddNodes) func_oddNodes=false;
                    else func_oddNodes=true;
                }
            }
        }
        return func_oddNodes;
    }
    
    /**
     * 计算多边形的中心点
     * @param latlngList
     */
    public static LatLng getCenterPoint(List<LatLng> latlngList){
    	
    	// -1 marks a bound that is not yet set, and the first point sets all four; an empty list
    	// leaves them all at -1 and returns (-1, -1).
    	double maxlatitude = -1; //最大纬度
    	double minlatitude = -1; //最小纬度
    	double maxlongitude = -1; //最大经度
    	double minlongitude = -1; //最小经度
    	
			for(LatLng latlng :latlngList){
				double lat=latlng.latitude;
				double lon=latlng.longitude;
	            if(maxlatitude<=lat || maxlatitude==-1){
	            	maxlatitude =lat;
	            }
	            if(minlatitude>=lat || minlatitude==-1){
	            	minlatitude =lat;
	            }
	            if(maxlongitude<=lon || maxlongitude==-1){
	            	maxlongitude =lon;
	            }
	            if(minlongitude>=lon || minlongitude==-1){
	            	minlongitude =lon;
	            }
			}
			
			//计算出中心点纬度
			double centerlatitude = (maxlatitude+minlatitude)/2;
			//计算出中心点经度
			double centerlongitude = (maxlongitude+minlongitude)/2;
			
			//新建中心点
			LatLng centerLatlng = new LatLng(centerlatitude, centerlongitude);
    		
    	// This is the bounding-box midpoint, not a centroid: latitudes 10, 12 and 20 give 15
    	// however the points are spread.
    	return centerLatlng;
    }
    
}
