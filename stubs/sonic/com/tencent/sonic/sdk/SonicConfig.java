// Stand-in for Tencent Sonic's SonicConfig: the engine's settings (none are set by the app).
package com.tencent.sonic.sdk;

public class SonicConfig {
    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
