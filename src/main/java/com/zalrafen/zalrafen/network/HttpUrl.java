package com.zalrafen.zalrafen.network;

import com.zalrafen.zalrafen.utils.Config;

/**
 * Addresses of the API: main API paths ("api4/...") and micro API paths ("/client_api/...").
 */
public class HttpUrl {

    /** Orders the two IM members traded with: in progress, after-sale, complete. */
    public static final String MESSAGE_ORDER_TRANSACTION = "api4/im_order/trading";
    public static final String MESSAGE_ORDER_AFTERSALE = "api4/im_order/after_sale";
    public static final String MESSAGE_ORDER_COMPLETE = "api4/im_order/complete";

    /** The main API's current base (it follows the api_url the server hands out) and the path. */
    public static String getUrl(String path) {
        return Config.BASEURL + "/" + path;
    }

    public static String getNewMicroUrl(String path) {
        return (Config.isdebug ? Config.ENV_API_MICRO : Config.PRO_API_MICRO) + path;
    }
}
