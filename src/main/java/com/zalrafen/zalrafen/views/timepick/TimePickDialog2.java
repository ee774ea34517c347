/*
 * A delivery date-and-time picker dialog. init inflates the dialog and a two-page ViewPager: page
 * 0 is a calendar and page 1 holds interval, default and timing wheels, with two tabs to switch
 * pages. The mode passed to the constructor sets the height, title and tab bar, and decides what a
 * calendar tap does. MODE_DATE returns the date at once, while MODE_ORDER and MODE_TIME_TIME show
 * the date and jump to the wheels. The adapter keeps the picked date and time type, which both
 * pages share. Save or close reports to the listener, and limitTime bounds the calendar range and
 * arrows.
 */
package com.zalrafen.zalrafen.views.timepick;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.model.TimePickerEntity;
import com.zalrafen.zalrafen.utils.DensityUtil;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.utils.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimePickDialog2 {


    /**
     * These strings are the values of the adapter's timeType. They pick which wheel group
     * updateDefualtView shows and which fields the save handler fills.
     */
    public static final String TIME_TYPE_DEFAULT = "default";
    public static final String TIME_TYPE_INTERVAL = "interval";
    public static final String TIME_TYPE_TIMING = "timing";

    /**
     * Always holds this, so show and setOnTimeSelectListener can return it for call chaining.
     */
    private TimePickDialog2 mInstance;
    private Activity activity;
    private Dialog dialog;
    private CalendarView mCalendarView;
    private TextView tv_select_day;
    private View view;

    //按配送时间选择
    public static int MODE_ORDER =0;
    //按日期选择
    public static int MODE_DATE =1;
    //按送达时间选择
    public static int MODE_TIME =2;

    //按商品送达时间选择
    public static int MODE_TIME_INTERVAL =3;
    public static int MODE_TIME_TIME =4;
    //按商品预计发货时间选择
    public static int MODE_TIME_HOUR_CUSTOM =5;
    /**
     * Only the constructors set this, and they set it before init reads it to build the views.
     */
    private int mode_type = MODE_ORDER;
    private LinearLayout ll_choose_data;
    private View v_data_under_line;
    private LinearLayout ll_choose_time;
    private View v_time_under_line;
    private ViewPager vp_time;
    /**
     * Never null after construction. initCalendarData calls setters on this same object to fill
     * fields left at -1, so a LimitTime passed in by the caller gets those values.
     */
    private TimePickDialog.LimitTime limitTime = null;
    private ImageView dialog_close;


    /**
     * Shown when today is tapped after 23:30.
     */
    private static String OUT_OF_TIME_TIPS = "当前时间不能再配送，请选择明天以后的时间";

    /**
     * Shown when saving an interval whose start moment on the picked date has already passed.
     */
    private static String OUT_OF_TIME_TIPS2 = "当前时间已超出选择的开始时间，请选择当前时间以后的开始时间";
    /**
     * Uses the default MODE_ORDER and a fresh LimitTime.
     */
    public TimePickDialog2(Activity activity) {
        this.activity = activity;
        mInstance = this;
        this.limitTime = new TimePickDialog.LimitTime();
        init();
    }

    /**
     * A null limitTime is replaced with a fresh LimitTime. Every field is assigned before init,
     * because init and the pages it creates read mode_type and limitTime.
     */
    public TimePickDialog2(Activity activity, int mode_type, TimePickDialog.LimitTime limitTime) {
        if(limitTime == null){
            this.limitTime = new TimePickDialog.LimitTime();
        }else{
            this.limitTime = limitTime;
        }
        this.mode_type =  mode_type;
        this.activity = activity;
        mInstance = this;
        init();
    }

    public TimePickDialog2(Activity activity, int mode_type) {
        this.mode_type =  mode_type;
        this.activity = activity;
        mInstance = this;
        this.limitTime = new TimePickDialog.LimitTime();
        init();
    }



    /**
     * Builds the views and wires the listeners but does not display anything; the dialog appears
     * only when show is called.
     */
    private void init() {
        dialog = new Dialog(activity, R.style.selectTimedialog);
        view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_time_select2, null);
        dialog_close = view
                .findViewById(R.id.dialog_close);
        // The close button calls cancle before dismissing, while the ok paths dismiss first.
        dialog_close.setOnClickListener(v -> {
            if (listener != null) {
                listener.cancle();
            }
            dialog.dismiss();
        });
        //设置标题
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(getTitle());
        ll_choose_data =  view.findViewById(R.id.ll_choose_data);
        tv_select_day = view.findViewById(R.id.tv_select_day);
        View rll_root = view.findViewById(R.id.rll_root);
        // The cast requires rll_root to sit in a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rll_root.getLayoutParams();
        //默认高度是400，按配送时间、按日期和MODE_TIME_TIME时需要更高的高度530
        if(mode_type == MODE_ORDER || mode_type ==MODE_DATE || mode_type==MODE_TIME_TIME){
            // The three modes that show the calendar and wheel tabs get 530 dp, converted through
            // DensityUtil.dp2px. Every other mode gets 400 dp.
            linearParams.height =  DensityUtil.dp2px(530);
        }else{
            linearParams.height =  DensityUtil.dp2px(400);
        }
        ll_choose_data.setOnClickListener(v -> {
            updateTimeRoot(true);
        });
        v_data_under_line = view.findViewById(R.id.v_data_under_line);
        ll_choose_time = view.findViewById(R.id.ll_choose_time);
        ll_choose_time.setOnClickListener(v -> {
            updateTimeRoot(false);
        });
        v_time_under_line = view.findViewById(R.id.v_time_under_line);
        View ll_tab_root = view.findViewById(R.id.ll_tab_root);
        vp_time = view.findViewById(R.id.vp_time);
        vp_time.setAdapter(new TimePagerAdapter());
        // In MODE_TIME the tab bar is hidden, so the user cannot reach the calendar page at all.
        ll_tab_root.setVisibility(this.mode_type==MODE_TIME ? View.GONE : View.VISIBLE );
        //按送达时间选择时直接显示时间页
        if(this.mode_type ==MODE_TIME){
            // Jumps to the wheel page without animation.
            vp_time.setCurrentItem(1, false);
        }


    }

    /**
     * MODE_DATE and MODE_TIME get their own titles; every other mode uses the delivery-time title.
     */
    private String getTitle() {
        if(mode_type == MODE_DATE){
            return "选择日期";
        }else if (mode_type ==MODE_TIME){
            return "选择时间";
        }
        return "选择送达时间";
    }

    /**
     * Called from both tab clicks and from a calendar tap. true shows the date underline and page
     * 0; false makes the time tab visible, moves the underline and shows page 1.
     */
    private void updateTimeRoot(boolean isOrderTime) {
        if (isOrderTime) {
            v_data_under_line.setVisibility(View.VISIBLE);
            v_time_under_line.setVisibility(View.INVISIBLE);
            vp_time.setCurrentItem(0, false);
        } else {
            ll_choose_time.setVisibility(View.VISIBLE);
            v_time_under_line.setVisibility(View.VISIBLE);
            v_data_under_line.setVisibility(View.INVISIBLE);
            vp_time.setCurrentItem(1, false);
        }
    }

    /**
     * 对话框是否在展示中
     */
    public boolean isShow() {
        return dialog.isShowing();
    }


    /**
     * Passes full screen width, MATCH_PARENT height, centre gravity and non-cancelable to
     * ViewUtil.showCustomDialog, then returns this for chaining.
     */
    public TimePickDialog2 show() {
        ViewUtil.showCustomDialog(dialog, new ViewUtil.Builder()
                .setLayoutView(view)
                .setDialogWidth(ViewUtil.getScreenWidth(activity))
                .setCancelable(false).setGravity(Gravity.CENTER)
                .setDialogHeight(LinearLayout.LayoutParams.MATCH_PARENT));
        return mInstance;
    }

    /**
     * cancle fires from the close button. ok receives the built entity from save, or from a
     * calendar tap in MODE_DATE.
     */
    public interface onTimeSelectListener {
        void cancle();

        void ok(TimePickerEntity timePickerEntity);
    }

    /**
     * May stay null; every call site checks it before use.
     */
    private onTimeSelectListener listener;

    public TimePickDialog2 setOnTimeSelectListener(onTimeSelectListener listener) {
        this.listener = listener;
        return mInstance;
    }




    /**
     * Always two pages. The fields tie the pages together: select_time is written by the calendar
     * page and read by save, and timeWheelNew is created with the wheel page and refreshed by
     * calendar taps. selectedMonth is the month of the last tapped date, and timeType is the wheel
     * group in use.
     */
    private class TimePagerAdapter extends PagerAdapter {
        private TimeWheelNew2 timeWheelNew;
        private String timeType ="default";
        private String select_time;
        /**
         * Stays 0 until a date is tapped, so before that onMonthChange always takes the clearing
         * branch.
         */
        private int selectedMonth ;
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page view is its own key object, as instantiateItem returns the view it added.
            return view == object;
        }

        @Nullable
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Both LocalDataManager flags are cleared every time the calendar page is created, so
            // a recreated page starts with no remembered tap.
            if (position == 0) {
                LocalDataManager.getInstance().setCalendarClick(false);
                LocalDataManager.getInstance().setCalendarClicked(false);
                View calendar = LayoutInflater.from(activity).inflate(R.layout.calendar_view_layout, null);
                mCalendarView = calendar.findViewById(R.id.calendarView);
                TextView tv_time_title = calendar.findViewById(R.id.tv_time_title);
                View next_month_root = calendar.findViewById(R.id.next_month_root);
                View pre_month_root = calendar.findViewById(R.id.pre_month_root);
                ImageView iv_pre_month = calendar.findViewById(R.id.iv_pre_month);
                ImageView iv_next_arrow = calendar.findViewById(R.id.iv_next_arrow);
                pre_month_root.setOnClickListener(v -> {
                    mCalendarView.scrollToPre(true);
                });
                next_month_root.setOnClickListener(v -> {
                    mCalendarView.scrollToNext(true);
                });
                // Shows the current year and month in the header until a selection updates it.
                tv_time_title.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
                mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
                    @Override
                    public void onMonthChange(int year, int month) {
                        // Moving away from the tapped month clears the click flag. Coming back to
                        // it sets the flag again, but only if the clicked flag shows a date was
                        // tapped.
                        if (month != selectedMonth) {
                            LocalDataManager.getInstance().setCalendarClick(false);
                        } else {
                            if (LocalDataManager.getInstance().isCalendarClicked()) {
                                LocalDataManager.getInstance().setCalendarClick(true);
                            }
                        }
                    }
                });
                mCalendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
                    @Override
                    public void onCalendarSelectOutOfRange(Calendar calendar) {

                    }

                    @Override
                    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {

                    }

                    @Override
                    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {

                    }
                });
                mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarOutOfRange(Calendar calendar) {
                        // Fires when a date outside the range set in initCalendarData is chosen.
                        ToastUtil.showMessage("请选择有效时间");
                    }

                    @Override
                    public void onCalendarSelect(Calendar calendar, boolean isClick) {
                        // Only real taps pick a date. Other selection events only refresh the
                        // header and the two arrows for the month now shown.
                        if(isClick){
                            //选择了今天且当前时间已过23:30时不能再配送
                            if(TimePickDialog2.this.judgeTime(calendar)){
                                ToastUtil.showMessage(OUT_OF_TIME_TIPS);
                                return;
                            }
                            //格式：yyyy-MM-dd
                            String month = calendar.getMonth() <10 ? "0"+calendar.getMonth() : ""+calendar.getMonth() ;
                            String day = calendar.getDay() <10 ? "0"+calendar.getDay() : ""+calendar.getDay () ;
                            select_time = calendar.getYear()+ "-"+month+"-"+ day ;
                            //如果是按配送时间，需要回显数据
                            if(mode_type==MODE_ORDER || mode_type ==MODE_TIME_TIME){
                                tv_select_day.setText(calendar.getYear()+"/"+ calendar.getMonth()+"/"+ calendar.getDay());
                                selectedMonth = calendar.getMonth();
                                LocalDataManager.getInstance().setCalendarClick(true);
                                LocalDataManager.getInstance().setCalendarClicked(true);
                                updateTimeRoot(false);
                                // Null when the wheel page has not been created yet, and the
                                // refresh is then skipped.
                                if(timeWheelNew != null){
                                    //更新选择的时间是否是当天
                                    timeWheelNew.setIsCurrentDay(calendar.isCurrentDay());
                                    //初始化时间边界和选择的时间
                                    timeWheelNew.initTimeLimit();
                                    timeWheelNew.updateInterval();
                                    timeWheelNew.updateHours();
                                    timeWheelNew.updateMinutes(-1);
                                    timeWheelNew.updateStartHour();
                                    timeWheelNew.updateEndHour();
                                }

                            }else if(mode_type ==MODE_DATE){
                                TimePickerEntity timePickerEntity = new TimePickerEntity();
                                timePickerEntity.setDelivery_date(select_time);
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.ok(timePickerEntity);
                                }
                            }
                        }else{
                            tv_time_title.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
                            isPreView(pre_month_root, iv_pre_month ,calendar );
                            isNextView(next_month_root,iv_next_arrow,calendar);
                        }
                    }
                    });

                    // Must run after mCalendarView is assigned above, since it reads and
                    // configures that view.
                    initCalendarData();
                    container.addView(calendar);
                    return calendar;
                }
                // Every position other than 0 builds the wheel page.
                View wheel = LayoutInflater.from(activity)
                        .inflate(R.layout.wheel_view_layout2, null);
                // Replaces any earlier wheel object, so calendar taps always refresh the wheels of
                // the newest page.
                timeWheelNew = new TimeWheelNew2(wheel,mode_type,limitTime);
                RadioGroup timeTypeRadioGroup = wheel.findViewById(R.id.timeTypeRadioGroup);
                View ll_switch_root = wheel.findViewById(R.id.ll_switch_root);
                //按配送时间选择时显示类型切换
                ll_switch_root.setVisibility(mode_type==MODE_ORDER ? View.VISIBLE :View.GONE);
                //保存选择结果
                View tv_save = wheel.findViewById(R.id.tv_save);

                // Each radio button maps to one type. updateDefualtView switches the visible group
                // and records timeType for save.
                timeTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int checkedRadioButtonId = group.getCheckedRadioButtonId();
                        if (checkedRadioButtonId == R.id.customTime) {
                            updateDefualtView(wheel, TIME_TYPE_INTERVAL);
                        } else if (checkedRadioButtonId == R.id.defaultTime) {
                            updateDefualtView(wheel, TIME_TYPE_DEFAULT);
                        } else if (checkedRadioButtonId == R.id.timing) {
                            updateDefualtView(wheel, TIME_TYPE_TIMING);
                        }
                    }
                });

                // Always sets the date and the type, then fills fields for that type. Timing joins
                // hour and minute with ":", and interval joins start and end with "-". Default
                // stores the interval and looks up its flag in the static
                // TimeWheelNew.selectFlagMap.
                tv_save.setOnClickListener(v -> {
                    TimePickerEntity timePickerEntity = new TimePickerEntity();
                    timePickerEntity.setDelivery_date(select_time);
                    timePickerEntity.setTimeType(timeType);
                    switch (timeType){
                        case TIME_TYPE_DEFAULT :
                            timePickerEntity.setDelivery_time(timeWheelNew.getCurrentInterval());
                            timePickerEntity.setSelectFlag(TimeWheelNew.selectFlagMap.get(timeWheelNew.getCurrentInterval()));
                            break;
                        case TIME_TYPE_TIMING :
                            timePickerEntity.setDelivery_timing_time(timeWheelNew.getCurrentHour()+":"+timeWheelNew.getCurrentMinute());
                            break;
                        case TIME_TYPE_INTERVAL :
                            //判断当前时间和开始时间，只取当天时间是否在现在时间之后
                            if(TimePickDialog2.this.judgeTimeWithSelectStart(timeWheelNew.getCurrentStartHour(),select_time)){
                                ToastUtil.showMessage(OUT_OF_TIME_TIPS2);
                                return;
                            }
                            timePickerEntity.setStartHour(timeWheelNew.getCurrentStartHour());
                            timePickerEntity.setEndHour(timeWheelNew.getCurrentEndHour());
                            timePickerEntity.setDelivery_timing_time(timeWheelNew.getCurrentStartHour()+"-"+timeWheelNew.getCurrentEndHour());
                            break;
                    }
                    // Dismisses before notifying, so the listener sees a closed dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.ok(timePickerEntity);
                    }
                });
                // Sets the starting wheel group: MODE_TIME uses interval and MODE_TIME_INTERVAL
                // uses default. Other modes keep the current value, which is "default" at first.
                if(mode_type ==MODE_TIME){
                    timeType=TIME_TYPE_INTERVAL;
                }else if( mode_type == MODE_TIME_INTERVAL){
                    timeType=TIME_TYPE_DEFAULT;
                }
                //如果是按商品预计时间，选择按送达时间间隔
                if(mode_type == MODE_TIME_TIME){
                    updateDefualtView(wheel, TIME_TYPE_INTERVAL);
                    ll_switch_root.setVisibility(View.GONE);
                }else{
                    updateDefualtView(wheel, timeType);
                    ll_switch_root.setVisibility(mode_type==MODE_ORDER ? View.VISIBLE :View.GONE);
                }
                container.addView(wheel);
                return wheel;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
          // Removes the page view. Recreating the calendar page resets its flags, and recreating
          // the wheel page builds a new wheel object.
          container.removeView ((View) object);
        }

        /**
         * Exactly one group is shown when time matches one of the three constants. Any other
         * string hides all three but is still stored as timeType.
         */
        private void updateDefualtView(View wheel, String time) {
            //记录当前时间类型
            timeType=time;
            View linear_wheel_default = wheel.findViewById(R.id.linear_wheel_default);
            View linear_wheel_interval = wheel.findViewById(R.id.linear_wheel_interval);
            View linear_wheel_timing = wheel.findViewById(R.id.linear_wheel_timing);
            linear_wheel_default.setVisibility(time.equals(TIME_TYPE_DEFAULT) ? View.VISIBLE : View.GONE);
            linear_wheel_interval.setVisibility(time.equals(TIME_TYPE_INTERVAL) ? View.VISIBLE : View.GONE);
            linear_wheel_timing.setVisibility(time.equals(TIME_TYPE_TIMING) ? View.VISIBLE : View.GONE);
        }

        /**
         * Enables the previous-month arrow when the shown month is later than the current one,
         * either in a later year or later in the same year. Otherwise it is enabled only when the
         * shown year is above limitTime's minimum year. The return value tells whether it was
         * enabled.
         */
        private boolean isPreView(View pre_month_root ,ImageView iv_pre_month ,Calendar calendar ){
            if(calendar.getYear() > mCalendarView.getCurYear() ){
                iv_pre_month.setImageResource(R.mipmap.choose_time_left);
                pre_month_root.setClickable(true);
                return true;
            }else if( calendar.getYear() == mCalendarView.getCurYear() && calendar.getMonth() > mCalendarView.getCurMonth()){
                pre_month_root.setClickable(true);
                iv_pre_month.setImageResource(R.mipmap.choose_time_left);
                return true;
            }else{
                //如果有外部限制条件，需要覆盖年限制结果
                if(calendar.getYear() > limitTime.getMinYear()){
                    pre_month_root.setClickable(true);
                    iv_pre_month.setImageResource(R.mipmap.choose_time_left);
                    return true;
                }
            }
            iv_pre_month.setImageResource(R.mipmap.choose_time_left_gray);
            pre_month_root.setClickable(false);
            return false;
        }

        /**
         * Enables the next-month arrow within the current year, in the following year, or below
         * limitTime's maximum year. Otherwise it is greyed out and not clickable.
         */
        private boolean isNextView(View next_month_root ,ImageView iv_next_arrow ,Calendar calendar ){
            // For example, with the current month 5 and a shown month in the next year: shown
            // month 5 gives 5-5=0 and stays enabled, while shown month 4 gives 1 and falls through
            // to the max-year check. A negative yearsAhead also falls through to that check.
            int yearsAhead =calendar.getYear() - mCalendarView.getCurYear();
            int curMonth = mCalendarView.getCurMonth();
            int shownMonth = calendar.getMonth();
            if(yearsAhead == 0){
                iv_next_arrow.setImageResource(R.mipmap.right_arrow_new);
                next_month_root.setClickable(true);
                return true;
            }else if(yearsAhead ==1 && (curMonth -shownMonth ) <=0 ){
                iv_next_arrow.setImageResource(R.mipmap.right_arrow_new);
                next_month_root.setClickable(true);
                return true;
            }else{
                 //如果有外部限制条件，需要覆盖年限制结果
                if(calendar.getYear() < limitTime.getMaxYear() ){
                    iv_next_arrow.setImageResource(R.mipmap.right_arrow_new);
                    next_month_root.setClickable(true);
                    return true;
                }
            }
            iv_next_arrow.setImageResource(R.mipmap.right_arrow_new_disable);
            next_month_root.setClickable(false);
            return false;
        }
    }




    //初始化 CalendarView 的范围，有外部限制时按限制设置，否则从今天开始
    private void initCalendarData() {
        mCalendarView.setAllMode();
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        int day = mCalendarView.getCurDay();
        //有外部限制时间
        if(this.limitTime !=null && this.limitTime.getMinYear() !=-1){
            if(this.limitTime.getMinYear() ==-1){
                this.limitTime.setMinYear(year);
            }
            if(this.limitTime.getMinMonth() ==-1 ){
                this.limitTime.setMinMonth(month);
            }
            if(this.limitTime.getMinDay() == -1 ){
                this.limitTime.setMinDay(day);
            }


            if(this.limitTime.getMaxYear() == -1 ){
                this. limitTime.setMaxYear(year+1);
            }
            if(this.limitTime.getMaxMonth() == -1 ){
                this.limitTime.setMaxMonth(12);
            }
            if(this.limitTime.getMaxDay() == -1 ){
                this.limitTime.setMaxDay(31);
            }

            mCalendarView.setRange(this.limitTime.getMinYear(),this.limitTime.getMinMonth(),this.limitTime.getMinDay(),this.limitTime.getMaxYear(),this.limitTime.getMaxMonth(),this.limitTime.getMaxDay());
        }else{
            // Without a minimum year, the range runs from today to the same month and day in
            // maxYear. If the current year is above maxYear, for example a max year of -1, the end
            // moves to 30 years ahead.
            int maxYear = this.limitTime.getMaxYear() ;
            //如果当前年份大于最大年份，范围设为30年后
            if(year > maxYear ){
                maxYear = year + 30 ;
            }
            mCalendarView.setRange(year, month, day, maxYear, month, day);
        }
        // Scrolls to today's month after the range is in place.
        mCalendarView.scrollToCurrent();
    }

    /**
     * Builds a library Calendar for the given day with a fixed scheme colour and an empty scheme
     * string.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(-1578518);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme("");
        return calendar;
    }

    /**
     * 判断选择时间是否需要修改
     * @param selectCalendar
     * @return
     */
    private boolean judgeTime(Calendar selectCalendar){
        // Compares the days as "yyyy-MM-dd" strings in the default time zone, and the cutoff is
        // today at 23:30:00.000. A tap on today at 23:45 returns true, at 23:10 false, and any
        // other day false. Exceptions are caught and give false.
        try {
            Date date = new Date();
            java.util.Calendar tempC = java.util.Calendar.getInstance();
            tempC.set(java.util.Calendar.HOUR_OF_DAY, 23);
            tempC.set(java.util.Calendar.MINUTE, 30);
            tempC.set(java.util.Calendar.SECOND, 0);
            tempC.set(java.util.Calendar.MILLISECOND, 0);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String selectDateStr = simpleDateFormat.format(new Date(selectCalendar.getTimeInMillis()));
            String currenDateStr = simpleDateFormat.format(date.getTime());
            //如果选择了今天，需要判断时间是否已经超出当前时间
            if(selectDateStr.equals(currenDateStr)){
                return date.after(tempC.getTime());
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * time is "HH:mm" and date is "yyyy-MM-dd". Returns true when now is after that moment, so
     * date today, time "09:00" and now 10:15 give true. A null or malformed input throws inside
     * the try and gives false.
     */
    private boolean judgeTimeWithSelectStart(String time ,String date){
        try {
            Date currentDate = new Date();
            String[] splitTime = time.split(":");
            String[] splitDate = date.split("-");
            java.util.Calendar tempC = java.util.Calendar.getInstance();
            tempC.set(java.util.Calendar.YEAR,Integer.parseInt(splitDate[0]));
            // java.util.Calendar months start at 0, so the text month 03 becomes 2.
            tempC.set(java.util.Calendar.MONTH,Integer.parseInt(splitDate[1]) -1);
            tempC.set(java.util.Calendar.DAY_OF_MONTH,Integer.parseInt(splitDate[2]) );
            tempC.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(splitTime[0]));
            tempC.set(java.util.Calendar.MINUTE,Integer.parseInt(splitTime[1]));
            // Seconds and milliseconds are zeroed so the start is exactly on the minute.
            tempC.set(java.util.Calendar.SECOND, 0);
            tempC.set(java.util.Calendar.MILLISECOND, 0);
            return currentDate.after(tempC.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }





}
