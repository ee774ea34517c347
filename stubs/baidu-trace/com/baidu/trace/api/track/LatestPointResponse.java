// Stand-in for Baidu Trace SDK's LatestPointResponse.
package com.baidu.trace.api.track;

public class LatestPointResponse {
    private final int status;
    private final String message;
    private final LatestPoint latestPoint;

    LatestPointResponse(int status, String message, LatestPoint latestPoint) {
        this.status = status;
        this.message = message;
        this.latestPoint = latestPoint;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** Null when the entity has uploaded no point. */
    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
