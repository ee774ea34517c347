/*
 * Runs as a foreground service that polls the Baidu location SDK and caches province, city,
 * district and coordinates in SharedPreferences. onCreate snapshots the user, posts the foreground
 * notification, and then calls performInit. When the stored consent flag is false, performInit
 * stops the service; otherwise initLocation starts a TimeCounter whose ticks each build a fresh
 * LocationClient. Each client's listener writes the results. Once both province and city arrive,
 * it stops the client, and it stops the service when there is no user or no store id.
 * mLocationClient is shared by the ticks, the listener and onDestroy.
 */
package com.zalrafen.zalrafen.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.TimeCounter;

public class LocationService extends JobIntentService {

    /**
     * The active Baidu client: replaced on every tick, set to null once an address arrives, and
     * stopped in onDestroy if still set.
     */
    private LocationClient mLocationClient;
    /**
     * Snapshot taken in onCreate; the listener checks its store id to decide whether the service
     * stops itself.
     */
    private UserBean userInfo;
    BDLocation mBDLocation;

    /**
     * Enqueued work does nothing; everything starts from onCreate.
     */
    @Override
    protected void onHandleWork(Intent intent) {

    }

    /**
     * userInfo is read before location starts because the listener depends on it. The foreground
     * notification is posted before performInit, so it is in place even on the path that calls
     * stopSelf.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        userInfo = ShareCookie.getUserInfo();
        LogUtils.i("Push-------------:LocationService onCreate:");
        initNotification();
        performInit();
    }

    /**
     * Builds the foreground notification; tapping it opens MainActivity through a PendingIntent
     * with request code 0.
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

            // On API level O and above a notification must name a registered channel, here the one
            // created just above.
            notificationBuilder = new NotificationCompat.Builder(this).setChannelId(NOTIFICATION_CHANNEL_ID);

        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder
                .setContentTitle("花娃")//标题
                .setContentText("正在后台运行")//内容
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.icon)//小图标
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon))//大图标
                .setContentIntent(pendingIntent)
                .build();

        Notification notification = notificationBuilder.build();

        // Uses notification id 1 and channel "com.zalrafen.zalrafen", the same as PushAliasService.
        startForeground(1, notification);
    }

    /**
     * When the consent flag is false the service stops itself, and the return keeps initLocation
     * from running, since stopSelf does not end the method.
     */
    private synchronized void performInit() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
        boolean isAllowPermission = sharedPreferencesUtils.getBoolean("ISALLOWPERMSION");
        if (!isAllowPermission) {
            LogUtils.i("LocationService: 用户未同意隐私协议，跳过百度定位初始化");
            stopSelf();
            return;
        }
        initLocation();
    }

    private void initLocation() {
        // Setup runs in each onTimeChange callback rather than once, so every tick rechecks
        // consent and builds a new client; onTimesUp does nothing.
        TimeCounter timeCounter = TimeCounter.getTimeCounter(2, 5 * 1000);
        timeCounter.setOnTimeListener(new TimeCounter.OnTimeListener() {
            @Override
            public void onTimesUp() {

            }

            @Override
            public void onTimeChange(int millisUntilFinished) {
                try {
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
                    boolean isAllowPermission = sharedPreferencesUtils.getBoolean("ISALLOWPERMSION");
                    // 隐私协议合规调整，必须同意隐私之后才可以drs，否则sdk不初始化
                    LocationClient.setAgreePrivacy(isAllowPermission);
                    if (!isAllowPermission) {
                        return;
                    }
                    // The client of an earlier tick is stopped before this one replaces it.
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                    mLocationClient = new LocationClient(LocationService.this);
                    mLocationClient.registerLocationListener(new BDAbstractLocationListener() {

                        /**
                         * 定位请求回调函数
                         * @param location 定位结果
                         */
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            // Each non-empty province, city and district overwrites its key, while
                            // empty values leave the stored one in place, so a partial result
                            // never erases earlier data.
                            if (location != null) {
                                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
                                String pro = location.getProvince();
                                if (!TextUtils.isEmpty(pro)) {
                                    sharedPreferencesUtils.putString("BD_PROVINCE", pro);
                                }

                                String city = location.getCity();
                                if (!TextUtils.isEmpty(city)) {
                                    sharedPreferencesUtils.putString("BD_CITY", city);
                                }

                                String county = location.getDistrict();
                                if (!TextUtils.isEmpty(county)) {
                                    sharedPreferencesUtils.putString("BD_AREA", county);
                                }

                                double lat = location.getLatitude();
                                double lng = location.getLongitude();
                                // A zero in either coordinate counts as no fix. Both values are
                                // narrowed to float, which keeps about seven significant digits:
                                // for example, 116.397128 is stored as roughly 116.39713.
                                if (lat != 0 && lng != 0) {
                                    sharedPreferencesUtils.putFloat("BD_LAT", (float) lat);
                                    sharedPreferencesUtils.putFloat("BD_LNG", (float) lng);
                                }

                                // 请求到地址信息即可终止轮询定位
                                if (!TextUtils.isEmpty(pro) && !TextUtils.isEmpty(city)) {
                                    // Stops and clears the shared client. The service then ends
                                    // only when there is no user or the user has no store id;
                                    // otherwise it keeps running.
                                    if (mLocationClient != null) {
                                        mLocationClient.stop();
                                    }
                                    mLocationClient = null;
                                    if (userInfo == null || TextUtils.isEmpty(userInfo.getStore_id())) {
                                        stopSelf();
                                    }
                                }
                            }
                        }
                    });

                    LocationClientOption option = new LocationClientOption();
                    // gcj02 selects the coordinate system of the returned latitude and longitude,
                    // and a 20000 ms scan span requests a fix every 20 seconds. The two address
                    // options make results carry province, city and district.
                    option.setCoorType("gcj02");
                    option.setScanSpan(20000);
                    option.setIsNeedAddress(true);
                    option.setNeedNewVersionRgc(true);

                    // Options are applied before start, so the first request already uses them.
                    if (mLocationClient != null) {
                        mLocationClient.setLocOption(option);
                        mLocationClient.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Stops the client unless the listener has already stopped and cleared it.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Returning null gives binders no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
