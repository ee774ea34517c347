// Stand-in for Tencent Sonic's SonicEngine: no page pre-loading here; its sessions let the
// WebView load each page itself.
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static SonicEngine instance;

    private final SonicRuntime runtime;

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime);
        }
        return instance;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine.createInstance() must be called first");
        }
        return instance;
    }

    /** A session for the page at url; null for an empty url. */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new SonicSession(url);
    }
}
