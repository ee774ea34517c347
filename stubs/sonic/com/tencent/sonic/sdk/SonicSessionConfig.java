// Stand-in for Tencent Sonic's SonicSessionConfig: a session's settings (none are set by the app).
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
    private SonicSessionConfig() {
    }

    public static class Builder {
        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
