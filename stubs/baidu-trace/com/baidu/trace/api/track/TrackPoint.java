// Stand-in for Baidu Trace SDK's TrackPoint: a gathered point, with its time (epoch seconds),
// speed (km/h) and direction (degrees clockwise from north).
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class TrackPoint {
    final LatLng location;
    final long locTime;
    double speed;
    int direction;

    TrackPoint(LatLng location, long locTime) {
        this.location = location;
        this.locTime = locTime;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getLocTime() {
        return locTime;
    }

    public double getSpeed() {
        return speed;
    }

    public int getDirection() {
        return direction;
    }
}
