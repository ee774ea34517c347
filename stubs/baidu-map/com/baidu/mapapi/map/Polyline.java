// Stand-in for Baidu Map SDK's Polyline: a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * Unlike the SDK's Polyline, these fields have no setters.
 */
public class Polyline extends Overlay {
    List<LatLng> points;
    int width;
    int color;
    boolean dotted;

    @Override
    String describe() {
        return String.format(Locale.US, "%s line of %d points from %s to %s, width %d, color #%08X",
                dotted ? "dotted" : "solid", points.size(), points.get(0), points.get(points.size() - 1), width, color);
    }
}
