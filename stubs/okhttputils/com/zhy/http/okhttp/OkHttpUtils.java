// Stand-in for okhttputils' OkHttpUtils (a builder front for OkHttp, not served by a registry
// here): post() starts a form POST that real OkHttp sends.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The one OkHttp client every call starts from (proxy settings of this JVM included). */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
