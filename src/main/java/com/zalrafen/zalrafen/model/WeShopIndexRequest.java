/*
 * Request parameters extending BaseMicroZalrafenRequest with two string filters, an audit state
 * and a store id, held exactly as set with no validation.
 */
package com.zalrafen.zalrafen.model;

public class WeShopIndexRequest extends BaseMicroZalrafenRequest{

    private String audit_state;

    private String store_id;


    public String getAudit_state() {
        return audit_state;
    }

    public void setAudit_state(String audit_state) {
        this.audit_state = audit_state;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}
