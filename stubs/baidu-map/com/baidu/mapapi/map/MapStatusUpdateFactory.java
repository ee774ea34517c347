// Stand-in for Baidu Map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map) {
                return new MapStatus(target, zoom);
            }
        };
    }

    /**
     * Centres the box and takes the largest zoom at which it fits in the map view less the padding
     * (pixels), on the 256-pixel Web Mercator tiles a level-0 world covers.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingTop,
                                                  final int paddingRight, final int paddingBottom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map) {
                double width = Math.max(1, map.viewWidth() - paddingLeft - paddingRight);
                double height = Math.max(1, map.viewHeight() - paddingTop - paddingBottom);
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
                double zoom = Math.min(zoomToFit(width, lngSpan / 360), zoomToFit(height, ySpan / (2 * Math.PI)));
                return new MapStatus(bounds.getCenter(), (float) zoom);
            }
        };
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    /** The zoom at which a span (as a share of the world) fills the pixels; any zoom for no span. */
    private static double zoomToFit(double pixels, double worldShare) {
        return worldShare <= 0 ? Double.MAX_VALUE : Math.log(pixels / (256 * worldShare)) / Math.log(2);
    }
}
