/*
 * Posts a system notification for an incoming V2TIMMessage that opens the matching chat when
 * tapped. The constructor registers the notification channel on Android 8+. sendNotification asks
 * CommonAction.toChat for the chat target and builds and posts the notification inside its
 * callback, so nothing is shown unless that callback runs. The channel ID string is written in two
 * places and both must stay identical.
 */
package com.zalrafen.zalrafen.utils;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.R;
import com.tencent.imsdk.v2.V2TIMMessage;

public class NotificationHelper {
    private static final String CHANNEL_NAME = "花娃";

    /**
     * Used for system services, resources and PendingIntent creation, and as the Activity that
     * requests notification permission when it is missing.
     */
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        // Registering a channel whose ID already exists does not create a second one, so building
        // many helpers leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    /**
     * 创建通知渠道 (Android 8.0 及以上必须)
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This ID must equal the one given to NotificationCompat.Builder in sendNotification;
            // on Android 8+ a notification posted to an unregistered channel is not shown.
            NotificationChannel channel = new NotificationChannel(
                    "99999802",
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );


            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 发送通知
     *
     * @param notificationId 通知的唯一 ID（相同 ID 会覆盖）
     * @param title          通知标题
     * @param content        通知内容
     */
    public void sendNotification(int notificationId, String title, String content, V2TIMMessage message) {
        // A group message is keyed by its group ID and a one-to-one message by its user ID, e.g.
        // groupID "" and userID "u1" opens the chat for "u1".
        CommonAction.toChat(context, TextUtils.isEmpty(message.getGroupID()) ? message.getUserID() : message.getGroupID(), message.getNickName(), args -> {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The default opens MainActivity as a fresh task; an Intent passed as the callback's
            // first argument replaces it.
            if (args != null && args.length > 0) {
                if (args[0] instanceof Intent) {
                    intent = (Intent) args[0];
                }
            }
            // FLAG_UPDATE_CURRENT rewrites the extras of an existing PendingIntent with the same
            // request code, and Android 12+ requires mutability to be stated explicitly.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 (API 31)
                flags |= PendingIntent.FLAG_MUTABLE; // 加上 FLAG_MUTABLE 标志
            }

            // The notification ID is the request code, so each notification keeps its own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, flags);

            // 构建通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "99999802" : null)
                    .setSmallIcon(android.R.drawable.ic_notification_overlay)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon)) // 通知大图标
                    .setAutoCancel(true) // 点击后自动取消通知
                    .setContentIntent(pendingIntent);

            // 显示通知
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // 检查通知权限（仅适用于 Android 13+）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // 动态向用户请求权限
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                // Without permission on Android 13+ this message's notification is dropped; only
                // later calls post once the user grants it.
                return;
            }
            // Reusing a notificationId replaces the notification already shown under that ID.
            notificationManager.notify(notificationId, builder.build());
        });

    }
}
