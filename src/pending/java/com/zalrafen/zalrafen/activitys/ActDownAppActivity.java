// Build placeholder, not the update screen: src/main/java/.../activitys/ActDownAppActivity.java is
// out of the build until its screen's classes are in, yet HttpRequestTask names it. Abstract, so
// nothing can start it. Delete this file when the real ActDownAppActivity enters the build.
package com.zalrafen.zalrafen.activitys;

import android.app.Activity;

public abstract class ActDownAppActivity extends Activity {
}
