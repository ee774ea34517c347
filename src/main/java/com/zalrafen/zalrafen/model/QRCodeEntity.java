package com.zalrafen.zalrafen.model;

/**
 * A scanned web-login code.
 */
public class QRCodeEntity {

    private String qr_code;

    public String getQr_code() {
        return qr_code;
    }
}
