// Stand-in for React Native's ReactNativeHost: holds the app's package list and one instance manager.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    /**
     * getUseDeveloperSupport, abstract in React Native's host, is not required here.
     */
    protected abstract List<ReactPackage> getPackages();

    public Application getApplication() {
        return mApplication;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }
}
