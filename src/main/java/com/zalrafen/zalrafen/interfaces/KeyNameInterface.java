package com.zalrafen.zalrafen.interfaces;

public interface KeyNameInterface {
    /** Added to the WebView user agent, so pages know they run inside the app. */
    String WEB_USERAGENT = " ZalrafenApp";
}
