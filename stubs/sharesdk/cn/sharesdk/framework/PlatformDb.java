// Stand-in for ShareSDK's PlatformDb: what a platform's authorization stored.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Nothing here fills the map, so every getter gives null, unlike ShareSDK.
 */
public class PlatformDb {
    private final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return values.get("token");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }
}
