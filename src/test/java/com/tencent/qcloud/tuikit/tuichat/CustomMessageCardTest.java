/*
 * Checks how a custom IM payload becomes a CustomZalraFenOrderMessageBean and how
 * CustomZalraFenMessageHolder draws it. The bean helper sends a payload through V2TIMManager's
 * deliverIncoming and catches the raw message with a short-lived advanced listener. It then runs
 * the message through ChatMessageParser. The holder and bind helpers lay that bean out into a
 * fresh item view, with no RecyclerView or activity around it. Idling the main looper after each
 * delivery or login lets posted callbacks run before the assertions. One test opens
 * TUIChatActivity instead, to see the card inside the chat itself.
 */
package com.tencent.qcloud.tuikit.tuichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomZalraFenOrderMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.minimalistui.widget.message.viewholder.CustomZalraFenMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.zalrafen.zalrafen.RunningApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's custom IM message: its bean's rules and its card, from messages the IM stand-in delivers. */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageCardTest extends RunningApp {
    /**
     * Robolectric's application; both the IM login and the chat intent are built from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    public CustomMessageCardTest() {
        super(false); // the chat is opened on its own
    }

    @Before
    public void logIn() {
        // The user id gets System.nanoTime appended, so no two tests log in under the same name.
        // The idle call lets the login's posted work finish before the test body runs.
        TUILogin.login(context, "me" + System.nanoTime(), "sig", null);
        idle();
    }

    @Test
    public void incomingOrderMessageShowsItsCardInTheChat() {
        // The message is delivered before the chat exists. The card therefore has to be built when
        // the chat loads its messages, not by a live message callback.
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"u2\",\"nick\":\"Rose shop\",\"custom\":{\"type\":\"order\","
                + "\"goods_material\":\"11 red roses\",\"quantity\":\"2\",\"payment_amount\":\"88\",\"delivery_time\":\"15\"}}");
        idle();
        // CHAT_ID u2 matches the from field of the delivered message, which points the chat at
        // that sender's conversation.
        Intent intent = new Intent(context, TUIChatActivity.class).putExtra(TUIChatActivity.CHAT_ID, "u2");
        TUIChatActivity chat = start(TUIChatActivity.class, intent).get();
        idle();
        // The joined on-screen text is also passed as the assertion message, so a failure shows
        // what was actually drawn.
        String texts = shownTexts(chat.getWindow().getDecorView());
        // Quantity 2 must appear as 共2件 and payment_amount 88 as ¥88, while the goods name is
        // shown unchanged.
        assertTrue(texts, texts.contains("11 red roses") && texts.contains("共2件") && texts.contains("¥88"));
    }

    @Test
    public void previewTextFollowsTheType() {
        // accept_order has two previews. A refuse_reason switches it to the refusal label; without
        // one it is the plain order label.
        assertEquals("[拒接指定单]", bean("{\"type\":\"accept_order\",\"refuse_reason\":\"busy\"}").getExtra());
        assertEquals("[指定单]", bean("{\"type\":\"accept_order\"}").getExtra());
        // For share_hc, the preview is the title when share_type is store and the content when it
        // is goods.
        assertEquals("Shop", bean("{\"type\":\"share_hc\",\"share_type\":\"store\",\"title\":\"Shop\",\"content\":\"C\"}").getExtra());
        assertEquals("C", bean("{\"type\":\"share_hc\",\"share_type\":\"goods\",\"title\":\"Shop\",\"content\":\"C\"}").getExtra());
        assertEquals("[系统消息]Hello", bean("{\"type\":\"station_message\",\"content\":\"Hello\"}").getExtra());
        // An unknown type still gets the generic label rather than an empty preview.
        assertEquals("[花娃消息]", bean("{\"type\":\"something_new\"}").getExtra());
    }

    @Test
    public void unreadablePayloadsFallBackToThePlainLabelWithoutAModel() {
        // Text that is not JSON still yields this bean class, with an empty type and the generic
        // preview.
        CustomZalraFenOrderMessageBean notJson = bean("not json");
        assertEquals("[花娃消息]", notJson.getExtra());
        assertEquals("", notJson.getType());
        // The order model parses, but the hc_order model can't bind a text city_id: both are dropped.
        CustomZalraFenOrderMessageBean badHcOrder = bean("{\"type\":\"hc_order\",\"city_id\":\"abc\"}");
        assertEquals("[花娃消息]", badHcOrder.getExtra());
        assertEquals("", badHcOrder.getType());
    }

    @Test
    public void imMsgIdIsAlwaysTrimmedText() {
        // The three cases run as follows. 12345678901234567890 is larger than the long maximum of
        // 9223372036854775807, yet it comes back as its exact digits. The quoted " 7 " is trimmed
        // to 7. The boolean true gives empty text.
        assertEquals("12345678901234567890", bean("{\"type\":\"order\",\"im_msg_id\":12345678901234567890}").getIm_msg_id());
        assertEquals("7", bean("{\"type\":\"order\",\"im_msg_id\":\" 7 \"}").getIm_msg_id());
        assertEquals("", bean("{\"type\":\"order\",\"im_msg_id\":true}").getIm_msg_id());
    }

    @Test
    public void hcOrderCardShowsTheDescriptionItChecks() {
        // Only descriptions and price are given, and the card shows each value as sent.
        View card = bind(holder(), bean("{\"type\":\"hc_order\",\"descriptions\":\"Fresh lilies\",\"price\":\"30\"}"));
        assertEquals("Fresh lilies", text(card, R.id.hc_order_desc));
        assertEquals("30", text(card, R.id.hc_order_price));
    }

    @Test
    public void reusedOrderCardShowsTheDateAndPriceAgain() {
        // The same holder is bound twice, as list reuse would do. The first bind, with no
        // delivery_date or amount, may hide fields that the second bind must show again.
        CustomZalraFenMessageHolder holder = holder();
        bind(holder, bean("{\"type\":\"order\",\"delivery_date_str\":\"today\"}"));
        View card = bind(holder, bean("{\"type\":\"order\",\"delivery_date\":\"1700000000\",\"delivery_time\":\"16\",\"order_amount\":\"50\"}"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.delivery_date).getVisibility());
        // delivery_time 16 is shown as the afternoon label 下午.
        assertEquals("下午", text(card, R.id.delivery_time));
        assertEquals(View.VISIBLE, card.findViewById(R.id.payment_amount).getVisibility());
        // order_amount 50 fills the payment_amount view as ¥50.
        assertEquals("¥50", text(card, R.id.payment_amount));
    }

    @Test
    public void invoiceCardLabelsFollowTheInvoiceAndLinkType() {
        // Records which listener callbacks fire; only onMessageBtnClick is overridden here.
        List<String> clicks = new ArrayList<>();
        CustomZalraFenMessageHolder holder = holder();
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onMessageBtnClick(View view, int position, TUIMessageBean messageBean) {
                clicks.add("button");
            }
        });
        // invoice_type 1 is the personal kind, which has no tax number row. link_type 2 relabels
        // the button to the appeal action.
        View card = bind(holder, bean("{\"type\":\"invoice\",\"invoice_type\":\"1\",\"invoice_code\":\"X1\",\"link_type\":\"2\"}"));
        assertEquals("个人/非企业单位", text(card, R.id.invoice_type_value));
        assertEquals(View.GONE, card.findViewById(R.id.tax_number_layout).getVisibility());
        assertEquals("申诉处理", text(card, R.id.upload_invoice_btn));
        card.findViewById(R.id.upload_invoice_btn).performClick();
        assertEquals("[button]", clicks.toString());

        // Rebinding the same holder with a type 2 invoice and no link_type must bring back the
        // company label, the tax row and the upload label.
        card = bind(holder, bean("{\"type\":\"invoice\",\"invoice_type\":\"2\",\"invoice_code\":\"X1\"}"));
        assertEquals("公司抬头", text(card, R.id.company_name_label));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tax_number_layout).getVisibility());
        assertEquals("上传发票", text(card, R.id.upload_invoice_btn));
    }

    @Test
    public void microGoodsOffersToBuyOnlyOtherMembersGoods() {
        List<Integer> bought = new ArrayList<>();
        CustomZalraFenMessageHolder holder = holder();
        // The viewer's member JSON: goods whose member_id is m1 count as the viewer's own.
        holder.memberInfo = "{\"member_id\":\"m1\"}";
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onMessagePlaceOrder(View view, int goodsIndex, CustomZalraFenOrderMessageBean messageBean) {
                bought.add(goodsIndex);
            }
        });
        // The first row is the viewer's own goods, with stock 3 and price 9.5. The second row
        // belongs to member m2, with stock 0 and price 0.
        View card = bind(holder, bean("{\"type\":\"micro_goods\",\"goods_data\":["
                + "{\"member_id\":\"m1\",\"goods_name\":\"Own\",\"stock\":\"3\",\"price\":\"9.5\"},"
                + "{\"member_id\":\"m2\",\"goods_name\":\"Other\",\"stock\":\"0\",\"price\":\"0\"}]}"));
        ViewGroup rows = card.findViewById(R.id.micro_goods_list);
        assertEquals(2, rows.getChildCount());
        View own = rows.getChildAt(0);
        View other = rows.getChildAt(1);
        assertEquals(View.GONE, own.findViewById(R.id.goods_buy_btn).getVisibility());
        // Stock 3 is shown as 已售3, and price 9.5 is shown with two decimals as 9.50.
        assertEquals("已售3", text(own, R.id.goods_sales));
        assertEquals("9.50", text(own, R.id.goods_price));
        // With stock 0, the sales line of the second row is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.goods_sales).getVisibility());
        // Only the other member's row keeps a buy button, and its click reports goods index 1.
        other.findViewById(R.id.goods_buy_btn).performClick();
        assertEquals("[1]", bought.toString());
    }

    private CustomZalraFenMessageHolder holder() {
        // Each holder gets a new item view from MessageContentHolder.createItemView, so no state
        // carries over between holders.
        CustomZalraFenMessageHolder holder = new CustomZalraFenMessageHolder(MessageContentHolder.createItemView(context));
        // A listener with no overrides, so every holder has one set; tests that record clicks set
        // their own afterwards.
        holder.setOnItemClickListener(new OnItemClickListener() {
        });
        return holder;
    }

    private static View bind(CustomZalraFenMessageHolder holder, TUIMessageBean bean) {
        // Lays out at position 0, then reads the card back from the ViewHolder's itemView.
        holder.layoutViews(bean, 0);
        return ((RecyclerView.ViewHolder) holder).itemView;
    }

    /** The bean the chat UI makes for a custom message with this payload text, delivered from u3. */
    private static CustomZalraFenOrderMessageBean bean(String payload) {
        // A one-slot array, since the anonymous listener may only write through an effectively
        // final local.
        V2TIMMessage[] received = new V2TIMMessage[1];
        V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                received[0] = msg;
            }
        };
        // The listener is attached only around this one delivery and removed after idling. Later
        // calls therefore never collect messages through an old listener.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
        // JSONObject.quote turns the payload into a JSON string, so even non-JSON text travels
        // intact as the custom field's value.
        V2TIMManager.getInstance().deliverIncoming("{\"from\":\"u3\",\"custom\":" + JSONObject.quote(payload) + "}");
        idle();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
        // The cast throws ClassCastException unless the parser returns this bean class for the
        // message. If no message arrived, received[0] is still null when it is parsed.
        return (CustomZalraFenOrderMessageBean) ChatMessageParser.parseMessage(received[0]);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task due on Robolectric's main looper, so posted delivery and login work is
        // done before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
