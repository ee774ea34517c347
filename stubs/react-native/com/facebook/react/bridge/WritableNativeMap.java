// Stand-in for React Native's WritableNativeMap: the JNI-backed map is a Java map here.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
