/*
 * Shows the chat order list as a bottom-anchored screen that fills the window, with a panel 80% of
 * the screen high. Three tabs (trading, after-sale, complete) sit over a ViewPager. Each page is a
 * ChatOrderFragment whose arguments carry its type plus the "to_id" extra from the launching
 * intent. Radio button clicks move the pager, and page changes check the matching radio button, so
 * tabs and pages stay in step through the shared page indexes 0, 1 and 2.
 */
package com.zalrafen.zalrafen.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.fragments.ChatOrderFragment;
import com.zalrafen.zalrafen.interfaces.Callback;
import com.zalrafen.zalrafen.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog-style activity; implements the click listener itself so the three tab buttons share one
 * onClick.
 */
public class ActChatOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root panel whose height is overwritten in onCreate to a fraction of the screen height.
     */
    private LinearLayout ll_chat_order_root;
    private RadioGroup radioGroup;
    private RadioButton tradimgRadioButton;
    private RadioButton afterSaleRadioButton;
    private RadioButton completeRadioButton;
    private ViewPager viewPager;

    /**
     * Pages in pager order: fragment1 is index 0 (trading), fragment2 is 1 (after-sale), fragment3
     * is 2 (complete).
     */
    private ChatOrderFragment fragment1;
    private ChatOrderFragment fragment2;
    private ChatOrderFragment fragment3;

    private Callback callback;

    private FragmentManager fragmentManager;
    private View background;

    /**
     * Read from the intent's "to_id" extra and copied into every fragment's arguments; it stays
     * null when the extra is absent.
     */
    private String to_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_order_list_dialog);

        // Anchors the window at the bottom, removes decor padding so the content reaches the
        // edges, and makes the status bar transparent, giving the sliding sheet look.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_anim_style);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setStatusBarColor(Color.TRANSPARENT);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        overridePendingTransition(R.anim.anin_in, R.anim.anin_out);

        ll_chat_order_root = findViewById(R.id.ll_chat_order_root);
        radioGroup = findViewById(R.id.im_title_radiogroup);
        tradimgRadioButton = findViewById(R.id.im_order_trading);
        tradimgRadioButton.setOnClickListener(this);
        afterSaleRadioButton = findViewById(R.id.im_order_after_sale);
        afterSaleRadioButton.setOnClickListener(this);

        completeRadioButton = findViewById(R.id.im_order_complete);
        completeRadioButton.setOnClickListener(this);
        // Checks the first tab up front because the pager starts on page 0 and onPageSelected does
        // not fire for that initial page.
        radioGroup.check(R.id.im_order_trading);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_chat_order_root.getLayoutParams();
        // Scales the root height to 80% of the screen; for example, a 2000 px screen gives 1600
        // px, and the int cast truncates any fraction.
        params.height = (int) (DensityUtil.getScreenHeight(ActChatOrderActivity.this) * 0.8);
        ll_chat_order_root.setLayoutParams(params);

        findViewById(R.id.im_order_close).setOnClickListener(v -> {
            finish();
        });

        to_id = getIntent().getStringExtra("to_id");

        viewPager = findViewById(R.id.im_order_view_pager);
        final List<ChatOrderFragment> list = new ArrayList<>();

        // On recreation, FragmentPagerAdapter reuses fragments already restored by the
        // FragmentManager and only calls getItem for positions it cannot find.
        if (fragment1 == null) {
            fragment1 = new ChatOrderFragment();
        }
        if (fragment2 == null) {
            fragment2 = new ChatOrderFragment();
        }
        if (fragment3 == null) {
            fragment3 = new ChatOrderFragment();
        }
        // Each fragment gets its own Bundle; only the type differs. The order of list.add calls
        // fixes the page indexes that onClick and onPageSelected depend on.
        Bundle bundle = new Bundle();
        bundle.putString("type", ChatOrderFragment.TYPE_TRANS);
        bundle.putString("to_id", to_id);
        fragment1.setArguments(bundle);
        list.add(fragment1);

        Bundle bundle1 = new Bundle();
        bundle1.putString("type", ChatOrderFragment.TYPE_AFTERSALE);
        bundle1.putString("to_id", to_id);
        fragment2.setArguments(bundle1);
        list.add(fragment2);

        Bundle bundle2 = new Bundle();
        bundle2.putString("type", ChatOrderFragment.TYPE_COMPLETE);
        bundle2.putString("to_id", to_id);
        fragment3.setArguments(bundle2);
        list.add(fragment3);

        // With three pages, a limit of 2 keeps every page alive whichever one is selected, so
        // switching tabs does not rebuild a fragment.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), list));

        // Syncs pager to tabs. radioGroup.check does not fire the buttons' OnClickListener, so
        // this cannot loop back into onClick.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.im_order_trading);
                        break;
                    case 1:
                        radioGroup.check(R.id.im_order_after_sale);
                        break;
                    case 2:
                        radioGroup.check(R.id.im_order_complete);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Syncs tabs to pager. setCurrentItem then triggers onPageSelected, which re-checks the same
     * button with no further effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.im_order_trading:
                viewPager.setCurrentItem(0);
                break;
            case R.id.im_order_after_sale:
                viewPager.setCurrentItem(1);
                break;
            case R.id.im_order_complete:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Serves the prebuilt fragment list by position and never creates fragments itself.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {
        List<ChatOrderFragment> list;

        public OrderPagerAdapter(FragmentManager fm, List<ChatOrderFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            // Guards a null list by reporting zero pages.
            return list == null ? 0 : list.size();
        }
    }
}
