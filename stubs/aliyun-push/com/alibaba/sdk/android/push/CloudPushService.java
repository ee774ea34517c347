// Stand-in for Aliyun push's CloudPushService: aliases kept in memory and answered through the
// callback on the main thread; the intent service the app registers receives the notifications.
// Stand-in-only entry, the push arriving from the server:
//   deliverNotification(context, title, summary, extras) adds "_ALIYUN_NOTIFICATION_ID_" (a new
//   number each time) to the extras and hands them to the intent service given to
//   setPushIntentService (its showNotificationNow, then onNotification); without one, it
//   broadcasts com.alibaba.sdk.android.push.RECEIVE in the app's package, which the manifest's
//   MessageReceiver gets (see MessageReceiver).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CloudPushService {
    private final Set<String> aliases = new LinkedHashSet<>();
    private Class<? extends AliyunMessageIntentService> intentService;
    private int lastNotificationId = 100000;

    public void setPushIntentService(Class<? extends AliyunMessageIntentService> service) {
        intentService = service;
    }

    public void addAlias(String alias, CommonCallback callback) {
        if (TextUtils.isEmpty(alias)) {
            onMain(() -> callback.onFailed("invalid_alias", "alias is empty"));
            return;
        }
        synchronized (aliases) {
            aliases.add(alias);
        }
        onMain(() -> callback.onSuccess(alias));
    }

    /** A null alias removes every alias of this device. */
    public void removeAlias(String alias, CommonCallback callback) {
        synchronized (aliases) {
            if (alias == null) {
                aliases.clear();
            } else {
                aliases.remove(alias);
            }
        }
        onMain(() -> callback.onSuccess(alias));
    }

    private static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void deliverNotification(Context context, String title, String summary, Map<String, String> extras) throws ReflectiveOperationException {
        HashMap<String, String> map = new HashMap<>(extras);
        map.put("_ALIYUN_NOTIFICATION_ID_", String.valueOf(++lastNotificationId));
        if (intentService != null) {
            intentService.getDeclaredConstructor().newInstance().deliver(context, title, summary, map);
        } else {
            context.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                    .putExtra("title", title).putExtra("summary", summary).putExtra("extras", map));
        }
    }
}
