/*
 * Hands React Native a native module and a view manager that share one FlowerMallViewManager.
 * createNativeModules builds that manager and passes it to the module, and createViewManagers
 * returns the same field. So createNativeModules must run first, or the view manager list holds
 * null.
 */
package com.zalrafen.zalrafen.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zalrafen.zalrafen.modules.FlowerMallModule;
import com.zalrafen.zalrafen.views.FlowerMallViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlowerMallPackage implements ReactPackage {


  /**
   * Set only in createNativeModules and read by createViewManagers.
   */
  FlowerMallViewManager mallViewManager;

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

    // The manager is built with the context so the module and React share one instance.
    mallViewManager = new FlowerMallViewManager(reactContext);
    FlowerMallModule module = new FlowerMallModule(reactContext, mallViewManager);
    List<NativeModule> modules = new ArrayList<>();
    modules.add(module);
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {

    return Arrays.<ViewManager>asList(
      mallViewManager
    );

  }
}
