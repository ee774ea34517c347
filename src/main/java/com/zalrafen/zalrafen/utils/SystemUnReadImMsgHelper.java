package com.zalrafen.zalrafen.utils;

/**
 * When the IM messages left unread may be shown as system notifications: once IM has logged in.
 */
public class SystemUnReadImMsgHelper {

    private static volatile boolean imLoginReady;

    /** IM has logged in as the saved user. */
    public static void markImLoginReady() {
        imLoginReady = true;
    }
}
