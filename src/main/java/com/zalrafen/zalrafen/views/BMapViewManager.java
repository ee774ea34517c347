/*
 * Hosts Baidu MapViews inside React Native. Each view's markers, track line, flags and SDK handles
 * live in a MapViewState kept in static maps keyed by a mapId that JS supplies. The mapId prop
 * creates or rebinds that state and records which view id belongs to it. Every other prop setter,
 * every map listener and every public static entry point reaches the state through those maps, so
 * anything that runs before mapId is set finds no state and does nothing. Map interactions go back
 * to JS as bubbling events carrying a "data" map, and onDropViewInstance or destroy(mapId) release
 * the state.
 */
package com.zalrafen.zalrafen.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CustomMapStyleCallBack;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapCustomStyleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.IntegralRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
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
import com.zalrafen.zalrafen.services.LocService;
import com.zalrafen.zalrafen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances hold no map data of their own. Per-view state sits in static maps so that the static
 * methods below can reach a map by mapId alone, from code that holds no reference to this manager.
 */
@SuppressWarnings("deprecation")
public class BMapViewManager extends SimpleViewManager<MapView> {

    /**
     * The component name this manager registers with React Native. The JS side must request a
     * native component by exactly this name.
     */
    private final String NAME = "BMapView";

    /**
     * The mapShowType prop stores its raw int in state.showType. addPoints compares that value
     * with 1 directly: 1 draws flower markers and any other value, including the default, draws
     * order markers.
     */
    private final int SHOW_TYPE_FLOWER = 1;   //展示鲜花

    private final int SHOW_TYPE_ORDER = 2;    //订单点

    private final int SHOW_TYPE_ADDRESS = 3;

    /**
     * Passed to MapCustomStyleOptions.customStyleId in initMap, together with the local style file
     * named on the next line.
     */
    private static final String CUSTOM_STYLE_ID = "4dea31276df16a1c3d4b52997d923555";
    private static final String CUSTOM_STYLE_FILE_NAME = "baidu_custom_style.sty";

    // 使用全局Map存储每个地图视图的状态，key为mapId
    private static final ConcurrentHashMap<String, MapViewState> mapViewStateMap = new ConcurrentHashMap<>();
    
    // 存储viewId到mapId的映射，用于处理通过@ReactProp设置的mapId
    private static final ConcurrentHashMap<Integer, String> viewIdToMapIdMap = new ConcurrentHashMap<>();

    // 主线程Handler，用于在需要时切换到主线程
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Listeners are attached here before any mapId exists. They look up their state only when an
     * event fires, so they stay silent until setMapId maps this view's id. For a new mapId,
     * setMapId runs initMap again and sets all three listeners once more.
     */
    @Override
    protected MapView createViewInstance(@NonNull ThemedReactContext context) {
        MapView mapView = new MapView(context);
        BaiduMap baiduMap = mapView.getMap();
        // When getMap returns null, the view gets neither the custom style nor the listeners, and
        // setMapId also returns early for it, so such a view never gets a state.
        if (baiduMap != null) {
            initMap(mapView,baiduMap,context);
        }
        return mapView;
    }

    /**
     * Runs when React Native removes the view. It releases the state only if that state still
     * points at this view. It always drops this view's id mapping, and it always destroys the
     * native view.
     */
    @Override
    public void onDropViewInstance(@NonNull MapView mapView) {
        super.onDropViewInstance(mapView);
        // 从映射中查找对应的mapId并清理状态
        int viewId = mapView.getId();
        // A view that never received a mapId, or whose state was already removed by
        // destroy(mapId), has no mapping here and skips straight to onDestroy.
        String mapId = viewIdToMapIdMap.get(viewId);
        if (mapId != null) {
            MapViewState state = mapViewStateMap.get(mapId);
            // A state another view has taken over by the same mapId stays with that view.
            if (state != null && state.mMapView == mapView) {
                destroyState(state);
                mapViewStateMap.remove(mapId);
            }
            // The view-id entry is removed even when the state was kept for another view, so later
            // lookups for this id return null.
            viewIdToMapIdMap.remove(viewId);
        }
        // 清理MapView本身
        try {
            // The native map is destroyed only here, never in destroy(mapId). A map released
            // through the static path still reaches this call when React Native drops the view.
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据MapView的viewId获取对应的状态对象
     */
    private MapViewState getState(MapView view) {
        // Resolves a view to its state in two steps: view id to mapId, then mapId to state. It
        // returns null when the view is null, when no mapId has been set, or when destroy(mapId)
        // has removed the state. Every prop setter below goes through this lookup.
        if (view == null) {
            return null;
        }
        int viewId = view.getId();
        String mapId = viewIdToMapIdMap.get(viewId);
        if (mapId != null) {
            return mapViewStateMap.get(mapId);
        }
        return null;
    }

    /**
     * 设置MapId，用于区分不同的地图视图
     */
    @ReactProp(name = "mapId")
    public void setMapId(MapView mapView, String mapId) {
        // A null or empty mapId is ignored, so clearing the prop leaves the existing mapping and
        // state as they are.
        if (mapView == null || mapId == null || mapId.isEmpty()) {
            return;
        }
        
        BaiduMap baiduMap = mapView.getMap();
        if (baiduMap == null) {
            return;
        }
        
        // The cast holds because createViewInstance builds every MapView from a
        // ThemedReactContext. The state keeps this context for emitting JS events and decoding
        // marker icons.
        ThemedReactContext context = (ThemedReactContext) mapView.getContext();
        
        // 检查是否已存在相同mapId的状态
        MapViewState existingState = mapViewStateMap.get(mapId);
        // A mapId seen for the first time gets a fresh state, a view-id entry and a full initMap.
        // Calling again for the same view and mapId skips this branch, so markers already drawn
        // are kept.
        if (existingState == null) {
            // 创建新的状态对象
            MapViewState state = new MapViewState(mapView, baiduMap, context, mapId);
            // The state is registered before initMap runs, so the listeners initMap installs can
            // find it as soon as events arrive.
            mapViewStateMap.put(mapId, state);
            viewIdToMapIdMap.put(mapView.getId(), mapId);
            
            // 初始化地图设置
            initMap(mapView, baiduMap, context);
        } else {
            // 更新现有状态
            // 更新mapView引用，确保事件能正确传递
            existingState.mMapView = mapView;
            // 如果baiduMap实例变化了，需要重新初始化
            if (baiduMap != existingState.mBaiduMap) {
                // A different BaiduMap means a different native view has taken over this mapId.
                // The SDK handle and UiSettings are swapped and initMap is rerun, so gestures and
                // events act on the new map. The old view's id entry stays until that view is
                // dropped, and onDropViewInstance then leaves this state alone because mMapView no
                // longer matches.
                existingState.mBaiduMap = baiduMap;
                existingState.uiSettings = baiduMap.getUiSettings();
                initMap(mapView, baiduMap, context);
            }
            // 更新viewId到mapId的映射
            viewIdToMapIdMap.put(mapView.getId(), mapId);
        }
    }

    /**
     * 设置是否开始定位
     */
    @ReactProp(name = "startLocation")
    public void setStartLocation(MapView mapView, boolean startLocation) {
        // Only a true value starts anything, and each start asks for one location fix. Setting
        // false does not stop a request that is already running. requestLocationForState also
        // ignores the call while a previous request is still waiting for its fix.
        if (startLocation) {
            MapViewState state = getState(mapView);
            if (state != null) {
                requestLocationForState(state);
            }
        }
    }

    /**
     * Like the other gesture setters below, this writes through state.uiSettings, which setMapId
     * refreshes when the BaiduMap changes. If the prop arrives before mapId, the value is dropped
     * rather than queued. initMap separately turns scrolling on for every new map.
     */
    @ReactProp(name = "scrollGesturesEnabled")
    public void setScrollGesturesEnabled(MapView mapView, boolean scrollGesturesEnabled) {
        MapViewState state = getState(mapView);
        if (state != null && state.uiSettings != null) {
            state.uiSettings.setScrollGesturesEnabled(scrollGesturesEnabled);
        }
    }

    @ReactProp(name = "zoomEnabled")
    public void setZoomEnabled(MapView mapView, boolean zoomEnabled) {
        MapViewState state = getState(mapView);
        if (state != null && state.uiSettings != null) {
            state.uiSettings.setZoomGesturesEnabled(zoomEnabled);
        }
    }

    /**
     * Keeps the current camera target and changes only the zoom, with an animation. For example,
     * with the map centred on T, a zoomLevel of 15 animates to newLatLngZoom(T, 15). Nothing
     * happens while the map reports no target.
     */
    @ReactProp(name = "zoomLevel")
    public void setZoomLevel(MapView mapView, int zoomLevel) {
        MapViewState state = getState(mapView);
        if (state != null && state.mBaiduMap != null) {
            LatLng target = state.mBaiduMap.getMapStatus().target;
            if (target != null) {
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(target, zoomLevel);
                state.mBaiduMap.animateMapStatus(status);
            }
        }
    }

    /**
     * Only stores the value. Markers already drawn keep their icons, and the choice between flower
     * and order markers is made on the next addPoints call.
     */
    @ReactProp(name = "mapShowType")
    public void setMapShowType(MapView mapView, int mapShowType) {
        MapViewState state = getState(mapView);
        if (state != null) {
            state.showType = mapShowType;
        }
    }

    /**
     * Coordinates are read by centerPointForState, which accepts both the y_axis/x_axis pair and
     * the latitude/longitude pair.
     */
    @ReactProp(name = "centerPoint")
    public void centerPoint(MapView mapView, ReadableMap centerPoint) {
        MapViewState state = getState(mapView);
        if (state != null) {
            centerPointForState(state, centerPoint);
        }
    }

    /**
     * When true, centring and location fixes call BaiduMap.clear(), which wipes every overlay
     * before the single centre marker is drawn.
     */
    @ReactProp(name = "mapShowCenterMarker")
    public void mapShowCenterMarker(MapView mapView, boolean mapShowCenterMarker) {
        MapViewState state = getState(mapView);
        if (state != null) {
            state.mapShowCenterMarker = mapShowCenterMarker;
        }
    }

    @ReactProp(name = "compassEnable")
    public void setCompassEnable(MapView mapView, boolean compassEnable) {
        MapViewState state = getState(mapView);
        if (state != null && state.uiSettings != null) {
            state.uiSettings.setCompassEnabled(compassEnable);
        }
    }

    /**
     * Maps the JS integer to a base layer: 1 gives normal, 2 satellite and 3 none (no base tiles).
     * Any other value, for example 0, falls back to normal.
     */
    @ReactProp(name = "mapType")
    public void setMapType(MapView mapView, int mapType) {
        MapViewState state = getState(mapView);
        if (state != null && state.mBaiduMap != null) {
            switch (mapType) {
                case 1:
                    state.mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    break;
                case 2:
                    state.mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    break;
                case 3:
                    state.mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NONE);
                    break;
                default:
                    state.mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    break;
            }
        }
    }

    @ReactProp(name = "rotateGesturesEnabled")
    public void setRotateGesturesEnabled(MapView mapView, boolean rotateGesturesEnabled) {
        MapViewState state = getState(mapView);
        if (state != null && state.uiSettings != null) {
            state.uiSettings.setRotateGesturesEnabled(rotateGesturesEnabled);
        }
    }

    @ReactProp(name = "overlookingGesturesEnabled")
    public void setOverlookingGesturesEnabled(MapView mapView, boolean overlookingGesturesEnabled) {
        MapViewState state = getState(mapView);
        if (state != null && state.uiSettings != null) {
            state.uiSettings.setOverlookingGesturesEnabled(overlookingGesturesEnabled);
        }
    }

    /**
     * Works on the view itself, so unlike the other setters it takes effect before mapId is set.
     * If setMapId later creates a new state, its initMap call hides the controls again.
     */
    @ReactProp(name = "zoomControlsEnabled")
    public void setZoomControlsEnabled(MapView mapView, boolean zoomControlsEnabled) {
        MapViewState state = getState(mapView);
        // MapView的缩放控件是属于MapView本身，不需要特定状态
        if (mapView != null) {
            mapView.showZoomControls(zoomControlsEnabled);
        }
    }

    /**
     * Turns the SDK's own location layer on or off. destroyState and destroy switch it off again.
     */
    @ReactProp(name = "showsUserLocation")
    public void setShowsUserLocation(MapView mapView, boolean showsUserLocation) {
        MapViewState state = getState(mapView);
        if (state != null && state.mBaiduMap != null) {
            state.mBaiduMap.setMyLocationEnabled(showsUserLocation);
        }
    }

    /**
     * Replaces only the lower zoom bound and keeps the upper bound that getMaxZoomLevel reports.
     * For example, 10 stops the user from zooming out beyond level 10.
     */
    @ReactProp(name = "minZoomLevel")
    public void setMinZoomLevel(MapView mapView, float minZoomLevel) {
        MapViewState state = getState(mapView);
        if (state != null && state.mBaiduMap != null) {
            // 以该级别设置地图缩放
            MapStatus mapStatus = new MapStatus.Builder().zoom(minZoomLevel).build();
            // The status carries only a zoom value, which becomes the lowest level the map zooms out to.
            state.mBaiduMap.setMaxAndMinZoomLevel(state.mBaiduMap.getMaxZoomLevel(), mapStatus.zoom);
        }
    }

    /**
     * 设置轨迹点并绘制轨迹线
     * @param mapView 地图视图
     * @param trackPoints 轨迹点数组，每个元素是一个Map，包含lat和lng
     */
    @ReactProp(name = "trackPoints")
    public void setTrackPoints(MapView mapView, ReadableArray trackPoints) {
        // Any earlier polyline is removed before validation, so an empty array or one with too few
        // usable points clears the track and draws nothing new.
        MapViewState state = getState(mapView);
        if (state == null || state.mBaiduMap == null || trackPoints == null) {
            return;
        }
        // 清除之前的轨迹线
        if (state.trackPolyline != null) {
            state.trackPolyline.remove();
            state.trackPolyline = null;
        }
        
        if (trackPoints.size() == 0) {
            return;
        }
        
        // 将轨迹点数组转换为LatLng列表
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < trackPoints.size(); i++) {
            ReadableMap point = trackPoints.getMap(i);
            // Entries that are null or lack either key are skipped. When getDouble throws for a
            // value that is not a number, that single entry is skipped and the loop carries on.
            if (point != null && point.hasKey("lat") && point.hasKey("lng")) {
                try {
                    double lat = point.getDouble("lat");
                    double lng = point.getDouble("lng");
                    // 过滤掉0坐标点
                    if (lat != 0 && lng != 0) {
                        points.add(new LatLng(lat, lng));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // A polyline needs two vertices. For example, [{lat:30,lng:120},{lat:0,lng:121}] keeps one
        // point after the zero filter, so no line is drawn.
        if (points.size() < 2) {
            return;
        }
        
        // 绘制轨迹线
        drawTrackLine(state, points);
    }

    @ReactProp(name = "annotations")
    public void annotations(MapView mapView, ReadableArray annotations) {
        // The array is read by position: index 0 is the sender, index 1 the receiver and index 2
        // the rider, and shorter arrays just skip the missing roles. Coordinates arrive as strings
        // and go through parseDouble without a guard, so a non-numeric string raises
        // NumberFormatException out of this setter.
        MapViewState state = getState(mapView);
        if (state == null || state.mBaiduMap == null || annotations == null) {
            return;
        }
        // 清除之前的订单点标记（包括骑手标记）
        if (!state.pointAnnotations.isEmpty()) {
            // pointAnnotations is shared with addPoints and updateRiderPosition. This call removes
            // order or flower markers drawn by addPoints, and addPoints removes the markers drawn
            // here. The store and address markers are tracked separately and survive.
            for (Marker marker : state.pointAnnotations) {
                marker.remove();
            }
            state.pointAnnotations.clear();
            state.markerDataMap.clear();
            state.riderMarker = null;
        }
        ReadableMap senderLocation = annotations.size() >= 1 ? annotations.getMap(0) : null;
        ReadableMap receiverLocation = annotations.size() >= 2 ? annotations.getMap(1) : null;
        ReadableMap riderLocation = annotations.size() >= 3 ? annotations.getMap(2) : null;
        
        // 收集参与视野计算的坐标点
        List<LatLng> allPoints = new ArrayList<>();
        // Stays null when the receiver entry is missing or rejected. The rider branch then stores
        // null as the receiver position and shows no distance window.
        LatLng receiverLatLng = null; // 保存收货人位置

        // 绘制起点标记
        if (senderLocation != null) {
            String latitude = senderLocation.getString("latitude");
            String longitude = senderLocation.getString("longitude");
            // Only an empty string or the exact text "0.00" is rejected. Other spellings of zero,
            // such as "0" or "0.0", pass and are parsed.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && 
                !TextUtils.equals(latitude, "0.00") && !TextUtils.equals(longitude, "0.00")) {
                MarkerOptions markerOptions = new MarkerOptions();
                LatLng senderLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                markerOptions.position(senderLatLng);
                // 起点标记，图标缩放到60%
                Bitmap bitmap = scaleBitmap(state.mContext, R.mipmap.icon_maker_send, 0.6f);
                if (bitmap != null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                // Sender, receiver and rider markers never enter markerDataMap, so tapping one of
                // them returns false from the marker listener and does not raise
                // onPointClickBlock.
                Overlay overlay = state.mBaiduMap.addOverlay(markerOptions);
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    state.pointAnnotations.add(marker);
                }
                // 不添加到allPoints，起点不参与计算视野范围
            }
        }

        // 绘制收货人标记，保存位置用于计算距离
        if (receiverLocation != null) {
            String latitude = receiverLocation.getString("latitude");
            String longitude = receiverLocation.getString("longitude");
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && 
                !TextUtils.equals(latitude, "0.00") && !TextUtils.equals(longitude, "0.00")) {
                MarkerOptions markerOptions = new MarkerOptions();
                receiverLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                markerOptions.position(receiverLatLng);
                // 收货人标记，图标缩放到60%
                Bitmap bitmap = scaleBitmap(state.mContext, R.mipmap.icon_maker_receive, 0.6f);
                if (bitmap != null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                Overlay overlay = state.mBaiduMap.addOverlay(markerOptions);
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    state.pointAnnotations.add(marker);
                }
                // 添加收货人到allPoints用于视野计算
                allPoints.add(receiverLatLng);
            }
        }

        // 绘制骑手标记
        if (riderLocation != null) {
            String latitude = riderLocation.getString("latitude");
            String longitude = riderLocation.getString("longitude");
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && 
                !TextUtils.equals(latitude, "0.00") && !TextUtils.equals(longitude, "0.00")) {
                MarkerOptions markerOptions = new MarkerOptions();
                LatLng riderLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                markerOptions.position(riderLatLng);
                // 骑手标记，图标缩放到60%
                Bitmap bitmap = scaleBitmap(state.mContext, R.mipmap.icon_maker_qishou, 0.6f);
                if (bitmap != null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                Overlay overlay = state.mBaiduMap.addOverlay(markerOptions);
                if (overlay instanceof Marker) {
                    // Keeping the rider marker lets updateRiderPosition move it in place instead
                    // of adding a second one.
                    state.riderMarker = (Marker) overlay;
                    state.pointAnnotations.add(state.riderMarker);
                }
                // 添加骑手到allPoints用于视野计算
                allPoints.add(riderLatLng);
                
                // 保存收货人位置，显示距离信息弹窗
                state.receiverPosition = receiverLatLng;
                // receiverPosition, assigned just above, is what updateRiderPosition later
                // measures against. It is overwritten only when a valid rider entry is present, so
                // a call without a rider leaves the previous receiver position in place.
                if (receiverLatLng != null) {
                    showRiderDistanceInfoWindow(state, riderLatLng, receiverLatLng);
                }
            }
        }
        // 根据坐标点的范围调整地图缩放级别，使所有点都在视窗中
        if (!allPoints.isEmpty()) {
            // Only the receiver and rider are framed. With just one of them valid, fitMapBounds
            // takes its single-point path, shifting the centre north and zooming to 16. With both
            // valid, it fits their bounds.
            fitMapBounds(state, allPoints);
        }
    }

    /**
     * 初始化地图设置和事件监听
     */
    private void initMap(MapView mapView, BaiduMap baiduMap, ThemedReactContext context) {
        // The listeners below send their events to the id captured here and look up state through
        // it. They do not follow the view's id if that changes later.
        int viewId = mapView.getId();
        // 隐藏缩放控件
        mapView.showZoomControls(false);

        //打开个性化地图
        try {
            // If building or applying the style throws, the exception is printed and the listeners
            // are still installed.
            String customStyleFilePath = getCustomStyleFilePath(context);
            MapCustomStyleOptions options = new MapCustomStyleOptions();
            options.customStyleId(CUSTOM_STYLE_ID);
            options.localCustomStylePath(customStyleFilePath);
            // All three style callbacks return false and do nothing else, so a style load failure
            // is not reported to JS.
            mapView.setMapCustomStyle(options, new CustomMapStyleCallBack() {
                @Override
                public boolean onPreLoadLastCustomMapStyle(String s) {
                    return false;
                }

                @Override
                public boolean onCustomMapStyleLoadSuccess(boolean b, String s) {
                    return false;
                }

                @Override
                public boolean onCustomMapStyleLoadFailed(int i, String s, String s1) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置地图事件监听
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            // Reports a tap on empty map space as onMapBgClickBlock with the tapped coordinate,
            // unless the isMapClick flag says the tap started on a marker that has no data.
            @Override
            public void onMapClick(LatLng latLng) {
                // State is looked up on every event. A listener keeps working after setMapId swaps
                // in a new state, and it falls silent once the state is removed.
                String mapId = viewIdToMapIdMap.get(viewId);
                MapViewState state = mapId != null ? mapViewStateMap.get(mapId) : null;
                if (state == null) {
                    return;
                }
                // isMapClick is true only right after a marker tap left to the map, and the
                // background event is suppressed then. The flag is cleared below either way, so
                // the next background tap is reported.
                if (!state.isMapClick) {
                    WritableMap params = Arguments.createMap();
                    WritableMap body = Arguments.createMap();
                    body.putDouble("latitude", latLng.latitude);
                    body.putDouble("longitude", latLng.longitude);
                    params.putMap("data", body);
                    context.getJSModule(RCTEventEmitter.class).receiveEvent(
                            viewId,
                            "onMapBgClickBlock",
                            params
                    );
                }
                state.isMapClick = false;
                // Any background tap also turns the highlighted point marker back to its normal
                // icon.
                cancelMapSelectedAnnotationView(state);
            }

            // Reports a tap on a built-in map POI with its position, name and uid. It does not
            // touch isMapClick or the current marker selection.
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                String mapId = viewIdToMapIdMap.get(viewId);
                MapViewState state = mapId != null ? mapViewStateMap.get(mapId) : null;
                if (state == null) {
                    return;
                }
                if (mapPoi != null) {
                    WritableMap params = Arguments.createMap();
                    WritableMap body = Arguments.createMap();
                    body.putDouble("latitude", mapPoi.getPosition().latitude);
                    body.putDouble("longitude", mapPoi.getPosition().longitude);
                    body.putString("name", mapPoi.getName());
                    body.putString("poiId", mapPoi.getUid());
                    params.putMap("data", body);
                    context.getJSModule(RCTEventEmitter.class).receiveEvent(
                            viewId,
                            "onMapPoiClickBlock",
                            params
                    );
                }
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Runs once a pan, zoom or animation settles. It is also reached after animations
            // started by this class, such as centring, framing and rider updates, so JS receives
            // onMapChangedBlock and onMapEndDrag for those as well.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                String mapId = viewIdToMapIdMap.get(viewId);
                MapViewState state = mapId != null ? mapViewStateMap.get(mapId) : null;
                if (state == null) {
                    return;
                }
                // Suppressed only while isCameraClick is raised, which a marker tap no longer does
                // since it moves no camera. Otherwise every finished pan or zoom emits both
                // onMapChangedBlock and onMapEndDrag with the same target.
                if (!state.isCameraClick) {
                    // 地图状态改变事件
                    WritableMap params = new WritableNativeMap();
                    // The two events are built from separate maps, because a WritableNativeMap
                    // that has been handed to receiveEvent is consumed and cannot be sent a second
                    // time.
                    WritableMap body = new WritableNativeMap();
                    body.putDouble("latitude", mapStatus.target.latitude);
                    body.putDouble("longitude", mapStatus.target.longitude);
                    params.putMap("data", body);
                    context.getJSModule(RCTEventEmitter.class).receiveEvent(
                            viewId,
                            "onMapChangedBlock",
                            params
                    );
                    // onMapEndDrag 事件（结束拖动地图）
                    WritableMap dragParams = new WritableNativeMap();
                    WritableMap dragBody = new WritableNativeMap();
                    dragBody.putDouble("latitude", mapStatus.target.latitude);
                    dragBody.putDouble("longitude", mapStatus.target.longitude);
                    dragParams.putMap("data", dragBody);
                    context.getJSModule(RCTEventEmitter.class).receiveEvent(
                            viewId,
                            "onMapEndDrag",
                            dragParams
                    );
                }
                // Reset unconditionally, so at most one status-change finish is swallowed.
                state.isCameraClick = false;
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // Returning true consumes the tap for a data marker. Returning false lets the SDK pass
            // the tap on to the map-click callback, with isMapClick raised first so that callback
            // stays quiet once.
            @Override
            public boolean onMarkerClick(Marker marker) {
                String mapId = viewIdToMapIdMap.get(viewId);
                MapViewState state = mapId != null ? mapViewStateMap.get(mapId) : null;
                if (state == null) {
                    return false;
                }
                // A marker tap moves no camera, so no status-change finish is skipped for it.
                // Only a tap left to the map (return false below) reaches the map-click callback,
                // which then skips its JS event once and resets the flag.
                // Only markers created by addPoints carry data. Sender, receiver, rider, store and
                // address markers return false.
                Map<String, Object> markerData = state.markerDataMap.get(marker);
                // A marker has data only if addFlowerMarker or addOrderMarker registered it.
                if (markerData != null) {
                    // 先恢复之前被点击的marker为原图标
                    cancelMapSelectedAnnotationView(state);
                    // 将当前marker设置为点击状态图标
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(context.getResources(), R.mipmap.location_marker_click)));
                    // Remembered so the next marker tap or background tap can restore this
                    // marker's normal icon through cancelMapSelectedAnnotationView.
                    state.selectedMarker = marker;

                    // 处理点击事件
                    WritableMap params = Arguments.createMap();
                    WritableMap body = Arguments.createMap();
                    
                    // 将所有原始数据传递给React Native，保持后端字段名不变
                    for (Map.Entry<String, Object> entry : markerData.entrySet()) {
                        // Values are copied by runtime type because WritableMap has typed setters.
                        // Integer goes out as an int, while Double, Float and Long go out as
                        // doubles because JS numbers are doubles. Boolean keeps its type, null
                        // values are dropped, and anything else, such as a nested map or list from
                        // toHashMap, is sent as its toString text.
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (value instanceof String) {
                            body.putString(key, (String) value);
                        } else if (value instanceof Number) {
                            // 按具体的数值类型写入
                            if (value instanceof Integer) {
                                body.putInt(key, ((Number) value).intValue());
                            } else if (value instanceof Double || value instanceof Float) {
                                body.putDouble(key, ((Number) value).doubleValue());
                            } else if (value instanceof Long) {
                                // A Long beyond 2^53 loses precision when widened to double. For
                                // example, 9007199254740993 arrives in JS as 9007199254740992.
                                body.putDouble(key, ((Number) value).doubleValue());
                            }
                        } else if (value instanceof Boolean) {
                            body.putBoolean(key, (Boolean) value);
                        } else if (value != null) {
                            body.putString(key, value.toString());
                        }
                    }

                    params.putMap("data", body);
                    context.getJSModule(RCTEventEmitter.class).receiveEvent(
                            viewId,
                            "onPointClickBlock",
                            params
                    );
                    return true;
                }
                // Set only on the non-data path. onMapClick reads it to skip one background event
                // and then clears it.
                state.isMapClick = true;
                return false;
            }
        });

        // 设置地图 UI 控制
        UiSettings uiSettings = baiduMap.getUiSettings();
        // Scrolling is switched on for every new map. A scrollGesturesEnabled prop set earlier is
        // overwritten when setMapId reruns initMap.
        if (uiSettings != null) {
            // 默认支持滚动手势
            uiSettings.setScrollGesturesEnabled(true);
        }
    }

    /**
     * Registers the seven event names as bubbling events whose JS prop has the same name. Every
     * name passed to receiveEvent in this class has to appear here for a JS handler to receive it.
     */
    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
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
                .put(
                        "onMapPoiClickBlock",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onMapPoiClickBlock")))
                .put(
                        "onMapAnnotationNumBlock",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onMapAnnotationNumBlock")))
                .put(
                        "onMapScreenNumBlock",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onMapScreenNumBlock")))
                .put(
                        "onMapEndDrag",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onMapEndDrag")))
                .build();
    }

    /**
     * 销毁状态对象，清理所有资源
     */
    private void destroyState(MapViewState state) {
        // Shared cleanup for onDropViewInstance. It does not touch the static maps; the caller
        // removes the entries.
        if (state == null) {
            return;
        }
        // Everything runs inside one try, so a failure while removing markers is printed and
        // onDropViewInstance still goes on to drop the mappings and destroy the view.
        try {
            // 清除所有标记
            if (state.mBaiduMap != null) {
                // clear() removes every overlay, including the store and address markers, the
                // track line and any info window. The loop below then calls remove() on markers
                // that clear() has already taken off the map.
                state.mBaiduMap.clear();
                // 清除所有监听器
                state.mBaiduMap.setOnMapClickListener(null);
                state.mBaiduMap.setOnMapStatusChangeListener(null);
                state.mBaiduMap.setOnMarkerClickListener(null);
                // 关闭定位图层
                state.mBaiduMap.setMyLocationEnabled(false);
            }
            // 清理列表和Map
            if (state.pointAnnotations != null) {
                for (Marker marker : state.pointAnnotations) {
                    if (marker != null) {
                        marker.remove();
                    }
                }
                state.pointAnnotations.clear();
            }
            if (state.markerDataMap != null) {
                state.markerDataMap.clear();
            }
            // 清空状态对象中的所有引用
            state.selectedMarker = null;
            state.addressMarker = null;
            state.storeMarker = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁地图视图，清理所有资源
     */
    public static void destroy(String mapId) {
        // The static twin of destroyState, which also drops both map entries. ConcurrentHashMap
        // rejects null keys, so a null mapId throws NullPointerException here. The native view is
        // left for onDropViewInstance to destroy.
        MapViewState state = mapViewStateMap.get(mapId);
        if (state != null) {
            try {
                // 清除所有标记
                if (state.mBaiduMap != null) {
                    state.mBaiduMap.clear();
                    // 清除所有监听器
                    state.mBaiduMap.setOnMapClickListener(null);
                    state.mBaiduMap.setOnMapStatusChangeListener(null);
                    state.mBaiduMap.setOnMarkerClickListener(null);
                    // 关闭定位图层
                    state.mBaiduMap.setMyLocationEnabled(false);
                }
                // 清理列表和Map
                if (state.pointAnnotations != null) {
                    for (Marker marker : state.pointAnnotations) {
                        if (marker != null) {
                            marker.remove();
                        }
                    }
                    state.pointAnnotations.clear();
                }
                if (state.markerDataMap != null) {
                    state.markerDataMap.clear();
                }
                // 清空状态对象中的所有引用
                state.selectedMarker = null;
                state.addressMarker = null;
                state.storeMarker = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mapViewStateMap.remove(mapId);
            // Only the view that currently holds this state loses its id entry. Any older view
            // that had the same mapId keeps its entry until it is dropped.
            if (state.mMapView != null) {
                viewIdToMapIdMap.remove(state.mMapView.getId());
            }
        }
    }

    /**
     * 为指定状态对象请求位置信息
     */
    private void requestLocationForState(final MapViewState state) {
        // Asks for one location fix and, on the main thread, optionally places the centre marker,
        // animates to the fix at zoom 15 and emits onMapChangedBlock. canUpdateLocation works as
        // an in-flight guard shared with requestLocation, so only one request per state runs at a
        // time.
        if (state == null || !state.canUpdateLocation || state.mContext == null) {
            return;
        }
        // Both location permissions are passed to XXPermissions.isGranted. When the check fails,
        // the user sees a toast and no location service is started.
        if (!XXPermissions.isGranted(state.mContext, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
            ToastUtil.showMessage("您尚未同意获取定位权限，请同意之后再使用");
            return;
        }
        // Cleared before the service starts, so a second request made while this one is waiting
        // returns at the guard above. The first callback sets it back to true, whatever its
        // outcome.
        state.canUpdateLocation = false;
        // Each request gets its own LocService built on the application context. It is stopped and
        // unregistered after its first callback, so it delivers at most one fix.
        final LocService locService = new LocService(state.mContext.getApplicationContext());
        BDAbstractLocationListener listener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                state.canUpdateLocation = true;
                // A null location or one of type 167 ends the request with nothing drawn and no
                // event sent.
                if (bdLocation == null || bdLocation.getLocType() == 167) {
                    locService.unregisterListener(this);
                    locService.stop();
                    return;
                }
                final LatLng finalCoordinate = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                if (state.mBaiduMap == null) {
                    locService.unregisterListener(this);
                    locService.stop();
                    return;
                }
                
                // Keeps a reference to the listener so the posted runnable can unregister it in
                // its finally block.
                final BDAbstractLocationListener self = this;
                // The map and the JS bridge are touched only from the main thread, whichever
                // thread delivers the location.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 检查状态是否已被销毁
                            if (!mapViewStateMap.containsKey(state.mapId)) {
                                // If the state was destroyed between the fix and this runnable,
                                // nothing is drawn, but the finally block still stops the service.
                                return;
                            }
                            if (state.mapShowCenterMarker && state.mBaiduMap != null) {
                                // clear() removes the rider marker's overlay, so the reference is
                                // reset and updateRiderPosition will add a fresh rider marker
                                // instead of moving one that is gone.
                                state.mBaiduMap.clear();
                                state.riderMarker = null;
                                MarkerOptions option = new MarkerOptions();
                                option.position(finalCoordinate);
                                option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_store)));
                                state.mBaiduMap.addOverlay(option);
                            }
                            // updateMapView posts its own runnable, so the camera animation runs
                            // after this one has emitted the event.
                            updateMapView(state, finalCoordinate);
                            mapViewCenterPointChanged(state, finalCoordinate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            locService.unregisterListener(self);
                            locService.stop();
                        }
                    }
                });
            }
        };
        locService.registerListener(listener);
        locService.start();
    }

    /**
     * 静态方法：请求位置信息（供原生调用）
     */
    public static void requestLocation(String mapId) {
        // Same flow as requestLocationForState, reached by mapId from outside the view manager. It
        // shares the canUpdateLocation guard, so a prop-started request and a static request
        // cannot overlap on one state.
        MapViewState finalState = mapViewStateMap.get(mapId);
        if (finalState == null || !finalState.canUpdateLocation || finalState.mContext == null) {
            return;
        }
        if (!XXPermissions.isGranted(finalState.mContext, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
            ToastUtil.showMessage("您尚未同意获取定位权限，请同意之后再使用");
            return;
        }
        finalState.canUpdateLocation = false;
        final LocService locService = new LocService(finalState.mContext.getApplicationContext());
        BDAbstractLocationListener listener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                finalState.canUpdateLocation = true;
                if (bdLocation == null || bdLocation.getLocType() == 167) {
                    locService.unregisterListener(this);
                    locService.stop();
                    return;
                }
                final LatLng finalCoordinate = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                if (finalState.mBaiduMap == null) {
                    locService.unregisterListener(this);
                    locService.stop();
                    return;
                }

                final BDAbstractLocationListener self = this;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 检查状态是否已被销毁
                            if (!mapViewStateMap.containsKey(finalState.mapId)) {
                                return;
                            }
                            if (finalState.mapShowCenterMarker && finalState.mBaiduMap != null) {
                                finalState.mBaiduMap.clear();
                                finalState.riderMarker = null;
                                MarkerOptions option = new MarkerOptions();
                                option.position(finalCoordinate);
                                option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(finalState.mContext.getResources(), R.mipmap.location_marker_store)));
                                finalState.mBaiduMap.addOverlay(option);
                            }
                            updateMapView(finalState, finalCoordinate);
                            mapViewCenterPointChanged(finalState, finalCoordinate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            locService.unregisterListener(self);
                            locService.stop();
                        }
                    }
                });
            }
        };
        locService.registerListener(listener);
        locService.start();
    }

    /**
     * 地图中心点
     */
    private void centerPointForState(MapViewState state, ReadableMap data) {
        // The latitude/longitude pair wins over y_axis/x_axis when both are present. For example,
        // {y_axis:"30.1", x_axis:"120.2", latitude:"30.5", longitude:"120.6"} centres on 30.5,
        // 120.6. With neither pair present the map animates to 0, 0. The map always animates to
        // zoom 15.
        if (state == null || data == null || state.mContext == null || state.mBaiduMap == null) {
            return;
        }
        double latitude = 0.0;
        double longitude = 0.0;
        if (data.getString("y_axis") != null && data.getString("x_axis") != null) {
            latitude = Double.parseDouble(data.getString("y_axis"));
            longitude = Double.parseDouble(data.getString("x_axis"));
        }
        if (data.getString("latitude") != null && data.getString("longitude") != null) {
            latitude = Double.parseDouble(data.getString("latitude"));
            longitude = Double.parseDouble(data.getString("longitude"));
        }
        // 经纬度
        LatLng finalCoordinate = new LatLng(latitude, longitude);
        // With the centre-marker mode on, every overlay is cleared, the point markers included,
        // and a single store-icon marker marks the new centre.
        if (state.mapShowCenterMarker) {
            // 清除所有 Overlay
            state.mBaiduMap.clear();
            state.riderMarker = null;
            MarkerOptions option = new MarkerOptions();
            option.position(finalCoordinate);
            option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_store)));
            state.mBaiduMap.addOverlay(option);
        }
        state.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(finalCoordinate, 15));
    }

    /**
     * 静态方法：添加所有的点（供原生调用）
     */
    public static void addPoints(String mapId, ReadableArray addPoints) {
        // Replaces every marker in pointAnnotations, including sender, receiver and rider markers
        // from the annotations prop, with one marker per entry. Store and address markers are not
        // in that list and stay. A selected marker's reference survives the clear; the next
        // deselect finds no data for it and only drops the reference.
        MapViewState state = mapViewStateMap.get(mapId);
        if (state == null || state.mBaiduMap == null || addPoints == null) {
            return;
        }

        // 清除标记点
        if (!state.pointAnnotations.isEmpty()) {
            for (Marker annotation : state.pointAnnotations) {
                annotation.remove();
            }
            state.pointAnnotations.clear();
            state.markerDataMap.clear();
            state.riderMarker = null;
        }
        // state.showType holds whatever mapShowType last set. Any value other than 1, for example
        // the default 0 or 2, takes the order branch.
        if (state.showType == 1) {
            // 显示鲜花的情况
            setFlowerMarkers(state, addPoints);
        } else {
            // 显示订单
            setOrderMarkers(state, addPoints);
        }
    }

    /**
     * 静态方法：添加或更新店铺点（供原生调用）
     */
    public static void addStorePoint(String mapId, ReadableMap storePoint) {
        // Keeps one store marker per map: an earlier one is removed before the new point is stored
        // and drawn. BaiduMap.clear() also removes it, leaving storeMarker pointing at a removed
        // overlay.
        MapViewState state = mapViewStateMap.get(mapId);
        if (state == null || state.mBaiduMap == null || storePoint == null) {
            return;
        }

        if (state.storeMarker != null) {
            // 已经存在，需要先删除
            state.storeMarker.remove();
            state.storeMarker = null;
        }
        state.storePoint = storePoint;
        setStorePoint(state);
    }

    /**
     * 静态方法：添加或更新地址点（供原生调用）
     */
    public static void addressPoint(String mapId, ReadableMap addressPoint) {
        // Same replace-then-draw pattern as addStorePoint, for the single address marker.
        MapViewState state = mapViewStateMap.get(mapId);
        if (state == null || state.mBaiduMap == null || addressPoint == null) {
            return;
        }
        if (state.addressMarker != null) {
            // 已经存在，需要先删除
            state.addressMarker.remove();
            state.addressMarker = null;
        }
        state.addressPoint = addressPoint;
        setAddressPoint(state);
    }

    /**
     * 静态方法：设置地图中心点（供原生调用）
     */
    public static void centerPoint(String mapId, ReadableMap data) {
        // Static copy of centerPointForState, reached by mapId. It uses the same coordinate
        // precedence, the same centre-marker clearing and the same zoom of 15.
        MapViewState state = mapViewStateMap.get(mapId);
        if (state == null || data == null || state.mContext == null || state.mBaiduMap == null) {
            return;
        }
        double latitude = 0.0;
        double longitude = 0.0;
        if (data.getString("y_axis") != null && data.getString("x_axis") != null) {
            latitude = Double.parseDouble(data.getString("y_axis"));
            longitude = Double.parseDouble(data.getString("x_axis"));
        }
        if (data.getString("latitude") != null && data.getString("longitude") != null) {
            latitude = Double.parseDouble(data.getString("latitude"));
            longitude = Double.parseDouble(data.getString("longitude"));
        }
        // 经纬度
        LatLng finalCoordinate = new LatLng(latitude, longitude);
        if (state.mapShowCenterMarker) {
            // 清除所有 Overlay
            state.mBaiduMap.clear();
            state.riderMarker = null;
            MarkerOptions option = new MarkerOptions();
            option.position(finalCoordinate);
            option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_store)));
            state.mBaiduMap.addOverlay(option);
        }
        state.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(finalCoordinate, 15));
    }

    /**
     * Draws the stored store point. latitude/longitude takes precedence over y_axis/x_axis, and
     * with neither pair present the marker is placed at 0, 0. The marker has no entry in
     * markerDataMap, so tapping it emits no point event.
     */
    private static void setStorePoint(MapViewState state) {
        if (state.storePoint != null && state.mContext != null && state.mBaiduMap != null) {
            MarkerOptions option = new MarkerOptions();
            double latitude = 0.0;
            double longitude = 0.0;
            if (state.storePoint.getString("y_axis") != null && state.storePoint.getString("x_axis") != null) {
                latitude = Double.parseDouble(state.storePoint.getString("y_axis"));
                longitude = Double.parseDouble(state.storePoint.getString("x_axis"));
            }
            if (state.storePoint.getString("latitude") != null && state.storePoint.getString("longitude") != null) {
                latitude = Double.parseDouble(state.storePoint.getString("latitude"));
                longitude = Double.parseDouble(state.storePoint.getString("longitude"));
            }
            option.position(new LatLng(latitude, longitude));
            option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_store)));
            Overlay overlay = state.mBaiduMap.addOverlay(option);
            if (overlay instanceof Marker) {
                state.storeMarker = (Marker) overlay;
            }
        }
    }

    /**
     * Draws the stored address point with the same coordinate rules as setStorePoint, using the
     * icon a selected point marker shows. It has no data entry, so it is never selected and never
     * restored.
     */
    private static void setAddressPoint(MapViewState state) {
        if (state.addressPoint != null && state.mContext != null && state.mBaiduMap != null) {
            MarkerOptions option = new MarkerOptions();
            double latitude = 0.0;
            double longitude = 0.0;
            if (state.addressPoint.getString("y_axis") != null && state.addressPoint.getString("x_axis") != null) {
                latitude = Double.parseDouble(state.addressPoint.getString("y_axis"));
                longitude = Double.parseDouble(state.addressPoint.getString("x_axis"));
            }
            if (state.addressPoint.getString("latitude") != null && state.addressPoint.getString("longitude") != null) {
                latitude = Double.parseDouble(state.addressPoint.getString("latitude"));
                longitude = Double.parseDouble(state.addressPoint.getString("longitude"));
            }
            option.position(new LatLng(latitude, longitude));
            // This is the same icon onMarkerClick gives a tapped point, so an address marker looks
            // like a selected point.
            option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_click)));
            Overlay overlay = state.mBaiduMap.addOverlay(option);
            if (overlay instanceof Marker) {
                state.addressMarker = (Marker) overlay;
            }
        }
    }

    /**
     * One marker per entry. Null entries are skipped inside addFlowerMarker.
     */
    private static void setFlowerMarkers(MapViewState state, ReadableArray addPoints) {
        if (state.mBaiduMap != null && addPoints != null) {
            int count = addPoints.size();
            for (int i = 0; i < count; i++) {
                ReadableMap flowerData = addPoints.getMap(i);
                addFlowerMarker(state, flowerData);
            }
        }
    }

    /**
     * One marker per entry. The icon depends on each entry's order_state.
     */
    private static void setOrderMarkers(MapViewState state, ReadableArray addPoints) {
        if (state.mBaiduMap != null && addPoints != null) {
            int count = addPoints.size();
            for (int i = 0; i < count; i++) {
                ReadableMap data = addPoints.getMap(i);
                addOrderMarker(state, data);
            }
        }
    }

    /**
     * Unlike the store and centre paths, only y_axis and x_axis are read here, with no fallback to
     * latitude/longitude. A missing or non-numeric value throws out of addPoints, and markers
     * added before that entry stay on the map.
     */
    private static void addFlowerMarker(MapViewState state, ReadableMap data) {
        if (data == null) return;
        
        MarkerOptions option = new MarkerOptions();
        double latitude = Double.parseDouble(data.getString("y_axis"));
        double longitude = Double.parseDouble(data.getString("x_axis"));
        option.position(new LatLng(latitude, longitude));
        option.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_unclick)));
        
        Overlay overlay = state.mBaiduMap.addOverlay(option);
        if (overlay instanceof Marker) {
            Marker marker = (Marker) overlay;
            // The whole entry is kept as a HashMap and sent back as onPointClickBlock data when
            // the marker is tapped. No isReceived key is added, so deselecting restores the
            // unclicked icon.
            state.markerDataMap.put(marker, data.toHashMap());
            state.pointAnnotations.add(marker);
        }
    }

    /**
     * order_state is read as a numeric string, and 55 or more selects the received icon. For
     * example, "60" gives true, "50" gives false, and "abc" prints the parse error and stays
     * false. The computed flag is written into the marker data as isReceived, replacing any
     * incoming key of that name.
     */
    private static void addOrderMarker(MapViewState state, ReadableMap data) {
        if (data == null) {
            return;
        }
        MarkerOptions option = new MarkerOptions();
        double latitude = Double.parseDouble(data.getString("y_axis"));
        double longitude = Double.parseDouble(data.getString("x_axis"));
        option.position(new LatLng(latitude, longitude));
        boolean isZhuanshouState = false;
        // An entry without order_state is treated as not received.
        if (data.hasKey("order_state")) {
            try {
                int orderState = Integer.parseInt(data.getString("order_state"));
                isZhuanshouState = orderState >= 55;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isZhuanshouState) {
            option.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_clicked)));
        } else {
            option.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_unclick)));
        }
        Overlay overlay = state.mBaiduMap.addOverlay(option);
        if (overlay instanceof Marker) {
            Marker marker = (Marker) overlay;
            Map<String, Object> markerInfo = data.toHashMap();
            markerInfo.put("isReceived", isZhuanshouState);
            state.markerDataMap.put(marker, markerInfo);
            state.pointAnnotations.add(marker);
        }
    }

    /**
     * Posts the zoom-15 animation rather than running it, so it happens after whatever the caller
     * is doing on the main thread. The BaiduMap is captured now, so a later swap in setMapId does
     * not redirect this animation.
     */
    private static void updateMapView(final MapViewState state, final LatLng finalCoordinate) {
        if (state == null || state.mBaiduMap == null || finalCoordinate == null) {
            return;
        }
        final BaiduMap baiduMap = state.mBaiduMap;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (baiduMap != null && finalCoordinate != null) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(finalCoordinate, 15));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Emits onMapChangedBlock to the view the state currently points at. The map listeners instead
     * use the id captured in initMap. Failures while sending are printed and not rethrown.
     */
    private static void mapViewCenterPointChanged(MapViewState state, LatLng latLng) {
        if (state == null || state.mMapView == null || latLng == null || state.mContext == null) {
            return;
        }
        try {
            WritableMap params = new WritableNativeMap();
            WritableMap body = new WritableNativeMap();
            body.putDouble("latitude", latLng.latitude);
            body.putDouble("longitude", latLng.longitude);
            params.putMap("data", body);
            // 使用保存的ThemedReactContext来获取JSModule
            state.mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    state.mMapView.getId(),
                    "onMapChangedBlock",
                    params
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消当前选中的标记点，恢复为原始图标
     */
    private static void cancelMapSelectedAnnotationView(MapViewState state) {
        // Does nothing when no marker is selected. Otherwise it restores the icon from the
        // marker's isReceived flag and clears the selection.
        if (state == null || state.selectedMarker == null || state.mContext == null) return;
        Map<String, Object> markerData = state.markerDataMap.get(state.selectedMarker);
        if (markerData != null) {
            // Order markers carry isReceived and get back the received or unclicked icon. Flower
            // markers have no such key and get the unclicked icon.
            boolean isReceived = markerData.containsKey("isReceived") && (boolean) markerData.get("isReceived");
            try {
                if (isReceived) {
                    state.selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_clicked)));
                } else {
                    state.selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(state.mContext.getResources(), R.mipmap.location_marker_unclick)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when the marker has no data left, for example after addPoints has emptied
        // markerDataMap, so a stale reference never outlives one deselect.
        state.selectedMarker = null;
    }

    /**
     * 绘制轨迹线
     * @param state 地图视图状态
     * @param points 轨迹点列表
     */
    private void drawTrackLine(MapViewState state, List<LatLng> points) {
        // Called only from setTrackPoints, which already drops lists under two points, so
        // fitMapBounds always takes its multi-point branch from here.
        if (state == null || state.mBaiduMap == null || points == null || points.size() < 2) {
            return;
        }
        // The line is 10 px wide and opaque blue (ARGB 0xFF3388FF). It is kept in trackPolyline so
        // the next track call can remove it first.
        try {
            // 创建轨迹线选项（直线）
            PolylineOptions polylineOption = new PolylineOptions()
                    .points(points)
                    .width(10)  // 轨迹线宽度
                    .color(0xFF3388FF)  // 轨迹线颜色
                    .dottedLine(false);  // 确保不是虚线，使用实线
            // 添加到地图
            Overlay overlay = state.mBaiduMap.addOverlay(polylineOption);
            if (overlay instanceof Polyline) {
                state.trackPolyline = (Polyline) overlay;
            }
            // 调整地图视野范围，仅显示轨迹线区域
            fitMapBounds(state, points);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整地图视野范围，确保所有坐标点都在视窗中
     * 单点时将中心点向上偏移并缩放到16级
     */
    private void fitMapBounds(MapViewState state, List<LatLng> points) {
        // With one point, the camera centres 0.000375 degrees of latitude north of the point,
        // about 42 m, so the point sits a little below the centre, at zoom 16. With more points,
        // it fits their bounds inside padding of 150 px on the left, right and bottom and 300 px
        // on top.
        if (state == null || state.mBaiduMap == null || points == null || points.isEmpty()) {
            return;
        }
        try {
            if (points.size() == 1) {
                // 单点处理：偏移中心点并设置缩放级别
                LatLng center = points.get(0);
                // 计算偏移后的中心点（在纬度方向偏移0.000375度，向上偏移）
                LatLng offsetCenter = new LatLng(center.latitude + 0.000375, center.longitude);
                // 移动到偏移后的中心点，缩放级别16
                state.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(offsetCenter, 16));
            } else {
                // 多点处理：计算所有点的边界
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : points) {
                    builder.include(point);
                }
                // For example, points (30.00, 120.00) and (30.01, 120.02) give a south-west corner
                // of 30.00, 120.00 and a north-east corner of 30.01, 120.02, which the camera then
                // fits inside the padding.
                LatLngBounds bounds = builder.build();
                // 使用边界设置地图状态，设置边距
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(
                    bounds,
                    150,  // 左边距（像素）
                    300,  // 上边距（像素）
                    150,  // 右边距（像素）
                    150   // 下边距（像素）
                );
                state.mBaiduMap.animateMapStatus(mapStatusUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静态方法：绘制轨迹线（供原生调用）
     * @param mapId 地图ID
     * @param trackPoints 轨迹点数组，每个元素是一个Map，包含lat和lng
     */
    public static void drawTrackLine(String mapId, ReadableArray trackPoints) {
        // Static twin of setTrackPoints, reached by mapId. It removes the old line first, keeps
        // only non-zero points and draws when at least two remain. Framing goes through
        // fitMapBoundsStatic.
        MapViewState state = mapViewStateMap.get(mapId);
        if (state == null || state.mBaiduMap == null || trackPoints == null) {
            return;
        }
        
        // 清除之前的轨迹线
        if (state.trackPolyline != null) {
            state.trackPolyline.remove();
            state.trackPolyline = null;
        }
        
        // An empty array leaves the map without a track, because the previous polyline has already
        // been removed above.
        if (trackPoints.size() == 0) {
            return;
        }
        
        // 将轨迹点数组转换为LatLng列表
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < trackPoints.size(); i++) {
            ReadableMap point = trackPoints.getMap(i);
            if (point != null && point.hasKey("lat") && point.hasKey("lng")) {
                try {
                    double lat = point.getDouble("lat");
                    double lng = point.getDouble("lng");
                    // 过滤掉0坐标点
                    if (lat != 0 && lng != 0) {
                        points.add(new LatLng(lat, lng));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        if (points.size() < 2) {
            return;
        }
        
        // 绘制轨迹线
        try {
            // 创建轨迹线选项
            PolylineOptions polylineOption = new PolylineOptions()
                    .points(points)
                    .width(10)  // 轨迹线宽度
                    .color(0xFF3388FF)  // 轨迹线颜色
                    .dottedLine(false);  // 确保不是虚线，使用实线
            // 添加到地图
            Overlay overlay = state.mBaiduMap.addOverlay(polylineOption);
            if (overlay instanceof Polyline) {
                state.trackPolyline = (Polyline) overlay;
            }
            // 调整地图视野范围
            fitMapBoundsStatic(state, points);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静态方法：调整地图视野范围，确保所有坐标点都在视窗中
     * 单点时以该点为中心并缩放到16级
     */
    private static void fitMapBoundsStatic(MapViewState state, List<LatLng> points) {
        // Same framing as fitMapBounds, except that a single point is centred exactly, with no
        // northward shift.
        if (state == null || state.mBaiduMap == null || points == null || points.isEmpty()) {
            return;
        }
        try {
            if (points.size() == 1) {
                // 单点处理：直接设置中心点
                LatLng center = points.get(0);
                state.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 16));
            } else {
                // 多点处理：计算所有点的边界
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : points) {
                    builder.include(point);
                }
                LatLngBounds bounds = builder.build();
                // 使用边界设置地图状态，设置边距
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(
                    bounds,
                    150,  // 左边距（像素）
                    300,  // 上边距（像素）
                    150,  // 右边距（像素）
                    150  // 下边距（像素）
                );
                state.mBaiduMap.animateMapStatus(mapStatusUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取个性化地图配置文件的路径
     * 
     * @param context ThemedReactContext
     */
    private String getCustomStyleFilePath(ThemedReactContext context) {
        // 直接返回assets://路径，MapView会自动处理assets文件的加载
        return "assets://" + CUSTOM_STYLE_FILE_NAME;
    }
    
    /**
     * 计算两点之间的距离（使用Haversine公式，返回米）
     */
    private double calculateDistance(LatLng point1, LatLng point2) {
        // Great-circle distance on a sphere of radius 6,371,000 m. For example, two points 0.01
        // degrees of latitude apart on the same meridian are about 1,112 m apart.
        double lat1 = point1.latitude;
        double lon1 = point1.longitude;
        double lat2 = point2.latitude;
        double lon2 = point2.longitude;
        
        // Haversine公式
        final double R = 6371000; // 地球半径（米）
        double lat1Rad = Math.toRadians(lat1);
        double lat2Rad = Math.toRadians(lat2);
        double deltaLat = Math.toRadians(lat2 - lat1);
        double deltaLon = Math.toRadians(lon2 - lon1);
        
        double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2) +
                Math.cos(lat1Rad) * Math.cos(lat2Rad) *
                Math.sin(deltaLon / 2) * Math.sin(deltaLon / 2);
        // c is the central angle in radians, so R * c gives the arc length in metres.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        
        return R * c;
    }
    
    /**
     * 将dp转换为px
     */
    private int dpToPx(ThemedReactContext context, int dp) {
        // Rounds to the nearest pixel. For example, at density 2.75, 8 dp is 22 px and 4 dp is 11
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * 加载bitmap并根据百分比缩放（0~1）
     * @param context ThemedReactContext
     * @param resId 资源id
     * @param percent 缩放百分比
     * @return 缩放后的Bitmap
     */
    private static Bitmap scaleBitmap(ThemedReactContext context, int resId, float percent) {
        // Returns null when the resource cannot be decoded, and callers then leave the marker's
        // icon unset.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        if (src == null) return null;
        int width = src.getWidth();
        int height = src.getHeight();
        // Each side is rounded separately. For example, 75x90 at 0.6 gives 45x54. A result of 0 on
        // either side makes createScaledBitmap throw IllegalArgumentException.
        int newWidth = Math.round(width * percent);
        int newHeight = Math.round(height * percent);
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }
    
    /**
     * 显示骑手距离信息弹窗
     * @param state MapViewState
     * @param riderLatLng 骑手位置
     * @param receiverLatLng 收货人位置
     */
    private void showRiderDistanceInfoWindow(MapViewState state, final LatLng riderLatLng, final LatLng receiverLatLng) {
        // Shows the straight-line distance at once as a label above the rider, then starts a
        // biking route search whose distance, when it arrives, replaces the label. On a search
        // failure the straight-line label stays.
        if (state == null || state.mBaiduMap == null || state.mContext == null) {
            return;
        }

        try {
            // 保存baiduMap的引用，确保在回调中不会出问题
            final com.baidu.mapapi.map.BaiduMap baiduMap = state.mBaiduMap;
            // The map and context are captured now, so callbacks arriving later use the same
            // instances even if setMapId swaps the state's handles.
            final ThemedReactContext context = state.mContext;
            
            // 首先使用直线距离作为默认值
            double straightDistance = calculateDistance(riderLatLng, receiverLatLng);
            // Metres are shown in kilometres with two decimals. For example, 1234 m reads as 1.23
            // Km.
            String distanceText = String.format("距离收货地址：%.2fKm", straightDistance / 1000.0);
            
            // 创建距离显示TextView
            final TextView distanceView;
            // The TextView is never added to a layout. BitmapDescriptorFactory.fromView renders it
            // to a bitmap, so changing its text later needs a new InfoWindow built from it.
            distanceView = new TextView(context);
            distanceView.setText(distanceText);
            distanceView.setTextColor(0xFFFFFFFF); // 白色文字
            distanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            distanceView.setGravity(Gravity.CENTER);
            int padding = dpToPx(context, 8);
            // Horizontal padding is 8 dp and vertical padding is half of that, so 22 px and 11 px
            // at density 2.75.
            distanceView.setPadding(padding, padding / 2, padding, padding / 2);
            
            // 设置圆角背景（红色背景，白色文字）
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0xFFFF0000); // 红色背景
            drawable.setCornerRadius(dpToPx(context, 4)); // 4dp圆角
            distanceView.setBackground(drawable);
            distanceView.setClickable(false);
            distanceView.setFocusable(false);

            // 创建InfoWindow，初始位置在骑手位置上方
            int y = -216; // 在骑手位置上方显示
            // The InfoWindow is placed -216 px vertically from the rider position, which puts it
            // above the rider.
            final InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(distanceView), riderLatLng, y, null);
            
            // 延迟显示，确保标记已经添加完成
            mainHandler.postDelayed(new Runnable() {
                // Runs 300 ms later and shows the straight-line label built above, even if the
                // route result has already been shown by then.
                @Override
                public void run() {
                    try {
                        baiduMap.showInfoWindow(infoWindow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
            
            // 使用非静态的异步方法计算骑车距离，并更新显示
            calculateBikingDistance(state, riderLatLng, receiverLatLng, new DistanceCallback() {
                // The route search reports on its own listener, so the label update is posted to
                // the main thread before the view is touched.
                @Override
                public void onDistanceCalculated(double distance) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String distanceText = String.format("距离收货地址：%.2fKm", distance / 1000.0);
                                distanceView.setText(distanceText);
                                // 重新显示InfoWindow以更新距离
                                InfoWindow updatedInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(distanceView), riderLatLng, y, null);
                                // Rebuilt from the updated TextView because the earlier InfoWindow
                                // holds a bitmap of the old text.
                                baiduMap.showInfoWindow(updatedInfoWindow);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                
                @Override
                public void onError() {
                    // 出错时保持直线距离的显示
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 骑车距离计算回调接口（内部使用）
     */
    private interface DistanceCallback {
        /**
         * Either method may run synchronously before the calculate call returns, when the state or
         * context is missing or starting the search throws. Otherwise it runs from the search
         * result listener. The distance is taken as metres.
         */
        void onDistanceCalculated(double distance);
        void onError();
    }

    /**
     * 静态方法：更新骑手位置（供原生调用）
     * @param mapId 地图ID
     * @param riderLocation 骑手位置信息
     */
    public static void updateRiderPosition(String mapId, ReadableMap riderLocation) {
        MapViewState state = mapViewStateMap.get(mapId);
        // Moves the rider marker to the new position, or creates one at half size if none exists.
        // It refreshes the distance label and animates the camera to zoom 18 just north of the
        // rider. Any failure, including a parse error, is printed and stops the update.
        if (state == null || state.mBaiduMap == null || state.mContext == null || riderLocation == null) {
            return;
        }
        
        try {
            // Both keys are required. Unlike the annotations prop, "0.00" is not filtered here and
            // puts the rider at zero.
            if (!riderLocation.hasKey("latitude") || !riderLocation.hasKey("longitude")) {
                return;
            }
            
            // String.valueOf turns a null value into the text "null", which then fails parseDouble
            // and is caught below.
            String latitude = String.valueOf(riderLocation.getString("latitude"));
            String longitude = String.valueOf(riderLocation.getString("longitude"));
            
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                return;
            }
            
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            LatLng riderLatLng = new LatLng(lat, lng);
            
            // 骑手标记，新建时图标缩放到50%
            if (state.riderMarker != null) {
                // 更新现有标记位置
                state.riderMarker.setPosition(riderLatLng);
            } else {
                // 创建新标记
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(riderLatLng);
                // A new rider marker is drawn at 0.5 scale, smaller than the 0.6 the annotations
                // prop uses for the same icon.
                Bitmap bitmap = scaleBitmap(state.mContext, R.mipmap.icon_maker_qishou, 0.5f);
                if (bitmap != null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                Overlay overlay = state.mBaiduMap.addOverlay(markerOptions);
                if (overlay instanceof Marker) {
                    state.riderMarker = (Marker) overlay;
                    // Added to pointAnnotations so that addPoints and the annotations prop remove
                    // it along with the other point markers.
                    state.pointAnnotations.add(state.riderMarker);
                }
            }
            
            // 更新距离信息弹窗
            if (state.receiverPosition != null) {
                // Without a receiver position from a previous annotations call, no distance label
                // is shown.
                updateRiderDistanceInfoWindow(state, riderLatLng, state.receiverPosition);
            }

            // 0.00075 degrees of latitude is about 83 m north, so the rider appears below the
            // centre of the screen.
            LatLng offsetpoint = new LatLng(lat + 0.00075,lng);
            // 将地图中心移动到骑手位置（略向上偏移）
            state.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(offsetpoint, 18));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 更新骑手距离信息弹窗
     */
    private static void updateRiderDistanceInfoWindow(MapViewState state, LatLng riderLatLng, LatLng receiverLatLng) {
        // Static variant used by updateRiderPosition. It shows the straight-line label
        // immediately, with no delay, then replaces it with the biking distance if the route
        // search succeeds.
        if (state == null || state.mBaiduMap == null || state.mContext == null) {
            return;
        }
        
        try {
            // 保存BaiduMap和mContext的引用，确保在回调中不会出问题
            final com.baidu.mapapi.map.BaiduMap baiduMap = state.mBaiduMap;
            final ThemedReactContext context = state.mContext;
            
            // 首先使用直线距离作为默认值
            double straightDistance = calculateDistanceStatic(riderLatLng, receiverLatLng);
            // Uses the same text format as the initial label, so the two only differ in which
            // distance they show.
            String distanceText = String.format("距离收货地址：%.2fKm", straightDistance / 1000.0);
            
            // 创建距离显示TextView
            final TextView distanceView;
            distanceView = new TextView(context);
            distanceView.setText(distanceText);
            distanceView.setTextColor(0xFFFFFFFF); // 白色文字
            distanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            distanceView.setGravity(Gravity.CENTER);
            int padding = dpToPxStatic(context, 8);
            distanceView.setPadding(padding, padding / 2, padding, padding / 2);
            
            // 设置圆角背景（红色背景，白色文字）
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0xFFFF0000); // 红色背景
            drawable.setCornerRadius(dpToPxStatic(context, 4)); // 4dp圆角
            distanceView.setBackground(drawable);
            distanceView.setClickable(false);
            distanceView.setFocusable(false);

            // 创建InfoWindow，位置在骑手标记上方
            int y = -216; // 在骑手位置上方显示
            // Same -216 px vertical offset as the first label, keeping the window above the rider
            // marker as it moves.
            final InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(distanceView), riderLatLng, y, null);
            
            // 显示或更新InfoWindow
            baiduMap.showInfoWindow(infoWindow);
            
            // 使用百度地图Route Search计算骑车距离
            // 使用静态方法版本，因为updateRiderDistanceInfoWindow是静态方法
            calculateBikingDistanceStatic(state, riderLatLng, receiverLatLng, new DistanceCallback() {
                @Override
                public void onDistanceCalculated(double distance) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String distanceText = String.format("距离收货地址：%.2fKm", distance / 1000.0);
                                distanceView.setText(distanceText);
                                // 重新显示InfoWindow以更新距离
                                InfoWindow updatedInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(distanceView), riderLatLng, y, null);
                                baiduMap.showInfoWindow(updatedInfoWindow);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                
                @Override
                public void onError() {
                    // 出错时保持直线距离的显示
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Starts an asynchronous biking search from rider to receiver, with a new RoutePlanSearch per
     * call, destroyed when its result arrives. The callback gets the first route line's distance,
     * or onError when the search fails, returns no lines, or throws while starting. Callers post
     * view work through mainHandler.
     */
    private static void calculateBikingDistanceStatic(final MapViewState state, final LatLng riderPosition, final LatLng receiverPosition, final DistanceCallback callback) {
        // A missing state or context reports onError before any search object is created.
        if (state == null || state.mContext == null) {
            callback.onError();
            return;
        }
        
        // A throw while creating or starting the search is printed and reported as onError. In
        // that case the RoutePlanSearch instance is not destroyed.
        try {
            // 创建RoutePlanSearch实例
            RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
            
            // 设置查询结果监听器
            routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                    // 不处理步行结果
                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                    // 不处理公交结果
                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
                    // 不处理跨城公交结果
                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    // 不处理驾车结果
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
                    // 不处理室内图结果
                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                    // 结果已到，释放本次搜索
                    routePlanSearch.destroy();
                    // 处理骑车路线规划结果
                    if (bikingRouteResult != null && bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        // 规划路线成功
                        if (bikingRouteResult.getRouteLines() != null && bikingRouteResult.getRouteLines().size() > 0) {
                            // Only the first route line is used. Its distance is treated as
                            // metres, since the callers divide by 1000 for the Km label.
                            int distance = bikingRouteResult.getRouteLines().get(0).getDistance();
                            // 直接在这里调用callback，然后在回调中更新TextView
                            callback.onDistanceCalculated(distance);
                        } else {
                            // A successful search that returns no lines is treated as an error, so
                            // the straight-line label remains.
                            callback.onError();
                        }
                    } else {
                        callback.onError();
                    }
                }

                @Override
                public void onGetIntegralRouteResult(IntegralRouteResult integralRouteResult) {
                    // 不处理该结果
                }
            });
            
            // 创建起点和终点
            PlanNode startNode = PlanNode.withLocation(riderPosition);
            PlanNode endNode = PlanNode.withLocation(receiverPosition);
            
            // 设置骑车路线规划参数
            BikingRoutePlanOption planOption = new BikingRoutePlanOption()
                    .from(startNode)
                    .to(endNode);
            
            // 发起骑车路线规划请求
            routePlanSearch.bikingSearch(planOption);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }
    
    /**
     * Same haversine formula and radius as calculateDistance, available to the static rider-update
     * path.
     */
    private static double calculateDistanceStatic(LatLng point1, LatLng point2) {
        double lat1 = point1.latitude;
        double lon1 = point1.longitude;
        double lat2 = point2.latitude;
        double lon2 = point2.longitude;
        
        // Haversine公式
        final double R = 6371000; // 地球半径（米）
        double lat1Rad = Math.toRadians(lat1);
        double lat2Rad = Math.toRadians(lat2);
        double deltaLat = Math.toRadians(lat2 - lat1);
        double deltaLon = Math.toRadians(lon2 - lon1);
        
        double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2) +
                Math.cos(lat1Rad) * Math.cos(lat2Rad) *
                Math.sin(deltaLon / 2) * Math.sin(deltaLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        
        return R * c;
    }
    
    /**
     * 将dp转换为px（静态版本）
     */
    private static int dpToPxStatic(ThemedReactContext context, int dp) {
        // Same rounding as dpToPx, for static callers.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    
    /**
     * Instance twin of calculateBikingDistanceStatic, used by showRiderDistanceInfoWindow. It has
     * the same callback contract: one RoutePlanSearch per call, destroyed when its biking result
     * arrives, and onError on a missing state, a failed search, no route lines or a throw while
     * starting.
     */
    private void calculateBikingDistance(final MapViewState state, LatLng start, LatLng end, final DistanceCallback callback) {
        if (state == null || state.mContext == null) {
            callback.onError();
            return;
        }
        
        try {
            // 创建RoutePlanSearch实例
            RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
            
            // 设置查询结果监听器
            routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                    // 不处理步行结果
                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                    // 不处理公交结果
                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
                    // 不处理跨城公交结果
                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    // 不处理驾车结果
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
                    // 不处理室内图结果
                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                    // 结果已到，释放本次搜索
                    routePlanSearch.destroy();
                    // 处理骑车路线规划结果
                    if (bikingRouteResult != null && bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        // 规划路线成功
                        if (bikingRouteResult.getRouteLines() != null && bikingRouteResult.getRouteLines().size() > 0) {
                            // The first route line's distance is passed on as metres, and the
                            // caller converts it to kilometres for the label.
                            int distance = bikingRouteResult.getRouteLines().get(0).getDistance();
                            callback.onDistanceCalculated(distance);
                        } else {
                            callback.onError();
                        }
                    } else {
                        callback.onError();
                    }
                }

                @Override
                public void onGetIntegralRouteResult(IntegralRouteResult integralRouteResult) {
                    // 不处理该结果
                }
            });
            
            // 创建起点和终点
            PlanNode startNode = PlanNode.withLocation(start);
            PlanNode endNode = PlanNode.withLocation(end);
            
            // 设置骑车路线规划参数
            BikingRoutePlanOption planOption = new BikingRoutePlanOption()
                    .from(startNode)
                    .to(endNode);
            
            // 发起骑车路线规划请求
            routePlanSearch.bikingSearch(planOption);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }
}
