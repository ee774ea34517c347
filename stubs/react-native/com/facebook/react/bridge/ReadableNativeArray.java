// Stand-in for React Native's ReadableNativeArray: the JNI-backed array is a Java list here.
package com.facebook.react.bridge;

public class ReadableNativeArray extends JavaOnlyArray {
}
