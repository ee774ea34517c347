/*
 * Drives a time-picker layout of five wheels: hour and minute, a start/end pair in 15-minute
 * steps, and an interval wheel of delivery slots and day parts. initTimeLimit sets minTime,
 * maxTime and the initial start label, which updateStartHour and updateEndHour turn into lists.
 * Choosing a start rebuilds the end list so that every end is at least one step later. The hour
 * wheel's listener rebuilds the five-minute list, and isCurrentDay affects the ranges only once
 * the init and update methods run again after it is set.
 */
package com.zalrafen.zalrafen.views.timepick;

import android.content.Context;
import android.view.View;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.adapter.ArrayWheelAdapter;
import com.zalrafen.zalrafen.adapter.TimeWheelAdapter;
import com.zalrafen.zalrafen.interfaces.OnItemSelectedListener;
import com.zalrafen.zalrafen.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeWheelNew2{

	WheelViewNew hourStart;
	WheelViewNew hourEnd;
	WheelViewNew hour;
	WheelViewNew minute;
	WheelViewNew interval;

	/**
	 * Length in milliseconds of one step on the start and end wheels; times are divided by it to
	 * get step counts.
	 */
	private long timeInterval  = 1000 * 60 * 15;
	/**
	 * Gap added between the chosen start and the first end, and subtracted from maxTime to give
	 * the last start.
	 */
	private long timeQuantum  = 1000 * 60 * 15;//时间间隔的最小值
	/**
	 * Set by initTimeLimit: the day's first start time and 24:00.
	 */
	private long minTime;
	private long maxTime;
	private String currentHourStart = "00:00";
	private String currentHourEnd = "00:00";
	private ArrayWheelAdapter<String> mInterval;
	TimeWheelAdapter mHourAdapter;
	/**
	 * These three adapters are created once and refilled through update, so the listeners' getItem
	 * calls see the current list.
	 */
	private ArrayWheelAdapter<String> mHourStartAdapter = new ArrayWheelAdapter<String>(new ArrayList<String>());
	private ArrayWheelAdapter<String> mHourEndAdapter = new ArrayWheelAdapter<String>(new ArrayList<String>());
	private ArrayWheelAdapter<String> mMinutesAdapter = new ArrayWheelAdapter<String>(new ArrayList<String>());
	private Calendar calendar;
	private boolean isCurrentDay;
	private int limitHours;
	Context mContext;
	private TimePickDialog.LimitTime limitTime;
	private int mode_type;

	/**
	 * Static label-to-code lookup shared by every instance, keyed by the interval wheel's label
	 * strings.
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


	public TimeWheelNew2(View view, int mode_type, TimePickDialog.LimitTime limitTime) {
		this.limitTime = limitTime;
		this.mode_type = mode_type;
		mContext = view.getContext();
		initialize(view);
	}


	/**
	 * initTimeLimit must run before updateStartHour and updateEndHour, which read minTime, maxTime
	 * and currentHourStart.
	 */
	public void initialize(View view) {
		initView(view);
		initTimeLimit();
		initHour();
		initMinute();
		updateStartHour();
		updateEndHour();
		updateInterval();
	}


	public void initTimeLimit(){
		calendar.setTimeInMillis(System.currentTimeMillis());

		Date date = new Date();
		minTime = TimeUtil.getDateByFormat("00:00", TimeUtil.dateFormatHM).getTime();
		currentHourStart = "00:00";
		// On the current day the earliest start is now, cut to whole minutes, plus 40 minutes: at
		// 10:07:30 it is 10:47.
		if (isCurrentDay){
			// 当天最早可选时间为当前时间之后 40 分钟
			minTime = TimeUtil.getDateByFormat(TimeUtil.getStringByFormat(date,TimeUtil.dateFormatHM), TimeUtil.dateFormatHM).getTime() + 1000 * 60 * 40;
			currentHourStart = TimeUtil.getStringByFormat(new Date(minTime), TimeUtil.dateFormatHM);
		}
		maxTime = TimeUtil.getDateByFormat("24:00", TimeUtil.dateFormatHM).getTime();
	}

	void initView(View view) {
		calendar = Calendar.getInstance();
		hour = view.findViewById(R.id.hour);
		minute = view.findViewById(R.id.minute);
		hourStart = view.findViewById(R.id.hourStart);
		hourEnd = view.findViewById(R.id.hourEnd);
		interval = view.findViewById(R.id.interval);
		interval.setCyclic(false);
		hourStart.setCyclic(false);
		hourEnd.setCyclic(false);
		hour.setLabel(":");
		minute.setLabel("");
		hourStart.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				// Keeps the chosen start so that updateEndHour can begin the end list one step
				// after it.
				currentHourStart = (String) mHourStartAdapter.getItem(position);
				updateEndHour();
			}
		});
		hourEnd.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				currentHourEnd = (String) mHourEndAdapter.getItem(position);
			}
		});


	}

	void initHour() {
		updateHours();
		hour.setCurrentItem(0);
		hour.setCyclic(false);
		hour.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				updateMinutes(Integer.parseInt(TimeWheelNew2.this.getCurrentHour()));
			}
		});
	}
	/**
	 * 初始化分钟
	 */
	void initMinute() {
		updateMinutes(-1);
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

		if (isCurrentDay){
			if (mode_type == TimePickDialog.MODE_ORDER){
				// MODE_ORDER moves to the next hour once 15 minutes have passed: at 9:20 the hour
				// wheel starts at 10.
				limitHours = minutes >= 15 ? hours + 1 : hours;
			}else{
				limitHours = hours;
			}

			min = limitHours;

			if (min >= 23){
				min = 23;
			}
		}else{
			if (min >= 23){
				min = 23;
			}else{
				min = 0;
			}
		}


		if (limitTime != null && limitTime.getNotLimitHm() == 1){
			if (isCurrentDay){
				min = hours;
			}else{
				min = 0;
			}
		}

		// MODE_TIME replaces the bounds with the limit's range, or with 0 to 23 when minHour is
		// -1.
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

	public void updateStartHour() {
		List<String> timeList = new ArrayList<String>();
		// Both bounds become counts of 15-minute steps, floored by integer division. The last
		// start is one step before maxTime, so every start has at least one end after it.
		long maxTimeMarker = (maxTime -this.timeQuantum)  / timeInterval;
		long curTimeMarker = minTime / timeInterval ;
		for (long i = curTimeMarker; i < maxTimeMarker + 1; i++){
			timeList.add(TimeUtil.getStringByFormat(new Date(i * timeInterval), TimeUtil.dateFormatHM));
		}
		mHourStartAdapter.update(timeList);
		hourStart.setAdapter(mHourStartAdapter);
		hourStart.setCurrentItem(0);
	}

	public void updateEndHour() {
		List<String> timeList = new ArrayList<String>();

		long endTimeMarker = maxTime  / timeInterval;
		// The first end is one step after the chosen start, so a start of 10:45 yields ends from
		// 11:00.
		long startTimeMarker = (TimeUtil.getDateByFormat(currentHourStart,TimeUtil.dateFormatHM).getTime() + this.timeQuantum) / timeInterval;


		for (long i = startTimeMarker; i < endTimeMarker + 1; i++){
			// The final entry is shifted one second before maxTime, so it shows the last minute
			// rather than maxTime itself.
			if(i == endTimeMarker){
				timeList.add(TimeUtil.getStringByFormat(new Date(i * timeInterval - 1000), TimeUtil.dateFormatHM));
			}else{
				timeList.add(TimeUtil.getStringByFormat(new Date(i * timeInterval), TimeUtil.dateFormatHM));
			}

		}
		mHourEndAdapter.update(timeList);
		hourEnd.setAdapter(mHourEndAdapter);
		hourEnd.setCurrentItem(0);
	}

	public void updateInterval() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		List<String> sevealAllItems = new ArrayList<String>();
		// Hours before 8 are treated as 8, so early mornings begin at the 8:00~10:00 slot.
		hours = hours < 8 ? 8 : hours;
		sevealAllItems.clear();
		sevealAllItems.add("当天送达");

		if (isCurrentDay){
			// Even hours keep the slot already under way: at 14 the first slot is 14:00~16:00. Odd
			// hours move forward after 15 minutes and back otherwise, so 9:10 gives 8:00~10:00 and
			// 9:20 gives 10:00~12:00.
			if (hours % 2 == 0) {
				for (int i = hours; i < 24; i = i + 2) {
					sevealAllItems.add(i + ":00" + "~" + (i + 2) + ":00");
				}
			} else {
				int firstSlotHour = minutes >= 15 ? hours + 1 : hours - 1;
				for (int i = firstSlotHour; i < 24; i = i + 2) {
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
		// one, and from 17 the second one as well.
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
		List<String> timeList = new ArrayList<String>();
		int min = 0;
		// Reads the minute from the shared calendar as last refreshed by updateHours or
		// updateInterval, so one of those must run first for the value to be current.
		int minutes = calendar.get(Calendar.MINUTE);
		// min is an index into the five-minute steps 00 to 55, not a minute value. In MODE_ORDER
		// at minute 37 it is (37-15)/5 = 4, so the list starts at 20; at minute 10 it is 50/5+1 =
		// 11, leaving only 55.
		if (isCurrentDay && (position == -1 || position == limitHours)){
			if (mode_type == TimePickDialog.MODE_ORDER){
				if (minutes >= 15){
					min = (minutes - 15) / 5;
				}else {
					minutes = 40 + minutes;
					min = minutes / 5 + 1;
				}
			}else{
				// Otherwise, a notLimitHm of 1 starts at the step holding the current minute:
				// minute 37 gives index 7, label 35.
				if (limitTime != null && limitTime.getNotLimitHm() == 1){
					min =  calendar.get(Calendar.MINUTE) / 5;
				}else{
					min = 0;
				}

			}
		}else{
			min = 0;
		}
		// Labels under 10 are zero-padded, giving 00, 05 and so on up to 55.
		for (int i = min; i < 12; i++) {
			int value = i * 5;
			if (value < 10) {
				timeList.add("0" + value);
			} else {
				timeList.add(value + "");
			}
		}
		mMinutesAdapter.update(timeList);
		minute.setAdapter(mMinutesAdapter);
		minute.setCurrentItem(0);
	}

	//不足两位时补零
	private String getDoubleTimeFormat(int value){
		if (value < 10){
			return "0"+value;
		}else{
			return ""+value;
		}
	}

	/**
	 * These getters cast the wheel's current value to String, relying on the adapters holding
	 * String items.
	 */
	public String getCurrentStartHour(){
		return (String)hourStart.getCurrentItemValue();
	}

	public String getCurrentEndHour(){
		return (String)hourEnd.getCurrentItemValue();
	}

	public String getCurrentInterval(){
		return (String) interval.getCurrentItemValue();
	}

	public String getCurrentHour() {
		return (String) hour.getCurrentItemValue();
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
