/*
 * Starts PushAliasService with the local ApiServer running and checks its foreground notification
 * text. It then re-reads the stored SoftInfo until an alias appears and compares that alias to
 * zalrafen_d followed by the hex hashCode of the device IMEI.
 */
package com.zalrafen.zalrafen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import com.zalrafen.server.ApiServer;
import com.zalrafen.zalrafen.model.SoftInfo;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushAliasServiceTest {

    @Test
    public void theServiceRunsInTheForegroundAndKeepsTheAliasTheServerGives() throws InterruptedException {
        ApiServer.start();
        PushAliasService service = Robolectric.buildService(PushAliasService.class).create().startCommand(0, 1).get();
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals("花娃APP正在运行中", running.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        SoftInfo softInfo = null;
        // The loop runs up to 100 rounds and stops as soon as an alias is stored. Each round
        // advances the main looper 200 ms and sleeps 20 ms of real time so background work can
        // finish.
        for (int i = 0; i < 100 && (softInfo == null || softInfo.getAlias() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            softInfo = new SharedPreferencesUtils().getSoftInfo();
        }
        String device = SystemInfomationUtils.getIMEI();
        // Integer.toHexString prints a negative hash in two's-complement form; for example, -1
        // becomes ffffffff.
        assertEquals("zalrafen_d" + Integer.toHexString(device.hashCode()), softInfo.getAlias());
    }
}
