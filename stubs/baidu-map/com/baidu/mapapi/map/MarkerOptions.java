// Stand-in for Baidu Map SDK's MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Like the SDK, a marker needs a position. */
    @Override
    Overlay create() {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        Marker marker = new Marker();
        marker.position = position;
        // A null icon is accepted here, unlike the SDK, which rejects a marker without an icon.
        marker.icon = icon;
        return marker;
    }
}
