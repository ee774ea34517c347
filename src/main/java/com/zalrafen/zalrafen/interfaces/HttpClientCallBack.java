package com.zalrafen.zalrafen.interfaces;

/**
 * The outcome of an upload or a request made for a page.
 */
public interface HttpClientCallBack {
    void start();

    void success(Object... args);

    void failed(Object... args);

    void end();
}
