/*
 * Gives React Native's TurboModule system a delegate whose module lookup is answered in native
 * code: initHybrid and canCreateTurboModule are declared native and implemented in a C++ library.
 * The nested Builder is how the framework obtains an instance. maybeLoadOtherSoLibraries loads the
 * appmodules native library the first time it runs.
 */
package com.zalrafen.zalrafen.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

/**
 * Class responsible to load the TurboModules. This class has native methods and needs a
 * corresponding C++ implementation to work correctly.
 */
public class MainApplicationTurboModuleManagerDelegate
    extends ReactPackageTurboModuleManagerDelegate {

  /**
   * Static and volatile, so once one call has loaded the library, later calls on any thread see
   * true and skip loading it again.
   */
  private static volatile boolean sIsSoLibraryLoaded;

  protected MainApplicationTurboModuleManagerDelegate(
      ReactApplicationContext context, List<ReactPackage> packages) {
    super(context, packages);
  }

  protected native HybridData initHybrid();

  native boolean canCreateTurboModule(String moduleName);

  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {

    protected MainApplicationTurboModuleManagerDelegate build(
        ReactApplicationContext context, List<ReactPackage> packages) {
      return new MainApplicationTurboModuleManagerDelegate(context, packages);
    }

  }


  @Override
  protected synchronized void maybeLoadOtherSoLibraries() {
    if (!sIsSoLibraryLoaded) {

      SoLoader.loadLibrary("huawaapp_appmodules");
      sIsSoLibraryLoaded = true;
    }
  }
}
