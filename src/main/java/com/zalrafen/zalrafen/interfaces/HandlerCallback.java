package com.zalrafen.zalrafen.interfaces;

/**
 * The result of a slider check or SMS request: ok, then the code or the message.
 */
public interface HandlerCallback {
    void handlerCallback(boolean ok, String value);
}
