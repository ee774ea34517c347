package com.zalrafen.zalrafen.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zalrafen.zalrafen.modules.NativeApi;
import com.zalrafen.zalrafen.modules.NetModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's own modules that no other package does: NativeApi, APIHelper (NetModule).
 */
public class NativeApiPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new NativeApi(reactContext));
    modules.add(new NetModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return new ArrayList<>();
  }
}
