/*
 * Checks that the conversation list created through React as TIMMessageListView shows a row for
 * each chat that an incoming message opened, and that tapping a row starts the chat activity. The
 * test logs in, delivers two messages, and runs the main looper before it creates the list. It
 * then lays out the list and finds Rose's row by its text. The click on the row must pass on the
 * chat id and the list's source prop.
 */
package com.zalrafen.zalrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIChatActivity;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout;
import com.zalrafen.zalrafen.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TUIConversationManagerTest extends RunningApp {

    public TUIConversationManagerTest() {
        super(false); // the list is shown in a plain page
    }

    @Test
    public void theListShowsTheConversationsOfIncomingMessagesAndATapOpensThatChat() {
        Activity activity = start(Activity.class).get();
        TUILogin.login(activity, "hw_10001", "sig", null);
        shadowOf(Looper.getMainLooper()).idle();
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"u2\",\"nick\":\"Rose\",\"text\":\"hi\"}");
        // This message has no nick, so the sender id u3 is expected to show in its place.
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"u3\",\"text\":\"hello\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // The source "2" given here is expected to come back as an extra of the chat intent.
        ConversationLayout list = (ConversationLayout) react(activity).createView("TIMMessageListView", activity, Collections.singletonMap("source", "2"));
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at 480×800 makes the list create its row views before they are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StringBuilder texts = new StringBuilder();
        View rose = texts(list, texts);
        // Requires u3's row, with text hello, to come before Rose's row, with text hi.
        assertTrue(texts.toString(), texts.toString().matches(".*\\|u3\\|hello\\|.*\\|Rose\\|hi\\|.*"));

        // The "Rose" text itself has no click listener, so the loop climbs to the nearest ancestor
        // that has one; it would fail at the root if none had.
        while (!rose.hasOnClickListeners()) {
            rose = (View) rose.getParent();
        }
        rose.performClick();
        Intent chat = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(TUIChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u2", chat.getStringExtra(TUIChatActivity.CHAT_ID));
        // The chat opened is u2's, and the list's source prop is passed along unchanged.
        assertEquals("2", chat.getStringExtra("source"));
    }

    /** Appends every text under view; answers the text view that reads "Rose". */
    private static View texts(View view, StringBuilder texts) {
        View rose = null;
        if (view instanceof TextView) {
            texts.append('|').append(((TextView) view).getText());
            rose = "Rose".contentEquals(((TextView) view).getText()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = texts(((ViewGroup) view).getChildAt(i), texts);
                // Keeps the first match in depth-first order; later matches are ignored.
                rose = rose != null ? rose : found;
            }
        }
        return rose;
    }
}
