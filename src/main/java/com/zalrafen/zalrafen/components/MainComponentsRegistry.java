/*
 * Loads the fabricjni native library when the class is first used. register then creates a native
 * peer for the given React Native component factory and keeps the returned HybridData handle.
 */
package com.zalrafen.zalrafen.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

public class MainComponentsRegistry {
  static {
    SoLoader.loadLibrary("fabricjni");
  }

  private final HybridData mHybridData;

  private MainComponentsRegistry(ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  /** Instantiation of a {@link MainComponentsRegistry} */
  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }

  private native HybridData initHybrid(ComponentFactory componentFactory);
}
