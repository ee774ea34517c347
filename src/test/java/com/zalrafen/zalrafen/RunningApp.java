package com.zalrafen.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.zalrafen.server.ApiServer;
import com.zalrafen.zalrafen.modules.NativeApi;
import com.zalrafen.zalrafen.modules.NetModule;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app: before each test the API server stand-in is up, what the app
 * sends JS is recorded and MainActivity is set up (unless the test starts its activities itself);
 * after it, the app's work still running in the background is waited for and every activity
 * started through start is destroyed. So no activity of one test stays registered for pushes and
 * IM messages, and no late answer reaches the next test.
 */
public abstract class RunningApp {
    /** The arguments of each call the app made on JS (event name and data for an event). */
    protected final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    /** The arguments of each call of callback. */
    protected final List<Object[]> answers = Collections.synchronizedList(new ArrayList<>());
    protected final Callback callback = answers::add;
    /** MainActivity (and its controller) and its NativeApi module when the app was started for the test. */
    protected ActivityController<MainActivity> main;
    protected MainActivity activity;
    protected NativeApi api;
    private final boolean startMain;
    private final List<ActivityController<?>> started = new ArrayList<>();

    protected RunningApp() {
        this(true);
    }

    /** With startMain false the test starts what it needs itself. */
    protected RunningApp(boolean startMain) {
        this.startMain = startMain;
    }

    @Before
    public void startApp() {
        ApiServer.start();
        ReactContext.setJSCallListener((module, method, args) -> events.add(args));
        if (startMain) {
            main = start(MainActivity.class);
            activity = main.get();
            api = module("NativeApi");
        }
    }

    @After
    public void stopApp() {
        try {
            settle();
        } finally {
            for (int i = started.size() - 1; i >= 0; i--) {
                started.get(i).close();
            }
            ReactContext.setJSCallListener(null);
        }
    }

    /** Sets up the activity, as the phone starts it, for the test to use and to end. */
    protected <T extends Activity> ActivityController<T> start(Class<T> type) {
        return start(type, null);
    }

    /** The same, started by the intent. */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** The app's React host, its context built (or handed the activity) as an activity's start does. */
    protected static ReactInstanceManager react(Activity activity) {
        ReactInstanceManager manager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground(activity);
        return manager;
    }

    /** The native module JS calls by that name; without a React context yet, one is built. */
    @SuppressWarnings("unchecked")
    protected static <T extends NativeModule> T module(String name) {
        ReactInstanceManager manager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        return (T) (manager.getCurrentReactContext() == null ? react(null) : manager).getModule(name);
    }

    /** Whether the app sent JS an event of that name. */
    protected boolean sent(String name) {
        return !sentData(name).isEmpty();
    }

    /** The data of each event of that name the app sent JS, oldest first. */
    protected List<Object> sentData(String name) {
        List<Object> data = new ArrayList<>();
        synchronized (events) {
            for (Object[] args : events) {
                if (name.equals(args[0])) {
                    data.add(args.length > 1 ? args[1] : null);
                }
            }
        }
        return data;
    }

    /** The data of the last event of that name (null too when none was sent). */
    protected Object lastSent(String name) {
        List<Object> data = sentData(name);
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    /** Lets the app run (main thread and its background work) until done holds, for ten seconds at most. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the app run until the list has an entry; it must have just one. */
    public static void await(List<?> answers) {
        until(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
    }

    /** What JS gets for APIHelper.request(type, url, {params as name, value, ...}). */
    protected static Object[] request(String type, String url, Object... params) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i < params.length; i += 2) {
            map.putString((String) params[i], (String) params[i + 1]);
        }
        List<Object[]> answers = new ArrayList<>();
        ((NetModule) module("APIHelper")).request(type, url, map, "", answers::add);
        await(answers);
        return answers.get(0);
    }

    /** Clicks the first shown text view under view that reads text; whether there was one. */
    protected static boolean click(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts shown under view, each followed by "|". */
    protected static String shownTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Runs the main thread until it has nothing left to do and no thread is doing the app's work
     * (the app's own code, a call OkHttp makes for it or an EventBus delivery), whose answers come
     * on the main thread.
     */
    private static void settle() {
        List<Thread> working = working();
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            working = working();
            if (working.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            sleep(10);
        }
        fail("the app's work still runs after the test: " + working);
    }

    private static List<Thread> working() {
        List<Thread> working = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && isAppWork(thread.getValue())) {
                working.add(thread.getKey());
            }
        }
        return working;
    }

    private static boolean isAppWork(StackTraceElement[] stack) {
        boolean app = false;
        for (StackTraceElement frame : stack) {
            String name = frame.getClassName();
            if (name.equals("java.util.concurrent.ThreadPoolExecutor") && frame.getMethodName().equals("getTask")) {
                return false; // a pool's thread waiting for work
            }
            app |= name.startsWith("com.zalrafen.") || name.equals("okhttp3.internal.connection.RealCall$AsyncCall")
                    || name.startsWith("org.greenrobot.eventbus.");
        }
        return app;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
