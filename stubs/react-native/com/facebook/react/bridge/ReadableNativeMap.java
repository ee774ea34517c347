// Stand-in for React Native's ReadableNativeMap: the JNI-backed map is a Java map here.
package com.facebook.react.bridge;

public class ReadableNativeMap extends JavaOnlyMap {
}
