package com.zalrafen.zalrafen.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps a web page's input fields above the soft keyboard: the window does not resize for the
 * keyboard when the page has switched to full screen, so the content is resized to the part of
 * the window that stays visible.
 */
public class WebViewBugUtil {
    private final View content;
    private final ViewGroup.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new WebViewBugUtil(activity);
    }

    private WebViewBugUtil(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeToVisible);
    }

    private void resizeToVisible() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeight;
        params.height = keyboardHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
