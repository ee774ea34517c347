/*
 * Holds two int share settings named AppMessage and Timeline and prints them in a compact form.
 */
package com.zalrafen.zalrafen.model;

public class ShareSaveBean {

    private int AppMessage;
    private int Timeline;

    public int getAppMessage() {
        return AppMessage;
    }

    public void setAppMessage(int AppMessage) {
        this.AppMessage = AppMessage;
    }

    public int getTimeline() {
        return Timeline;
    }

    public void setTimeline(int Timeline) {
        this.Timeline = Timeline;
    }

    /**
     * Produces a bracketed form; for example, AppMessage 1 and Timeline 0 give
     * "[AppMessage:1,Timeline:0]".
     */
    @Override
    public String toString() {
        return "[AppMessage:" + AppMessage + ",Timeline:" + Timeline + "]";
    }
}
