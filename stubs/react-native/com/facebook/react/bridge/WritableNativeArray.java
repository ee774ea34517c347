// Stand-in for React Native's WritableNativeArray: the JNI-backed array is a Java list here.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}
