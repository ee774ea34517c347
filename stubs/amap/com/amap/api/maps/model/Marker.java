// Stand-in for AMap SDK's Marker: an icon at a point, with an object the app attaches.
package com.amap.api.maps.model;

public class Marker {
    private final Runnable onChange;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object object;

    /** onChange: how the map hears that the marker changed. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.onChange = onChange;
        position = options.getPosition();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setMarkerOptions(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
        onChange.run();
    }
}
