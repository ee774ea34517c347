/*
 * Checks the first date picker dialog and its time wheels. The tests open it in order or date mode
 * over a started page and drive its views by id and by text. Each answer or cancel reaches the
 * listener set in open(), which appends it to picked, so every test reads the results by position
 * in that list. The last test builds the interval wheels directly from their layout, without a
 * dialog.
 */
package com.zalrafen.zalrafen.views.timepick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.activitys.BaseActivity;
import com.zalrafen.zalrafen.model.TimePickerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimePickDialogTest extends RunningApp {
    /**
     * The field initialiser runs after super(false) returns, once for each test, since JUnit makes
     * a new instance per test method.
     */
    private final Activity page = start(BaseActivity.class).get();
    /**
     * Holds "cancel" for each cancel and the chosen entity for each ok, in the order they arrive.
     */
    private final List<Object> picked = new ArrayList<>();

    public TimePickDialogTest() {
        super(false); // the dialog is shown over a plain page
    }

    /**
     * Shows a dialog in the given mode with a default LimitTime and returns the dialog Robolectric
     * saw shown last.
     */
    private Dialog open(int mode) {
        new TimePickDialog(page, mode, new TimePickDialog.LimitTime())
                .setOnTimeSelectListener(new TimePickDialog.onTimeSelectListener() {
                    @Override
                    public void cancle() {
                        picked.add("cancel");
                    }

                    @Override
                    public void ok(TimePickerEntity entity) {
                        picked.add(entity);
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
        // Calendar.MONTH counts from 0, so +1 gives the month shown; adding one month rolls
        // December into January of the next year.
        return String.format("%d-%02d-15", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
    }

    @Test
    public void orderModeAnswersTheDayThenThePartOfDayOrTheTime() {
        Dialog dialog = open(TimePickDialog.MODE_ORDER);
        String day = nextMonth15(dialog);
        assertEquals(day, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // A day that isn't today offers the slots from 8:00 on.
        ((WheelViewNew) dialog.findViewById(R.id.interval)).setCurrentItem(1);
        dialog.findViewById(R.id.tv_save).performClick();
        TimePickerEntity entity = (TimePickerEntity) picked.get(0);
        assertEquals(day, entity.getDelivery_date());
        assertFalse(entity.isTiming());
        // This choice is answered with selectFlag "2" and closes the dialog.
        assertEquals("2", entity.getSelectFlag());
        assertFalse(dialog.isShowing());

        dialog = open(TimePickDialog.MODE_ORDER);
        nextMonth15(dialog);
        // Switching to a timed delivery without moving the time wheel answers its first time,
        // 8:00.
        dialog.findViewById(R.id.timing).performClick();
        dialog.findViewById(R.id.tv_save).performClick();
        entity = (TimePickerEntity) picked.get(1);
        assertTrue(entity.isTiming());
        assertEquals("8:00", entity.getDelivery_timing_time());
    }

    @Test
    public void dateModeAnswersTheClickedDayAndCloseCancels() {
        Dialog dialog = open(TimePickDialog.MODE_DATE);
        // In date mode, clicking the day answers at once, with no save step.
        String day = nextMonth15(dialog);
        TimePickerEntity entity = (TimePickerEntity) picked.get(0);
        assertEquals(day, entity.getDelivery_date());
        // Date mode leaves the time type unset.
        assertNull(entity.getTimeType());

        // The close button answers cancel, recorded after the first entity at index 1.
        open(TimePickDialog.MODE_DATE).findViewById(R.id.dialog_close).performClick();
        assertEquals("cancel", picked.get(1));
    }

    @Test
    public void intervalWheelsOfferStartAndEndTimesFromTheStart() {
        // Inflating with a null parent gives the wheel layout on its own, without a dialog.
        View wheel = LayoutInflater.from(page).inflate(R.layout.wheel_view_layout2, null);
        TimeWheelNew2 timeWheel = new TimeWheelNew2(wheel, TimePickDialog.MODE_TIME, new TimePickDialog.LimitTime());
        assertEquals("00:00", timeWheel.getCurrentStartHour());
        // The end time starts 15 minutes after the start time of 00:00.
        assertEquals("00:15", timeWheel.getCurrentEndHour());
    }
}
