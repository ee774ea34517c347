/*
 * Tests further NativeApi calls: getLoginfo through the small login page, uploadPhotos, opening a
 * document with seeExtra, and link sharing. The login flow runs the started page itself, types
 * into its fields and presses login. It waits for the page to finish and then passes its result
 * code back to the test activity, which makes the module answer. Sharing depends on whether the
 * com.tencent.mm package is installed, and the share intent is read from the application.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.activitys.ActSmallLoginActivity;
import com.zalrafen.zalrafen.activitys.ActWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeApiTest extends RunningApp {

    @Test
    public void getLoginfoOpensTheLoginPageAndAnswersWithTheUserOrTheFailure() {
        // The first answer argument is the success flag, and the second is the member as a JSON
        // string.
        assertEquals(true, login("13700000001", "pw1")[0]);
        Object[] user = answers.get(0);
        assertEquals("13700000001", JSON.parseObject((String) user[1]).getString("member_mobile"));

        // Logging out clears the member, so the next getLoginfo opens the login page again.
        api.exitLogin();
        answers.clear();
        Object[] refused = login("13700000001", "wrong");
        assertEquals(false, refused[0]);
        // The failure answer carries the message "密码异常".
        assertEquals("密码异常", refused[1]);
    }

    /**
     * Runs one login through the page and returns the first answer. The caller must clear answers
     * between logins, or the earlier answer comes back again.
     */
    private Object[] login(String mobile, String password) {
        api.getLoginfo(callback);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The page is started for result with request code 117, and the module matches on that
        // code when the result returns.
        assertEquals(117, started.requestCode);
        ActSmallLoginActivity page = start(ActSmallLoginActivity.class, started.intent).get();
        ((TextView) page.findViewById(R.id.et_mobile)).setText(mobile);
        ((TextView) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        // The login request is asynchronous, so the test waits until the page finishes before
        // reading its result code.
        until(page::isFinishing);
        // Only the result code is passed back, with no data intent, so the module gets the member
        // from its own storage.
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), null);
        await(answers);
        return answers.get(0);
    }

    @Test
    public void uploadPhotosCompressesAndUploadsEachImage() throws Exception {
        File image = new File(activity.getCacheDir(), "flowers.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        api.uploadPhotos(JavaOnlyArray.from(List.of(JavaOnlyMap.from(java.util.Map.of("url", "file://" + image.getAbsolutePath())))), callback);
        await(answers);
        ReadableArray uploaded = (ReadableArray) answers.get(0)[0];
        assertEquals(1, uploaded.size());
        // The uploaded URL points at the local test server.
        assertTrue(uploaded.getMap(0).getString("url").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void seeExtraOpensADocumentInTheWebPage() {
        api.seeExtra("https://files.example/a.pdf");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActWebView.class.getName(), intent.getComponent().getClassName());
        // The document URL is appended unencoded, as the src parameter of an online viewer, and
        // shown in ActWebView.
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://files.example/a.pdf", intent.getStringExtra("url"));
    }

    @Test
    public void aShareReachesTheWeChatAppOnlyWhenItIsInstalled() {
        api.shareLinkWithUrl("花束", "送你一束花", "https://a.example/p", "", "0", callback);
        await(answers);
        // Without the package the answer is false, "分享失败". remove takes the answer out, so the
        // next check reads index 0 again.
        assertArrayEquals(new Object[]{false, "分享失败"}, answers.remove(0));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        api.shareLinkWithUrl("花束", "送你一束花", "https://a.example/p", "", "0", callback);
        await(answers);
        assertArrayEquals(new Object[]{true, "分享成功"}, answers.get(0));
        // The share intent goes straight to the com.tencent.mm package, with the title and url as
        // extras.
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("花束", share.getStringExtra("title"));
        assertEquals("https://a.example/p", share.getStringExtra("url"));
    }
}
