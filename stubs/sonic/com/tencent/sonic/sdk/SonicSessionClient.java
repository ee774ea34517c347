// Stand-in for Tencent Sonic's SonicSessionClient: the WebView side of a session.
package com.tencent.sonic.sdk;

public abstract class SonicSessionClient {
    /** The WebView finished loading url; it loaded the page itself, so nothing is handed over. */
    public void pageFinish(String url) {
    }
}
