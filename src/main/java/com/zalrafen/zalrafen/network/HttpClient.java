/*
 * Sends each of the app's requests through one Apache HttpClient per instance. Each sendRequest
 * overload builds an HttpResponseProxy and sets the headers on the calling thread, then hands an
 * HttpRequestTask to a shared pool of daemon threads, so the proxy stays bound to the caller while
 * the network work runs off it. The cookie store lives in one HttpContext kept for the life of the
 * instance, so cookies from one reply go out on later requests. The Hc-Token state is read when a
 * request is queued, so setHctoken and setSetHCType must come before the sendRequest they are
 * meant to affect.
 */
package com.zalrafen.zalrafen.network;

import android.text.TextUtils;

import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The client every request goes through: one Apache HttpClient with a cookie store kept across
 * requests, the phone's proxy settings, the app's request headers, and a thread pool. Each
 * sendRequest makes the HttpResponseProxy on the calling thread (so the callback comes back on it)
 * and runs an HttpRequestTask on the pool.
 */
public class HttpClient {
    /**
     * Static, so all instances share it. A cached pool starts threads as tasks arrive and reuses
     * idle ones, and daemon threads don't keep the process alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpClient");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * False by default. When true, execute logs each request's tag, method and URI before queuing
     * it.
     */
    protected boolean printLog;
    private final DefaultHttpClient httpClient;
    /**
     * This one context goes with every request, so its cookie store is shared across requests and
     * across the pool's threads.
     */
    private final HttpContext httpContext = new BasicHttpContext();
    /**
     * hctoken and setHCType are read in addHeaders on the calling thread, so changing them later
     * doesn't change requests already queued.
     */
    private String hctoken;
    private boolean setHCType;

    public HttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        // The connect timeout is 15 s and the socket read timeout is 30 s.
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        // A pooling connection manager lets the pool's threads use the client at the same time. A
        // single-connection manager would not allow that.
        httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
        // With a null selector, this uses the JVM's default ProxySelector, which follows the
        // device's proxy settings.
        httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(null));
        // An in-memory store, so its cookies are lost when this instance goes.
        CookieStore cookieStore = new BasicCookieStore();
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
    }

    /**
     * Returns the shared client itself, so a change made through it applies to every later
     * request.
     */
    public AbstractHttpClient getHttpClient() {
        return httpClient;
    }

    public HttpContext getHttpContext() {
        return httpContext;
    }

    /** The hcmall token that requests carry while the hcmall type is set. */
    public void setHctoken(String hctoken) {
        this.hctoken = hctoken;
    }

    /** Whether the requests that follow go to hcmall and so carry the Hc-Token header. */
    public void setSetHCType(boolean setHCType) {
        this.setHCType = setHCType;
    }

    /** The URL with the params as its query ("&" after an existing one). */
    public String getUrlWithParams(String url, HttpParams params) {
        if (params == null || params.getUrlParams().isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params.getParamString();
    }

    /**
     * The proxy is built here so it is tied to the calling thread. This overload always passes
     * keepAlive false.
     */
    protected <T> void sendRequest(HttpUriRequest request, String tag, boolean isOld, HttpCallBack callBack, Class<T> clazz) {
        HttpResponseProxy proxy = new HttpResponseProxy(callBack);
        execute(request, tag, new HttpRequestTask<>(addHeaders(request, false), isOld, false, proxy, clazz));
    }

    /**
     * The same as above, but the caller chooses keepAlive.
     */
    protected <T> void sendRequest(HttpPost request, String tag, boolean isOld, boolean keepAlive, HttpCallBack callBack, Class<T> clazz) {
        HttpResponseProxy proxy = new HttpResponseProxy(callBack);
        execute(request, tag, new HttpRequestTask<>(addHeaders(request, false), isOld, keepAlive, proxy, clazz));
    }

    /**
     * Also passes isWap on to the task.
     */
    protected <T> void sendRequest(HttpPost request, String tag, boolean isOld, boolean keepAlive, HttpCallBack callBack, Class<T> clazz, boolean isWap) {
        HttpResponseProxy proxy = new HttpResponseProxy(callBack);
        execute(request, tag, new HttpRequestTask<>(addHeaders(request, false), isOld, keepAlive, proxy, clazz, isWap));
    }

    /**
     * isMicro reaches addHeaders, which adds the micro API headers, and the task.
     */
    protected <T> void sendRequest(HttpPost request, String tag, boolean isOld, boolean keepAlive, boolean isMicro, HttpCallBack callBack, Class<T> clazz) {
        HttpResponseProxy proxy = new HttpResponseProxy(callBack);
        execute(request, tag, new HttpRequestTask<>(addHeaders(request, isMicro), isOld, keepAlive, isMicro, proxy, clazz));
    }

    /** A micro API file upload; HttpRequestTask sends it with its own headers. */
    protected <T> void sendRequest(HttpPost request, String tag, boolean isOld, boolean keepAlive, boolean isMicro, HttpCallBack callBack, Class<T> clazz, HttpParams.FileWrapper file) {
        HttpResponseProxy proxy = new HttpResponseProxy(callBack);
        // The request skips addHeaders, and the task is told it is a micro request whatever
        // isMicro holds.
        execute(request, tag, new HttpRequestTask<>(request, isOld, keepAlive, true, proxy, clazz, file));
    }

    private void execute(HttpUriRequest request, String tag, Runnable task) {
        if (printLog) {
            HttpRequestTask.println("HttpClient", (tag == null ? "" : tag + " ") + request.getMethod() + " " + request.getURI());
        }
        POOL.execute(task);
    }

    /** The headers NativeApi.getHeaderData lists; the micro API's token and source on micro requests. */
    private HttpUriRequest addHeaders(HttpUriRequest request, boolean isMicro) {
        // setHeader replaces any header of the same name, so headers never appear twice, even on a
        // request that already had them.
        request.setHeader("Uid", SystemInfomationUtils.getIMEI());
        request.setHeader("Latest", "1");
        request.setHeader("User-Agent", SystemInfomationUtils.getUserAgent());
        request.setHeader("systemphone", SystemInfomationUtils.getDeviceBrand());
        request.setHeader("App-Brand", SystemInfomationUtils.getDeviceBrand());
        request.setHeader("phonemodel", SystemInfomationUtils.getSystemModel());
        request.setHeader("systemversion", SystemInfomationUtils.getSystemVersion());
        request.setHeader("version", SystemInfomationUtils.getCurVersionName());
        // The token is looked up for each URL. An empty or null result leaves out the
        // Authorization header.
        String token = ShareCookie.getAuthTokenForRequest(request.getURI().toString());
        if (!TextUtils.isEmpty(token)) {
            request.setHeader("Authorization", token);
        }
        // Hc-Token is sent only when the hcmall type is on and a token has been set.
        if (setHCType && !TextUtils.isEmpty(hctoken)) {
            request.setHeader("Hc-Token", hctoken);
        }
        // A micro request always carries Micro-From, and carries Micro-Token only when a stored
        // user has a non-empty micro token.
        if (isMicro) {
            UserBean user = ShareCookie.getUserInfo();
            if (user != null && !TextUtils.isEmpty(user.getMicroToken())) {
                request.setHeader("Micro-Token", user.getMicroToken());
            }
            request.setHeader("Micro-From", "sample_app");
        }
        // Returns the same request object, now carrying the headers, so it can go straight into
        // the task.
        return request;
    }
}
