/*
 * Drives three wheel views inside a time-picker layout: an hour wheel, a minute wheel, and an
 * interval wheel of delivery slots and day parts. The constructor finds the wheels and fills them.
 * The hour wheel's selection listener then rebuilds the minute range, so the earliest-minute limit
 * applies only to the first selectable hour of the current day. isCurrentDay changes the ranges
 * only after the update methods run again, because the constructor fills everything while it is
 * still false.
 */
package com.zalrafen.zalrafen.views.timepick;

import android.content.Context;
import android.view.View;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.adapter.ArrayWheelAdapter;
import com.zalrafen.zalrafen.adapter.TimeWheelAdapter;
import com.zalrafen.zalrafen.interfaces.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeWheelNew{

	WheelViewNew hour;
	WheelViewNew minute;
	WheelViewNew interval;

	private ArrayWheelAdapter<String> mInterval;
	TimeWheelAdapter mHourAdapter;
	TimeWheelAdapter mMinuteAdapter;
	private Calendar calendar;
	private boolean isCurrentDay;
	private int limitHours;
	Context mContext;
	private TimePickDialog.LimitTime limitTime;
	private int mode_type;

	/**
	 * Static lookup shared by every instance, keyed by the exact label strings the interval wheel
	 * shows and mapping each label to a code string.
	 */
	public static Map<String, String> selectFlagMap = new HashMap<String, String>();
	static {
		selectFlagMap.put("当天送达", "1");
		selectFlagMap.put("8:00~10:00", "2");
		selectFlagMap.put("10:00~12:00", "3");
		selectFlagMap.put("12:00~14:00", "4");
		selectFlagMap.put("14:00~16:00", "5");
		selectFlagMap.put("16:00~18:00", "6");
		selectFlagMap.put("18:00~20:00", "7");
		selectFlagMap.put("20:00~22:00", "8");
		selectFlagMap.put("22:00~24:00", "9");
		selectFlagMap.put("上午", "15");
		selectFlagMap.put("下午", "16");
		selectFlagMap.put("晚上", "17");
	}


	public TimeWheelNew(View view, int mode_type, TimePickDialog.LimitTime limitTime) {
		this.limitTime = limitTime;
		this.mode_type = mode_type;
		mContext = view.getContext();
		initialize(view);
	}


	/**
	 * Order matters: initView creates the calendar and binds the wheels that every later step
	 * dereferences, and initHour refreshes the calendar that initMinute then reads.
	 */
	public void initialize(View view) {
		initView(view);
		initHour();
		initMinute();
		initInterval();
	}

	/**
	 * 初始化间隔
	 */
	private void initInterval() {
		updateInterval();
	}

	void initView(View view) {
		calendar = Calendar.getInstance();
		hour = view.findViewById(R.id.hour);
		minute = view.findViewById(R.id.minute);
		interval = view.findViewById(R.id.interval);
		hour.setCyclic(false);
		minute.setCyclic(false);
		interval.setCyclic(false);
		hour.setLabel(":");
		minute.setLabel("");



	}
	/**
	 * 初始化小时
	 */
	void initHour() {
		updateHours();
		hour.setCurrentItem(0);
		hour.setCyclic(false);
		hour.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				// The wheel's value is the hour text itself, so parsing it yields the hour that
				// updateMinutes compares with limitHours.
				updateMinutes(Integer.parseInt(TimeWheelNew.this.getCurrentHour()));
			}
		});
	}
	/**
	 * 初始化分钟
	 */
	void initMinute() {
		updateMinutes(-1);
		minute.setCurrentItem(0);
		minute.setCyclic(false);
	}


	/**
	 * 更新小时
	 */
	public void updateHours(){
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);

		int min = 0;
		int max = 0;

		// Example in MODE_ORDER at 14:25: minute 25 is at least 20, so limitHours is 15 and the
		// wheel runs from 15 to 23; at 14:10 it starts at 14. Other days start at 8.
		if (isCurrentDay){
			if (mode_type == TimePickDialog.MODE_ORDER){
				limitHours = minutes >= 20 ? hours + 1 : hours;
			}else{
				limitHours = hours;
			}

			min = limitHours;

			if (min >= 23){
				min = 23;
			}
		}else{
			min = 8;
		}


		// A notLimitHm of 1 overrides the lower bound with the current hour, ignoring the
		// 20-minute rule, or with 0 on other days.
		if (limitTime != null && limitTime.getNotLimitHm() == 1){
			if (isCurrentDay){
				min = hours;
			}else{
				min = 0;
			}
		}

		// MODE_TIME replaces the bounds computed above with the limit's hour range, or with 0 to
		// 23 when minHour is -1.
		if (mode_type == TimePickDialog.MODE_TIME){
			if (limitTime != null && limitTime.getMinHour() != -1){
				min = limitTime.getMinHour();
				max = limitTime.getMaxHour();
			}else{
				min = 0;
				max = 23;
			}
		}else{
			max = 23;
		}
		mHourAdapter = new TimeWheelAdapter(min, max);
		hour.setAdapter(mHourAdapter);
	}

	public void setIsCurrentDay(boolean isCurrentDay){
		this.isCurrentDay = isCurrentDay;
	}

	public void updateInterval() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		List<String> sevealAllItems = new ArrayList<String>();
		sevealAllItems.clear();
		sevealAllItems.add("当天送达");

		// Slots are two hours wide and begin at the next even hour after now, so at 14 or at 15
		// the first slot is 16:00~18:00. Other days list 8:00~10:00 through 22:00~24:00.
		if (isCurrentDay){
			if (hours % 2 == 0) {
				for (int i = hours + 2; i < 24; i = i + 2) {
					sevealAllItems.add(i + ":00" + "~" + (i + 2) + ":00");
				}
			} else {
				for (int i = hours + 1; i < 24; i = i + 2) {
					sevealAllItems.add(i + ":00" + "~" +(i+2) + ":00");
				}
			}
		}else{
			for (int i = 8; i < 24; i = i + 2) {
				sevealAllItems.add(i + ":00" + "~" + (i + 2) + ":00");
			}
		}

		List<String> list = new ArrayList<String>();
		list.add("上午");
		list.add("下午");
		list.add("晚上");
		int hoursnow = calendar.get(Calendar.HOUR_OF_DAY);
		// On the current day, day parts already under way drop from the front: from 11 the first
		// one is removed, and from 17 the second one as well.
		if (isCurrentDay){
			if (hoursnow >= 11)
				list.remove(0);
			if (hoursnow >= 17)
				list.remove(0);
			if (hoursnow >= 24)
				list.remove(0);
		}

		sevealAllItems.addAll(list);
		mInterval = new ArrayWheelAdapter<String>(sevealAllItems);
		interval.setAdapter(mInterval);
	}

	/**
	 * 更新分钟
	 * @param position
	 */
	public void updateMinutes(int position) {
		int min = 0;
		int max = 59;
		// Reads the minute from the shared calendar as last refreshed by updateHours or
		// updateInterval, so one of those must run first for the value to be current.
		int minutes = calendar.get(Calendar.MINUTE);
		// Position -1 marks the initial fill before any hour is picked, and the early limit
		// applies only to the first allowed hour. In MODE_ORDER at minute 25 the range starts at
		// 5; at minute 10 it starts at 50.
		if (isCurrentDay && (position == -1 || position == limitHours)){
			if (mode_type == TimePickDialog.MODE_ORDER){
				if (minutes >= 20){
					min = minutes - 20;
				}else {
					min = 40 + minutes;

				}
			}else{
				// Outside MODE_ORDER, a notLimitHm of 1 starts the range at the current minute,
				// and otherwise at 0.
				if (limitTime != null && limitTime.getNotLimitHm() == 1){
					min = calendar.get(Calendar.MINUTE);
				}else{
					min = 00;
				}

			}
		}else{
			min = 00;
		}
		mMinuteAdapter = new TimeWheelAdapter(min, max, 0);
		minute.setAdapter(mMinuteAdapter);
	}

	/**
	 * 获取当前选中的时间
	 *
	 * @return 小时
	 */
	public String getCurrentHour() {
		// Returns the selected value cast to String, relying on each adapter yielding String
		// items.
		return (String) hour.getCurrentItemValue();
	}

	public String getCurrentInterval(){
		return (String) interval.getCurrentItemValue();
	}

	/**
	 * 获取当前选中的分钟
	 *
	 * @return 分钟
	 */
	public String getCurrentMinute() {
		return (String) minute.getCurrentItemValue();
	}
}
