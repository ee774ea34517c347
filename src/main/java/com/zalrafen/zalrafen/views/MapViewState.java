/*
 * Holds the state of one Baidu map shown in React Native: the map view, its controller and UI
 * settings, an id, display flags, and the markers, polyline and points drawn on it. The fields are
 * package-private, so other classes in this package read and change them directly.
 */
package com.zalrafen.zalrafen.views;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MapViewState {
    ThemedReactContext mContext;
    MapView mMapView;
    BaiduMap mBaiduMap;
    UiSettings uiSettings;
    String mapId;
    int showType = 1;
    boolean isMapClick = false;
    boolean isCameraClick = false;
    boolean mapShowCenterMarker = false;
    boolean canUpdateLocation = true;


    /**
     * Per-marker data, looked up by the Marker object.
     */
    HashMap<Marker,Map<String,Object>> markerDataMap = new HashMap<>();

    List<Marker> pointAnnotations = new ArrayList();

    Marker storeMarker;
    Marker riderMarker;
    Marker addressMarker;
    Polyline trackPolyline;
    Marker selectedMarker;
    LatLng receiverPosition;
    ReadableMap storePoint;
    ReadableMap addressPoint;
    /**
     * baiduMap must not be null, because its UiSettings are read here during construction.
     */
    MapViewState(MapView mapView, BaiduMap baiduMap, ThemedReactContext context, String id) {
        mMapView = mapView;
        mBaiduMap = baiduMap;
        mContext = context;
        mapId = id;
        uiSettings = mBaiduMap.getUiSettings();
    }
}
