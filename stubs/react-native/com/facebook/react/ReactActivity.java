// Stand-in for React Native's ReactActivity (a FragmentActivity here, so AndroidX dialogs and
// BiometricPrompt can take it): lifecycle is handed to its delegate.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class ReactActivity extends FragmentActivity {
    private final ReactActivityDelegate mDelegate;

    protected ReactActivity() {
        mDelegate = createReactActivityDelegate();
    }

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        // Unlike React Native's ReactActivity, this stub passes pause, activity results,
        // permission results and back presses to the parent class only, not to the delegate, so
        // the instance manager hears only resume and destroy.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected final ReactNativeHost getReactNativeHost() {
        return mDelegate.getReactNativeHost();
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        return mDelegate.getReactInstanceManager();
    }

    public ReactActivityDelegate getReactActivityDelegate() {
        return mDelegate;
    }
}
