/*
 * Static helpers for Baidu map coordinates: parsing a server point string into LatLng values,
 * testing whether a point lies inside a polygon, and finding a polygon's bounding-box center.
 */
package com.bridavio.mobile.dcm.evaluate.util;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapUntil {
	
	/**
     * 方法用途：判断一个点是否在一个闭合区间内<br>
     * @param point
     * @param latlngs
     * @return true：在闭合区间内，false：不再闭合区间内
     */
    public static  boolean pointInPolygon(LatLng point, List<LatLng> latlngs)
    {
        double x = point.longitude;
        double y = point.latitude;
        int outerVertexCount = latlngs.size();
        boolean func_oddNodes=false;

        // j is the vertex after i, wrapping to 0, so the last edge joins the final vertex back to
        // the first.
        for (int i = 0, j = 1; i < outerVertexCount; i++, j++)
        {
            if (j == outerVertexCount)
                j = 0;
            if ((latlngs.get(i).latitude == latlngs.get(j).latitude) && (latlngs.get(i).latitude == y) && (Math.min(latlngs.get(i).longitude, latlngs.get(j).longitude) <= x) && (x <= Math.max(latlngs.get(i).longitude, latlngs.get(j).longitude)))
                // 点Point在多边形的边界上
                return true;
            else if ((latlngs.get(i).latitude < y) && (latlngs.get(j).latitude>= y) || (latlngs.get(j).latitude< y) && (latlngs.get(i).latitude >= y))
            {
                // For example, the edge from (lon 0, lat 0) to (lon 4, lat 2) at y = 1 gives
                // x_cross = 2; the straddle test guarantees the latitude difference is not zero.
                double x_cross = latlngs.get(i).longitude+ (y - latlngs.get(i).latitude) / (latlngs.get(j).latitude- latlngs.get(i).latitude) * (latlngs.get(j).longitude- latlngs.get(i).longitude);
                if (x_cross == x)
                    return true;// 点Point在多边形的边上
                // Each crossing to the left of the point flips the parity, and an odd count means
                // the point is inside.
                if (x_cross < x)
                {
                    if (func_oddNodes == true)
                        func_oddNodes = false;
                    else
                        func_oddNodes = true;
                }
            }
        }
        // An empty or single-vertex list has no crossings and returns false.
        return func_oddNodes;
    }
	
    /**
     * 方法作用：求闭合区间的中心点
     * @param latlngList
     * @return
     */
    public static LatLng getCenterPoint(List<LatLng> latlngList) {
		// Here x holds latitude and y holds longitude, and -1 marks a bound not yet set.
		double xmax = -1, xmin = -1, ymax = -1, ymin = -1;
		for (LatLng latlng : latlngList) {
			double x = latlng.latitude;
			double y = latlng.longitude;
			xmax = (xmax <= x || xmax == -1) ? x : xmax;
			xmin = (xmin >= x || xmin == -1) ? x : xmin;
			ymax = (ymax <= y || ymax == -1) ? y : ymax;
			ymin = (ymin >= y || ymin == -1) ? y : ymin;
		}
		double clon = (ymax + ymin) / 2;
		// For example, (lat 1, lon 2) and (lat 3, lon 6) give the center (lat 2, lon 4); an empty
		// list yields (-1, -1).
		double clat = (xmax + xmin) / 2;
		LatLng point = new LatLng(clat, clon);
		return point;
	}
    
    /**
	 * 方法作用：从服务端传进来的闭合区间点组字符串转换成latlngs组
	 * 
	 * @param geoInfor
	 * @return
	 */
	public static List<LatLng> latlngString2List(String geoInfor) {
		List<LatLng> lls = new ArrayList<LatLng>();
		if (geoInfor != null && geoInfor.length() > 0) {
			// Either letter case of p separates points, and each point is "latitude_longitude", so
			// "P30.1_120.2P30.3_120.4" yields two points after the leading empty piece is skipped.
			geoInfor = geoInfor.replace('p', 'P');
			String []geoList= geoInfor.split("P");
			for (String geo : geoList) {
				if (geo != null && geo.length() > 0) {
					String []geoArray= geo.split("_");
					if (geoArray != null && geoArray.length==2) {
						// A piece without exactly one underscore is skipped, but a non-numeric
						// part throws NumberFormatException to the caller.
						LatLng ll = new LatLng(Double.parseDouble(geoArray[0]), Double.parseDouble(geoArray[1]));
						lls.add(ll);
					}
				}
			}
		}
		return lls;
	}
}
