/*
 * Checks two things in NestedScrollViewManager, the React Native manager that makes
 * NestedScrollView. The overflow prop switches child clipping, and the scrollToList command
 * scrolls until the list child reaches the top. The view is built and laid out by hand at 400 by
 * 500 pixels. It holds a 300-pixel header above a 1000-pixel list, so the expected scroll offset
 * equals the header's height.
 */
package com.velrezo.nestedscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.zalrafen.zalrafen.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollViewManagerTest extends RunningApp {

    public NestedScrollViewManagerTest() {
        super(false); // the view is shown in a plain page
    }

    @Test
    public void scrollToListBringsTheListToTheTopAndOverflowSetsClipping() {
        Activity activity = start(Activity.class).get();
        NestedScrollViewManager manager = new NestedScrollViewManager();
        // createView takes a ThemedReactContext, which here wraps a ReactApplicationContext built
        // on the activity.
        NestedScrollView view = manager.createView(new ThemedReactContext(new ReactApplicationContext(activity), activity));
        View header = new View(activity);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        View list = new View(activity);
        list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        manager.addView(view, header, 0);
        manager.addView(view, list, 1);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 500));
        // An exact measure and layout fix the children's positions without waiting for a layout
        // pass, which puts the list's top at y = 300.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 500);

        // overflow visible turns child clipping off, and hidden turns it back on.
        manager.updateProperties(view, Collections.singletonMap("overflow", "visible"));
        assertFalse(view.getClipChildren());
        manager.updateProperties(view, Collections.singletonMap("overflow", "hidden"));
        assertTrue(view.getClipChildren());

        manager.receiveCommand(view, "scrollToList", JavaOnlyArray.from(Collections.singletonList(0)));
        // A full second of looper time lets a posted or animated scroll run to its end before
        // scrollY is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The offset is 300, the header's height: scrolled by that much, the list's top edge sits
        // at the view's top.
        assertEquals(300, view.getScrollY());
    }
}
