// Stand-in for Baidu Trace SDK's Trace: which service and entity (tracked thing) a trace is for.
package com.baidu.trace;

public class Trace {
    private long serviceId;
    private String entityName;

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
