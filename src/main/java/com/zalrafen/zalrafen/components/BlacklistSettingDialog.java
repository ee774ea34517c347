/*
 * Lets the user blacklist a member. onCreate lays out a full-screen bottom sheet, turns all five
 * restriction switches on and requests the blacklist reasons, whose reply fills the spinner behind
 * a placeholder entry. Save runs submitData, which checks that a real reason was picked, reads the
 * detail text and the switches, and posts them with the member id and a buyer or seller identity
 * taken from the stored store id. On a successful reply the listener is told to refresh and the
 * dialog closes. Any failure only shows a toast and keeps the dialog open.
 */
package com.zalrafen.zalrafen.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.adapter.CustomSpinnerAdapter;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.BaseModel;
import com.zalrafen.zalrafen.model.BlackTypeBean;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

// 拉黑设置弹窗
public class BlacklistSettingDialog extends Dialog {
    private Gson gson;
    Spinner spinner;
    CustomSpinnerAdapter adapter;
    Context context;
    EditText etReasonDetail;
    Switch switchBlockMyOrderPool;
    Switch switchBlockMessage;
    Switch switchBlockOrderPool;
    Switch switchBlockAssignOrder;
    Switch switchBlockAssignToOther;
    /**
     * Id of the member being blacklisted, sent unchanged as black_member_id.
     */
    String memberId;

    /**
     * Called with true after the server accepts the blacklist request, so the caller can reload
     * its data.
     */
    public interface BlacklistSettingDialogListener {
        void onBlacklistSettingDialogListener(boolean refresh);
    }

    public BlacklistSettingDialogListener blacklistSettingDialogListener;

    public BlacklistSettingDialog(Context context, String memberId) {
        super(context);
        this.context = context;
        this.memberId = memberId;
        // This must run before the content view is set, which onCreate does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setBlacklistSettingDialogListener(BlacklistSettingDialogListener listener) {
        this.blacklistSettingDialogListener = listener;
    }

    /**
     * Reason list from the server with the placeholder at index 0. It stays null until the reasons
     * request succeeds, and spinner positions index straight into it.
     */
    private List<BlackTypeBean.ListBean> listBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_blacklist_setting, null));

        // 设置全屏宽度
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);

            // 设置背景
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        gson = new Gson();

        spinner = findViewById(R.id.my_spinner);
        // Reaches the spinner's private popup by reflection to cap the drop-down height at 300
        // pixels. If the field is missing, inaccessible or not a ListPopupWindow, the error is
        // swallowed and the spinner keeps its default height.
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to
            // ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (ListPopupWindow) popup
                    .get(spinner);

            // Set popupWindow height to 300px
            popupWindow.setHeight(300);
        } catch (NoClassDefFoundError ignored) {
            // silently fail...
        } catch (ClassCastException ignored) {
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        View acceptOrderSingToOtherView = findViewById(R.id.accept_order_setting_view);
        // Requires stored user info, since Objects.requireNonNull throws when it is absent. A
        // positive store id shows the accept_order_setting_view section; for example "12" shows
        // it, while "0", blank or null hides it.
        String storeId = Objects.requireNonNull(ShareCookie.getUserInfo()).getStore_id();
        if (storeId != null && !storeId.trim().isEmpty() && Integer.parseInt(storeId) > 0) {
            acceptOrderSingToOtherView.setVisibility(View.VISIBLE);
        } else {
            acceptOrderSingToOtherView.setVisibility(View.GONE);
        }

        etReasonDetail = findViewById(R.id.et_blacklist_reason_detail);
        ImageView ivCloseImg = findViewById(R.id.iv_close);
        // The close icon and the cancel and save buttons are null-checked, so a layout without one
        // of them simply loses that action.
        if (ivCloseImg != null) {
            ivCloseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        switchBlockMyOrderPool = findViewById(R.id.switch_block_my_order_pool);
        switchBlockMessage = findViewById(R.id.switch_block_message);
        switchBlockOrderPool = findViewById(R.id.switch_block_order_pool);
        switchBlockAssignOrder = findViewById(R.id.switch_block_assign_order);
        switchBlockAssignToOther = findViewById(R.id.switch_block_assign_to_other);
        
        // 设置所有开关默认选中状态
        switchBlockMyOrderPool.setChecked(true);
        switchBlockMessage.setChecked(true);
        switchBlockOrderPool.setChecked(true);
        switchBlockAssignOrder.setChecked(true);
        switchBlockAssignToOther.setChecked(true);

        TextView cancel = findViewById(R.id.btn_cancel);
        TextView save = findViewById(R.id.btn_save);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitData();
                }
            });
        }
        // Runs last so the spinner is already bound when the reply arrives and sets its adapter.
        getBlacklistData();
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // 获取选中的拉黑原因
        int selectedPosition = spinner.getSelectedItemPosition();
        // The placeholder at position 0 has an empty id and is rejected here. A null list or an
        // out-of-range position such as -1 (no adapter yet) leaves the selection null and is
        // rejected below. Example: a server list [A, B] becomes [placeholder, A, B], and position
        // 2 sends B's id.
        BlackTypeBean.ListBean selectedBlackType = null;
        if (listBeans != null && selectedPosition >= 0 && selectedPosition < listBeans.size()) {
            selectedBlackType = listBeans.get(selectedPosition);
             if (selectedBlackType.getId() == null || selectedBlackType.getId().isEmpty()) {
                ToastUtil.showMessage("请选择拉黑原因");
                return;
            }
        }
        if (selectedBlackType == null) {
            ToastUtil.showMessage("请选择拉黑原因");
            return;
        }
        
        // 获取拉黑原因详情
        String blackReason = etReasonDetail.getText().toString().trim();
        
        // 获取限制开关状态
        boolean limitIm = switchBlockMessage.isChecked();
        // Switches map to fields by name, not by position: the my-order-pool switch feeds
        // limit_seller_order, the order-pool switch limit_buyer_order, the assign-order switch
        // limit_buyer_appoint and the assign-to-other switch limit_seller_appoint.
        boolean limitBuyerOrder = switchBlockOrderPool.isChecked();
        boolean limitBuyerAppoint = switchBlockAssignOrder.isChecked();
        boolean limitSellerOrder = switchBlockMyOrderPool.isChecked();
        boolean limitSellerAppoint = switchBlockAssignToOther.isChecked();
        
        // 构建请求参数
        HttpParams params = new HttpParams();
        // Without user info or a store id (null or empty, as in onCreate) the store id is 0, which
        // sends identity 1 (buyer).
        String storeIdText = ShareCookie.getUserInfo() != null ? ShareCookie.getUserInfo().getStore_id() : null;
        // For example "7" gives 7 and identity 2, while "0" gives identity 1.
        int storeId = storeIdText != null && !storeIdText.trim().isEmpty() ? Integer.parseInt(storeIdText) : 0;
        // 用户身份 1买家 2卖家
        params.put("identity", storeId > 0 ? "2" : "1");
        // 黑名单会员ID
        params.put("black_member_id", memberId);
        // 拉黑原因详情
        params.put("black_reason", blackReason);
        // 拉黑原因
        params.put("black_type", selectedBlackType.getId());
        // 限制私信 0否 1是
        params.put("limit_im", limitIm ? "1" : "0");
        // 限制买家商品交易 0否 1是
        params.put("limit_buyer_order", limitBuyerOrder ? "1" : "0");
        // 限制买家指定门店下单 0否 1是
        params.put("limit_buyer_appoint", limitBuyerAppoint ? "1" : "0");
        // 限制卖家接单 0否 1是
        params.put("limit_seller_order", limitSellerOrder ? "1" : "0");
        // 限制卖家指定门店接单 0否 1是
        params.put("limit_seller_appoint", limitSellerAppoint ? "1" : "0");

        // 发起网络请求
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/member_black/add_black"), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object result) {
                // The response arrives as a BaseModel because that is the class passed last to
                // post.
                BaseModel baseModel = (BaseModel) result;
                if (baseModel != null && baseModel.isSuccess()) {
                    // 拉黑成功
                    if (blacklistSettingDialogListener != null) {
                        // The listener is notified before the toast and the dismiss, and always
                        // with true.
                        blacklistSettingDialogListener.onBlacklistSettingDialogListener(true);
                    }
                    ToastUtil.showMessage("拉黑成功");
                    dismiss();
                } else {
                    // 拉黑失败
                    String msg = baseModel != null ? baseModel.getMsg() : null;
                    if (TextUtils.isEmpty(msg)) {
                        msg = "拉黑失败";
                    }
                    ToastUtil.showMessage(msg);
                }
            }

            @Override
            public void onHttpFailure(Exception e, String errorMsg) {
                // Network errors also keep the dialog open and fall back to the same generic text
                // when no message comes back.
                String msg = errorMsg;
                if (TextUtils.isEmpty(msg)) {
                    msg = "拉黑失败";
                }
                ToastUtil.showMessage(msg);
            }
        }, BaseModel.class);
    }

    private void getBlacklistData() {

        // Sends no parameters; the reply is parsed as BlackTypeBean.
        HttpParams params = new HttpParams();
        HttpClientAsync.getInstance().post(HttpUrl.getUrl("api4/member_black/get_member_black_type"), params,
                new HttpCallBack() {
                    @Override
                    public void onHttpStarted() {

                    }

                    @Override
                    public void onHttpSuccess(Object result) {
                        if (result != null) {
                            BlackTypeBean bean = (BlackTypeBean) result;
                            if (bean != null && bean.getData() != null) {
                                listBeans = bean.getData().getList();
                                if (listBeans != null) {
                                    // 在列表的开头插入一个默认选项
                                    BlackTypeBean.ListBean defaultItem = new BlackTypeBean.ListBean();
                                    // The empty id is what submitData uses to tell the placeholder
                                    // from a real reason.
                                    defaultItem.setId(""); // 设置一个空的 ID 值
                                    defaultItem.setName("请选择拉黑原因"); // 设置名称为提示文字
                                    // Inserted into the server's list itself, so every real reason
                                    // shifts up by one position.
                                    listBeans.add(0, defaultItem); // 将默认项添加到列表的开头

                                    adapter = new CustomSpinnerAdapter(context, listBeans);
                                    spinner.setAdapter(adapter);
                                    // Starting on the placeholder forces the user to pick a reason
                                    // before saving.
                                    spinner.setSelection(0);
                                }
                            }

                        }
                    }

                    @Override
                    public void onHttpFailure(Exception e, String errorMsg) {
                        // On failure the spinner stays without an adapter and listBeans stays
                        // null, so saving keeps reporting that no reason was chosen.
                        ToastUtil.showMessage(TextUtils.isEmpty(errorMsg) ? "获取数据失败" : errorMsg);
                    }
                }, BlackTypeBean.class);
    }
}
