/*
 * Tests the date pickers, location, distance and region lookups that NativeApi offers to JS. The
 * app is not started for each test automatically: a test sets up preferences, permissions and the
 * zalrafen.location property first, then calls start to launch MainActivity and fetch the module.
 * Pickers are driven by clicking day texts in the latest dialog. Location tests control the
 * reported fix through the system property, which tearDown clears. LocationService is created by
 * hand, and its timing is driven by idling the main looper for set durations.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.services.LocationService;
import com.zalrafen.zalrafen.utils.CommonAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Pickers, location, distance and regions, as JS asks NativeApi for them. */
@RunWith(RobolectricTestRunner.class)
public class NativeApiPlacesTest extends RunningApp {
    /**
     * The first two values come back as y_axis and x_axis, "杭州市" and "上城区" as city and district,
     * and "179" as cityCode.
     */
    private static final String HANGZHOU = "30.25,120.16,浙江省,杭州市,上城区,解放路,8,179,330102";

    public NativeApiPlacesTest() {
        super(false); // a test sets the phone up before the app starts
    }

    /**
     * Launches the app, idles so that start-up work finishes, and then fetches NativeApi. Any
     * permissions or preferences a test needs must be set before this call.
     */
    private void start() {
        start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        api = module("NativeApi");
    }

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared to keep one test's location out of
        // the next.
        System.clearProperty("zalrafen.location");
    }

    @Test
    public void chooseDateKeepsToTheGivenDaysAndAnswersTheClickedOne() {
        start();
        // The title shows the month of minDate. Day 3 falls before minDate, so clicking it answers
        // nothing, while day 10 answers at once without a confirm.
        api.chooseDate(JavaOnlyMap.from(Map.of("type", 1, "setTime", 1, "minDate", "2030-01-05", "maxDate", "2030-03-01")), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2030年1月", ((TextView) dialog.findViewById(R.id.tv_time_title)).getText().toString());
        click(dialog, "3");
        assertTrue(answers.isEmpty());
        click(dialog, "10");
        ReadableMap answer = (ReadableMap) answers.get(0)[0];
        assertEquals("1", answer.getString("status"));
        assertEquals("2030-01-10", answer.getString("dateString"));
        assertEquals("0", answer.getString("istimer"));
    }

    @Test
    public void dateRangesAnswerStartAndEndInTheirCallersShapes() {
        start();
        // A range needs two days before the confirm button answers, and a single day confirmed
        // answers nothing.
        api.orderPointTimeChoose(callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, "3");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(answers.isEmpty());
        click(dialog, "5");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Calendar now = Calendar.getInstance();
        String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        // This picker answers start and end as a map, with month and day not zero-padded.
        assertEquals(month + "-3", ((ReadableMap) answers.get(0)[0]).getString("start_time"));
        assertEquals(month + "-5", ((ReadableMap) answers.get(0)[0]).getString("end_time"));

        api.chooseDaysWithThemeColor("", callback);
        dialog = ShadowDialog.getLatestDialog();
        // month_left moves back one month.
        dialog.findViewById(R.id.month_left).performClick();
        click(dialog, "1");
        click(dialog, "4");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // Calendar rolls the year back when the current month is January, so the expected text
        // matches the picker.
        now.add(Calendar.MONTH, -1);
        String padded = String.format("%d-%02d-", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        // This picker answers start and end as two callback arguments, both zero-padded.
        assertEquals(padded + "01", answers.get(1)[0]);
        assertEquals(padded + "04", answers.get(1)[1]);
    }

    @Test
    public void requestLocationAnswersWhereThePhoneIsOnceAllowed() {
        start();
        System.setProperty("zalrafen.location", HANGZHOU);
        api.requestLocation(callback);
        // Before privacy consent, requestLocation answers false even though a location is set.
        assertEquals(false, answers.get(0)[0]);

        api.setPrivacyState(true);
        api.requestLocation(callback);
        // After consent but without the permission, the second argument is the text "定位权限未授权".
        assertEquals("定位权限未授权", answers.get(1)[1]);

        // The grant is made after consent, so the third call is the first one that can locate.
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        api.requestLocation(callback);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject place = JSON.parseObject((String) answers.get(2)[1]);
        assertEquals(true, answers.get(2)[0]);
        assertEquals("杭州市", place.getString("city"));
        assertEquals("179", place.getString("cityCode"));
        assertEquals("0", place.getString("countryCode"));

        // requestCityLocation answers through the EventName_LocationListener event; the event's
        // data field is a JSON string that holds the district.
        api.requestCityLocation();
        shadowOf(Looper.getMainLooper()).idle();
        Object event = sentData("EventName_LocationListener").get(0);
        assertEquals("上城区", JSON.parseObject(((ReadableMap) event).getString("data")).getString("district"));
    }

    @Test
    public void getAxisAnswersTheFixOfTheLocationServiceTheAppStarts() {
        // With this flag, the permission and a location set before start, the app starts
        // LocationService while it launches.
        new com.zalrafen.zalrafen.utils.SharedPreferencesUtils().putBoolean("ISALLOWPERMSION", true);
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("zalrafen.location", HANGZHOU);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started;
        // Started services are skipped until LocationService is found; started ends as null if it
        // never started, which the assertion below catches.
        while ((started = shadowOf(MainApplication.getInstance()).getNextStartedService()) != null
                && !LocationService.class.getName().equals(started.getComponent().getClassName())) {
            // the push alias service starts beside it
        }
        assertNotNull(started);
        // The service is only recorded as started, so the test creates it from the same intent to
        // make it run.
        Robolectric.buildService(LocationService.class, started).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        api.getAxis(callback);
        // x_axis is the longitude and y_axis the latitude.
        assertEquals("120.16", ((ReadableMap) answers.get(0)[0]).getString("x_axis"));
        assertEquals("30.25", ((ReadableMap) answers.get(0)[0]).getString("y_axis"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This property has only two fields and no address.
        System.setProperty("zalrafen.location", "30.5,120.5"); // no address: the service keeps locating
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
        // Five seconds of looping with the address-less fix lets the service save its latitude
        // before it is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        service.destroy();
        System.setProperty("zalrafen.location", HANGZHOU);
        // Thirty more seconds after destroy, with the full location set back, must not overwrite
        // the stored latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // BD_LAT still holds 30.5, so nothing wrote a later fix once the service was gone.
        assertEquals(30.5f, new com.zalrafen.zalrafen.utils.SharedPreferencesUtils().getFloat("BD_LAT"), 0f);
    }

    @Test
    public void orderDistanceIsTheBikingRouteOnceTheAppHasItsConfig() {
        start();
        ReadableMap order = JavaOnlyMap.from(Map.of("x_axis", "120.16", "y_axis", "30.25", "store_x_axis", "120.17", "store_y_axis", "30.26"));
        api.getOrderDistance(order, callback);
        // Before the app config has loaded, the answer has time 0.
        assertEquals(0, ((ReadableMap) answers.get(0)[0]).getInt("time"));

        List<Object> loaded = new ArrayList<>();
        // Loads the app config directly and waits for it, after which the same call goes through
        // the route lookup.
        CommonAction.getAPPConfig(loaded::add);
        await(loaded);
        answers.clear();
        api.getOrderDistance(order, callback);
        await(answers);
        // These two points give a distance of "1.5" and a time of 264 from the local server.
        assertEquals("1.5", ((ReadableMap) answers.get(0)[0]).getString("distance"));
        assertEquals(264, ((ReadableMap) answers.get(0)[0]).getInt("time"));
    }

    @Test
    public void regionsAreLookedUpByLevel() {
        start();
        // The answers are read with no await or idle, so these lookups answer synchronously and in
        // order of the calls.
        api.areaNameFromId("320100", "2", callback);
        api.areaNameFromId("320100", "3", callback);
        api.childListFromFaterId("320100", "2", callback);
        api.areaIdFromName("江苏省", "1", callback);
        assertEquals("南京市", answers.get(0)[0]);
        // The same ID asked for at level 3 answers an empty string.
        assertEquals("", answers.get(1)[0]);
        ReadableArray areas = (ReadableArray) answers.get(2)[0];
        assertEquals("玄武区", areas.getMap(0).getString("area"));
        // A name looked up at level 1 answers the ID of that province.
        assertEquals("320000", answers.get(3)[0]);
    }

    /**
     * The text is the assertion message, so a failure names the day that could not be found in the
     * dialog.
     */
    private static void click(Dialog dialog, String text) {
        assertTrue(text, click(dialog.getWindow().getDecorView(), text));
    }
}
