// Stand-in for Baidu Search SDK's DrivingRouteResult (this app plans biking routes only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
