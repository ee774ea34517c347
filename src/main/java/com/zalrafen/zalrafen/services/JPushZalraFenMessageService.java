/*
 * Handles JPush notification callbacks and turns their JSON extras into app actions. On arrival,
 * the extras are parsed into a map and posted on the default EventBus as a MessageType with code
 * 107. On open, the JPush message id is added to the map, which is serialized again and handed to
 * PushHandler to build the Intent that is then started. setNotification posts a local notification
 * from an extras map, taking its id from the message-id key and its channel sound from
 * getVoicePath.
 */
package com.zalrafen.zalrafen.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.model.MessageType;
import com.zalrafen.zalrafen.model.ReceiverMsgObject;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.PushHandler;
import com.zalrafen.zalrafen.utils.StringUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 极光通知服务
 */
public class JPushZalraFenMessageService extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Gson gson = new Gson();
        String extrasJson = message.notificationExtras;
        Map<String, String> map = gson.fromJson(extrasJson, Map.class);
        if (!TextUtils.isEmpty(extrasJson)) {
            // Stores the JPush message id under the same key that setNotification reads its
            // notification id from.
            map.put("_ALIYUN_NOTIFICATION_MSG_ID_",message.msgId);
            PushHandler pushHandler = new PushHandler(context);
            Intent intent = pushHandler.getHandleIntent(gson.toJson(map));
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotifyMessageArrived(final Context context, NotificationMessage message) {
        Gson gson = new Gson();
        String extrasJson = message.notificationExtras;
        Map<String, String> map = gson.fromJson(extrasJson, Map.class);
        // Subscribers receive the raw extras map, which is null when the extras string is null or
        // empty because Gson returns null for such input.
        EventBus.getDefault().post(new MessageType(107, map));
    }

    private void setNotification(Context context, String title, String content, Map<String, String> extrasMap) {
        Gson gson = new Gson();
        PushHandler pushHandler = new PushHandler(context);
        Intent intent = pushHandler.getHandleIntent(gson.toJson(extrasMap));
        // The message id is shortened by cutOutString with 5 and parsed as an int, so a
        // non-numeric result makes parseInt throw. The number is both the PendingIntent request
        // code and the notify id, so a repeated id replaces the earlier notification instead of
        // adding another.
        int notificationId = Integer.parseInt(StringUtils.cutOutString(extrasMap.get("_ALIYUN_NOTIFICATION_MSG_ID_"), 5));
        PendingIntent pendingIntent;
        // From API level S a PendingIntent must state its mutability; below it,
        // FLAG_UPDATE_CURRENT lets a reused request code carry the new intent's extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        //android 8.0之后的版本需要创建渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an id that already exists keeps the sound, lights and vibration of the
            // first registration, so the settings below only take effect the first time.
            String id = "99999801";
            CharSequence name = "花娃";
            String description = "99999801";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            Uri musicUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + getVoicePath(extrasMap));
            mChannel.setSound(musicUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            // Android reads the pattern as alternating off and on durations in milliseconds: wait
            // 100, vibrate 200, pause 300, vibrate 400, and so on.
            long[] vibrationPattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            //设置震动
            mChannel.setVibrationPattern(vibrationPattern);
            notificationManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(context, id);
        } else {
            // Below API level O there are no channels, so lights, vibration and priority are set
            // on the builder; setLights(RED, 1000, 0) keeps the light on for 1000 ms with no off
            // phase.
            builder = new Notification.Builder(context);
            //在通知上点亮红灯
            builder.setLights(Color.RED, 1000, 0);
            //8.0以下振动
            long[] vibrationPattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            //设置震动
            builder.setVibrate(vibrationPattern);
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        builder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentText(content)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Round-trips the map through JSON into ReceiverMsgObject to read its video field. An empty
     * field or a null result returns the default raw sound; otherwise Config.getVoiceRawId maps
     * the value, with that same default.
     */
    private int getVoicePath(Map<String, String> map) {
        Gson gson = new Gson();
        String jsontxt = gson.toJson(map);
        ReceiverMsgObject receiverMsgObject = gson.fromJson(jsontxt, ReceiverMsgObject.class);
        if (receiverMsgObject != null && !TextUtils.isEmpty(receiverMsgObject.getVideo())) {
            return Config.getVoiceRawId(receiverMsgObject.getVideo(), R.raw.youyigehuawaxiaoxi);
        } else {
            return R.raw.youyigehuawaxiaoxi;
        }
    }
}
