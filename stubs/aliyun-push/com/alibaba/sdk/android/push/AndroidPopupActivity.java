// Stand-in for Aliyun push's AndroidPopupActivity: the activity a tapped vendor-channel (system)
// notification opens. Its intent's extras "title" and "summary" and every other extra (as text,
// the push's extras) go to onSysNoticeOpened when it is created.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Map<String, String> extras = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals("title") && !key.equals("summary")) {
                extras.put(key, String.valueOf(bundle.get(key)));
            }
        }
        onSysNoticeOpened(bundle.getString("title"), bundle.getString("summary"), extras);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
