/*
 * Drives the Baidu map view through its React props, the module's calls and the view manager, and
 * reads what the map draws as text lines such as "marker lat,lng", "info …" and "map centred on …,
 * zoom …". The tests cover delivery annotations with a moving rider, entries that lack a latitude,
 * a map id shared by two views, a minimum zoom and a phone location request. Each test creates its
 * views with mapId as the first prop, then calls the module by that same id. Where the map's work
 * is queued on the main thread, settle() runs it before the text is read.
 */
package com.zalrafen.zalrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.modules.BMapViewModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BMapViewTest extends RunningApp {
    private Activity page;
    private ReactInstanceManager react;
    private BMapViewModule module;
    private BMapViewManager manager;

    public BMapViewTest() {
        super(false); // the map is shown in a plain page
    }

    /**
     * The module and manager come from the same React instance that creates the views, so their
     * calls reach the maps that view() builds.
     */
    @Before
    public void setUp() {
        page = start(Activity.class).get();
        react = react(page);
        module = (BMapViewModule) react.getModule("BMapViewModule");
        manager = (BMapViewManager) react.getViewManager("BMapView");
    }

    @After
    public void tearDown() {
        // Clears the location fix set in requestLocationCentresTheMapOnThePhoneAndTellsJs so that
        // it cannot reach other tests run in the same JVM.
        System.clearProperty("zalrafen.location");
    }

    @Test
    public void annotationsShowSenderReceiverAndRiderAndTheRiderMoves() {
        // The three annotations lie 0.01 degree of latitude apart; the 1.11 Km info line matches
        // the 0.01-degree gap between the last two points, about 111 m for each 0.001 degree.
        MapView map = view("delivery", "annotations", Arrays.asList(point("30.000000", "120.000000"),
                point("30.010000", "120.000000"), point("30.020000", "120.000000")));
        settle();
        String shown = texts(map);
        assertTrue(shown, shown.contains("marker 30.000000,120.000000\nmarker 30.010000,120.000000\nmarker 30.020000,120.000000"));
        assertTrue(shown, shown.contains("info 距离收货地址：1.11Km"));

        // Moving the rider to 30.015 replaces its marker at 30.02 and halves the gap to the second
        // point to 0.005 degree, shown as 0.56 Km.
        module.updateRiderPosition("delivery", JavaOnlyMap.from(point("30.015000", "120.000000")));
        settle();
        shown = texts(map);
        assertTrue(shown, shown.contains("marker 30.015000,120.000000"));
        assertFalse(shown, shown.contains("marker 30.020000,120.000000"));
        assertTrue(shown, shown.contains("info 距离收货地址：0.56Km"));
        // The map is centred 0.00075 degree north of the rider's new position, at zoom 18.
        assertTrue(shown, shown.startsWith("map centred on 30.015750,120.000000, zoom 18.0"));
    }

    @Test
    public void aRiderLeftOutOfNewAnnotationsIsDrawnAgainWhenItMoves() {
        MapView map = view("redrawn", "annotations", Arrays.asList(point("30.000000", "120.000000"),
                point("30.010000", "120.000000"), point("30.020000", "120.000000")));
        // The new annotations leave out the third point, yet the next rider update still draws a
        // marker for it.
        manager.updateProperties(map, props("annotations", Arrays.asList(point("30.000000", "120.000000"),
                point("30.010000", "120.000000"))));
        module.updateRiderPosition("redrawn", JavaOnlyMap.from(point("30.015000", "120.000000")));
        assertTrue(texts(map).contains("marker 30.015000,120.000000"));

        // Adding points in the y_axis/x_axis form does not stop a later rider update from drawing
        // its marker.
        module.addPoints("redrawn", JavaOnlyArray.from(Arrays.asList(axes("30.030000", "120.000000"))));
        module.updateRiderPosition("redrawn", JavaOnlyMap.from(point("30.016000", "120.000000")));
        assertTrue(texts(map).contains("marker 30.016000,120.000000"));
    }

    @Test
    public void anEntryWithoutALatitudeIsLeftOutAndTheOthersShow() {
        // The second entry has a null latitude; only the first is expected to show.
        MapView map = view("partial", "annotations", Arrays.asList(point("30.000000", "120.000000"),
                point(null, "120.000000")));
        assertTrue(texts(map).contains("marker 30.000000,120.000000"));
    }

    @Test
    public void aMapIdTakenOverByANewViewStaysWithItWhenTheOldViewIsDropped() {
        MapView older = view("shared", "mapShowType", 1);
        MapView newer = view("shared", "mapShowType", 1);
        // Dropping the older view must not unbind "shared" from the newer view, which still
        // receives the added point.
        manager.onDropViewInstance(older);
        module.addPoints("shared", JavaOnlyArray.from(Arrays.asList(axes("30.030000", "120.000000"))));
        assertTrue(texts(newer).contains("marker 30.030000,120.000000"));
    }

    @Test
    public void minZoomLevelStopsZoomingOutWithoutZoomingIn() {
        // A minimum of 10 leaves the starting view alone: centre 39.915,116.404 at zoom 12.
        MapView map = view("bounded", "minZoomLevel", 10);
        assertTrue(texts(map).startsWith("map centred on 39.915000,116.404000, zoom 12.0"));
        // A requested zoom of 5 is below the minimum and ends at 10.
        manager.updateProperties(map, props("zoomLevel", 5));
        assertTrue(texts(map).contains("zoom 10.0"));
    }

    @Test
    public void requestLocationCentresTheMapOnThePhoneAndTellsJs() {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix is given as comma-separated text that begins with the latitude and longitude the
        // map is expected to centre on.
        System.setProperty("zalrafen.location", "31.230000,121.470000,上海市,上海市,黄浦区");
        MapView map = view("located", "mapShowCenterMarker", true);
        module.requestLocation("located");
        settle();
        assertTrue(texts(map).startsWith("map centred on 31.230000,121.470000, zoom 15.0"));
        assertTrue(texts(map).contains("marker 31.230000,121.470000"));
        // The first onMapChangedBlock event carries the fix's latitude in its "data" map.
        Object[] changed = events.stream().filter(e -> "onMapChangedBlock".equals(e[1])).findFirst().get();
        assertEquals(31.23, ((ReadableMap) changed[2]).getMap("data").getDouble("latitude"), 1e-9);
    }

    /**
     * The LinkedHashMap keeps insertion order, so mapId reaches the view before the other prop.
     */
    private MapView view(String mapId, String prop, Object value) {
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("mapId", mapId);
        props.put(prop, value);
        return (MapView) react.createView("BMapView", page, props);
    }

    /**
     * These props have no mapId, because they go to updateProperties on a view that already has
     * one.
     */
    private static Map<String, Object> props(String prop, Object value) {
        Map<String, Object> props = new LinkedHashMap<>();
        props.put(prop, value);
        return props;
    }

    /**
     * Either coordinate may be null, to build an entry that lacks it.
     */
    private static Map<String, Object> point(String latitude, String longitude) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("latitude", latitude);
        point.put("longitude", longitude);
        return point;
    }

    /**
     * The same point in the key form that addPoints takes, with y_axis as latitude and x_axis as
     * longitude.
     */
    private static Map<String, Object> axes(String latitude, String longitude) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("y_axis", latitude);
        point.put("x_axis", longitude);
        return point;
    }

    /**
     * Unlike idle(), idleFor moves the looper's clock forward one second, so tasks posted with a
     * delay of up to a second also run.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Joins the text of every TextView under view, depth-first, each followed by a newline; views
     * that are neither TextView nor ViewGroup add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
