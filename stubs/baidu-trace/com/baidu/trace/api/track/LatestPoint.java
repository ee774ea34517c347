// Stand-in for Baidu Trace SDK's LatestPoint: an entity's last uploaded point.
package com.baidu.trace.api.track;

public class LatestPoint extends TrackPoint {
    LatestPoint(TrackPoint point) {
        super(point.location, point.locTime);
        speed = point.speed;
        direction = point.direction;
    }
}
