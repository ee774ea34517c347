package com.zalrafen.zalrafen.network;

/**
 * A callback that takes the reply body as it came: onHttpSuccess gets a byte[].
 */
public interface HttpCallBackBinary extends HttpCallBack {
}
