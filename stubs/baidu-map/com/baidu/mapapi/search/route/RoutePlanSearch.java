// Stand-in for Baidu Search SDK's RoutePlanSearch. Baidu's route service can't be reached here:
// a biking route is the great-circle line between the two points, ridden at a bike's speed. The
// result comes back later on the main thread, as the SDK's network answer does.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class RoutePlanSearch {
    /** Metres per second: about 15 km/h on an ordinary bike, 20 km/h on an electric one. */
    private static final double BIKE_SPEED = 15 / 3.6;
    private static final double EBIKE_SPEED = 20 / 3.6;

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search and its listener. */
    public void destroy() {
        listener = null;
    }

    /** Returns false when the option lacks a point, as the SDK refuses such a request. */
    public boolean bikingSearch(BikingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        BikingRouteResult result = new BikingRouteResult();
        if (option.from.location == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            double metres = DistanceUtil.getDistance(option.from.location, option.to.location);
            double speed = option.ridingType == 1 ? EBIKE_SPEED : BIKE_SPEED;
            result.getRouteLines().add(new BikingRouteLine((int) Math.round(metres), (int) Math.round(metres / speed)));
        }
        final OnGetRoutePlanResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onGetBikingRouteResult(result);
            }
        });
        return true;
    }
}
