/*
 * Checks that order points on a Baidu map view created through React show a colour for their
 * state, that tapping one reports the order to JS and marks it, and that the map still reports its
 * events after those taps. Each call is followed by draining the main looper before the map's
 * child views are read. The checks read the inherited events list, clearing it between phases so
 * that each assertion sees only what the last steps sent.
 */
package com.zalrafen.zalrafen.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.modules.BMapViewModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BMapViewPointsTest extends RunningApp {
    /**
     * Opaque ARGB colours compared against the centre pixel that icon() reads from a point's icon.
     */
    private static final int CLICKED = 0xff828282;
    private static final int UNCLICK = 0xfff4a7b9;
    private static final int SELECTED = 0xffeb5757;

    public BMapViewPointsTest() {
        super(false); // the map is shown in a plain page
    }

    @Test
    public void orderPointsShowTheirStateAndATapTellsJsAndSelectsThePoint() {
        Activity activity = start(Activity.class).get();
        // Below, the TreeMap puts "mapId" ahead of "mapShowType" because uppercase 'I' sorts
        // before 'S'.
        ReactInstanceManager react = react(activity);
        // mapId first (TreeMap order), as every other prop waits for the map it names
        MapView map = (MapView) react.createView("BMapView", activity, new java.util.TreeMap<>(Map.of("mapId", "orders", "mapShowType", 2)));
        ((BMapViewModule) react.getModule("BMapViewModule")).addPoints("orders", JavaOnlyArray.from(List.of(
                Map.of("y_axis", "30.251", "x_axis", "120.161", "order_state", "60", "order_id", "7"),
                Map.of("y_axis", "30.252", "x_axis", "120.162", "order_state", "10", "order_id", "8"))));
        // Runs the queued main-thread tasks so that both points are on screen before their views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is the background, whose tap later sends onMapBgClickBlock; children 1 and 2 are
        // the points in the order addPoints received them.
        ViewGroup lines = (ViewGroup) map.getChildAt(0);
        // Order 7, with order_state 60, shows CLICKED; order 8, with state 10, shows UNCLICK.
        assertEquals(CLICKED, icon(lines, 1));
        assertEquals(UNCLICK, icon(lines, 2));

        lines.getChildAt(1).performClick();
        lines.getChildAt(2).performClick();
        List<ReadableMap> taps = new ArrayList<>();
        // Each recorded event holds its name at index 1 and its payload at index 2, whose "data"
        // map describes the tapped point.
        for (Object[] args : events) {
            if ("onPointClickBlock".equals(args[1])) {
                taps.add(((ReadableMap) args[2]).getMap("data"));
            }
        }
        assertEquals("7", taps.get(0).getString("order_id"));
        // Both taps report, but only the state-60 order arrives with isReceived true.
        assertEquals(true, taps.get(0).getBoolean("isReceived"));
        assertEquals(false, taps.get(1).getBoolean("isReceived"));
        // The state-60 point keeps its icon after its tap, while the state-10 point turns
        // SELECTED.
        assertEquals(CLICKED, icon(lines, 1));
        assertEquals(SELECTED, icon(lines, 2));

        // a marker tap moves nothing, so the next pan and background tap still reach JS
        events.clear();
        ((BMapViewModule) react.getModule("BMapViewModule")).centerPoint("orders", JavaOnlyMap.from(Map.of("latitude", "30.26", "longitude", "120.17")));
        shadowOf(Looper.getMainLooper()).idle();
        lines.getChildAt(0).performClick();
        List<Object> sent = new ArrayList<>();
        for (Object[] args : events) {
            sent.add(args[1]);
        }
        // The exact list shows that centerPoint sends one change and then one end-of-drag event,
        // and that the background tap comes last.
        assertEquals(List.of("onMapChangedBlock", "onMapEndDrag", "onMapBgClickBlock"), sent);
    }

    /**
     * Returns the colour at the centre of the left compound drawable of the TextView at index
     * line; integer division picks (12, 12) for a 25×25 bitmap.
     */
    private static int icon(ViewGroup lines, int line) {
        BitmapDrawable icon = (BitmapDrawable) ((TextView) lines.getChildAt(line)).getCompoundDrawables()[0];
        return icon.getBitmap().getPixel(icon.getBitmap().getWidth() / 2, icon.getBitmap().getHeight() / 2);
    }
}
