// Stand-in for Baidu's trace service (Yingyan), which can't be reached here: keeps each entity's
// uploaded points in memory, per service, and answers the track queries from them.
package com.baidu.trace.api.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceServer {
    private static final Map<String, List<TrackPoint>> TRACKS = new HashMap<>();

    private static String key(long serviceId, String entityName) {
        return serviceId + "/" + entityName;
    }

    /** Adds a point; its speed and direction come from the entity's point before it. */
    public static synchronized void upload(long serviceId, String entityName, double latitude, double longitude, long locTime) {
        List<TrackPoint> track = TRACKS.computeIfAbsent(key(serviceId, entityName), k -> new ArrayList<>());
        TrackPoint point = new TrackPoint(new com.baidu.trace.model.LatLng(latitude, longitude), locTime);
        if (!track.isEmpty()) {
            TrackPoint last = track.get(track.size() - 1);
            if (locTime > last.locTime) {
                point.speed = metres(last, point) / (locTime - last.locTime) * 3.6;
            }
            point.direction = bearing(last, point);
        }
        track.add(point);
    }

    public static synchronized HistoryTrackResponse history(HistoryTrackRequest request) {
        // Only a missing entity or a start after the end is refused here; the Yingyan service also
        // refuses a history query spanning more than 24 hours.
        if (request.entityName == null || request.entityName.isEmpty() || request.startTime > request.endTime) {
            return new HistoryTrackResponse(2, "参数错误", null, 0);
        }
        List<TrackPoint> points = new ArrayList<>();
        for (TrackPoint point : TRACKS.getOrDefault(key(request.serviceId, request.entityName), new ArrayList<>())) {
            boolean inTime = point.locTime >= request.startTime && point.locTime <= request.endTime;
            // Processing here only drops a point less than 0.5 m from the last kept one; the
            // Yingyan service's processing also removes noisy points and can bind them to roads.
            boolean still = request.processed && !points.isEmpty() && metres(points.get(points.size() - 1), point) < 0.5;
            if (inTime && !still) {
                points.add(point);
            }
        }
        double distance = 0;
        for (int i = 1; i < points.size(); i++) {
            distance += metres(points.get(i - 1), points.get(i));
        }
        points.sort((a, b) -> Long.compare(a.locTime, b.locTime)
                * (request.sortType == com.baidu.trace.model.SortType.desc ? -1 : 1));
        // Every matching point comes back in one response, while the Yingyan service returns
        // history a page at a time.
        return new HistoryTrackResponse(0, "成功", points, distance);
    }

    public static synchronized LatestPointResponse latest(LatestPointRequest request) {
        if (request.entityName == null || request.entityName.isEmpty()) {
            return new LatestPointResponse(2, "参数错误", null);
        }
        List<TrackPoint> track = TRACKS.get(key(request.serviceId, request.entityName));
        return new LatestPointResponse(0, "成功",
                track == null || track.isEmpty() ? null : new LatestPoint(track.get(track.size() - 1)));
    }

    private static double metres(TrackPoint a, TrackPoint b) {
        return DistanceUtil.getDistance(new LatLng(a.location.latitude, a.location.longitude),
                new LatLng(b.location.latitude, b.location.longitude));
    }

    /** Degrees clockwise from north, 0-359, from a to b. */
    private static int bearing(TrackPoint a, TrackPoint b) {
        double lat1 = Math.toRadians(a.location.latitude);
        double lat2 = Math.toRadians(b.location.latitude);
        double dLng = Math.toRadians(b.location.longitude - a.location.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) % 360;
    }
}
