// Stand-in for SmartRefreshLayout's SmartRefreshLayout: pulling the content down at its top shows the
// header and, let go far enough, calls the refresh listener until finishRefresh; pulling it up at its
// end calls the load-more listener when load-more is on.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, the content never moves with the finger in this stub; the header is only a
 * line of text that is shown above the content or hidden.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final int touchSlop;
    private final float triggerDistance;
    private ClassicsHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pulling;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void finishRefresh() {
        // The header is hidden at once, without the finishing delay and animation the library
        // plays.
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            detectPull(event.getY() - downY);
        }
        return pulling != 0;
    }

    private void detectPull(float dy) {
        if (pulling != 0 || refreshing) {
            return;
        }
        if (dy > touchSlop && refreshListener != null && !content().canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && enableLoadMore && loadMoreListener != null
                && !content().canScrollVertically(1)) {
            pulling = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                detectPull(dy);
                if (pulling == 1 && header != null) {
                    header.setVisibility(VISIBLE);
                    header.setText(dy >= triggerDistance ? "释放立即刷新" : "下拉可以刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (release && pulling == 1 && dy >= triggerDistance) {
                    refreshing = true;
                    if (header != null) {
                        header.setText("正在刷新...");
                    }
                    refreshListener.onRefresh(this);
                } else if (release && pulling == -1 && -dy >= triggerDistance) {
                    // This stub keeps no loading state, so each far-enough pull up calls the
                    // listener again, unlike the library, which waits for finishLoadMore.
                    loadMoreListener.onLoadMore(this);
                } else if (!refreshing && header != null) {
                    header.setVisibility(GONE);
                }
                pulling = 0;
                return true;
            default:
                return true;
        }
    }
}
