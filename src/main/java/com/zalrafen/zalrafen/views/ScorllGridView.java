/*
 * A GridView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * parent that would otherwise give it a bounded, scrollable height.
 */
package com.zalrafen.zalrafen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ScorllGridView extends GridView {

    public ScorllGridView(android.content.Context context,
                          AttributeSet attrs) {
        super(context, attrs);
    }

    public ScorllGridView(Context context) {
        super(context);
    }

    public ScorllGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使所有条目完全展开，便于嵌套在滚动视图中
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        // Only the height is overridden; the width spec from the parent is passed through
        // unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
