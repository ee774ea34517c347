/*
 * Exposes a single conversation module and a single conversation view manager to React Native.
 * Each call to either method builds new instances, and neither uses the context it is given.
 */
package com.zalrafen.zalrafen.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zalrafen.zalrafen.modules.TUIConverstationModule;
import com.zalrafen.zalrafen.views.TUIConversationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TUIConverstationPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

    // The module is built without the React context.
    TUIConverstationModule tuiConverstationModule = new TUIConverstationModule();
    List<NativeModule> modules = new ArrayList<>();
    modules.add(tuiConverstationModule);
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // A new manager on each call, so no state carries over between calls.
    return Arrays.<ViewManager>asList(
            new TUIConversationManager()
    );
  }
}
