/*
 * Null-safe list check: null and an empty list both count as empty.
 */
package com.zalrafen.zalrafen.utils;

import java.util.List;

public class ArraysUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
