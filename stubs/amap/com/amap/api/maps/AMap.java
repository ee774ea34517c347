// Stand-in for AMap SDK's AMap: keeps the camera and markers and has its MapView list them. Camera
// moves reach the camera listener later on the main thread, as the SDK reports the end of an
// animation. The phone's position, for my-location, is the "zalrafen.location" setting ("lat,lng...",
// the location stand-in's setting), taken as GCJ-02.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private final List<OnMarkerClickListener> markerListeners = new ArrayList<>();
    CameraPosition camera = new CameraPosition(new LatLng(39.909, 116.397), 10);
    private static final float MAX_ZOOM = 20;
    private float minZoom = 3;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    LatLng myLocation;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void animateCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(MAX_ZOOM, next.zoom)));
        view.redraw();
        final CameraPosition after = camera;
        handler.post(() -> {
            OnCameraChangeListener listener = cameraListener;
            if (listener != null) {
                listener.onCameraChange(after);
                listener.onCameraChangeFinish(after);
            }
        });
    }

    /** The user can't zoom out past this level; a map further out zooms in to it. */
    public void setMinZoomLevel(float zoom) {
        minZoom = Math.min(zoom, MAX_ZOOM);
        if (camera.zoom < minZoom) {
            animateCamera(CameraUpdateFactory.zoomTo(minZoom));
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::redraw);
        markers.add(marker);
        view.redraw();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.redraw();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** Enabling locates the phone; the "locate" style then moves the map to it. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocation = null;
        if (enabled) {
            String[] parts = System.getProperty("zalrafen.location", "").split(",");
            try {
                myLocation = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            } catch (RuntimeException e) {
                myLocation = null;
            }
        }
        view.redraw();
        if (myLocation != null && myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
            animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, camera.zoom));
        }
    }

    boolean showsMyLocation() {
        return myLocation != null && myLocationStyle.isMyLocationShowing();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void addOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListeners.add(listener);
    }

    /** A tap on a marker goes to the marker listeners; one none takes is a tap on the map there. */
    void tapMarker(Marker marker) {
        for (OnMarkerClickListener listener : new ArrayList<>(markerListeners)) {
            if (listener.onMarkerClick(marker)) {
                return;
            }
        }
        tapMap(marker.getPosition());
    }

    void tapMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
