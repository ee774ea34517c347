// Stand-in for Baidu Search SDK's WalkingRouteResult (this app plans biking routes only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
