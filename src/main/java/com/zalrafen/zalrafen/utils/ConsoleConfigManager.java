/*
 * Creates one shared manager on first use, and every caller then reads and changes the same
 * ConsoleConfig through getConfig.
 */
package com.zalrafen.zalrafen.utils;

import android.content.Context;

import com.zalrafen.zalrafen.model.ConsoleConfig;

/**
 * Holds the face check's settings (the defaults of ConsoleConfig).
 */
public class ConsoleConfigManager {

    private static ConsoleConfigManager instance;

    private final ConsoleConfig config = new ConsoleConfig();

    /**
     * Synchronized so that two first callers can't each build a manager and hand out different
     * configs.
     */
    public static synchronized ConsoleConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsoleConfigManager();
        }
        return instance;
    }

    public ConsoleConfig getConfig() {
        return config;
    }
}
