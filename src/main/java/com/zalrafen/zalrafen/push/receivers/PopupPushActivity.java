/*
 * Opens when the user taps a system push notification. The notification extras are turned into
 * JSON, PushHandler turns that JSON into the target intent, and the activity starts it and
 * finishes.
 */
package com.zalrafen.zalrafen.push.receivers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.utils.PushHandler;

import java.util.Map;

/**
 * SDK提供的通知打开页面的类.
 * <p>
 * 1. 此类继承AndroidPopupActivity.
 * 2. 覆写onSysNoticeOpened方法,在这个方法里处理点击或者有跳转的消息通知.
 */
public class PopupPushActivity extends AndroidPopupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass onCreate to run, or it throws SuperNotCalledException.
        super.onCreate(savedInstanceState);
        Log.i("PopupPushActivity", "onCreate------------------------------");
    }

    /**
     * 系统弹出的Notice被用户点击时触发该回调.
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        Log.i("PopupPushActivity", "onSysNoticeOpened------------------------------");
        Gson gson = new Gson();

        // Gson writes the map as one JSON object, so extras {"a":"1"} become the string {"a":"1"}.
        Intent intent = new PushHandler(this).getHandleIntent(gson.toJson(extraMap));
        // Starts the target activity directly from this popup activity, which then closes.
        startActivity(intent);
        finish();
    }
}
