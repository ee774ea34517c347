package com.zalrafen.zalrafen.views.timepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.zalrafen.zalrafen.MainActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.modules.NativeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimePickDialog2Test {

    @Test
    public void chooseOrderDateAnswersTheDayAndTheRegularSlot() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        NativeApi api = (NativeApi) MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getModule("NativeApi");
        List<Object[]> answers = new ArrayList<>();
        api.chooseOrderDate(JavaOnlyMap.from(java.util.Collections.singletonMap("type", TimePickDialog2.MODE_ORDER)), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.next_month_root).performClick();
        assertTrue(click(dialog.getWindow().getDecorView(), "15"));
        assertTrue(click(dialog.getWindow().getDecorView(), "确定"));

        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String day = String.format("%d-%02d-15", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
        ReadableMap answer = (ReadableMap) answers.get(0)[0];
        assertEquals("1", answer.getString("status"));
        assertEquals(day, answer.getString("delivery_date"));
        assertEquals("0", answer.getString("istimer"));
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
