// Stand-in for JPush's JPushMessageReceiver: the manifest's receiver of action
// cn.jpush.android.intent.RECEIVE_MESSAGE (category: the app's package). The intent carries String
// extras "msgId" and "extras" (the push's extras as JSON) and boolean "opened": false for a
// notification that arrived, true for one the user tapped.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra("msgId");
        message.notificationExtras = intent.getStringExtra("extras");
        if (intent.getBooleanExtra("opened", false)) {
            onNotifyMessageOpened(context, message);
        } else {
            onNotifyMessageArrived(context, message);
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
