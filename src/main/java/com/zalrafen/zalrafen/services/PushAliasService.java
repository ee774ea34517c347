/*
 * Runs as a foreground service that keeps this device's push alias registered with Alibaba Cloud
 * push and JPush. onStartCommand stops the service for an agent login. Otherwise it posts the
 * notification and, through performInit and circulation, starts a TimeCounter whose ticks call
 * getAlias. getAlias posts the device id to the server; when the server returns a non-empty alias,
 * removeAlias clears the Aliyun alias and setAlias adds the new one, setJPushAlias sets the JPush
 * alias, and the alias and device id are saved in SoftInfo. When the request fails, the stored
 * alias is registered again. The static disconnectPushAlias stops the service and removes both
 * aliases.
 */
package com.zalrafen.zalrafen.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.AliasEntity;
import com.zalrafen.zalrafen.model.SoftInfo;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.TimeCounter;

import java.util.Set;

/**
 * 阿里云推送服务
 */
public class PushAliasService extends JobIntentService {
    /**
     * Created when the service object is constructed, before onCreate; removeAlias and setAlias
     * share it.
     */
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    /**
     * Created lazily by the HTTP callbacks and reset to null after a successful addAlias, so the
     * next response builds a fresh instance.
     */
    private SharedPreferencesUtils sharedPreferencesUtils;
    private UserBean userInfo;

    /**
     * Builds the foreground notification as ongoing and not auto-cancelled, so tapping it opens
     * MainActivity without removing it. PRIORITY_HIGH applies below API level O, where channel
     * importance does not.
     */
    private void initNotification() {
        Intent tempIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, tempIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, tempIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String NOTIFICATION_CHANNEL_ID = "com.zalrafen.zalrafen";
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //android 8.0之后的版本需要创建渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "花娃", NotificationManager.IMPORTANCE_HIGH);

            //设置指示灯表明渠道
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

            // On API level O and above the notification must name the channel registered just
            // above.
            notificationBuilder = new NotificationCompat.Builder(this).setChannelId(NOTIFICATION_CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.icon)//小图标
                .setContentTitle("花娃")//标题
                .setContentText("花娃APP正在运行中")//内容
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(false)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))//大图标
                .setContentIntent(pendingIntent)
                .build();
        Notification notification = notificationBuilder.build();
        startForeground(1, notification);
    }

    /**
     * Only logs and snapshots the user; alias work starts from onStartCommand, which runs on each
     * start request.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i("Push-----------PushAliasService:onCreate:");
        userInfo = ShareCookie.getUserInfo();
    }

    /**
     * Enqueued work does nothing; the service acts only through onStartCommand.
     */
    @Override
    protected void onHandleWork(Intent intent) {

    }

    /**
     * Reached on every start request that passes the agent check, each time calling circulation.
     */
    private synchronized void performInit() {
        circulation();
    }

    /**
     * 主动断开阿里云alias
     */
    public static void disconnectPushAlias(Context mContext) {
        Context context;
        if (mContext == null)
            context = MainApplication.getInstance().getApplicationContext().getApplicationContext();
        else
            context = mContext.getApplicationContext();
        try {
            Intent intent = new Intent(context, PushAliasService.class);
            context.stopService(intent);
        } catch (Exception e) {
        }
        try {
            // 删除阿里云别名
            PushServiceFactory.getCloudPushService().removeAlias(null, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.i("Push-disconnect: removeAlias success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    LogUtils.i("Push-disconnect: removeAlias failed");
                }
            });
        } catch (Exception e) {
        }

        try {
            // 删除极光别名
            JPushInterface.deleteAlias(context, (int) (System.currentTimeMillis() & 0xffff));
        } catch (Exception e) {
        }
    }


    /**
     * For an agent login the service stops with START_NOT_STICKY, so the system does not recreate
     * it, and it returns before any notification is posted. Otherwise START_STICKY asks the system
     * to restart the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (CommonAction.isAgentLogin()) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        initNotification();
        performInit();
        return Service.START_STICKY;
    }

    /**
     * 重新获取别名
     * 若返回空则不用绑定
     */
    private void getAlias() {
        // Sends the id from getIMEI with type "0"; AliasEntity.class is passed along, and the
        // success result is cast to that type.
        LogUtils.i("Push-----------PushAliasService:getAlias function");
        HttpClientAsync httpclient = HttpClientAsync.getInstance();
        HttpParams params = new HttpParams();
        params.put("device_id", SystemInfomationUtils.getIMEI());
        params.put("type", "0");

        httpclient.post(HttpUrl.getUrl("api4/device/push"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpSuccess(Object result) {
                AliasEntity aliasEntity = (AliasEntity) result;
                // For a non-empty alias the order is: Aliyun removal and re-add, then the JPush
                // alias, then SoftInfo. The save runs at once and does not wait for the
                // asynchronous alias callbacks.
                if (aliasEntity != null && aliasEntity.getData() != null && !TextUtils.isEmpty(aliasEntity.getData().getAlias())) {
                    if (sharedPreferencesUtils == null) {
                        sharedPreferencesUtils = new SharedPreferencesUtils();
                    }
                    SoftInfo softInfo = sharedPreferencesUtils.getSoftInfo();
                    // A missing stored SoftInfo is replaced by a new one, so the alias and device
                    // id can still be saved.
                    if (softInfo == null) {
                        softInfo = new SoftInfo();
                    }
                    String alias = aliasEntity.getData().getAlias();
                    removeAlias(alias);

                    //添加极光别名
                    setJPushAlias(alias);

                    String id = aliasEntity.getData().getDeviceId();
                    softInfo.setAlias(alias);
                    softInfo.setDeviceId(id);
                    sharedPreferencesUtils.saveSoftInfo(softInfo);
                }
            }

            @Override
            public void onHttpFailure(Exception error, String msg) {
                if (sharedPreferencesUtils == null) {
                    sharedPreferencesUtils = new SharedPreferencesUtils();
                }
                SoftInfo softInfo = sharedPreferencesUtils.getSoftInfo();
                if (softInfo != null && !TextUtils.isEmpty(softInfo.getAlias())) {
                    String alias = softInfo.getAlias();
                    removeAlias(alias);
                }
            }
        }, AliasEntity.class);
    }

    /**
     * Each tick checks agent login again, so switching to an agent account skips fetching without
     * stopping the counter; onTimesUp does nothing.
     */
    private void circulation() {
        TimeCounter timeCounter = TimeCounter.getTimeCounter(1, 5 * 1000);
        timeCounter.setOnTimeListener(new TimeCounter.OnTimeListener() {
            @Override
            public void onTimesUp() {

            }

            @Override
            public void onTimeChange(int millisUntilFinished) {
                if (CommonAction.isAgentLogin()) {
                    return;
                }
                getAlias();
            }
        }).start();
    }

    /**
     * Both callbacks call setAlias, so the add is issued only after the removal finishes, whether
     * it succeeded or failed; this keeps the two requests in order.
     */
    private void removeAlias(String alias) {
        // 删除阿里云别名
        pushService.removeAlias(null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                setAlias(alias);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                setAlias(alias);
            }
        });
    }

    /**
     * A failed add is only logged; a successful one clears sharedPreferencesUtils.
     */
    private void setAlias(String alias) {
        LogUtils.i("Push-------------:setAlias begain111:");
        pushService.addAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i("Push-------------:setAlias onSuccess:" + alias);
                sharedPreferencesUtils = null;
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.i("Push-------------:setAlias onFailed:");
            }
        });
    }

    /**
     * 极光设置极光别名
     */
    private void setJPushAlias(String alias) {
        // Each time the callback reports code 6002, this method calls itself again with the same
        // alias; any other code ends the chain.
        Context context = getApplicationContext();
        JPushInterface.setAliasAndTags(context, alias, null, new TagAliasCallback() {

            @Override
            public void gotResult(int code, String resultAlias, Set<String> tags) {
                if (code == 6002) {
                    // 再次添加
                    setJPushAlias(alias);
                }
            }
        });
    }

    /**
     * Returning null gives binders no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
