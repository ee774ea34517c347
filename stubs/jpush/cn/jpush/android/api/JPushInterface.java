// Stand-in for JPush's JPushInterface: the device's alias and tags kept in memory; the callback
// answers on the main thread with what is now set.
// Stand-in-only entry, a push arriving from JPush's server: deliverNotification posts the
// notification itself, as the SDK does, then tells the manifest's JPushMessageReceiver that it
// arrived; a tap on the notification tells the receiver that it was opened.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<>();
    private static int lastNotificationId = 10000;

    /** A null alias or null tags leave that part as it is. */
    public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = new LinkedHashSet<>(tags);
        }
        String nowAlias = JPushInterface.alias;
        Set<String> nowTags = new LinkedHashSet<>(JPushInterface.tags);
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, nowAlias, nowTags));
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static synchronized void deliverNotification(Context context, String title, String content, Map<String, String> extras) {
        int id = ++lastNotificationId;
        Intent arrived = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra("msgId", String.valueOf(id)).putExtra("extras", new JSONObject(extras).toString());
        Intent opened = new Intent(arrived).putExtra("opened", true);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(id, new Notification.Builder(context, "jpush").setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(content).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_IMMUTABLE)).build());
        context.sendBroadcast(arrived);
    }
}
