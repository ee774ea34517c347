/*
 * Process-wide singleton, created lazily on first getInstance, that holds in-memory counters for
 * the fingerprint flow: local match failures, closings, server password failures and authKey
 * preparation attempts. Callers increment and clear the counters; the class never resets them by
 * itself, so they last until cleared or until the process ends. Only the guide flag is persisted,
 * through SharedPreferencesUtils.
 */
package com.zalrafen.zalrafen.utils;

public class TouchDataMannager {
    private static TouchDataMannager mInstance;
    /**
     * Public and mutable, and not read anywhere in this class.
     */
    public static int LIMIT = 2 ;
    private int locakMatchFailCount = 0 ;   //记录本地匹配错误次数
    private int closeTouchidCount = 0 ;   //记录关闭TouchId的次数

    private int serviceMatchFailCount = 0 ;   //记录密码输入错误次数
    /**
     * Written by setOpenTouchIdGuide, but isOpenTouchIdGuide reads the preference instead of this
     * field.
     */
    private boolean openTouchIdGuide ;
    //是否需要准备authKey
    private boolean needPrepareAuthKey = true ;
    //准备authKey的次数
    private int prepareCount = 0 ;
    //准备authKey次数的上限
    private static final int prepareCountLimit = 5 ;
    //上一次准备AuthKey方法被调用的时间
    private long lastPrePareTime = 0;

    private TouchDataMannager(){

    }

    public static TouchDataMannager getInstance(){
        if(mInstance == null){
            mInstance = new TouchDataMannager();
        }
        return mInstance;
    }
    public int getLocakMatchFailCount(){
        return locakMatchFailCount ;
    }
    public int addcloseTouchidCount(){
        return ++closeTouchidCount ;
    }
    public void clearcloseTouchidCount(){
        closeTouchidCount = 0 ;
    }
    public int addLocakMatchFailCount(){
        return ++ locakMatchFailCount ;
    }

    public void clearLocakMatchFailCount(){
        locakMatchFailCount = 0 ;
    }

    public int getServiceMatchFailCount(){
        return serviceMatchFailCount ;
    }



    public int addServiceMatchFailCount(){
        return ++serviceMatchFailCount ;
    }
    public void clearServiceMatchFailCount(){
        serviceMatchFailCount = 0 ;
    }


    public boolean isOpenTouchIdGuide(){
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
        // Reads the stored preference on every call, so the value survives process restarts.
        return  sharedPreferencesUtils.getBoolean("OPEN_TOUCH_ID_GUIDE");
    }

    public void setOpenTouchIdGuide(boolean openTouchIdGuide){
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils();
        sharedPreferencesUtils.putBoolean("OPEN_TOUCH_ID_GUIDE",openTouchIdGuide);
        this.openTouchIdGuide = openTouchIdGuide;

    }

    public boolean isNeedPrepareAuthKey(){
        return needPrepareAuthKey ;
    }
    public boolean isPrepareCountLimit(){
        // The test is strictly greater than, so with a limit of 5 it turns true only after the
        // sixth addPrepareCount.
        return prepareCount>prepareCountLimit?true:false ;
    }

    public void setNeedPrepareAuthKey(boolean needPrepareAuthKey){
        this.needPrepareAuthKey = needPrepareAuthKey ;
    }

    public int getPrepareCount(){
        return prepareCount ;
    }

    public void addPrepareCount(){
        prepareCount ++;
    }
    public long getLastPrePareTime(){
        return lastPrePareTime ;
    }

    public void setLastPrePareTime(long lastPrePareTime){
        // Stored as given; this class never compares it with the current time.
        this.lastPrePareTime = lastPrePareTime ;
    }
}
