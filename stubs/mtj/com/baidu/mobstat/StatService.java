// Stand-in for Baidu MTJ's StatService (app statistics): the one served version lacks the init and
// autoTrace forms MainActivity calls. Keeps the app key, channel and switches; start() counts a
// session while collection is authorized. Nothing is sent: the statistics service can't be had.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static String appKey;
    private static String channel;
    private static boolean authorized;
    private static boolean autoTrace;
    private static int sessions;

    public static void init(Context context, String key, String appChannel) {
        appKey = key;
        channel = appChannel;
    }

    public static void setAuthorizedState(Context context, boolean state) {
        authorized = state;
    }

    public static void setDebugOn(boolean debug) {
    }

    public static void autoTrace(Context context, boolean trace, boolean webview) {
        autoTrace = trace;
    }

    public static void enableDeviceMac(Context context, boolean enable) {
    }

    public static void start(Context context) {
        if (authorized && appKey != null) {
            sessions++;
        }
    }

    /** Stand-in only: the sessions started so far, for tests. */
    public static int getSessionCount() {
        return sessions;
    }
}
