// Stand-in for Baidu Trace SDK's HistoryTrackResponse.
package com.baidu.trace.api.track;

import java.util.List;

public class HistoryTrackResponse {
    private final int status;
    private final String message;
    private final List<TrackPoint> trackPoints;
    private final double distance;

    HistoryTrackResponse(int status, String message, List<TrackPoint> trackPoints, double distance) {
        this.status = status;
        this.message = message;
        this.trackPoints = trackPoints;
        this.distance = distance;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    /** Metres along the points. */
    public double getDistance() {
        return distance;
    }
}
