package com.zalrafen.zalrafen.model;

/**
 * A scanned printer code: the machine and its signature (msign for several printers, qrKey for
 * one).
 */
public class PrintBean {

    private String machineCode;
    private String msign;
    private String qrKey;

    public String getMachineCode() {
        return machineCode;
    }

    public String getMsign() {
        return msign;
    }

    public String getQrKey() {
        return qrKey;
    }
}
