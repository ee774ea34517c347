// Stand-in for Aliyun push's AliyunMessageIntentService: the service that the app registers with
// CloudPushService.setPushIntentService; CloudPushService.deliverNotification hands it each
// notification (showNotificationNow decides, then onNotification with the extras).
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class AliyunMessageIntentService extends Service {

    /**
     * CloudPushService.deliverNotification calls this on an instance built by reflection, never
     * started as a service, so no Service lifecycle callback runs, unlike the SDK.
     */
    void deliver(Context context, String title, String summary, Map<String, String> extraMap) {
        if (showNotificationNow(context, extraMap)) {
            onNotification(context, title, summary, extraMap);
        }
    }

    public boolean showNotificationNow(Context context, Map<String, String> extraMap) {
        return true;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
