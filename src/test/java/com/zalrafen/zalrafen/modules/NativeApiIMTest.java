/*
 * Tests the instant-messaging calls that NativeApi offers to JS: logging the saved member in,
 * unread counts and the banner, listing and changing conversations, and opening a chat page. Each
 * test first saves a fresh member through ShareCookie, then calls NativeApi, and incoming messages
 * go through V2TIMManager.deliverIncoming. Callback answers are collected by answer and promise
 * answers by resolved. Both helpers idle the main looper before they read, because the module
 * posts its replies to that looper. The banner helper reads whichever NotificationDialog is
 * currently up, so message order decides which text it shows.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIChatActivity;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.views.NotificationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The IM calls JS makes: the session and counts, the conversations, opening a chat. */
@RunWith(RobolectricTestRunner.class)
public class NativeApiIMTest extends RunningApp {
    /**
     * Intents that NativeApi starts from the application context are read back through the shadow
     * of this instance.
     */
    private final Application app = MainApplication.getInstance();
    /**
     * nanoTime gives each test its own member, so no conversations are left over from an earlier
     * test.
     */
    private String memberId;

    @Before
    public void setUp() {
        // the IM stand-in keeps each user's conversations for the whole run: a new member each test
        memberId = String.valueOf(System.nanoTime());
        // The IM user id is the member id with a prefix, and the signature is a fixed value;
        // autoLoginIM logs in with whatever user info is saved here.
        ShareCookie.saveUserInfo(new Gson().fromJson("{\"member_id\":\"" + memberId + "\",\"im_userid\":\"hw_" + memberId
                + "\",\"UserSig\":\"sig\"}", UserBean.class));
    }

    @After
    public void tearDown() {
        // Clearing the saved user keeps the next test class from starting logged in as this
        // member.
        ShareCookie.saveUserInfo(null);
    }

    @Test
    public void autoLoginIMLogsTheMemberInAndEachNewMessageIsCountedAndShownAsABanner() {
        // autoLoginIM answers a map whose status flag tells whether the login succeeded, and the
        // login state then reads true.
        assertEquals(true, ((ReadableMap) answer(api::autoLoginIM)).getBoolean("status"));
        assertEquals(true, answer(api::getIMLoginState));
        // One message each from a2 and a3. The first has a nick and the second does not.
        deliver("{\"from\":\"a2\",\"nick\":\"Rose\",\"text\":\"hi\"}", "{\"from\":\"a3\",\"text\":\"hello\"}");

        // The total unread count is answered as a string: one message each from two senders gives
        // "2".
        assertEquals("2", answer(api::getIMMessageCount));
        assertEquals(1, ((ReadableMap) answer(api::getIMMessageListCount)).getInt("count"));
        assertTrue(sent("MessageCountListener"));
        // The banner shows the latest message, so a3's "hello" replaces a2's "hi".
        assertEquals("hello", banner());
    }

    @Test
    public void withAlertsOffNoBannerShowsAndTheUnreadSummaryShowsTheLatestChat() {
        answer(api::autoLoginIM);
        // Setting this key to "0" stops banners for new messages, but the count event is still
        // sent.
        api.setValueForKey("HW_IM_MESSAGE_ALERT_KEY", "0");
        deliver("{\"from\":\"a3\",\"text\":\"hello\"}", "{\"from\":\"a2\",\"nick\":\"Rose\",\"text\":\"hi\"}",
                "{\"from\":\"a2\",\"text\":\"again\"}");
        assertNull(banner());
        assertTrue(sent("MessageCountListener"));

        // The summary is posted to the main looper, which is why idle runs before the banner is
        // read. It shows a2's chat, because a2 sent last: its two unread messages give "[2条]",
        // followed by the newest text, "again".
        api.showSystemUnRedImMsg();
        idle();
        assertEquals("[2条] again", banner());
    }

    @Test
    public void conversationsAreListedPinnedFirstAndCanBeReadDeletedAndCleared() {
        answer(api::autoLoginIM);
        deliver("{\"from\":\"a2\",\"nick\":\"Rose\",\"text\":\"hi\"}", "{\"from\":\"a3\",\"text\":\"hello\"}");

        // Pinning c2c_a2 puts it at the head of the list even though a3's message arrived later.
        assertEquals(true, resolved(p -> api.setChatTop("c2c_a2", true, p)));
        assertEquals(true, resolved(p -> api.markChatRead("a3", p)));
        ReadableArray list = (ReadableArray) resolved(p -> api.getTimList(0, p));
        assertEquals(2, list.size());
        // A row is ID, shown name, pinned flag, unread count and last text. a3 has no nick, so its
        // shown name falls back to the user ID, and it reads 0 unread because of markChatRead.
        assertEquals("c2c_a2|Rose|true|1|hi", row(list.getMap(0)));
        assertEquals("c2c_a3|a3|false|0|hello", row(list.getMap(1)));

        // Deleting an unknown conversation resolves false instead of rejecting.
        assertEquals(false, resolved(p -> api.deleteChat("c2c_nobody", p)));
        assertEquals(true, resolved(p -> api.deleteChat("c2c_a3", p)));
        assertEquals(1, ((ReadableArray) resolved(p -> api.getTimList(0, p))).size());
        assertEquals(true, resolved(api::markAllMessageAsRead));
        assertEquals("0", answer(api::getIMMessageCount));
        // clearConversationList gives no answer of its own and works through the main looper, so
        // the test idles before listing again.
        api.clearConversationList();
        idle();
        assertEquals(0, ((ReadableArray) resolved(p -> api.getTimList(0, p))).size());
    }

    @Test
    public void withoutAnImSessionTheCallsAnswerEmptyOrFailed() {
        answer(api::autoLoginIM);
        // The agent flag is set after a real login, to check that the next autoLoginIM also logs
        // out the session that is already open.
        new SharedPreferencesUtils().putString(CommonAction.AGENT_LOGIN, "1");
        // an agent's login keeps IM logged out, and logs out a session left from before
        assertEquals(false, ((ReadableMap) answer(api::autoLoginIM)).getBoolean("status"));
        assertEquals(false, answer(api::getIMLoginState));
        // With no session, markAllMessageAsRead rejects, and resolved returns the code "6014" it
        // was rejected with.
        assertEquals("6014", resolved(api::markAllMessageAsRead));
        assertEquals("0", answer(api::getIMMessageCount));

        ShareCookie.saveUserInfo(null);
        // With no saved user, the answer map holds only the status key.
        assertEquals("{status=false}", ((ReadableMap) answer(api::autoLoginIM)).toHashMap().toString());
        assertEquals(0, ((ReadableArray) resolved(p -> api.getTimList(0, p))).size());
    }

    @Test
    public void chatWithDataOpensTheChatWithThePeerAndNoBannerCoversTheOpenChat() {
        answer(api::autoLoginIM);
        // An empty peer ID starts nothing at all.
        api.chatWithData("", "", "7", "");
        assertNull(shadowOf(app).getNextStartedActivity());

        api.chatWithData("", "a4", "7", "{\"type\":\"order\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("a4", intent.getStringExtra(TUIChatActivity.CHAT_ID));
        assertEquals("7", intent.getStringExtra("order_id"));
        assertEquals("{\"type\":\"order\"}", intent.getStringExtra("data"));
        // Only the member ID of the saved user is passed to the chat page as member info.
        assertEquals("{\"member_id\":\"" + memberId + "\"}", intent.getStringExtra(TUIChatActivity.MEMBER_INFO));

        // With this peer's chat page in front, its message goes into the page and no banner is
        // shown over it.
        TUIChatActivity chat = start(TUIChatActivity.class, intent).get();
        deliver("{\"from\":\"a4\",\"text\":\"are you there\"}");
        assertNull(banner());
        assertTrue(shownTexts(chat.getWindow().getDecorView()).contains("are you there"));
    }

    /**
     * Each message is processed in full before the next is delivered, so the order of the
     * arguments is the order the banner and the summary see.
     */
    private void deliver(String... messages) {
        for (String message : messages) {
            V2TIMManager.getInstance().deliverIncoming(message);
            idle();
        }
    }

    /** The text of the in-app banner that is up, or null. */
    private static String banner() {
        // Only a NotificationDialog that is still showing counts, so banners already dismissed are
        // skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NotificationDialog && dialog.isShowing()) {
                return ((TextView) dialog.findViewById(R.id.notification_des)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Joins the fields of one row with "|" so that a whole row can be checked with a single
     * assertEquals.
     */
    private static String row(ReadableMap conversation) {
        return conversation.getString("conversationID") + "|" + conversation.getString("showName") + "|"
                + conversation.getBoolean("isTop") + "|" + conversation.getString("unreadCount") + "|" + conversation.getString("displayString");
    }

    /**
     * The callback is invoked with an Object[] of its arguments. The helper asserts exactly one
     * answer and returns its first argument, so a callback that fires twice or never fails the
     * test.
     */
    private static Object answer(Consumer<Callback> method) {
        List<Object[]> answers = new ArrayList<>();
        method.accept(answers::add);
        idle();
        assertEquals(1, answers.size());
        return answers.get(0)[0];
    }

    /**
     * The Answer from BMapTraceModuleTest acts as the Promise; its value is whatever was resolved,
     * or the code given on rejection.
     */
    private static Object resolved(Consumer<com.facebook.react.bridge.Promise> method) {
        BMapTraceModuleTest.Answer answer = new BMapTraceModuleTest.Answer();
        method.accept(answer);
        idle();
        return answer.value;
    }

    /**
     * Runs every task queued on the main looper, which is where the module posts its answers and
     * UI work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
