// Build placeholder, not the app's screen: src/main/java/com/zalrafen/zalrafen/MainActivity.java
// is out of the build until everything it needs is in, yet IMLoginHelper and ReactManagerUtils
// (and through them ShareCookie, the network layer, ToastUtil ...) name it. Abstract, so nothing
// can start it. Delete this file when the real MainActivity enters the build.
package com.zalrafen.zalrafen;

import android.app.Activity;

public abstract class MainActivity extends Activity {

    /** As the real one does when no MainActivity is alive: nothing. */
    public static void rebindIMListenersIfNeeded() {
    }
}
