package com.zalrafen.zalrafen.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the liveness images ("bestImage0" as base64) from the face check to the module that asked.
 */
public class FaceImageUtils {

    private static Map<String, Object> map = new HashMap<>();

    public static Map<String, Object> getMap() {
        return map;
    }

    public static void setMap(HashMap<String, Object> images) {
        map = images;
    }

    /** True when the map holds images: the callers read "bestImage0" when this answers true. */
    public static boolean hasImages(Map map) {
        return map != null && !map.isEmpty();
    }
}
