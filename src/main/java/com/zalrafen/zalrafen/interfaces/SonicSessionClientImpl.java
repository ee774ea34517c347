package com.zalrafen.zalrafen.interfaces;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * The WebView side of a Sonic session; the screen's WebView loads its page itself and reports
 * the finished page through pageFinish.
 */
public class SonicSessionClientImpl extends SonicSessionClient {
}
