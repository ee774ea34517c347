/*
 * Builds AMapView through the React view manager in a plain Activity and reads it through the
 * MapView's first child, a group of TextView lines. Annotations are given in Baidu coordinates,
 * and their marker lines show the result of Tools.BMaptoAMap. A tap sends onMapBgClickBlock with
 * the original coordinates. Other tests check that a point with a null latitude is skipped, and
 * that dropping one of two maps leaves the other able to start location.
 */
package com.zalrafen.zalrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.model.PointBean;
import com.zalrafen.zalrafen.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AMapViewTest extends RunningApp {

    public AMapViewTest() {
        super(false); // the map is shown in a plain page
    }

    @Test
    public void annotationsShowTheMarkersInAMapCoordinatesAndATapAnswersInBaiduOnes() {
        Activity activity = start(Activity.class).get();
        MapView map = (MapView) react(activity).createView("AMapView", activity, Collections.singletonMap("annotations",
                Arrays.asList(point("30.000000"), point("30.010000"), point("30.020000"))));

        ViewGroup lines = (ViewGroup) map.getChildAt(0);
        // Three points give four lines, so one line is not a marker; the first point's marker is
        // at index 1.
        assertEquals(4, lines.getChildCount());
        PointBean sender = Tools.BMaptoAMap(new PointBean(30.0, 120.0));
        TextView senderLine = (TextView) lines.getChildAt(1);
        assertEquals(String.format(Locale.US, "marker %.6f,%.6f", sender.getLatitude(), sender.getLongitude()), senderLine.getText());

        lines.getChildAt(0).performClick();
        // Each entry in events is an array: index 1 is the event name and index 2 the payload,
        // whose data map carries the coordinates.
        ReadableMap tapped = ((ReadableMap) events.get(0)[2]).getMap("data");
        assertEquals("onMapBgClickBlock", events.get(0)[1]);
        // The tap answers 30.02, the third point's latitude, unconverted and within 1e-5.
        assertEquals(30.02, tapped.getDouble("latitude"), 1e-5);
        assertEquals(120.0, tapped.getDouble("longitude"), 1e-5);
    }

    @Test
    public void anEntryWithoutALatitudeIsLeftOutAndTheOthersShow() {
        Activity activity = start(Activity.class).get();
        MapView map = (MapView) react(activity).createView("AMapView", activity, Collections.singletonMap("annotations",
                Arrays.asList(point("30.000000"), point(null))));
        // One point kept gives two lines, matching the four lines for three points above.
        assertEquals(2, ((ViewGroup) map.getChildAt(0)).getChildCount());
    }

    @Test
    public void droppingTheOlderOfTwoMapsLeavesTheNewerOneWorkingAndForegroundLocationShowsThePhone() {
        Activity activity = start(Activity.class).get();
        ReactInstanceManager react = react(activity);
        MapView older = (MapView) react.createView("AMapView", activity, Collections.emptyMap());
        MapView newer = (MapView) react.createView("AMapView", activity, Collections.emptyMap());
        // Only the older view is dropped; the newer one must still react to property updates.
        react.getViewManagers().get("AMapView").onDropViewInstance(older);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The position set in zalrafen.location is cleared in finally, so later tests do not see
        // it.
        System.setProperty("zalrafen.location", "31.230000,121.470000");
        try {
            react.getViewManagers().get("AMapView").updateProperties(newer, Collections.singletonMap("startLocation", true));
        } finally {
            System.clearProperty("zalrafen.location");
        }
        // The newer map's located line is at index 1; only its prefix is checked, with the full
        // text as the failure message.
        TextView located = (TextView) ((ViewGroup) newer.getChildAt(0)).getChildAt(1);
        assertTrue(located.getText().toString(), located.getText().toString().startsWith("my location"));
    }

    /**
     * Builds one annotation with its coordinates as strings and a fixed longitude of 120; a null
     * latitude stays in the map as a null value.
     */
    private static Map<String, Object> point(String latitude) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("latitude", latitude);
        point.put("longitude", "120.000000");
        return point;
    }
}
