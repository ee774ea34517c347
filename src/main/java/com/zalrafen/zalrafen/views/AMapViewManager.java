/*
 * Builds a React Native map component on the AMap SDK: createViewInstance creates the MapView, and
 * initMap wires listeners that send onMapBgClickBlock, onMapChangedBlock and onPointClickBlock
 * events to JS. Points coming from JS pass through Tools.BMaptoAMap before markers are placed, and
 * coordinates going to JS pass through Tools.AMapToBMap. Map, settings, selection and flags are
 * fields of the manager rather than of a view, so they describe only the most recently created
 * view. Every method that needs the map does nothing while it is null: before initMap, after
 * destory, or when getMap returned null. The marker-click listener raises two flags that the
 * map-click and camera listeners each consume once.
 */
package com.zalrafen.zalrafen.views;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.hjq.permissions.XXPermissions;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.model.PointBean;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.Tools;

import java.util.Map;

public class AMapViewManager extends SimpleViewManager<MapView> {

    /**
     * Component name returned by getName; the JS side must use this exact string to reach this
     * manager.
     */
    private final String NAME = "AMapView";

    /**
     * Set in createViewInstance and used for resources, the JS event emitter and the permission
     * check; destory does not clear it.
     */
    private ThemedReactContext mContext;
    private AMap mAMap = null;
    private MapView mMapView = null;
    private AMapOptions aOptions;
    private MyLocationStyle myLocationStyle;
    /**
     * Marker currently drawn with location_marker_click after a tap; it is set back to
     * location_marker_clicked when another data-carrying marker is tapped.
     */
    private Marker selectedMarker;
    private MarkerOptions cameraMarkerOptions;
    private Marker cameraMarker;
    private UiSettings uiSettings;
    /**
     * Read by addPoints: only SHOW_TYPE_FLOWER (1) selects the flower path, and every other value,
     * not just 2, selects the order path.
     */
    private final int SHOW_TYPE_FLOWER = 1;
    private final int SHOW_TYPE_ORDER = 2;
    private int showType = SHOW_TYPE_FLOWER;
    /**
     * Kept so that setStorePoint and setAddressPoint read the last map passed in; destory does not
     * reset these fields, so they outlive the view.
     */
    private ReadableMap storePoint;
    private ReadableMap addressPoiont;
    /**
     * Raised only by the marker listener and cleared by the map-click and camera listeners after
     * one callback each.
     */
    private boolean isMapClick = false;
    private boolean isCammerClick = false;
    private CameraUpdate mCameraUpdate;
    /**
     * centerPoint reads this at the moment it runs, so it must already be true when centerPoint is
     * applied for the centre marker to appear.
     */
    private boolean mapShowCenterMarker = false;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        // Must be stored before initMap, which builds the MapView from this context and reads
        // resources through it in its listeners.
        mContext = reactContext;
        // 初始化地图
        initMap();
        return mMapView;
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        // The fields belong to the newest view; an older view dropped later is destroyed alone.
        if (view == mMapView) {
            destory();
        } else {
            view.onDestroy();
        }
    }

    @ReactProp(name = "startLocation")
    public void setStartLocation(MapView mapView, boolean startEnableLocation) {
        // A false value does nothing; it does not turn off a location display that was enabled
        // earlier.
        if (startEnableLocation) {
            this.requestLocation();
        }
    }

    @ReactProp(name = "scrollGesturesEnabled")
    public void setScrollGesturesEnabled(MapView mapView, boolean scrollGesturesEnabled) {
        // When uiSettings is null the value is dropped, not kept for a later map.
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(scrollGesturesEnabled);
        }
    }

    @ReactProp(name = "zoomEnabled")
    public void setZoomEnadble(MapView mapView, boolean zoomEnadble) {
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(zoomEnadble);
        }
    }

    @ReactProp(name = "zoomLevel")
    public void setZoomLevel(MapView mapView, int zoomLevel) {
        if (mAMap != null) {
            // Sets the minimum zoom, not the current one: a value of 10 stops the user zooming out
            // past level 10.
            mAMap.setMinZoomLevel(zoomLevel);
        }
    }

    @ReactProp(name = "mapShowType")
    public void setMapShowType(MapView mapView, int type) {
        // Only stored; markers already drawn keep their icons until the next addPoints call.
        showType = type;
    }

    @ReactProp(name = "centerPoint")
    public void centerPoint(MapView mapView, ReadableMap centerPoint) {
        // Delegates to centerPoint(ReadableMap), which returns early for a null map or a missing
        // AMap.
        this.centerPoint(centerPoint);
    }

    @ReactProp(name = "mapShowCenterMarker")
    public void mapShowCenterMarker(MapView mapView, boolean showCenterMarker) {
        this.mapShowCenterMarker = showCenterMarker;
    }

    /**
     * 标注点
     *
     * @param points
     */
    @ReactProp(name = "annotations")
    public void annotations(MapView mapView, ReadableArray points) {
        if (mAMap == null) {
            return;
        }
        if (points == null) {
            return;
        }
        // Removes every marker on the map, including store, address or data-carrying ones, before
        // up to three new ones are drawn.
        mAMap.clear();

        ReadableMap pt1 = null;
        ReadableMap pt2 = null;
        ReadableMap pt3 = null;
        // Only the first three entries are read and anything beyond is ignored; a shorter array
        // leaves the unused slots null, so their blocks are skipped.
        if (points.size() >= 1) {
            pt1 = points.getMap(0);
        }
        if (points.size() >= 2) {
            pt2 = points.getMap(1);
        }
        if (points.size() >= 3) {
            pt3 = points.getMap(2);
        }

        if (pt1 != null) {
            // Coordinates arrive as strings, and the skip check matches the exact text "0.00"
            // only, so "0" or "0.0" are still plotted.
            String lat = pt1.getString("latitude");
            String lng = pt1.getString("longitude");
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)
                    && !lat.equals("0.00") && !lng.equals("0.00")) {
                MarkerOptions mp1 = new MarkerOptions();
                // A non-numeric string makes parseDouble throw NumberFormatException out of this
                // prop setter, since nothing here catches it.
                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(lng);
                PointBean point1 = Tools.BMaptoAMap(new PointBean(latitude, longitude));
                mp1.position(new LatLng(point1.getLatitude(), point1.getLongitude()));
                // The first point gets the send icon and never moves the camera.
                mp1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_maker_send)));
                mAMap.addMarker(mp1);
            }
        }

        if (pt2 != null) {
            String lat = pt2.getString("latitude");
            String lng = pt2.getString("longitude");
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)
                    && !lat.equals("0.00") && !lng.equals("0.00")) {
                MarkerOptions mp1 = new MarkerOptions();
                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(lng);
                PointBean point1 = Tools.BMaptoAMap(new PointBean(latitude, longitude));
                mp1.position(new LatLng(point1.getLatitude(), point1.getLongitude()));
                mp1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_maker_receive)));
                LatLng cuPoint = new LatLng(point1.getLatitude(), point1.getLongitude());
                // Both the second and third points animate to zoom 15; when both are valid, the
                // third animation is issued last, so the camera ends on the third point.
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cuPoint, 15));
                mAMap.addMarker(mp1);
            }
        }

        if (pt3 != null) {
            String lat = pt3.getString("latitude");
            String lng = pt3.getString("longitude");
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)
                    && !lat.equals("0.00") && !lng.equals("0.00")) {
                MarkerOptions mp1 = new MarkerOptions();
                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(lng);
                PointBean point1 = Tools.BMaptoAMap(new PointBean(latitude, longitude));
                mp1.position(new LatLng(point1.getLatitude(), point1.getLongitude()));
                // The third point uses its own icon and otherwise follows the same steps as the
                // second.
                mp1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_maker_qishou)));
                LatLng cuPoint = new LatLng(point1.getLatitude(), point1.getLongitude());
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cuPoint, 15));
                mAMap.addMarker(mp1);
            }
        }
    }

    private void initMap() {
        try {
            aOptions = new AMapOptions();
            mMapView = new MapView(mContext, aOptions);
            // MapView needs onCreate before its map is used; the empty Bundle means no saved state
            // is restored.
            mMapView.onCreate(new Bundle());
            mAMap = mMapView.getMap();
            // Returning here leaves no listeners and a null uiSettings, so the gesture props are
            // silently ignored for this view.
            if (mAMap == null) {
                return;
            }
            mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A marker tap left to the SDK sets isMapClick first, so a background-click
                    // event is sent only for taps that did not land on a marker. The flag is
                    // cleared on every call.
                    if (!isMapClick) {
                        final WritableMap event = Arguments.createMap();
                        WritableMap mapPiont = Arguments.createMap();
                        // The tapped position goes through Tools.AMapToBMap, whereas incoming
                        // points go through Tools.BMaptoAMap.
                        PointBean point = Tools.AMapToBMap(new PointBean(latLng.latitude, latLng.longitude));
                        mapPiont.putDouble("latitude", point.getLatitude());
                        mapPiont.putDouble("longitude", point.getLongitude());
                        event.putMap("data", mapPiont);
                        // Events target mMapView.getId(), the field's current view, not the view
                        // whose map fired the callback.
                        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mMapView.getId(), "onMapBgClickBlock", event);
                    }
                    isMapClick = false;
                }
            });
            mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // Skipped once after a marker tap left to the SDK, so the camera move that tap
                    // causes is not reported to JS as a user pan.
                    if (!isCammerClick) {
                        final WritableMap event = new WritableNativeMap();
                        WritableMap mapPiont = new WritableNativeMap();
                        // The reported point is the camera target, the map centre after the move
                        // has finished.
                        PointBean point = Tools.AMapToBMap(new PointBean(cameraPosition.target.latitude,
                                cameraPosition.target.longitude));
                        mapPiont.putDouble("latitude", point.getLatitude());
                        mapPiont.putDouble("longitude", point.getLongitude());
                        event.putMap("data", mapPiont);
                        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mMapView.getId(), "onMapChangedBlock", event);
                    }
                    isCammerClick = false;
                }
            });

            mAMap.addOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Only markers created by addFlowerMarker or addOrderMarker carry an object;
                    // markers from annotations, centerPoint, the store or the address do not, so
                    // they fall through to the SDK.
                    if (marker.getObject() != null) {
                        if (selectedMarker != null) {
                            // The earlier selection is redrawn with location_marker_clicked, so
                            // once-tapped markers look different from never-tapped ones
                            // (location_marker_unclick).
                            setSelectedMarkerNormal();
                        }
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(marker.getPosition());
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.location_marker_click)));
                        // The replacement options set only position and icon, so the marker keeps
                        // its place and changes its look.
                        marker.setMarkerOptions(markerOptions);
                        selectedMarker = marker;
                        final WritableMap event = Arguments.createMap();
                        // The ReadableMap stored by setObject is sent back unchanged as the
                        // event's data.
                        event.putMap("data", (ReadableMap) selectedMarker.getObject());
                        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mMapView.getId(), "onPointClickBlock", event);
                        // Returning true tells the SDK the tap was handled, so its own
                        // marker-click behaviour does not run.
                        return true;
                    }
                    // A tap taken above gets no follow-up callbacks. For one left to the SDK, both
                    // flags are raised before it delivers the follow-up map-click and
                    // camera-change callbacks, so those callbacks skip their JS events. Each
                    // callback clears its own flag afterwards, so only the next callback of each
                    // kind is suppressed.
                    isMapClick = true;
                    isCammerClick = true;
                    return false;
                }
            });
            uiSettings = mAMap.getUiSettings();
            if (uiSettings != null) {
                // Scrolling starts enabled; the scrollGesturesEnabled prop can change it
                // afterwards.
                uiSettings.setScrollGesturesEnabled(true);
            }
        } catch (Exception e) {
            // Any setup failure is printed and swallowed, and createViewInstance still returns
            // whatever mMapView holds.
            e.printStackTrace();
        }
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each name registered here as a bubbling event must match the string passed to
        // receiveEvent, and JS listens through a prop of the same name.
        return MapBuilder.builder()
                .put(
                        "onMapBgClickBlock",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onMapBgClickBlock")))
                .put(
                        "onMapChangedBlock",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onMapChangedBlock")))
                .put(
                        "onPointClickBlock",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onPointClickBlock")))
                .build();
    }

    /**
     * 销毁地图业务
     */
    public void destory() {
        // A second call finds mMapView null and does nothing, so calling it more than once does no
        // harm.
        if (mMapView != null) {
            try {
                if (mAMap != null) {
                    // Markers, listeners and location display are torn down while the map is still
                    // alive, before onDestroy releases it.
                    mAMap.clear();
                    mAMap.setOnMapClickListener(null);
                    mAMap.setOnCameraChangeListener(null);
                    mAMap.setMyLocationEnabled(false);
                }
                selectedMarker = null;
                cameraMarker = null;
                cameraMarkerOptions = null;
                mMapView.onDestroy();
                // Nulling the map references makes every later prop call return through its null
                // checks instead of touching a destroyed map.
                mMapView = null;
                mAMap = null;
                uiSettings = null;
                myLocationStyle = null;
                mCameraUpdate = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求当前地理位置
     */
    public void requestLocation() {
        if (mContext == null) {
            return;
        }
        if (mAMap == null) {
            return;
        }
        // Both coarse and fine location must already be granted; nothing here requests them, it
        // only shows a toast and returns.
        if (!XXPermissions.isGranted(mContext,
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION")) {
            ToastUtil.showMessage("您尚未同意获取定位权限，请同意之后再使用");
            return;
        }
        try {
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//只定位一次。
            myLocationStyle.showMyLocation(true);
            mAMap.setMyLocationStyle(myLocationStyle);
            // The style must be set before enabling so the location layer starts with it.
            mAMap.setMyLocationEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 地图上标注点
     *
     * @param points
     */
    public void addPoints(ReadableArray points) {
        if (mAMap == null) {
            return;
        }
        if (points == null) {
            return;
        }
        mAMap.clear();
        // For example, with mapShowType 2 the points go to setOrderMarkers, where each icon
        // depends on its order_state.
        if (showType == SHOW_TYPE_FLOWER) {
            setFlowerMarkers(points);
        } else {
            setOrderMarkers(points);
        }
    }

    /**
     * 添加门店位置标注
     */
    public void addStorePoint(ReadableMap pointMap) {
        storePoint = pointMap;
        // setStorePoint clears the map first, so the store and address markers replace each other:
        // calling addressPoint after this leaves only the address marker.
        setStorePoint();
    }

    /**
     * 添加收货地址标注
     */
    public void addressPoint(ReadableMap pointMap) {
        addressPoiont = pointMap;
        setAddressPoint();
    }

    /**
     * 设置地图中心点
     *
     * @param center
     */
    public void centerPoint(ReadableMap center) {
        if (center == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (mAMap == null) {
            return;
        }
        try {
            PointBean point = new PointBean();
            // The y_axis value becomes the latitude and x_axis the longitude; the
            // latitude/longitude pair is checked second and wins when both are present. Example:
            // y_axis "30.1", x_axis "120.2", latitude "31", longitude "121" gives 31, 121 before
            // conversion.
            if (center.getString("y_axis") != null && center.getString("x_axis") != null) {
                point.setLatitude(Double.parseDouble(center.getString("y_axis")));
                point.setLongitude(Double.parseDouble(center.getString("x_axis")));
            }
            if (center.getString("latitude") != null && center.getString("longitude") != null) {
                point.setLatitude(Double.parseDouble(center.getString("latitude")));
                point.setLongitude(Double.parseDouble(center.getString("longitude")));
            }
            // If neither key pair was present, the point keeps PointBean's default values and is
            // still converted and used.
            point = Tools.BMaptoAMap(point);
            LatLng cuPoint = new LatLng(point.getLatitude(), point.getLongitude());
            // Without the centre marker, existing markers stay and only the camera moves.
            if(mapShowCenterMarker) {
                mAMap.clear();
                MarkerOptions mp = new MarkerOptions();
                mp.position(cuPoint);
                mp.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.location_marker_store)));
                mAMap.addMarker(mp);
            }
            // The camera always ends at zoom 15 on the converted point, whatever zoom the user
            // had.
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cuPoint, 15));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 地图定位店铺
     */
    private void setStorePoint() {
        if (storePoint == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (mAMap == null) {
            return;
        }
        // This path is not inside a try block, so a non-numeric coordinate throws out of
        // addStorePoint after the map has already been cleared.
        mAMap.clear();
        MarkerOptions mp = new MarkerOptions();
        PointBean point = new PointBean();
        // Same key order as centerPoint: latitude/longitude override y_axis/x_axis when both pairs
        // are present.
        if (storePoint.getString("y_axis") != null && storePoint.getString("x_axis") != null) {
            point.setLatitude(Double.parseDouble(storePoint.getString("y_axis")));
            point.setLongitude(Double.parseDouble(storePoint.getString("x_axis")));
        }
        if (storePoint.getString("latitude") != null && storePoint.getString("longitude") != null) {
            point.setLatitude(Double.parseDouble(storePoint.getString("latitude")));
            point.setLongitude(Double.parseDouble(storePoint.getString("longitude")));
        }
        point = Tools.BMaptoAMap(point);
        mp.position(new LatLng(point.getLatitude(), point.getLongitude()));
        // Uses the same store icon that centerPoint draws for its centre marker.
        mp.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.location_marker_store)));
        mAMap.addMarker(mp);
    }

    private void setAddressPoint() {
        if (addressPoiont == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (mAMap == null) {
            return;
        }
        // Clearing here also removes the store marker and any data-carrying markers, leaving only
        // the address marker.
        mAMap.clear();
        MarkerOptions mp = new MarkerOptions();
        PointBean point = new PointBean();
        if (addressPoiont.getString("y_axis") != null && addressPoiont.getString("x_axis") != null) {
            point.setLatitude(Double.parseDouble(addressPoiont.getString("y_axis")));
            point.setLongitude(Double.parseDouble(addressPoiont.getString("x_axis")));
        }
        if (addressPoiont.getString("latitude") != null && addressPoiont.getString("longitude") != null) {
            point.setLatitude(Double.parseDouble(addressPoiont.getString("latitude")));
            point.setLongitude(Double.parseDouble(addressPoiont.getString("longitude")));
        }
        point = Tools.BMaptoAMap(point);
        mp.position(new LatLng(point.getLatitude(), point.getLongitude()));
        // Uses the same icon as a tapped, currently selected data-carrying marker.
        mp.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.location_marker_click)));
        mAMap.addMarker(mp);
    }

    /**
     * 地图选中的标注点设置为普通样式
     */
    private void setSelectedMarkerNormal() {
        if (selectedMarker == null) {
            return;
        }
        // The marker keeps its selected icon if no context is available yet.
        if (mContext == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(selectedMarker.getPosition());
        // Marks a previously tapped marker, which is distinct from the unclick icon that new
        // flower markers start with.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.location_marker_clicked)));
        selectedMarker.setMarkerOptions(markerOptions);
    }

    /**
     * 多个标注点
     *
     * @param points
     */
    private void setFlowerMarkers(ReadableArray points) {
        if (mAMap == null) {
            return;
        }
        mAMap.clear();
        // Markers are added in array order; an empty array leaves the map empty after the clear.
        for (int i = 0, len = points.size(); i < len; i++) {
            ReadableMap pointObj = points.getMap(i);
            addFlowerMarker(pointObj);
        }
    }

    /**
     * 多个标注点
     *
     * @param points
     */
    private void setOrderMarkers(ReadableArray points) {
        if (mAMap == null) {
            return;
        }
        mAMap.clear();
        for (int i = 0, len = points.size(); i < len; i++) {
            ReadableMap pointObj = points.getMap(i);
            addOrderMarker(pointObj);
        }
    }

    /**
     * 单个标注点
     */
    private void addFlowerMarker(ReadableMap pointMap) {
        MarkerOptions mp = new MarkerOptions();
        // The y_axis and x_axis keys are required: a missing value reaches parseDouble as null and
        // throws, stopping the loop in setFlowerMarkers with the earlier markers already drawn.
        PointBean point = Tools.BMaptoAMap(new PointBean(Double.parseDouble(pointMap.getString("y_axis")),
                Double.parseDouble(pointMap.getString("x_axis"))));
        mp.position(new LatLng(point.getLatitude(), point.getLongitude()));
        mp.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.location_marker_unclick)));
        // 将点位数据保存到 Marker 中，点击时回传给 JS
        mAMap.addMarker(mp).setObject(pointMap);
    }

    /**
     * 单个标注点
     */
    private void addOrderMarker(ReadableMap pointMap) {
        MarkerOptions mp = new MarkerOptions();
        // Coordinates follow the same y_axis-to-latitude and x_axis-to-longitude mapping as
        // addFlowerMarker.
        PointBean point = Tools.BMaptoAMap(new PointBean(Double.parseDouble(pointMap.getString("y_axis")),
                Double.parseDouble(pointMap.getString("x_axis"))));
        mp.position(new LatLng(point.getLatitude(), point.getLongitude()));
        // TextUtils.equals accepts null, so a point without order_state gets the unclick icon
        // rather than failing; only the exact string "40" selects location_marker_click.
        if (TextUtils.equals(pointMap.getString("order_state"), "40")) {
            mp.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.location_marker_click)));
        } else {
            mp.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.location_marker_unclick)));
        }
        // 将点位数据保存到 Marker 中，点击时回传给 JS
        mAMap.addMarker(mp).setObject(pointMap);
    }
}
