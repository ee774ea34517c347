/*
 * Registers FlowerMallView with React Native under the name FlowerMallView. Each
 * createViewInstance call builds a new view from the themed context and keeps only the latest one
 * in a field.
 */
package com.zalrafen.zalrafen.views;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class FlowerMallViewManager extends SimpleViewManager<FlowerMallView> {

    public static final String NAME = "FlowerMallView";
    FlowerMallView flowerMallView;
    ThemedReactContext reactContext;

    /**
     * The application context is not stored; views are built from the ThemedReactContext that
     * createViewInstance receives.
     */
    public FlowerMallViewManager(ReactApplicationContext reactContext) {


    }

    @Override
    protected FlowerMallView createViewInstance(ThemedReactContext reactContext) {
        this.reactContext=reactContext;
        initView();
        return flowerMallView;
    }

    private void initView() {
        flowerMallView = new FlowerMallView(reactContext);

    }

    @Override
    public String getName() {
        return NAME;
    }


}
