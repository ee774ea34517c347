package com.zalrafen.zalrafen.push.receivers;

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

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.model.MessageType;
import com.zalrafen.zalrafen.model.ReceiverMsgObject;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.PushHandler;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * "阿里云移动推送" SDK提供的接收消息的类.
 * <p>
 * 1. 继承MessageReceiver
 * 2. 覆写onNotification, onMessage, onNotificationOpened, onNotificationClickedWithNoAction, onNotificationReceivedInApp
 * onNotificationRemoved等方法
 */
public class AliPushReceiver extends MessageReceiver {

    private Gson gson = new Gson();

    /**
     * 推送通知的回调方法
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Event code 107 with the raw extras is posted before the notification is built.
        EventBus.getDefault().post(new MessageType(107, extraMap));
        setNotification(context, title, summary, extraMap);
    }

    /**
     * 通知点击的回调方法
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Only logs; tapping the notification triggers no navigation here.
        LogUtils.i("Receive onNotificationOpened, title: " + title + ", summary: " + summary);
    }

    /**
     * 无动作通知点击回调。
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtils.i("Receive onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary);
    }

    /**
     * 应用处于前台时通知到达回调。
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     * @param openType
     * @param openActivity
     * @param openUrl
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }

    /**
     * 通知删除回调
     *
     * @param messageId
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
    }

    /**
     * 阿里云推送透传消息
     *
     * @param context
     * @param message
     */
    @Override
    protected void onMessage(Context context, CPushMessage message) {
    }

    private void setNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Intent intent = new PushHandler(context).getHandleIntent(gson.toJson(extraMap));
        // parseInt throws if the SDK id extra is missing or not numeric. The same id keys both the
        // PendingIntent and the posted notification.
        int id = Integer.parseInt(extraMap.get("_ALIYUN_NOTIFICATION_ID_"));

        //Android12或更高版本上，PendingIntent必须指定PendingIntent.FLAG_MUTABLE或PendingIntent.FLAG_IMMUTABLE
        PendingIntent pendingIntent;
        // Android 12 and later require a mutability flag; earlier versions update an existing
        // intent with the same request code.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_MUTABLE);
        } else{
            pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // A channel keeps the sound it was created with, so each sound has its own channel: the
        // default sound "99999801" (shared with the other push class), another "99999801_<name>".
        // The id is also used as the channel description.
        int voice = getVoicePath(extraMap);
        String channelId = voice == R.raw.youyigehuawaxiaoxi ? "99999801"
                : "99999801_" + context.getResources().getResourceEntryName(voice);
        String notificationChannelName = "花娃";
        Notification.Builder builder;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    notificationChannelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelId);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            //自定义声音
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + voice), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            // Durations in milliseconds alternate off and on, starting with a 100 ms delay.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // An existing channel keeps the sound and vibration it was created with: this sound,
            // as the channel is the sound's own.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context, channelId);
        } else {
            // Without channels, priority, red lights (1000 ms on, 0 off) and vibration are set per
            // notification.
            builder = new Notification.Builder(context).setPriority(Notification.PRIORITY_MAX)
                    .setLights(Color.RED, 1000, 0)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        }
        builder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentText(summary)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Notification notification = builder.build();
        // A notification already shown with the same id is replaced.
        notificationManager.notify(id, notification);
    }

    /**
     * Falls back to the default raw sound when the extras convert to null or have an empty video
     * field; otherwise Config picks the sound, with the same default.
     */
    private int getVoicePath(Map<String, String> extraMap) {
        Gson gson = new Gson();
        // The JSON round trip maps the extra keys onto ReceiverMsgObject fields.
        ReceiverMsgObject receiverMsg = gson.fromJson(gson.toJson(extraMap), ReceiverMsgObject.class);
        if(receiverMsg==null){
            return R.raw.youyigehuawaxiaoxi;
        }
        if(!TextUtils.isEmpty(receiverMsg.getVideo())){
            return Config.getVoiceRawId(receiverMsg.getVideo(), R.raw.youyigehuawaxiaoxi);
        }else{
            return R.raw.youyigehuawaxiaoxi;
        }
    }
}
