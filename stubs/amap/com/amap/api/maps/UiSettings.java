// Stand-in for AMap SDK's UiSettings: which gestures the map allows.
package com.amap.api.maps;

public class UiSettings {
    boolean scrollGestures = true;
    boolean zoomGestures = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
