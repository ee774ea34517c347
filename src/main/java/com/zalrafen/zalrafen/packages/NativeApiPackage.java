/*
 * Gives React Native the app's own native modules (NativeApi, NetModule, BMapTraceModule) and view
 * managers (AMapViewManager, NestedScrollViewManager). Every call builds a fresh list of new
 * instances, and the modules are bound to the context passed in.
 */
package com.zalrafen.zalrafen.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.velrezo.nestedscroll.NestedScrollViewManager;
import com.zalrafen.zalrafen.modules.BMapTraceModule;
import com.zalrafen.zalrafen.modules.NativeApi;
import com.zalrafen.zalrafen.modules.NetModule;
import com.zalrafen.zalrafen.views.AMapViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's own modules and view managers that no other package does: NativeApi,
 * APIHelper (NetModule), BMapTraceManager, AMapView and NestedScrollView.
 */
public class NativeApiPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new NativeApi(reactContext));
    modules.add(new NetModule(reactContext));
    modules.add(new BMapTraceModule(reactContext));
    return modules;
  }

  /**
   * React Native calls this to get the view types it can create; only these two managers come from
   * here.
   */
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    List<ViewManager> managers = new ArrayList<>();
    managers.add(new AMapViewManager());
    managers.add(new NestedScrollViewManager());
    return managers;
  }
}
