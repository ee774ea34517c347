package com.zalrafen.zalrafen.interfaces;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app's side of the Sonic engine: the user agent its web pages are loaded with.
 */
public class HostSonicRuntime extends SonicRuntime {
    private final String userAgent;

    public HostSonicRuntime(Context context, String userAgent) {
        super(context);
        this.userAgent = userAgent;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }
}
