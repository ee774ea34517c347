/*
 * Turns a chat custom message into an order model: onProcessMessage parses the custom element's
 * bytes as JSON with Gson, and onGetDisplayString then shows the order's goods_material, so it
 * needs that parse first.
 */
package com.zalrafen.zalrafen.model;

import com.google.gson.Gson;
import com.zalrafen.zalrafen.R;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class TIMOrderMessageBean extends TUIMessageBean {

    TIMOrderMoadl orderMoadl;

    @Override
    public String onGetDisplayString() {
        return orderMoadl.getGoods_material();
    }


    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        TUIChatService.getAppContext().getString(R.string.no_support_msg);
        // The bytes become text using the platform default charset.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        Gson gson = new Gson();
        orderMoadl = gson.fromJson(data, TIMOrderMoadl.class);
    }
}
