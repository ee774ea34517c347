// Stand-in for haibin CalendarView's CalendarView: a month grid of day cells (TextViews) that pages by
// month within setRange, selects one day or, with app:select_mode="range_mode", a start and an end.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Day cells show plain numbers only, with no lunar dates, festival text or scheme marks, all of
 * which the library's month view paints; the lunar and scheme colour arguments of the colour
 * setters are therefore dropped. Months change only through the scroll methods and setRange, which
 * rebuild the grid at once, with no swipe paging or animation as in the library's pager.
 */
public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final boolean rangeMode;
    private final Calendar today;
    private int minKey = 19000101;
    private int maxKey = 20991231;
    private int shownYear;
    private int shownMonth;
    private boolean allMode;
    private Calendar selected;
    private Calendar rangeStart;
    private Calendar rangeEnd;

    private int selectedThemeColor = 0xFF2F80ED;
    private int selectedTextColor = 0xFFFFFFFF;
    private int curDayTextColor = 0xFF2F80ED;
    private int curMonthTextColor = 0xFF333333;
    private int otherMonthTextColor = 0xFFC1C1C1;

    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener selectListener;
    private OnCalendarRangeSelectListener rangeSelectListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Only app:select_mode is read from XML; the library's other attributes, such as its
        // selected_theme_color, are ignored here, so the colour defaults above apply until a
        // setter changes them.
        int selectMode = getResources().getIdentifier("select_mode", "attr", context.getPackageName());
        int mode = 0;
        if (selectMode != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{selectMode});
            mode = a.getInt(0, 0);
            a.recycle();
        }
        rangeMode = mode == 1;
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        build();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeSelectListener = listener;
    }

    /** Days outside min..max (inclusive, day numbers compared as given) can't be picked. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minKey = minYear * 10000 + minMonth * 100 + minDay;
        maxKey = maxYear * 10000 + maxMonth * 100 + maxDay;
        int shown = shownYear * 100 + shownMonth;
        int clamped = Math.max(minKey / 100, Math.min(maxKey / 100, shown));
        if (clamped != shown) {
            showMonth(clamped / 100, clamped % 100, false);
        } else {
            build();
        }
    }

    /** Always six week rows, whatever the month. */
    public void setAllMode() {
        // All mode here only fixes the grid at six week rows, and cells outside the shown month
        // stay blank and can't be clicked, whereas the library's all mode fills them with the
        // neighbouring months' days.
        allMode = true;
        build();
    }

    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        this.selectedThemeColor = selectedThemeColor;
        this.selectedTextColor = selectedTextColor;
        build();
    }

    public void setThemeColor(int selectedThemeColor, int schemeColor) {
        this.selectedThemeColor = selectedThemeColor;
        build();
    }

    public void setTextColor(int curDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        this.curDayTextColor = curDayTextColor;
        this.curMonthTextColor = curMonthTextColor;
        this.otherMonthTextColor = otherMonthTextColor;
        build();
    }

    public void scrollToPre() {
        scrollToPre(false);
    }

    public void scrollToPre(boolean smoothScroll) {
        // smoothScroll is ignored and the grid is rebuilt at once, unlike the library, which
        // animates the page change when it is true.
        showMonth(shownYear, shownMonth - 1, false);
    }

    public void scrollToNext() {
        scrollToNext(false);
    }

    public void scrollToNext(boolean smoothScroll) {
        // smoothScroll is ignored here as well.
        showMonth(shownYear, shownMonth + 1, false);
    }

    public void scrollToCurrent() {
        showMonth(today.getYear(), today.getMonth(), true);
    }

    /**
     * Shows the month if it lies within the range; tells the month listener when it changed and,
     * in single mode, the select listener (not a click) of the shown month's day.
     */
    private void showMonth(int year, int month, boolean always) {
        if (month < 1) {
            year--;
            month = 12;
        } else if (month > 12) {
            year++;
            month = 1;
        }
        int shown = year * 100 + month;
        if (shown < minKey / 100 || shown > maxKey / 100) {
            return;
        }
        boolean changed = year != shownYear || month != shownMonth;
        if (!changed && !always) {
            return;
        }
        shownYear = year;
        shownMonth = month;
        build();
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        if (!rangeMode && selectListener != null) {
            boolean thisMonth = year == today.getYear() && month == today.getMonth();
            selectListener.onCalendarSelect(new Calendar(year, month, thisMonth ? today.getDay() : 1), false);
        }
    }

    private void onDayClick(Calendar day) {
        boolean inRange = day.key() >= minKey && day.key() <= maxKey;
        if (rangeMode) {
            if (!inRange) {
                if (rangeSelectListener != null) {
                    rangeSelectListener.onCalendarSelectOutOfRange(day);
                }
                return;
            }
            boolean isEnd = rangeStart != null && rangeEnd == null && day.key() >= rangeStart.key();
            if (isEnd) {
                rangeEnd = day;
            } else {
                rangeStart = day;
                rangeEnd = null;
            }
            build();
            if (rangeSelectListener != null) {
                rangeSelectListener.onCalendarRangeSelect(day, isEnd);
            }
        } else {
            if (!inRange) {
                if (selectListener != null) {
                    selectListener.onCalendarOutOfRange(day);
                }
                return;
            }
            selected = day;
            build();
            if (selectListener != null) {
                selectListener.onCalendarSelect(day, true);
            }
        }
    }

    private void build() {
        removeAllViews();
        LinearLayout header = newRow();
        for (String name : WEEK) {
            TextView cell = newCell();
            cell.setText(name);
            cell.setTextColor(otherMonthTextColor);
            header.addView(cell);
        }
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int rows = allMode ? 6 : (offset + days + 6) / 7;
        for (int r = 0; r < rows; r++) {
            LinearLayout row = newRow();
            for (int c = 0; c < 7; c++) {
                int dayOfMonth = r * 7 + c - offset + 1;
                TextView cell = newCell();
                if (dayOfMonth >= 1 && dayOfMonth <= days) {
                    Calendar day = new Calendar(shownYear, shownMonth, dayOfMonth);
                    cell.setText(String.valueOf(dayOfMonth));
                    paint(cell, day);
                    cell.setOnClickListener(v -> onDayClick(day));
                }
                row.addView(cell);
            }
        }
    }

    private void paint(TextView cell, Calendar day) {
        int key = day.key();
        boolean ends = rangeMode
                ? (rangeStart != null && key == rangeStart.key()) || (rangeEnd != null && key == rangeEnd.key())
                : selected != null && key == selected.key();
        boolean inside = rangeMode && rangeStart != null && rangeEnd != null
                && key > rangeStart.key() && key < rangeEnd.key();
        if (ends || inside) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            background.setColor(ends ? selectedThemeColor : (selectedThemeColor & 0x00FFFFFF) | 0x33000000);
            cell.setBackground(background);
        }
        if (ends) {
            cell.setTextColor(selectedTextColor);
        } else if (key < minKey || key > maxKey) {
            cell.setTextColor(otherMonthTextColor);
        } else if (key == today.key()) {
            cell.setTextColor(curDayTextColor);
        } else {
            cell.setTextColor(curMonthTextColor);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cell.setPadding(0, dp(6), 0, dp(6));
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return cell;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
