// Stand-in for Baidu Location SDK's LocationClient. The phone's position comes from the system
// property "zalrafen.location" = "lat,lng[,province,city,district,street,streetNumber,cityCode,adCode]",
// read at each fix, so a run or a test chooses where the phone is (coordinates are reported as
// given, in the requested coordinate type). Each fix is a GPS fix (locType 61), with the address
// when the option asks for one and the setting has it. Without a usable setting the phone has no
// fix: locType 62, as the SDK reports when it finds nothing to locate by. Results reach the
// listeners on the main thread; with a scan span of 1 s or more they repeat until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static final String SETTING = "zalrafen.location";
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NO_BASIS = 62;

    private static volatile boolean agreePrivacy;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable fix = this::deliver;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The consent the SDK needs before it collects anything; the stand-in collects nothing. */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public String getVersion() {
        return "stand-in";
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation location = locate(option);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(fix, option.scanSpan);
        }
    }

    static BDLocation locate(LocationClientOption option) {
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String[] parts = System.getProperty(SETTING, "").split(",", -1);
        try {
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            location.latitude = 0;
            location.longitude = 0;
            location.locType = TYPE_NO_BASIS;
            location.locTypeDescription = "无法获取有效定位依据，定位失败";
            return location;
        }
        location.locType = TYPE_GPS;
        location.locTypeDescription = "GPS定位成功";
        location.radius = 10;
        if (option.needAddress && parts.length > 2 && !parts[2].trim().isEmpty()) {
            location.country = "中国";
            location.countryCode = "0";
            location.province = part(parts, 2);
            location.city = part(parts, 3);
            location.district = part(parts, 4);
            location.street = part(parts, 5);
            location.streetNumber = part(parts, 6);
            location.cityCode = part(parts, 7);
            location.adCode = part(parts, 8);
        }
        return location;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length && !parts[index].trim().isEmpty() ? parts[index].trim() : null;
    }
}
