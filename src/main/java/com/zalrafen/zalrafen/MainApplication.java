package com.zalrafen.zalrafen;

import android.app.Application;
import android.media.MediaPlayer;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.zalrafen.zalrafen.interfaces.ForegroundCallbacks;
import com.zalrafen.zalrafen.packages.BMapViewPackage;
import com.zalrafen.zalrafen.packages.FlowerMallPackage;
import com.zalrafen.zalrafen.packages.NativeApiPackage;
import com.zalrafen.zalrafen.packages.TUIConverstationPackage;
import com.zalrafen.zalrafen.push.receivers.AliPushMessageIntentService;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.TouchIdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: hosts React Native with every package of the app, starts the SDKs once the
 * user has accepted the privacy terms, and plays the app's alert sounds.
 */
public class MainApplication extends Application implements ReactApplication {

    private static MainApplication instance;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new NativeApiPackage());
            packages.add(new BMapViewPackage());
            packages.add(new FlowerMallPackage());
            packages.add(new TUIConverstationPackage());
            return packages;
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ForegroundCallbacks.get(this);
        // Consent given on an earlier run (NativeApi.setPrivacyState); MainActivity.initSDK starts
        // the rest (face, IM listeners, push alias, statistics).
        if (new SharedPreferencesUtils().getBoolean("ISALLOWPERMSION")) {
            initAfterConsent();
        }
    }

    /** Push service and fingerprint key: at start after an earlier consent, or from MainActivity.initSDK in this run. */
    public void initAfterConsent() {
        PushServiceFactory.getCloudPushService().setPushIntentService(AliPushMessageIntentService.class);
        TouchIdUtils.prepareAuthKey();
    }

    /** Plays the named alert sound (res/raw) once; "" is the default sound. */
    public void speackPushVoice(String name) {
        speackPushVoice(name, 1);
    }

    /** Plays the named alert sound times times, one after another. */
    public void speackPushVoice(String name, int times) {
        play(Config.getVoiceRawId(name, R.raw.youyigehuawaxiaoxi), Math.max(1, times));
    }

    /** Plays the default sound, for the user to hear the volume (NativeApi.testAudioPlay). */
    public void speackTestVoice() {
        play(R.raw.youyigehuawaxiaoxi, 1);
    }

    private void play(int rawId, int times) {
        try {
            MediaPlayer player = MediaPlayer.create(this, rawId);
            if (player == null) {
                return;
            }
            int[] left = {times};
            player.setOnCompletionListener(mp -> {
                if (--left[0] > 0) {
                    mp.start();
                } else {
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            LogUtils.i("sound not played: " + e);
        }
    }
}
