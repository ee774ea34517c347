// Stand-in for TUIChat's classic OnItemClickListener: taps on a message in the chat list, with
// the project's own callbacks for its custom cards (refuse a designated order, the invoice button,
// buy one of a store's goods, open the store's WeChat mini program, more goods of the store).
package com.tencent.qcloud.tuikit.tuichat.classicui.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomZalraFenOrderMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public interface OnItemClickListener {
    default void onMessageClick(View view, int position, TUIMessageBean messageBean) {
    }

    default void onMessageLongClick(View view, int position, TUIMessageBean messageBean) {
    }

    /** reason: 1 not accepting, 2 time or price, 3 flower change (NO_ACCEPT_ORDER*). */
    default void onMessageNoAcceptOrder(View view, int position, TUIMessageBean messageBean, int reason) {
    }

    default void onMessageBtnClick(View view, int position, TUIMessageBean messageBean) {
    }

    /** goodsIndex: the row of the goods in the card, 0 to 2. */
    default void onMessagePlaceOrder(View view, int goodsIndex, CustomZalraFenOrderMessageBean messageBean) {
    }

    default void onMessageOpenWxMiniProgram(View view, int position, CustomZalraFenOrderMessageBean messageBean) {
    }

    default void onMessageLookMoreStoreGoods(View view, int position, CustomZalraFenOrderMessageBean messageBean) {
    }
}
