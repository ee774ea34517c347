package com.zalrafen.zalrafen.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrafen.zalrafen.views.timepick.WheelViewNew;

/**
 * The wheel picker of the app's own dialogs (NoAcceptOrderDialog's time slots); the same wheel as
 * the time pickers'.
 */
public class CustomWheelView extends WheelViewNew {

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
