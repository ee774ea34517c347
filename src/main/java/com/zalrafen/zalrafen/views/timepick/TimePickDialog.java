package com.zalrafen.zalrafen.views.timepick;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.model.TimePickerEntity;
import com.zalrafen.zalrafen.utils.TimeUtil;
import com.zalrafen.zalrafen.utils.ViewUtil;

/**
 * The delivery date and time picker (TimeWheelNew's wheels). MODE_DATE answers the clicked day;
 * MODE_ORDER goes from the clicked day to the wheels, a part of the day ("default", with its
 * select flag) or a time ("timing"); MODE_TIME shows only the time wheels, within LimitTime's
 * hours. The close button answers cancle().
 */
public class TimePickDialog {

    //按配送时间选择
    public static int MODE_ORDER = 0;
    //按日期选择
    public static int MODE_DATE = 1;
    //按送达时间选择
    public static int MODE_TIME = 2;

    private static final String TIME_TYPE_DEFAULT = "default";
    private static final String TIME_TYPE_TIMING = "timing";

    /** Bounds of the pickers; -1 is no bound. notLimitHm 1 lets today's time start at now. */
    public static class LimitTime {
        private int minYear = -1;
        private int minMonth = -1;
        private int minDay = -1;
        private int maxYear = -1;
        private int maxMonth = -1;
        private int maxDay = -1;
        private int minHour = -1;
        private int maxHour = -1;
        private int notLimitHm;

        public int getMinYear() {
            return minYear;
        }

        public void setMinYear(int minYear) {
            this.minYear = minYear;
        }

        public int getMinMonth() {
            return minMonth;
        }

        public void setMinMonth(int minMonth) {
            this.minMonth = minMonth;
        }

        public int getMinDay() {
            return minDay;
        }

        public void setMinDay(int minDay) {
            this.minDay = minDay;
        }

        public int getMaxYear() {
            return maxYear;
        }

        public void setMaxYear(int maxYear) {
            this.maxYear = maxYear;
        }

        public int getMaxMonth() {
            return maxMonth;
        }

        public void setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
        }

        public int getMaxDay() {
            return maxDay;
        }

        public void setMaxDay(int maxDay) {
            this.maxDay = maxDay;
        }

        public int getMinHour() {
            return minHour;
        }

        public int getMaxHour() {
            return maxHour;
        }

        public int getNotLimitHm() {
            return notLimitHm;
        }

        public void setNotLimitHm(int notLimitHm) {
            this.notLimitHm = notLimitHm;
        }
    }

    public interface onTimeSelectListener {
        void cancle();

        void ok(TimePickerEntity timePickerEntity);
    }

    private final Activity activity;
    private final int mode_type;
    private final LimitTime limitTime;
    private final Dialog dialog;
    private final View view;
    private final TextView tv_title;
    private TimeWheelNew timeWheel;
    private String select_time;
    private String timeType = TIME_TYPE_DEFAULT;
    private onTimeSelectListener listener;

    public TimePickDialog(Activity activity, int mode_type, LimitTime limitTime) {
        this.activity = activity;
        this.mode_type = mode_type;
        this.limitTime = limitTime == null ? new LimitTime() : limitTime;
        dialog = new Dialog(activity, R.style.selectTimedialog);
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_time_select, null);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(mode_type == MODE_DATE ? "选择日期" : mode_type == MODE_TIME ? "选择时间" : "选择送达时间");
        view.findViewById(R.id.dialog_close).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.cancle();
            }
        });
        initCalendar();
        initWheel();
        if (mode_type == MODE_TIME) {
            showWheel();
        }
    }

    public TimePickDialog setOnTimeSelectListener(onTimeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public TimePickDialog show() {
        ViewUtil.showCustomDialog(dialog, new ViewUtil.Builder()
                .setLayoutView(view)
                .setDialogWidth(ViewUtil.getScreenWidth(activity))
                .setCancelable(false).setGravity(Gravity.CENTER)
                .setDialogHeight(LinearLayout.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void initCalendar() {
        View page = view.findViewById(R.id.time_calendar_page);
        CalendarView calendarView = page.findViewById(R.id.calendarView);
        TextView tv_time_title = page.findViewById(R.id.tv_time_title);
        page.findViewById(R.id.pre_month_root).setOnClickListener(v -> calendarView.scrollToPre(true));
        page.findViewById(R.id.next_month_root).setOnClickListener(v -> calendarView.scrollToNext(true));
        calendarView.setOnMonthChangeListener((year, month) -> tv_time_title.setText(year + "年" + month + "月"));
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
                Toast.makeText(activity, "请选择有效时间", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                if (!isClick) {
                    return;
                }
                //格式：yyyy-MM-dd
                select_time = calendar.getYear() + "-" + TimeUtil.parseMonthAndDay(calendar.getMonth()) + "-" + TimeUtil.parseMonthAndDay(calendar.getDay());
                if (mode_type == MODE_DATE) {
                    TimePickerEntity timePickerEntity = new TimePickerEntity();
                    timePickerEntity.setDelivery_date(select_time);
                    answer(timePickerEntity);
                    return;
                }
                // Today's wheels start after the current time.
                timeWheel.setIsCurrentDay(calendar.isCurrentDay());
                timeWheel.updateHours();
                timeWheel.updateMinutes(-1);
                timeWheel.updateInterval();
                tv_title.setText(select_time);
                showWheel();
            }
        });
        // Unset bounds run from today to the end of next year.
        int year = calendarView.getCurYear();
        int month = calendarView.getCurMonth();
        int day = calendarView.getCurDay();
        // the month shown, as the range moves it, tells the title from here on
        tv_time_title.setText(year + "年" + month + "月");
        calendarView.setRange(or(limitTime.getMinYear(), year), or(limitTime.getMinMonth(), month), or(limitTime.getMinDay(), day),
                or(limitTime.getMaxYear(), year + 1), or(limitTime.getMaxMonth(), 12), or(limitTime.getMaxDay(), 31));
        calendarView.scrollToCurrent();
    }

    private static int or(int value, int unset) {
        return value == -1 ? unset : value;
    }

    private void initWheel() {
        View wheel = view.findViewById(R.id.time_wheel_page);
        timeWheel = new TimeWheelNew(wheel, mode_type, limitTime);
        wheel.findViewById(R.id.customTime).setVisibility(View.GONE);
        RadioGroup timeTypeRadioGroup = wheel.findViewById(R.id.timeTypeRadioGroup);
        timeTypeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> showTimeType(wheel,
                checkedId == R.id.timing ? TIME_TYPE_TIMING : TIME_TYPE_DEFAULT));
        if (mode_type == MODE_TIME) {
            wheel.findViewById(R.id.ll_switch_root).setVisibility(View.GONE);
            showTimeType(wheel, TIME_TYPE_TIMING);
        } else {
            showTimeType(wheel, TIME_TYPE_DEFAULT);
        }
        wheel.findViewById(R.id.tv_save).setOnClickListener(v -> {
            TimePickerEntity timePickerEntity = new TimePickerEntity();
            timePickerEntity.setDelivery_date(select_time);
            timePickerEntity.setTimeType(timeType);
            if (timePickerEntity.isTiming()) {
                timePickerEntity.setDelivery_timing_time(timeWheel.getCurrentHour() + ":" + timeWheel.getCurrentMinute());
            } else {
                timePickerEntity.setDelivery_time(timeWheel.getCurrentInterval());
                timePickerEntity.setSelectFlag(TimeWheelNew.selectFlagMap.get(timeWheel.getCurrentInterval()));
            }
            answer(timePickerEntity);
        });
    }

    private void showTimeType(View wheel, String type) {
        timeType = type;
        wheel.findViewById(R.id.linear_wheel_default).setVisibility(type.equals(TIME_TYPE_DEFAULT) ? View.VISIBLE : View.GONE);
        wheel.findViewById(R.id.linear_wheel_timing).setVisibility(type.equals(TIME_TYPE_TIMING) ? View.VISIBLE : View.GONE);
    }

    private void showWheel() {
        view.findViewById(R.id.time_calendar_page).setVisibility(View.GONE);
        view.findViewById(R.id.time_wheel_page).setVisibility(View.VISIBLE);
    }

    private void answer(TimePickerEntity timePickerEntity) {
        dialog.dismiss();
        if (listener != null) {
            listener.ok(timePickerEntity);
        }
    }
}
