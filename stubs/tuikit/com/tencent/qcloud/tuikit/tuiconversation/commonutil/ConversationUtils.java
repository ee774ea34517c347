// Stand-in for TUIConversation's ConversationUtils: the width a pop-up menu list needs.
package com.tencent.qcloud.tuikit.tuiconversation.commonutil;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ConversationUtils {

    /** The widest entry measured without limits, plus the list's side padding. */
    public static int getListUnspecifiedWidth(BaseAdapter adapter, ListView listView) {
        int width = 0;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(unspecified, unspecified);
            width = Math.max(width, item.getMeasuredWidth());
        }
        return width + listView.getPaddingLeft() + listView.getPaddingRight();
    }
}
