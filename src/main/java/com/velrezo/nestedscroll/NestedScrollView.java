package com.velrezo.nestedscroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical scroll container for React Native children that scrolls together with a nested
 * scrolling list inside it (androidx nested scrolling). The children stack in a column; the last
 * one is the list, and scrollToList brings its top to the top of the container.
 */
public class NestedScrollView extends androidx.core.widget.NestedScrollView {

    private final LinearLayout content;

    public NestedScrollView(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        super.addView(content, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** React Native's children go into the column. */
    @Override
    public void addView(View child, int index) {
        content.addView(child, index);
    }

    /** "visible" lets children draw outside the container; "hidden" and "scroll" clip them. */
    public void setOverflow(String overflow) {
        boolean clip = !"visible".equals(overflow);
        setClipChildren(clip);
        content.setClipChildren(clip);
        invalidate();
    }

    public void scrollToList() {
        if (content.getChildCount() > 0) {
            smoothScrollTo(0, content.getChildAt(content.getChildCount() - 1).getTop());
        }
    }
}
