// Stand-in for Tencent Sonic's SonicRuntime: what the host app tells the engine.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    /** The user agent the host's WebViews send. */
    public abstract String getUserAgent();
}
