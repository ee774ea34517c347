package com.zalrafen.zalrafen.network;

/**
 * What a request reports, on the thread that made it when that thread has a Looper
 * (HttpResponseProxy): started, then success with the parsed reply or failure with a text.
 */
public interface HttpCallBack {
    void onHttpStarted();

    void onHttpSuccess(Object result);

    void onHttpFailure(Exception e, String msg);
}
