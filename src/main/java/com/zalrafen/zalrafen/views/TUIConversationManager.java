/*
 * Exposes a conversation list to React Native as a native view, with a popup action menu on long
 * press. createViewInstance builds a ConversationLayout and its presenter, and wires item clicks
 * either to the folded-conversation screen or to a chat opened with the current source prop. Long
 * clicks rebuild the action list and show it in a new PopupWindow anchored to the item. The header
 * row is filled from the headerData prop and emits the bubbling onHeaderClick event when tapped.
 * Layout, popup and action-list fields are shared across instances, so after several views are
 * created they refer to the newest layout and the last menu opened.
 */
package com.zalrafen.zalrafen.views;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.qcloud.tuicore.component.action.PopActionClickListener;
import com.tencent.qcloud.tuicore.component.action.PopDialogAdapter;
import com.tencent.qcloud.tuicore.component.action.PopMenuAction;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.page.TUIFoldedConversationActivity;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TUIConversationManager extends SimpleViewManager<ConversationLayout> {

    /**
     * getName returns this value, so React Native registers the manager under this name.
     */
    private final String NAME = "TIMMessageListView";

    /**
     * Replaced by each initView; the message listener and every menu action read this field when
     * they run, so with several instances they act on the newest layout.
     */
    private ConversationLayout mConversationLayout;
    private ConversationPresenter presenter;

    /**
     * Rebuilt on every long press; its order is the order of rows in the popup, so a clicked row
     * position indexes straight into it.
     */
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();
    private PopupWindow mConversationPopWindow;
    private ListView mConversationPopList;
    private PopDialogAdapter mConversationPopAdapter;
    /**
     * Conversation whose menu is open, or empty after dismiss; onConversationChanged compares
     * against it to close a menu whose conversation changed.
     */
    private String popWindowConversationId;
    private ThemedReactContext mContext;
    private V2TIMSimpleMsgListener msgListener;

    /**
     * Read by headerData when that prop is applied, so the header only shows if showHeader was
     * already true at that point.
     */
    private boolean showHeader = false;    
    /**
     * Passed to CommonAction.startChatActivity on every item click; stays "0" until the source
     * prop is set.
     */
    private String source = "0";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected ConversationLayout createViewInstance(ThemedReactContext reactContext) {
        // Stored before initView because the layout constructor, the click handlers and the menu
        // code all use mContext.
        mContext = reactContext;
        initView();
        return mConversationLayout;
    }

    private void initView() {
        mConversationLayout = new ConversationLayout(mContext);
        presenter = new ConversationPresenter();
        presenter.setConversationListener();
        presenter.setShowType(ConversationPresenter.SHOW_TYPE_CONVERSATION_LIST_WITH_FOLD);
        mConversationLayout.setPresenter(presenter);
        mConversationLayout.initDefault();
        mConversationLayout.getConversationList().setOnConversationAdapterListener(new OnConversationAdapterListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                // A folded item has its unread mark cleared before the folded-conversation
                // activity opens; any other item opens its chat.
                if (conversationInfo.isMarkFold()) {
                    mConversationLayout.clearUnreadStatusOfFoldItem();
                    startFoldedConversationActivity();
                } else {
                    CommonAction.startChatActivity(mContext, conversationInfo, getSource());
                }
            }

            @Override
            public void OnItemLongClick(View view, ConversationInfo conversationInfo) {
                showItemPopMenu(view, conversationInfo);
            }

            @Override
            public void onConversationChanged(List<ConversationInfo> conversationInfo) {
                // Only the first conversation in the change list is checked; if it is the one
                // whose menu is open, the menu is dismissed so it does not outlive the change.
                if (conversationInfo == null || conversationInfo.isEmpty()) return;
                ConversationInfo info = conversationInfo.get(0);
                if (info == null) return;
                if (!TextUtils.isEmpty(popWindowConversationId)
                        && popWindowConversationId.equals(info.getConversationId())
                        && mConversationPopWindow != null) {
                    mConversationPopWindow.dismiss();
                }
            }
        });



        // This listener reads the mConversationLayout field when a message arrives, not when it is
        // created. It therefore acts on the most recently created layout, and one per manager is
        // enough: it is registered with the first view only.
        if (msgListener == null) {
            msgListener = new V2TIMSimpleMsgListener() {
                @Override
                public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                    super.onRecvC2CTextMessage(msgID, sender, text);
                    // Each received one-to-one text or custom message passes the idle scroll state
                    // to the list of whichever layout the field holds then.
                    mConversationLayout.getConversationList().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
                }


                @Override
                public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                    super.onRecvC2CCustomMessage(msgID, sender, customData);
                    mConversationLayout.getConversationList().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
                }
            };
            V2TIMManager.getInstance().addSimpleMsgListener(msgListener);
        }

        // Clears any clicked highlight left on the adapter before the view is returned.
        restoreConversationItemBackground();
    }

    /**
     * Does nothing unless the adapter exists and reports a clicked item; then it clears the flag
     * and redraws only the adapter's current position. It runs after a menu action, on every popup
     * dismiss, and at view creation.
     */
    public void restoreConversationItemBackground() {
        if (mConversationLayout.getConversationList().getAdapter() != null &&
                mConversationLayout.getConversationList().getAdapter().isClick()) {
            mConversationLayout.getConversationList().getAdapter().setClick(false);
            mConversationLayout.getConversationList().getAdapter().notifyItemChanged(mConversationLayout.getConversationList().getAdapter().getCurrentPosition());
        }
    }

    @ReactProp(name = "source")
    public void source(final ConversationLayout mConversationLayout, String source) {
        this.setSource(source);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @ReactProp(name = "showHeader")
    public void showHeader(final ConversationLayout mConversationLayout, boolean show) {
        this.showHeader = show;
    }

    private boolean getShowHeader() {
        return this.showHeader;
    }

    /**
     * When showHeader is true the header is made visible first, so a null map leaves it visible
     * with its previous content. The avatar loads through Glide with center crop; title, subtitle
     * and time are set as given. An unreadCount of exactly "0" hides the badge, while any other
     * value, including a missing one, shows it with that text.
     */
    @ReactProp(name = "headerData")
    public void headerData(final ConversationLayout mConversationLayout, ReadableMap data) {
        boolean show = getShowHeader();
        if (show) {
            mConversationLayout.getHeader().setVisibility(View.VISIBLE);
            if (data == null) return;
            String img = data.getString("avatar");
            Glide.with(mContext)
                    .load(img)
                    .apply(new RequestOptions().centerCrop())
                    .into(mConversationLayout.getmConversationIcon());
            String title = data.getString("title");
            String msg = data.getString("subTitle");
            String time = data.getString("time");
            String unreadCount = data.getString("unreadCount");
            mConversationLayout.getHeader().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends onHeaderClick with no payload, addressed by the layout's view id; the
                    // event name must match the key exported in
                    // getExportedCustomBubblingEventTypeConstants.
                    mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mConversationLayout.getId(), "onHeaderClick", null);
                }
            });
            mConversationLayout.getmConversationHeadaerTitle().setText(title);
            mConversationLayout.getmConversationHeadaerMSG().setText(msg);
            mConversationLayout.getmConversationHeadaerTime().setText(time);
            if (TextUtils.equals(unreadCount, "0")) {
                mConversationLayout.getmConversationHeaderUnreadCount().setVisibility(View.GONE);
            } else {
                mConversationLayout.getmConversationHeaderUnreadCount().setVisibility(View.VISIBLE);
                mConversationLayout.getmConversationHeaderUnreadCount().setText(unreadCount);
            }
        } else {
            mConversationLayout.getHeader().setVisibility(View.GONE);
        }
    }

    /**
     * Resets the shared list to a single hide action. For the folded item it hides the whole
     * folded entry, for any other conversation it marks that one hidden.
     */
    private void initPopMenuAction() {
        List<PopMenuAction> conversationPopActions = new ArrayList<>();
        PopMenuAction pop = new PopMenuAction();
        pop.setActionName(mContext.getCurrentActivity().getResources().getString(R.string.not_display));
        pop.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ConversationInfo info = (ConversationInfo) data;
                if (info.isMarkFold()) {
                    mConversationLayout.hideFoldedItem(true);
                } else {
                    mConversationLayout.markConversationHidden(info);
                }
            }
        });
        conversationPopActions.add(pop);
        mConversationPopActions.clear();
        mConversationPopActions.addAll(conversationPopActions);
    }

    /**
     * Inserted at index 0 so it is always the first row. isMark true gives the mark-unread label,
     * false the mark-read label, and the same flag is passed to markConversationUnread.
     */
    private void addMarkUnreadPopMenuAction(boolean isMark) {
        PopMenuAction pop = new PopMenuAction();
        pop.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ConversationInfo selectedItem = (ConversationInfo) data;
                mConversationLayout.markConversationUnread(selectedItem, isMark);
            }
        });
        if (isMark) {
            pop.setActionName(mContext.getCurrentActivity().getResources().getString(R.string.mark_unread));
        } else {
            pop.setActionName(mContext.getCurrentActivity().getResources().getString(R.string.mark_read));
        }
        mConversationPopActions.add(0, pop);
    }

    /**
     * Appended after the existing actions, so it becomes the last row.
     */
    private void addDeletePopMenuAction() {
        PopMenuAction deletePop = new PopMenuAction();
        deletePop.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ConversationInfo conversationInfo = (ConversationInfo) data;
                mConversationLayout.deleteConversation(conversationInfo);
            }
        });
        deletePop.setActionName(mContext.getCurrentActivity().getResources().getString(R.string.chat_delete));
        mConversationPopActions.add(deletePop);
    }

    /**
     * Builds the menu from scratch for each long press. A folded item gets only the hide action;
     * any other gets mark read or unread, hide, then delete. For example, 3 unread gives mark
     * read; 0 unread with the unread mark set also gives mark read; otherwise mark unread.
     */
    private void showItemPopMenu(View centerView, ConversationInfo conversationInfo) {
        initPopMenuAction();

        if (!conversationInfo.isMarkFold()) {
            if (conversationInfo.getUnRead() > 0) {
                addMarkUnreadPopMenuAction(false);
            } else if (conversationInfo.isMarkUnread()) {
                addMarkUnreadPopMenuAction(false);
            } else {
                addMarkUnreadPopMenuAction(true);
            }
            addDeletePopMenuAction();
        }

        View popView = LayoutInflater.from(mContext).inflate(R.layout.conversation_pop_menu_layout, null);
        mConversationPopList = popView.findViewById(R.id.pop_menu_list);
        mConversationPopList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, final long id) {
                // The adapter was given this same list, so row positions line up with it. The
                // action gets the conversation captured at the long press, then the menu closes
                // and the highlight is restored.
                PopMenuAction messageItemPopAction = mConversationPopActions.get(position);
                if (messageItemPopAction.getActionClickListener() != null) {
                    messageItemPopAction.getActionClickListener().onActionClick(position, conversationInfo);
                }
                mConversationPopWindow.dismiss();
                restoreConversationItemBackground();
            }
        });

        // Renames any pin or unpin action so the label matches isTop: a pinned conversation shows
        // the quit label, an unpinned one shows the pin label.
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (conversationInfo.isTop()) {
                if (action.getActionName().equals(mContext.getCurrentActivity().getResources().getString(R.string.chat_top))) {
                    action.setActionName(mContext.getCurrentActivity().getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(mContext.getCurrentActivity().getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(mContext.getCurrentActivity().getResources().getString(R.string.chat_top));
                }
            }
        }

        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);

        // Outside touch is enabled with a background drawable set, so a tap outside the window
        // dismisses it. The width is then replaced by the measured width of the list content.
        mConversationPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mConversationPopWindow.setBackgroundDrawable(new ColorDrawable());
        mConversationPopWindow.setOutsideTouchable(true);
        int w = ConversationUtils.getListUnspecifiedWidth(mConversationPopAdapter, mConversationPopList);
        mConversationPopWindow.setWidth(w);
        popWindowConversationId = conversationInfo.getConversationId();

        // Clearing the id on dismiss stops onConversationChanged from matching a menu that is no
        // longer shown.
        mConversationPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreConversationItemBackground();
                popWindowConversationId = "";
            }
        });

        // The menu is anchored half-way across the item and lifted by a third of its height; for a
        // 300 by 120 px item that gives xoff 150 and yoff -40. popupHeight estimates three rows of
        // dip2px(45).
        int xoff = centerView.getWidth() / 2;
        int yoff = -centerView.getHeight() / 3;
        final int popupHeight = ScreenUtil.dip2px(3 * 15) * 3;

        // Show the menu above the item when it would run past the bottom of the list
        if (((popupHeight + yoff + centerView.getY() + centerView.getHeight()) > mConversationLayout.getBottom())) {
            // Example: if dip2px(45) gives 135, popupHeight is 405; an item at y 1500 with height
            // 120 and yoff -40 reaches 1985, past a bottom of 1800, so yoff becomes -445 and the
            // menu opens above the item.
            yoff = yoff - popupHeight;
        }
        mConversationPopWindow.showAsDropDown(centerView, xoff, yoff, Gravity.TOP | Gravity.START);

    }

    private void startFoldedConversationActivity() {
        // Started through the current Activity, not the React context.
        Intent foldedConversationIntent = new Intent(mContext, TUIFoldedConversationActivity.class);
        mContext.getCurrentActivity().startActivity(foldedConversationIntent);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Declares onHeaderClick as a bubbling event, so the JavaScript side receives it through a
        // prop of the same name.
        return MapBuilder.builder()
                .put(
                        "onHeaderClick",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onHeaderClick")
                        )
                ).build();
    }
}
