// Stand-in for Tencent Sonic's SonicSession: one page's session; the WebView loads the page
// itself, so the session has nothing to hand its client.
package com.tencent.sonic.sdk;

public class SonicSession {
    final String url;
    private SonicSessionClient sessionClient;

    SonicSession(String url) {
        this.url = url;
    }

    /** Binds the client of this session; a session takes one client. */
    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null || client == null) {
            return false;
        }
        sessionClient = client;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }
}
