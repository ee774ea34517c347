// Stand-in for Baidu Search SDK's BikingRouteResult: the route lines a biking search found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteResult extends SearchResult {
    private final List<BikingRouteLine> routeLines = new ArrayList<>();

    public List<BikingRouteLine> getRouteLines() {
        return routeLines;
    }
}
