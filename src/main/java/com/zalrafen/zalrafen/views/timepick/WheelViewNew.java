package com.zalrafen.zalrafen.views.timepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalrafen.zalrafen.adapter.ArrayWheelAdapter;
import com.zalrafen.zalrafen.interfaces.OnItemSelectedListener;

/**
 * A wheel picker: the items stacked vertically, the chosen one in the middle between two lines.
 * Dragging moves the items; on release the nearest item snaps to the middle and the listener
 * hears its position. Non-cyclic wheels stop at the first and last item; cyclic ones wrap.
 */
public class WheelViewNew extends View {

    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private String label;
    private int currentItem;
    private float offset;
    private float lastY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelViewNew(Context context) {
        this(context, null);
    }

    public WheelViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setColor(0xFFAAAAAA);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(18 * density);
        centerPaint.setColor(0xFF333333);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        if (currentItem >= count()) {
            currentItem = 0;
        }
        offset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Text drawn after the middle item, e.g. ":" after an hour. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        if (count() > 0) {
            currentItem = cyclic ? Math.floorMod(index, count()) : Math.max(0, Math.min(index, count() - 1));
        }
        offset = 0;
        invalidate();
    }

    /** The middle item, or null when the wheel is empty. */
    public Object getCurrentItemValue() {
        return adapter == null ? null : adapter.getItem(currentItem);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : 36 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (VISIBLE_ITEMS * 36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - h / 2, getWidth(), middle - h / 2, linePaint);
        canvas.drawLine(0, middle + h / 2, getWidth(), middle + h / 2, linePaint);
        int n = count();
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic && n > 0) {
                index = Math.floorMod(index, n);
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = middle + i * h + offset;
            Paint paint = i == 0 && Math.abs(offset) < h / 2 ? centerPaint : textPaint;
            String text = String.valueOf(adapter.getItem(index));
            if (i == 0 && label != null) {
                text = text + label;
            }
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        float h = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Whole items dragged past the middle move the current item.
                while (offset > h / 2 && (cyclic || currentItem > 0)) {
                    offset -= h;
                    setIndex(currentItem - 1);
                }
                while (offset < -h / 2 && (cyclic || currentItem < count() - 1)) {
                    offset += h;
                    setIndex(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(currentItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setIndex(int index) {
        currentItem = cyclic ? Math.floorMod(index, count()) : index;
    }
}
