/*
 * Runs BMapTraceModule on a ReactApplicationContext and records the events it sends JS through the
 * JS call listener. The phone's location is set through the zalrafen.location system property.
 * Main-looper time is advanced by whole seconds so the gather and pack intervals pass. tearDown
 * clears both the listener and the property, so neither carries into other tests.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BMapTraceModuleTest {
    /**
     * JUnit makes a new test object for each test, so each test gets a fresh module with no
     * service set up.
     */
    private final BMapTraceModule module = new BMapTraceModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

    @After
    public void tearDown() {
        ReactContext.setJSCallListener(null);
        System.clearProperty("zalrafen.location");
    }

    @Test
    public void aTraceGathersWhereThePhoneIsAndAnswersItsHistory() {
        List<String> events = new ArrayList<>();
        // Each event is written as its name plus the data's type, or its uploadCount when there is
        // no type.
        ReactContext.setJSCallListener((jsModule, method, args) -> {
            ReadableMap data = ((ReadableMap) args[1]).getMap("data");
            events.add(args[0] + " " + (data.hasKey("type") ? data.getString("type") : data.getInt("uploadCount")));
        });
        Answer answer = new Answer();
        module.initService("1001", answer);
        assertTrue(answer.map().getBoolean("status"));

        System.setProperty("zalrafen.location", "30.000000,120.000000");
        // The point moves 0.01 degrees of latitude north between the two waits. At about 111.2 km
        // a degree that is 1112 metres, the distance the history is expected to report within 1.
        module.startTrace("rider-1", 2, 4, answer);
        wait(1);
        System.setProperty("zalrafen.location", "30.010000,120.000000");
        wait(3);
        module.stopTrace(answer);
        wait(1);
        assertEquals("[onTraceStatusChange startService, onTraceStatusChange startGather, onLocationUpdate 2, "
                + "onLocationUpdate 1, onTraceStatusChange stopGather, onTraceStatusChange stopService]", events.toString());

        // The query covers 60 seconds either side of now, counted in seconds, so both gathered
        // points fall inside it.
        long now = System.currentTimeMillis() / 1000;
        module.queryHistoryTrack("rider-1", now - 60, now + 60, answer);
        wait(1);
        ReadableMap data = answer.map().getMap("data");
        assertEquals(2, data.getInt("totalCount"));
        // Index 1 is the second point, the one gathered after the move.
        assertEquals(30.01, data.getArray("trackPoints").getMap(1).getDouble("latitude"), 1e-9);
        assertEquals(1112, data.getDouble("distance"), 1);
    }

    @Test
    public void startTraceBeforeInitServiceIsRefused() {
        Answer answer = new Answer();
        // The answer is resolved with status false and a message rather than rejected, so map()
        // can read it.
        module.startTrace("rider-2", 5, 10, answer);
        assertFalse(answer.map().getBoolean("status"));
        assertEquals("鹰眼服务未初始化，请先调用initService", answer.map().getString("msg"));
    }

    /**
     * Advances looper time only; no real time passes.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Keeps the last value given. A reject stores the code or throwable, which map() would fail to
     * cast.
     */
    static class Answer implements Promise {
        Object value;

        ReadableMap map() {
            return (ReadableMap) value;
        }

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            value = code;
        }

        @Override
        public void reject(String code, Throwable throwable) {
            value = code;
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            value = code;
        }

        @Override
        public void reject(Throwable throwable) {
            value = throwable;
        }
    }
}
