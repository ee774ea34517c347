package com.zalrafen.zalrafen.views.timepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.activitys.BaseActivity;
import com.zalrafen.zalrafen.model.TimePickerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimePickDialogTest {

    private final Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    private final List<Object> answers = new ArrayList<>();

    private Dialog open(int mode) {
        new TimePickDialog(activity, mode, new TimePickDialog.LimitTime())
                .setOnTimeSelectListener(new TimePickDialog.onTimeSelectListener() {
                    @Override
                    public void cancle() {
                        answers.add("cancel");
                    }

                    @Override
                    public void ok(TimePickerEntity entity) {
                        answers.add(entity);
                    }
                }).show();
        return ShadowDialog.getLatestDialog();
    }

    /** The 15th of next month, as the dialog answers it. */
    private static String nextMonth15(Dialog dialog) {
        dialog.findViewById(R.id.next_month_root).performClick();
        click(dialog.getWindow().getDecorView(), "15");
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        return String.format("%d-%02d-15", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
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

    @Test
    public void orderModeAnswersTheDayThenThePartOfDayOrTheTime() {
        Dialog dialog = open(TimePickDialog.MODE_ORDER);
        String day = nextMonth15(dialog);
        assertEquals(day, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // A day that isn't today offers the slots from 8:00 on.
        ((WheelViewNew) dialog.findViewById(R.id.interval)).setCurrentItem(1);
        dialog.findViewById(R.id.tv_save).performClick();
        TimePickerEntity entity = (TimePickerEntity) answers.get(0);
        assertEquals(day, entity.getDelivery_date());
        assertFalse(entity.isTiming());
        assertEquals("2", entity.getSelectFlag());
        assertFalse(dialog.isShowing());

        dialog = open(TimePickDialog.MODE_ORDER);
        nextMonth15(dialog);
        dialog.findViewById(R.id.timing).performClick();
        dialog.findViewById(R.id.tv_save).performClick();
        entity = (TimePickerEntity) answers.get(1);
        assertTrue(entity.isTiming());
        assertEquals("8:00", entity.getDelivery_timing_time());
    }

    @Test
    public void dateModeAnswersTheClickedDayAndCloseCancels() {
        Dialog dialog = open(TimePickDialog.MODE_DATE);
        String day = nextMonth15(dialog);
        TimePickerEntity entity = (TimePickerEntity) answers.get(0);
        assertEquals(day, entity.getDelivery_date());
        assertNull(entity.getTimeType());

        open(TimePickDialog.MODE_DATE).findViewById(R.id.dialog_close).performClick();
        assertEquals("cancel", answers.get(1));
    }

    @Test
    public void intervalWheelsOfferStartAndEndTimesFromTheStart() {
        View wheel = LayoutInflater.from(activity).inflate(R.layout.wheel_view_layout2, null);
        TimeWheelNew2 timeWheel = new TimeWheelNew2(wheel, TimePickDialog.MODE_TIME, new TimePickDialog.LimitTime());
        assertEquals("00:00", timeWheel.getCurrentStartHour());
        assertEquals("00:15", timeWheel.getCurrentEndHour());
    }
}
