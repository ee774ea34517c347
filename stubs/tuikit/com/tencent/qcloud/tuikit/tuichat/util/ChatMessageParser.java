// Stand-in for TUIChat's ChatMessageParser: turns a V2TIMMessage into the bean the chat UI shows.
// The project's customisation: every custom message of the app is a CustomZalraFenOrderMessageBean
// (that bean tells its kinds apart by the payload's "type" and names unknown ones itself).
package com.tencent.qcloud.tuikit.tuichat.util;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomZalraFenOrderMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class ChatMessageParser {
    /** The businessID of the custom message a client sends while its user is typing. */
    static final String BUSINESS_ID_TYPING = "user_typing_status";

    public static TUIMessageBean parseMessage(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        TUIMessageBean bean = message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                ? new CustomZalraFenOrderMessageBean() : new TextMessageBean();
        bean.setV2TIMMessage(message);
        return bean;
    }

    /** The preview text of the message, "" for none. */
    public static String getDisplayString(V2TIMMessage message) {
        TUIMessageBean bean = parseMessage(message);
        String text = bean == null ? null : bean.onGetDisplayString();
        return text == null ? "" : text;
    }

    /** Whether custom data is a typing notice rather than a message. */
    public static boolean isTyping(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            return BUSINESS_ID_TYPING.equals(json.optString("businessID"));
        } catch (Exception e) {
            return false;
        }
    }
}
