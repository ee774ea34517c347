/*
 * Makes an image view that the user can drag inside its parent, telling a tap apart from a drag
 * and, if enabled, sliding it to the nearer side edge on release. Placement is absolute through
 * setX/setY. The first size change reads the parent's size and posts a position worked out from
 * the gravity and margins, unless restorePosition has already supplied a saved spot. Touch
 * handling keeps the finger-to-corner offset from ACTION_DOWN and clamps each move inside the
 * margins. On ACTION_UP it either reports a click to the listener and performClick or snaps.
 * Margins and gravity are read when the posted placement runs, so they should be set before the
 * view is first sized.
 */
package com.tencent.qcloud.tuikit.tuichat.minimalistui.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可拖拽的浮动按钮
 * 功能: 支持拖拽、点击事件、自动吸附到边缘、状态保存和恢复
 */
public class DraggableFloatingActionButton extends androidx.appcompat.widget.AppCompatImageView {

    // 事件监听器接口
    public interface OnFabClickListener {
        /**
         * Called on ACTION_UP only when the finger stayed within the touch slop and lifted before
         * the long-press timeout.
         */
        void onFabClick(View view);
    }

    // 拖拽相关变量
    private float dX;
    /**
     * dX/dY hold the view's position minus the raw touch point at ACTION_DOWN, so adding them to a
     * later raw point gives the view's new top-left.
     */
    private float dY;
    /**
     * Distance in pixels the finger must travel on either axis before the gesture counts as a
     * drag.
     */
    private int touchSlop;
    /**
     * Screen coordinates of ACTION_DOWN, used only for the slop test.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Wall-clock time of ACTION_DOWN, compared with clickTimeout on ACTION_UP.
     */
    private long touchDownTime;

    // 位置约束参数
    private int parentWidth;
    /**
     * Parent size in pixels. It stays zero until it is read on a size change, or on a touch while
     * it is still zero.
     */
    private int parentHeight;
    /**
     * Gaps kept from each parent edge by initial placement, drag clamping and snapping; all are
     * zero by default.
     */
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;

    // 拖拽控制
    private boolean isAutoSnapEnabled = true;
    /**
     * Set once the first placement is scheduled or a saved position is restored, so later size
     * changes never move the button back.
     */
    private boolean isInitialPositionSet = false;
    private int initialGravity = Gravity.BOTTOM | Gravity.END;

    // 事件监听器
    private OnFabClickListener clickListener;

    // 点击时间阈值
    private long clickTimeout;
    /**
     * Turns true once a move in the current gesture passes touchSlop, and blocks the click path on
     * ACTION_UP; it is cleared on down, up and cancel.
     */
    private boolean isDragging = false;

    public DraggableFloatingActionButton(Context context) {
        super(context);
        init(context);
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: it makes the view clickable and focusable and reads the
     * slop and long-press timeout from the system configuration.
     */
    private void init(Context context) {
        setClickable(true);
        setFocusable(true);
        
        // 初始化触摸事件阈值
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        clickTimeout = ViewConfiguration.getLongPressTimeout();
    }

    /**
     * 设置约束边距
     */
    public void setMargins(int left, int top, int right, int bottom) {
        // Values are only stored; they take effect at the next placement, drag step or snap, and
        // do not move the view now.
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }
    
    /**
     * 设置是否启用自动吸附
     */
    public void setAutoSnapEnabled(boolean enabled) {
        this.isAutoSnapEnabled = enabled;
    }
    
    /**
     * 设置初始位置重心
     */
    public void setInitialGravity(int gravity) {
        // Checked in setInitialPosition in the order START, END, CENTER_HORIZONTAL, then TOP,
        // BOTTOM, CENTER_VERTICAL; an axis matching none of them stays at 0.
        this.initialGravity = gravity;
    }
    
    /**
     * 设置点击监听器
     */
    public void setOnFabClickListener(OnFabClickListener listener) {
        // Only one listener is held, and a new call replaces it; with null, taps still run
        // performClick.
        this.clickListener = listener;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // 获取父容器尺寸
        updateParentDimensions();
        
        // 设置初始位置
        if (!isInitialPositionSet) {
            // Runs for the first size change only, so later resizes keep the current x/y.
            setInitialPosition();
            isInitialPositionSet = true;
        }
    }
    
    /**
     * A parent that is not a ViewGroup, or no parent at all, leaves the previous values, which
     * start at zero.
     */
    private void updateParentDimensions() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            parentWidth = parentGroup.getWidth();
            parentHeight = parentGroup.getHeight();
        }
    }
    
    private void setInitialPosition() {
        // Posted so it runs after the current layout pass, once getWidth/getHeight are set.
        // Example: parent 1080 wide, view 150, marginRight 40 with END gives x = 1080 - 150 - 40 =
        // 890.
        post(() -> {
            int x = 0;
            int y = 0;
            
            if ((initialGravity & Gravity.START) == Gravity.START) {
                x = marginLeft;
            } else if ((initialGravity & Gravity.END) == Gravity.END) {
                x = parentWidth - getWidth() - marginRight;
            } else if ((initialGravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
                x = (parentWidth - getWidth()) / 2;
            }
            
            if ((initialGravity & Gravity.TOP) == Gravity.TOP) {
                y = marginTop;
            } else if ((initialGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                y = parentHeight - getHeight() - marginBottom;
            } else if ((initialGravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
                y = (parentHeight - getHeight()) / 2;
            }
            
            setX(x);
            setY(y);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 确保parent尺寸已设置
        if (parentWidth == 0 || parentHeight == 0) {
            // Reads the parent size again if it was zero when the view was sized, so the clamps
            // below get a real range.
            updateParentDimensions();
        }
        
        final int action = event.getActionMasked();
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录初始触摸位置
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                touchDownTime = System.currentTimeMillis();
                
                // 计算触摸点相对于view左上角的偏移
                dX = getX() - touchDownX;
                // Example: view at x=890 and finger at raw x=950 give dX=-60; a later raw x of 700
                // then places the view at 640.
                dY = getY() - touchDownY;
                
                // 重置拖拽状态
                isDragging = false;
                
                // Returning true claims the gesture, so MOVE and UP reach this view.
                return true;
            
            case MotionEvent.ACTION_MOVE:
                // 检测是否应该开始拖拽
                if (!isDragging) {
                    // Slop is measured from the down point on each axis separately, so small
                    // jitter keeps the gesture a possible tap.
                    float deltaX = Math.abs(event.getRawX() - touchDownX);
                    float deltaY = Math.abs(event.getRawY() - touchDownY);
                    
                    if (deltaX > touchSlop || deltaY > touchSlop) {
                        isDragging = true;
                        // 开始拖拽时取消可能的按下状态
                        setPressed(false);
                    }
                }
                
                if (isDragging) {
                    // 计算新位置
                    float newX = event.getRawX() + dX;
                    float newY = event.getRawY() + dY;
                    
                    // 边界检查，确保按钮不会被拖出父容器
                    newX = Math.max(marginLeft, Math.min(newX, parentWidth - getWidth() - marginRight));
                    newY = Math.max(marginTop, Math.min(newY, parentHeight - getHeight() - marginBottom));
                    
                    // 立即移动到新位置
                    animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                }
                return true;
            
            case MotionEvent.ACTION_UP:
                // 计算触摸持续时间
                long touchDuration = System.currentTimeMillis() - touchDownTime;
                
                // 判断是点击还是拖拽
                if (!isDragging && touchDuration < clickTimeout) {
                // 是短按，触发点击事件
                    if (clickListener != null) {
                        // A tap needs both no drag and a lift before the long-press timeout; a
                        // still press held longer reaches the else branch and snaps instead.
                        clickListener.onFabClick(this);
                }
                    // 同时调用performClick以确保无障碍功能
                    performClick();
                } else {
                    // 检查是否需要吸附到边缘
                    if (isAutoSnapEnabled) {
                        // Reached after a drag or a long still press; with snapping off, the
                        // button stays where it was released.
                        snapToEdge();
                    }
                }
                
                // 重置拖拽状态
                isDragging = false;
                return true;
            
            case MotionEvent.ACTION_CANCEL:
                // 取消操作，重置状态
                isDragging = false;
                // A cancelled gesture neither clicks nor snaps; the button stays where the last
                // move left it.
                return true;
            
            default:
                // Other actions, such as extra pointers, go to the default handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Runs the standard click handling, including any View.OnClickListener and the
        // accessibility event, and always reports the click as handled.
        super.performClick();
        return true;
    }

    /**
     * 将按钮吸附到最近的边缘
     */
    private void snapToEdge() {
        // 计算当前中心位置
        float centerX = getX() + getWidth() / 2f;
        
        // 判断靠近哪个边缘
        float targetX;
        // Compares the view's centre with the parent's midline. Example: parent 1080 and view 150
        // at x=400 give a centre of 475 < 540, so the view goes to marginLeft.
        if (centerX < parentWidth / 2f) {
            // 靠近左边缘
            targetX = marginLeft;
        } else {
            // 靠近右边缘
            targetX = parentWidth - getWidth() - marginRight;
        }
        
        // 保持Y坐标不变
        float targetY = getY();
        
        // 使用动画平滑移动到边缘
        animate()
            .x(targetX)
            .setDuration(200)
            .start();
            
        // The target is the current Y, so only the horizontal position visibly changes over the
        // 200 ms.
        animate()
            .y(targetY)
            .setDuration(200)
            .start();
    }
    
    /**
     * 保存当前位置到Bundle
     */
    public void savePosition(String key, Bundle outState) {
        // Stores the values under key plus "_x" and "_y", so several buttons can share one Bundle
        // by using distinct keys.
        outState.putFloat(key + "_x", getX());
        outState.putFloat(key + "_y", getY());
    }
    
    /**
     * 从Bundle恢复位置
     */
    public void restorePosition(String key, Bundle savedInstanceState) {
        // A null bundle leaves placement to the gravity-based initial position.
        if (savedInstanceState != null) {
            float x = savedInstanceState.getFloat(key + "_x", -1);
            float y = savedInstanceState.getFloat(key + "_y", -1);
            
            // -1 is the missing-key default, so a saved coordinate of exactly -1 counts as absent
            // and nothing is restored.
            if (x != -1 && y != -1) {
                // The initial position must not overwrite the restored one.
                isInitialPositionSet = true;
                // Posted so the saved coordinates apply after the pending layout, where they are
                // not overwritten by it.
                post(() -> {
                    setX(x);
                    setY(y);
                });
            }
        }
    }
}
