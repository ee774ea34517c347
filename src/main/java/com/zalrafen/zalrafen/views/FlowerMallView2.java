/*
 * Shows the same shop URL as FlowerMallView in a plain WebView, with no Sonic session, cache
 * interceptor or script bridge. Construction inflates the shared layout, installs the clients, and
 * enables DOM storage and JavaScript. Only after that does handleView load the URL.
 */
package com.zalrafen.zalrafen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.utils.Config;

public class FlowerMallView2 extends LinearLayout {
    private  Context mContext;
    View rootView;
    /**
     * Debug builds use the test shop host; other builds use Config's production URL.
     */
    private String flowerMallUrl = Config.isdebug?"http://shop-test.example/":Config.PRO_DEFAULT_URL_HCSC;
    private  WebView flowerWebView;
    public FlowerMallView2(Context context) {
        super(context);
        initViews(context);
    }

    public FlowerMallView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowerMallView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        rootView = inflate(context, R.layout.fragment_flowermall, this);
        flowerWebView = rootView.findViewById(R.id.flower_web);
        flowerWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        flowerWebView.setWebChromeClient(new WebChromeClient(){
        });

        // A WebView holds one client, so this one replaces the client set just above; each of its
        // overrides defers to the default behaviour.
        flowerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // The settings are applied before handleView, so the first load already runs with
        // JavaScript and DOM storage.
        WebSettings settings = flowerWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        handleView();
    }

    private  void handleView(){
        flowerWebView.loadUrl(flowerMallUrl);
    }

}
