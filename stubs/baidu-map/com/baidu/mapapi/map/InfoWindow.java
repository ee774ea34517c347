// Stand-in for Baidu Map SDK's InfoWindow: a bubble above a point; a map shows one at a time.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final BitmapDescriptor content;
    final LatLng position;
    final int yOffset;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(BitmapDescriptor content, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.content = content;
        this.position = position;
        this.yOffset = yOffset;
    }

    String describe() {
        return "info " + (content != null && content.text != null ? content.text + " " : "") + "at " + position;
    }
}
