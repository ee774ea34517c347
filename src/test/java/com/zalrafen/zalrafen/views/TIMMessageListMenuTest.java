/*
 * Checks the conversation list that React creates as TIMMessageListView: a long press on a row
 * opens a popup menu whose first entry depends on whether that chat was read, and choosing the
 * third entry removes the row. A second test covers the header built from the headerData prop, its
 * tap event and its unread badge. setUp logs in, takes two incoming chats and marks one read
 * before any list exists, so the list is built from that state. Rows are found and compared by the
 * visible text of their views.
 */
package com.zalrafen.zalrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.action.PopMenuAction;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** TIMMessageListView's long-press menu and the app's header entry above the list. */
@RunWith(RobolectricTestRunner.class)
public class TIMMessageListMenuTest extends RunningApp {
    private Activity page;
    private ConversationLayout list;

    public TIMMessageListMenuTest() {
        super(false); // the list is shown in a plain page
    }

    @Before
    public void setUp() {
        page = start(Activity.class).get();
        // The nanoTime suffix gives a new user id on each run.
        TUILogin.login(page, "me" + System.nanoTime(), "sig", null);
        idle();
        // Rose (b2) stays unread, while Lily (b3) is marked read just below.
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"b2\",\"nick\":\"Rose\",\"text\":\"hi\"}");
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"b3\",\"nick\":\"Lily\",\"text\":\"hello\"}");
        V2TIMManager.getMessageManager().markC2CMessageAsRead("b3", new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Runs the tasks queued by the deliveries and the read mark before a test builds the list.
        idle();
    }

    @After
    public void tearDown() {
        // the list's manager lives on in the IM stand-in's listeners: it must hold no open menu
        if (popup() != null) {
            popup().dismiss();
        }
    }

    @Test
    public void longPressOffersReadOrUnreadHideAndDeleteAndDeleteTakesTheChatOff() {
        show(new LinkedHashMap<>(Map.of("source", "0")));
        row("Rose").performLongClick();
        ListView menu = menu();
        // The first label belongs to Rose's unread chat; compare the one for Lily below.
        assertEquals("|标为已读|不显示|删除聊天", labels(menu));
        // Position 2 is the third entry, the chat delete.
        menu.performItemClick(null, 2, 2);
        layout();
        assertFalse(popup().isShowing());
        // The regex strips each "|dd-dd dd:dd" time label, so only Lily's name and text remain
        // once Rose's row is gone.
        assertEquals("|Lily|hello", texts(list).replaceAll("\\|\\d\\d-\\d\\d \\d\\d:\\d\\d", ""));

        row("Lily").performLongClick();
        // Lily was marked read in setUp, so her menu opens with the other first label.
        assertEquals("|标为未读|不显示|删除聊天", labels(menu()));
    }

    @Test
    public void headerShowsTheAppsEntryAndItsTapReachesJs() {
        Map<String, Object> header = new LinkedHashMap<>(Map.of("avatar", "", "title", "System", "subTitle", "news", "time", "10:00"));
        header.put("unreadCount", "3");
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("showHeader", true);
        props.put("headerData", header);
        show(props);
        // The avatar adds no text; the title, subtitle, time and unread count show in that order.
        assertEquals("|System|news|10:00|3", texts(list.getHeader()));

        list.getHeader().performClick();
        // The header tap is the last event recorded.
        assertEquals("onHeaderClick", events.get(events.size() - 1)[1]);
        header.put("unreadCount", "0");
        // Updating headerData with a count of "0" hides the unread badge.
        react(page).getViewManager("TIMMessageListView").updateProperties(list, Map.of("headerData", header));
        assertEquals(View.GONE, list.getmConversationHeaderUnreadCount().getVisibility());
    }

    /**
     * Each call creates a new list, makes it the page's content and lays it out.
     */
    private void show(Map<String, Object> props) {
        list = (ConversationLayout) react(page).createView("TIMMessageListView", page, props);
        page.setContentView(list);
        layout();
    }

    private void layout() {
        idle();
        // A fixed 480×800 measure and layout makes the list create its row views, which row() and
        // texts() read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** The list row whose title reads title. */
    private View row(String title) {
        // A row matches when its visible text starts with "|title|", so a title that only begins
        // with the given name does not match.
        ViewGroup rows = list.getConversationList();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).startsWith("|" + title + "|")) {
                return rows.getChildAt(i);
            }
        }
        // Fails with every visible text of the list, to show which rows were there.
        throw new AssertionError("no row " + title + " in " + texts(list));
    }

    /**
     * Returns the latest popup shown in the app, or null if none was shown.
     */
    private static PopupWindow popup() {
        return shadowOf(MainApplication.getInstance()).getLatestPopupWindow();
    }

    private static ListView menu() {
        return popup().getContentView().findViewById(R.id.pop_menu_list);
    }

    /**
     * Joins the adapter's action names, each after a '|', in menu order.
     */
    private static String labels(ListView menu) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            labels.append('|').append(((PopMenuAction) menu.getAdapter().getItem(i)).getActionName());
        }
        return labels.toString();
    }

    private static String texts(View view) {
        // Hidden and gone views are skipped with all their children, so only text on screen
        // counts.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder all = new StringBuilder(view instanceof TextView ? "|" + ((TextView) view).getText() : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
