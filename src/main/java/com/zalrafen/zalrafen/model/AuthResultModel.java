/*
 * Plain result holder with an int error code, a risk level string and an image string, all filled
 * through setters.
 */
package com.zalrafen.zalrafen.model;

public class AuthResultModel {
    /**
     * Primitive int, so an unset error code reads 0.
     */
    private int error_code;
    private String risk_level;
    private String dec_image;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getRisk_level() {
        return risk_level;
    }

    public void setRisk_level(String risk_level) {
        this.risk_level = risk_level;
    }

    public String getDec_image() {
        return dec_image;
    }

    public void setDec_image(String dec_image) {
        this.dec_image = dec_image;
    }
}
