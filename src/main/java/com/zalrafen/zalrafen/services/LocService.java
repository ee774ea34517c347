package com.zalrafen.zalrafen.services;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One Baidu location request: the caller registers its listener, starts, and stops once answered.
 * Fixes are in Baidu's bd09ll coordinates, as the Baidu map takes them, with the address.
 */
public class LocService {

    private final LocationClient client;

    public LocService(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        client.setLocOption(option);
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public String getSDKVersion() {
        return client.getVersion();
    }
}
