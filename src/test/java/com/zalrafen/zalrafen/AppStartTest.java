/*
 * Checks that Robolectric starts MainApplication from the manifest and that its React Native host
 * can build a React context.
 */
package com.zalrafen.zalrafen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromItsManifestAndBuildsTheReactContext() {
        MainApplication app = MainApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        // The context is read right after this call, so the test needs it to be built by the time
        // the call returns.
        manager.createReactContextInBackground(null);
        assertNotNull(manager.getCurrentReactContext());
    }
}
