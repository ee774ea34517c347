// Stand-in for cachewebviewlib's WebViewCacheInterceptorInst: keeps no cache; every request is
// handed on to the WebView, which loads it itself.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /** Null: not answered from a cache, the WebView loads the request itself. */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return null;
    }

    /** Null: not answered from a cache, the WebView loads the url itself. */
    public WebResourceResponse interceptRequest(String url) {
        return null;
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
