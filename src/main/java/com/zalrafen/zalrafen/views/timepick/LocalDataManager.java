package com.zalrafen.zalrafen.views.timepick;

/**
 * The calendar page's click flags, shared by the time pickers: calendarClick tells whether the
 * shown month holds the clicked day, calendarClicked whether a day was clicked at all.
 */
public class LocalDataManager {

    private static final LocalDataManager instance = new LocalDataManager();

    private boolean calendarClick;
    private boolean calendarClicked;

    public static LocalDataManager getInstance() {
        return instance;
    }

    public void setCalendarClick(boolean calendarClick) {
        this.calendarClick = calendarClick;
    }

    public boolean isCalendarClicked() {
        return calendarClicked;
    }

    public void setCalendarClicked(boolean calendarClicked) {
        this.calendarClicked = calendarClicked;
    }
}
