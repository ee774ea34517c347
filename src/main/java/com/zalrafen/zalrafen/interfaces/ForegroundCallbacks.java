/*
 * Counts started activities across the app and notifies listeners when the count rises from zero
 * (foreground) or drops back to zero (background). MainApplication.onCreate creates the single
 * instance, which registers itself with the Application on the first get.
 */
package com.zalrafen.zalrafen.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether any of the app's activities is started, and tells listeners when the app comes
 * to the foreground or goes to the background.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static ForegroundCallbacks instance;

    /**
     * Copy-on-write, so a listener may add or remove itself while a notification is running.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped.
     */
    private int started;

    /**
     * The context is used only on the first call; later calls return the same instance.
     */
    public static synchronized ForegroundCallbacks get(Context context) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only the start that takes 0 to 1 fires
        // onForeground.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard stops the count from going negative, for example after a stop whose start came
        // before registration.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
