/*
 * Exposes one native module and one map view manager to React Native. The view manager is built
 * once, when the package object is created, so every createViewManagers call returns that same
 * instance. The module is built anew on each createNativeModules call, from the given context.
 */
package com.zalrafen.zalrafen.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zalrafen.zalrafen.modules.BMapViewModule;
import com.zalrafen.zalrafen.views.BMapViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BMapViewPackage implements ReactPackage {

    /**
     * Holds the module from the latest createNativeModules call and is replaced on each call.
     */
    private BMapViewModule bMapViewModule;

    BMapViewManager mapViewManager = new BMapViewManager();



    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        bMapViewModule = new BMapViewModule(reactContext);
        List<NativeModule> modules = new ArrayList<>();
        modules.add(bMapViewModule);
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from it.
        return Arrays.asList(mapViewManager);
    }

}
