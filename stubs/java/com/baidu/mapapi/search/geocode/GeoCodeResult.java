// Stand-in for the Baidu map SDK class GeoCodeResult (address to point; never produced here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
