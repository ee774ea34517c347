package com.zalrafen.zalrafen.utils;

import android.os.Handler;

import com.zalrafen.zalrafen.MainActivity;

/**
 * Holds the running MainActivity and its handler for code that has neither.
 */
public class ReactManagerUtils {

    private static final ReactManagerUtils instance = new ReactManagerUtils();

    private MainActivity mCurrentActivity;
    private Handler handler;

    public static ReactManagerUtils getInstance() {
        return instance;
    }

    public MainActivity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public void setmCurrentActivity(MainActivity activity) {
        mCurrentActivity = activity;
    }

    /** Forgets the activity unless a newer one has replaced it. */
    public void removeActivity(MainActivity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void removeHandler(Handler handler) {
        if (this.handler == handler) {
            this.handler = null;
        }
    }
}
