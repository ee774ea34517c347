// Stand-in for Baidu Trace SDK's LatestPointRequest.
package com.baidu.trace.api.track;

public class LatestPointRequest {
    long serviceId;
    String entityName;

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
