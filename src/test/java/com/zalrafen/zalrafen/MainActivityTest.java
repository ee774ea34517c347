/*
 * Starts MainActivity through Robolectric and checks what reaches the React side. The launch
 * intent's extras become the root view's app properties. The splash dialog is shown, then closed
 * once six seconds of main-looper time have passed. A VIEW intent delivered to the running
 * activity reaches JS as an EventName_NativePush event. Both tests build the activity through
 * start, so RunningApp settles the app's work and destroys the activity after the test.
 */
package com.zalrafen.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.views.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends RunningApp {

    public MainActivityTest() {
        // Passing false keeps startApp from setting up MainActivity, so the first test can create
        // the activity with its own launch intent.
        super(false); // each test starts MainActivity its own way
    }

    @Test
    public void startsTheAppWithItsLaunchPropsAndHidesTheSplashAfterSixSeconds() throws Exception {
        // the splash of an activity of an earlier test (static, as for the app's one process)
        java.lang.reflect.Field stale = SplashScreen.class.getDeclaredField("splashDialog");
        // setAccessible lets reflection write the field whatever its access. On a static field the
        // instance argument of set is ignored, so this launch starts with no splash dialog kept
        // from before.
        stale.setAccessible(true);
        stale.set(null, null);
        // The root view is expected to carry these two extras, 9 and the url, as its app
        // properties.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("ikey", "9").putExtra("url", "https://a.example/");
        MainActivity activity = start(MainActivity.class, launch).get();

        // The content view's tree is searched, because the ReactRootView may sit under other view
        // groups.
        ReactRootView root = findRoot(activity.findViewById(android.R.id.content));
        assertEquals("ZalraFenApp", root.getJSModuleName());
        assertEquals("9", root.getAppProperties().getString("ikey"));
        assertEquals("https://a.example/", root.getAppProperties().getString("url"));

        // Running the main looper's queued work lets the splash dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // 6100 ms of looper time passes the six-second mark by 100 ms, so a hide posted for six
        // seconds has run; splash still refers to the same dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertFalse(splash.isShowing());
    }

    @Test
    public void aDeepLinkReachesJsAsANativePush() {
        ActivityController<MainActivity> controller = start(MainActivity.class);

        // newIntent hands the deep link to the activity that is already running. Its act and url
        // query values, X and Y, are expected in the push as ikey and url.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("huawaapp://base?act=X&url=Y")));
        shadowOf(Looper.getMainLooper()).idle();

        // lastSent returns the newest EventName_NativePush data, or null when none was sent, which
        // would fail the cast's use below.
        ReadableMap push = (ReadableMap) lastSent("EventName_NativePush");
        assertEquals("X", push.getString("ikey"));
        assertEquals("Y", push.getString("url"));
    }

    /**
     * Searches depth first in child order and returns the first ReactRootView found: the view
     * itself, else one under its children, else null.
     */
    private static ReactRootView findRoot(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = findRoot(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
