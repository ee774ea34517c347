/*
 * Builds a reusable title bar by inflating the navigation_bar layout into this LinearLayout,
 * caching its child views and applying the XML attributes once when it is constructed. After that,
 * the public setters and getters act directly on the cached children: a left area with text and
 * image, a right area with text and image, a centered title with an optional subtitle and icon,
 * and a center container that can take the title's place. Every constructor goes through
 * initViews, so the cached fields are filled before any public method can run. Unlike initViews,
 * the setters use the cached views without null checks.
 */
package com.zalrafen.zalrafen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;

public class NavigationBar extends LinearLayout {
    // 标题
    private TextView mTvTitle;

    /**
     * Secondary line under the title; setSubTitle makes it visible.
     */
    private TextView mSubTvTitle;
    // 左边
    private View mLeft;
    // 左边文字
    private TextView mTvLeft;
    // 左边图片
    private ImageView mIvLeft;

    /**
     * Icon beside the title; it is made visible only when an icon resource is set, from XML or
     * through setTitleIcon.
     */
    private ImageView mIvTitleIcon;

    // 右边
    private RelativeLayout mRight;
    // 右边文字
    private TextView mTvRight;
    // 右边图片
    private ImageView mIvRight;

    /**
     * Holder for caller-supplied center content, filled by addCenterLayout and made clickable by
     * setCenterLayoutClick.
     */
    private LinearLayout centerView;


    // 头部根视图
    private View mRootView;


    /**
     * For instances created in code: attrs is null, so every attribute read in initViews returns
     * its default.
     */
    public NavigationBar(Context context) {
        super(context);
        initViews(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Forces a white background, overriding whatever nb_bgColor or setBgColor applied earlier.
     */
    public  void setNavigationBarBackground() {
        mRootView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initViews(Context context, AttributeSet attrs) {

        // Inflates with this view as the parent, so the layout's views become children and the
        // findViewById calls below search them.
        inflate(context, R.layout.navigation_bar, this);
        mTvLeft = findViewById(R.id.tv_left);
        mTvRight = findViewById(R.id.tv_right);
        mTvTitle = findViewById(R.id.tv_title_bar);
        mSubTvTitle = findViewById(R.id.tv_sub_title_bar);
        mIvLeft = findViewById(R.id.iv_left);
        mIvRight = findViewById(R.id.iv_right);
        mIvTitleIcon = findViewById(R.id.iv_title_icon);
        mLeft = findViewById(R.id.layout_left);
        mRight = findViewById(R.id.layout_right);
        mRootView = findViewById(R.id.rl_content);
        centerView = findViewById(R.id.layout_center);

        // All attribute values are read into locals before recycle, because the TypedArray must
        // not be used after it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);

        String leftText = a.getString(R.styleable.NavigationBar_nb_leftText);
        String rightText = a.getString(R.styleable.NavigationBar_nb_rightText);
        String titleText = a.getString(R.styleable.NavigationBar_nb_title);
        String subTitleText = a.getString(R.styleable.NavigationBar_nb_subTitle);
        // colored defaults to true, so a bar declared with no attributes gets a red background
        // with white title and right text.
        boolean colored = a.getBoolean(R.styleable.NavigationBar_nb_colored, true);
        int bgColor = a.getColor(R.styleable.NavigationBar_nb_bgColor,getResources().getColor(R.color.red));
        int titleColor = a.getColor(R.styleable.NavigationBar_nb_titleColor,getResources().getColor(R.color.white));
        int leftRes = a.getResourceId(R.styleable.NavigationBar_nb_leftImage, 0);
        int rightRes = a.getResourceId(R.styleable.NavigationBar_nb_rightImage, 0);
        int titleIconRes = a.getResourceId(R.styleable.NavigationBar_nb_titleIcon,0);
        a.recycle();
        // Only the title and right text colors follow this choice; neither branch changes the left
        // text color.
        if (colored) {
            mRootView.setBackgroundColor(bgColor);
            mTvTitle.setTextColor(titleColor);
            mTvRight.setTextColor(titleColor);
        } else {
            mRootView.setBackgroundColor(getResources().getColor(R.color.white));
            mTvTitle.setTextColor(getResources().getColor(R.color.black));
            mTvRight.setTextColor(getResources().getColor(R.color.black));
        }

        // Null or empty strings leave the layout's own text in place rather than clearing it.
        if (!TextUtils.isEmpty(titleText) && mTvTitle != null) {
            mTvTitle.setText(titleText);
        }
        if (!TextUtils.isEmpty(subTitleText) && mSubTvTitle != null) {
            mSubTvTitle.setText(subTitleText);
        }
        if (!TextUtils.isEmpty(leftText) && mTvLeft != null) {
            mTvLeft.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText) && mTvRight != null) {
            mTvRight.setText(rightText);
        }
        // 0 is the default passed to getResourceId, so it means the attribute was absent and the
        // layout's own image stays.
        if (0 != leftRes && mIvLeft != null) {
            mIvLeft.setImageResource(leftRes);
        }
        if (0 != rightRes && mIvRight != null) {
            mIvRight.setImageResource(rightRes);
        }
        // The icon is shown only when a resource was given; otherwise its visibility stays as the
        // layout defines it.
        if (titleIconRes != 0 && mIvTitleIcon != null){
            mIvTitleIcon.setVisibility(VISIBLE);
            mIvTitleIcon.setImageResource(titleIconRes);
        }
    }

    /**
     * ListView：点击头部即回到第一条；ScrollView：立即滚动到顶部
     *
     * @param view ListView或ScrollView
     */
    public void scrollToTopEnable(final View view) {

        // For a ListView, the listener on the whole bar jumps the list to its first item on every
        // tap, replacing any earlier click listener on the root view. A ScrollView is scrolled to
        // the top once, right now, with no listener. Any other view type is ignored.
        if (view instanceof ListView) {
            mRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListView listView = (ListView) view;
                    listView.setSelection(0);

                }
            });

        } else if (view instanceof ScrollView) {

            ((ScrollView) view).fullScroll(ScrollView.FOCUS_UP);
        }

    }

    /**
     * 中间视图的点击
     */
    public void setCenterLayoutClick(OnClickListener listener) {
        centerView.setOnClickListener(listener);
    }

    /**
     * 添加一些 右边的视图 --- 添加到 RelativeLayout 后
     */
    public void addRightLayout(View view) {
        // The view is appended after the existing children without layout rules, so its position
        // inside the RelativeLayout depends on the layout params the caller gives it.
        mRight.addView(view);
    }

    /**
     * 替换中间的视图，并隐藏标题
     */
    public void addCenterLayout(View view) {
        // Clears any earlier custom views, so only one caller view is held at a time. Because the
        // title becomes GONE, a later setTitle still changes the text but the title stays hidden.
        if (centerView.getChildCount() > 0) {
            centerView.removeAllViews();
        }
        centerView.addView(view);
        centerView.setVisibility(VISIBLE); //需要手动的设置
        mTvTitle.setVisibility(GONE); //需要手动的设置Title不显示
    }

    /**
     * Returns the whole right container, not the right text or image.
     */
    public View getRightView() {
        return mRight;
    }

    /**
     * 设置标题内容，内容为 string 资源文件如：R.string.content_default
     */
    public void setTitle(int res_id) {

        mTvTitle.setText(res_id);
    }

    /**
     * 设置标题内容，内容为 String 格式字符串
     */
    public void setTitle(String res_text) {
        mTvTitle.setText(res_text);
    }

    /**
     * 设置左边按钮的文字，内容为 String 格式字符串
     */
    public void setLeftText(String content) {
        mTvLeft.setText(content);
    }

    /**
     * 设置左边按钮的文字，内容为 string 资源文件如：R.string.content_default
     */
    public void setLeftText(int res_id) {
        mTvLeft.setText(res_id);
    }

    /**
     * 点击左边的文字响应的事件
     */
    public void setLeftTextClick(OnClickListener listener) {
        mTvLeft.setOnClickListener(listener);
    }

    /**
     * 设置左边按钮的图片
     */
    public void setLeftImage(int res_id) {
        mIvLeft.setImageResource(res_id);
    }

    /**
     * 点击左边区域响应的事件
     */
    public void setLeftClick(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    /**
     * 设置右边按钮的文字，内容为 String 格式字符串
     */
    public void setRightText(String content) {
        mTvRight.setText(content);
    }

    /**
     * 设置右边按钮的文字，内容为 string 资源文件如：R.string.content_default
     */
    public void setRightText(int res_id) {
        mTvRight.setText(res_id);
    }

    /**
     * 设置右边按钮的图片
     */
    public void setRightImage(int res_id) {
        mIvRight.setImageResource(res_id);
    }

    /**
     * 点击右边区域响应的事件
     */
    public void setRightClick(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }


    public ImageView getRightImage() {
        return mIvRight;
    }

    public ImageView getLeftImage() {
        return mIvLeft;
    }

    /**
     * 设置头部的背景色
     */
    public void setBgColor(int color) {
        mRootView.setBackgroundColor(color);
    }


    /**
     * 设置title 的颜色
     */
    public void setTitleColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void setTitleIcon(int resID){
        mIvTitleIcon.setVisibility(VISIBLE);
        mIvTitleIcon.setImageResource(resID);
    }

    public void setTitleIconClick(OnClickListener onClickListener){
        mIvTitleIcon.setOnClickListener(onClickListener);
    }


    /**
     * true makes the right text VISIBLE and false makes it GONE; the right image and container are
     * unaffected.
     */
    public void hideRight(boolean show) {
        mTvRight.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSubTitle(String subTitle) {
        // The subtitle is made visible on every call, even when the text is empty.
        mSubTvTitle.setVisibility(VISIBLE);
        mSubTvTitle.setText(subTitle);
    }

    public void setSubTitleColor(int color) {
        mSubTvTitle.setTextColor(color);
    }

    public void setRightClickEnable(boolean enable) {
        // A disabled view does not deliver clicks, so the listener set by setRightClick stops
        // firing; the children's own enabled state is unchanged.
        mRight.setEnabled(enable);

    }

    public void setLeftVisible(boolean isShow){
        // Toggles only the left image; the left text and the left click area remain.
        mIvLeft.setVisibility(isShow?VISIBLE:GONE);
    }
}
