package com.zalrafen.zalrafen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * What a list shows when it has nothing: a grey centred line of text.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF888888);
        setTextSize(14);
        setText("暂无数据");
    }

    public void setEmptyText(String text) {
        setText(text);
    }
}
