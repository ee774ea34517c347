/*
 * Opens ActChatOrderActivity for the chat peer u2 as a signed-in member and waits until the orders
 * list shows a row. Tapping that row is expected to finish the page with RESULT_OK and the order
 * as JSON in the data extra. The user info saved to ShareCookie is cleared after the test, so
 * later tests start signed out.
 */
package com.zalrafen.zalrafen.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.UserBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActChatOrderActivityTest extends RunningApp {

    public ActChatOrderActivityTest() {
        // With false, no MainActivity is set up; only this page runs.
        super(false); // the page is opened from a chat
    }

    @After
    public void tearDown() {
        ShareCookie.saveUserInfo(null);
    }

    @Test
    public void theTradingTabListsTheOrdersWithThePeerAndATapHandsTheOrderBack() {
        // The member id is 10001 and its IM id is hw_10001. The returned order's member_id is
        // expected to be the IM id.
        ShareCookie.saveUserInfo(new Gson().fromJson("{\"member_id\":\"10001\",\"im_userid\":\"hw_10001\"}", UserBean.class));
        Intent intent = new Intent(MainApplication.getInstance(), ActChatOrderActivity.class).putExtra("to_id", "u2");
        Activity activity = start(ActChatOrderActivity.class, intent).get();
        RecyclerView list = activity.findViewById(R.id.im_order_recyclerview);
        // Robolectric gives the list no size until it is measured and laid out. So each poll lays
        // it out at 480 by 2000 pixels before counting the bound rows.
        until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            return list.getChildCount() > 0;
        });
        assertEquals("HW10001u200", ((TextView) list.getChildAt(0).findViewById(R.id.im_order_id)).getText().toString());

        // The tap on the first row is expected to finish the page at once, with no wait needed.
        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject order = JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertEquals("order", order.getString("type"));
        assertEquals("HW10001u200", order.getString("order_sn"));
        assertEquals("hw_10001", order.getString("member_id"));
    }
}
