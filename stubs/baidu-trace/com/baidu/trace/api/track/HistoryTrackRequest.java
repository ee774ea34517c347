// Stand-in for Baidu Trace SDK's HistoryTrackRequest: an entity's points between two times
// (epoch seconds).
package com.baidu.trace.api.track;

import com.baidu.trace.model.SortType;

public class HistoryTrackRequest {
    long serviceId;
    String entityName;
    long startTime;
    long endTime;
    boolean processed;
    SortType sortType = SortType.asc;

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Processed: points that didn't move from the one before are dropped. */
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }
}
