// Stand-in for React Native's ReactActivityDelegate: makes the root view and starts the component.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;
    private ReactRootView mReactRootView;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected boolean isConcurrentRootEnabled() {
        return false;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mMainComponentName != null) {
            loadApp(mMainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        ReactInstanceManager manager = getReactInstanceManager();
        manager.createReactContextInBackground(mActivity);
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(manager, appKey, getLaunchOptions());
        mActivity.setContentView(mReactRootView);
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    protected void onResume() {
        // Creates the instance manager if none exists, where React Native's delegate first checks
        // hasInstance.
        getReactInstanceManager().onHostResume(mActivity);
    }

    protected void onDestroy() {
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    public boolean onNewIntent(Intent intent) {
        // Always false, while React Native's delegate hands the intent to a running instance and
        // returns true.
        return false;
    }

    protected Context getContext() {
        return mActivity;
    }

    protected Activity getPlainActivity() {
        return mActivity;
    }
}
