// Stand-in for Baidu Search SDK's BikingRouteLine: one route, in metres and seconds.
package com.baidu.mapapi.search.route;

public class BikingRouteLine {
    private final int distance;
    private final int duration;

    BikingRouteLine(int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
