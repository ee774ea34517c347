/*
 * React Native module registered under the name FlowerMallModule that keeps the
 * FlowerMallViewManager given at construction. It exports no methods, so JavaScript can look it up
 * by name but cannot call anything on it.
 */
package com.zalrafen.zalrafen.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.zalrafen.zalrafen.views.FlowerMallViewManager;

public class FlowerMallModule extends ReactContextBaseJavaModule {
    private final String NAME = "FlowerMallModule";
    FlowerMallViewManager flowerMallViewManager;
    public FlowerMallModule(ReactApplicationContext reactContext, FlowerMallViewManager flowerMallViewManager) {
        super(reactContext);
        this.flowerMallViewManager = flowerMallViewManager;
    }

    @Override
    public String getName() {
        return NAME;
    }


}
