/*
 * A plain holder of a latitude-longitude pair in degrees, with both a full constructor and
 * setters.
 */
package com.zalrafen.zalrafen.model;

/**
 * A map coordinate in degrees.
 */
public class PointBean {

    private double latitude;
    private double longitude;

    /**
     * Leaves both coordinates at 0.0 until the setters are called.
     */
    public PointBean() {
    }

    public PointBean(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
