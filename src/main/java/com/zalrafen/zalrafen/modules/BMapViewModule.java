/*
 * Bridge module that JavaScript reaches by the name BMapViewModule. Each exported method passes
 * its view id, plus any point or position data, straight to a static method of BMapViewManager,
 * which does the map work. The id is how the manager finds the map instance to act on, so JS must
 * pass the same id the map view was created with. Calls are fire-and-forget: no method returns a
 * value or invokes a callback.
 */
package com.zalrafen.zalrafen.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.views.BMapViewManager;

public class BMapViewModule extends ReactContextBaseJavaModule {

    private final String NAME = "BMapViewModule";

    public BMapViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod()
    public void clearMap(String id){
        BMapViewManager.destroy(id);
    }

    @ReactMethod()
    public void requestLocation(String id){
        BMapViewManager.requestLocation(id);
    }

    @ReactMethod()
    public void addPoints(String id, ReadableArray pointData){
        BMapViewManager.addPoints(id,pointData);
    }


    @ReactMethod()
    public void addStorePoint(String id, ReadableMap data){
        BMapViewManager.addStorePoint(id,data);
    }

    @ReactMethod()
    public void addressPoint(String id, ReadableMap data){
        BMapViewManager.addressPoint(id,data);
    }

    @ReactMethod()
    public void centerPoint(String id, ReadableMap data){
        BMapViewManager.centerPoint(id,data);
    }

    @ReactMethod()
    public void updateRiderPosition(String id, ReadableMap data){

        BMapViewManager.updateRiderPosition(id, data);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
