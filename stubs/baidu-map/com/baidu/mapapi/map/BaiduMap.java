// Stand-in for Baidu Map SDK's BaiduMap: keeps the map's status, overlays and info window and has
// its MapView list them. Status changes reach the status listener later on the main thread, as the
// SDK reports the end of an animation.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;
    /** Reason given to onMapStatusChangeStart for a change made by the app rather than a gesture. */
    private static final int REASON_API = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        /**
         * Nothing in this stub calls onMapPoiClick, since a tap reaches only onMapClick, unlike
         * the SDK, which calls it when a place label on the base map is tapped.
         */
        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    private float minZoom = 4;
    private float maxZoom = 21;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * The status takes its end value at once, so getMapStatus returns it before any callback, and
     * onMapStatusChange comes only once, unlike the SDK, which moves the map in steps and reports
     * each one.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.apply(this);
        final MapStatus before = status;
        status = new MapStatus(next.target != null ? next.target : before.target,
                clampZoom(Float.isNaN(next.zoom) ? before.zoom : next.zoom));
        refresh();
        final MapStatus after = status;
        handler.post(() -> {
            OnMapStatusChangeListener listener = statusListener;
            if (listener != null) {
                listener.onMapStatusChangeStart(before, REASON_API);
                listener.onMapStatusChange(after);
                listener.onMapStatusChangeFinish(after);
            }
        });
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        if (min > max) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        if (clampZoom(status.zoom) != status.zoom) {
            animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(status.target, status.zoom));
        }
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        refresh();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        refresh();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        refresh();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        refresh();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        refresh();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        refresh();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /** A tap on a marker goes to the marker listener; one it doesn't take is a tap on the map there. */
    void tapMarker(Marker marker) {
        OnMarkerClickListener listener = markerListener;
        if (listener == null || !listener.onMarkerClick(marker)) {
            tapMap(marker.position);
        }
    }

    void tapMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    int viewWidth() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    void refresh() {
        view.redraw();
    }
}
