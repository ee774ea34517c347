/*
 * Holds one delivery time choice: timeType decides which of the other fields matter, and the date
 * always comes alongside it.
 */
package com.zalrafen.zalrafen.model;

/**
 * A picked delivery date and time. timeType: "default" (a part of the day, selectFlag),
 * "timing" (at delivery_timing_time) or "interval" (startHour-endHour).
 */
public class TimePickerEntity {

    private String delivery_date;
    private String timeType;
    /**
     * delivery_time, startHour and endHour have setters only, so they are written here and read
     * only when the object is serialised.
     */
    private String delivery_time;
    /**
     * selectFlag belongs to the "default" type, and delivery_timing_time to the "timing" type.
     */
    private String selectFlag;
    private String delivery_timing_time;
    private String startHour;
    private String endHour;

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getSelectFlag() {
        return selectFlag;
    }

    public void setSelectFlag(String selectFlag) {
        this.selectFlag = selectFlag;
    }

    public String getDelivery_timing_time() {
        return delivery_timing_time;
    }

    public void setDelivery_timing_time(String delivery_timing_time) {
        this.delivery_timing_time = delivery_timing_time;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    /**
     * True only for the exact text "timing". Null, "interval", "default" or any other value gives
     * false, and calling equals on the literal keeps a null timeType from throwing.
     */
    public boolean isTiming() {
        return "timing".equals(timeType);
    }
}
