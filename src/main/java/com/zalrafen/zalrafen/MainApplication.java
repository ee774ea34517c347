package com.zalrafen.zalrafen;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.zalrafen.zalrafen.packages.BMapViewPackage;
import com.zalrafen.zalrafen.packages.NativeApiPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: hosts React Native with every package of the app.
 */
public class MainApplication extends Application implements ReactApplication {

    private static MainApplication instance;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new NativeApiPackage());
            packages.add(new BMapViewPackage());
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
    }
}
