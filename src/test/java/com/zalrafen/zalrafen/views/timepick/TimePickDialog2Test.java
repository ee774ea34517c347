/*
 * Checks the second date picker dialog opened through the inherited api's chooseOrderDate. In
 * order mode, picking the 15th of next month and confirming answers the callback with that day and
 * flags for a regular order. In time mode, the dialog hides its type switch. Each test runs the
 * looper before and after the call so that the dialog is shown before it is read.
 */
package com.zalrafen.zalrafen.views.timepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimePickDialog2Test extends RunningApp {

    @Test
    public void chooseOrderDateAnswersTheDayAndTheRegularSlot() {
        shadowOf(Looper.getMainLooper()).idle();
        api.chooseOrderDate(JavaOnlyMap.from(java.util.Collections.singletonMap("type", TimePickDialog2.MODE_ORDER)), callback);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Moves the calendar to next month before the 15th is clicked.
        dialog.findViewById(R.id.next_month_root).performClick();
        // click() must find and press a view with that text in the dialog's window.
        assertTrue(click(dialog.getWindow().getDecorView(), "15"));
        assertTrue(click(dialog.getWindow().getDecorView(), "确定"));

        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Calendar.MONTH counts from 0, so +1 gives the calendar month; a run in December expects
        // January of the following year.
        String day = String.format("%d-%02d-15", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
        // The first argument of the first callback answer is the result map.
        ReadableMap answer = (ReadableMap) answers.get(0)[0];
        assertEquals("1", answer.getString("status"));
        assertEquals(day, answer.getString("delivery_date"));
        // istimer "0" marks an answer without a timed slot.
        assertEquals("0", answer.getString("istimer"));
    }

    @Test
    public void chooseByTimeShowsNoTypeSwitch() {
        shadowOf(Looper.getMainLooper()).idle();
        api.chooseOrderDate(JavaOnlyMap.from(java.util.Collections.singletonMap("type", TimePickDialog2.MODE_TIME)), callback);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // MODE_TIME hides the switch between order types.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_switch_root).getVisibility());
    }
}
