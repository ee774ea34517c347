// Stand-in for React Native's Callback: a JS function the native side may call once.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
