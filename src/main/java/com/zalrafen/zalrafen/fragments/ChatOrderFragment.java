/*
 * Shows one of three order lists for a chat partner and hands the tapped order back to the host
 * activity. onCreateView reads the list type and partner id from the arguments, builds the list
 * and calls getOrderData, which pull-to-refresh also reruns. The request's success callback
 * replaces the orders list that the adapter reads directly, and switches between the list and the
 * empty view. Tapping a row serializes that order to JSON, sets it as the activity's OK result and
 * finishes the activity.
 */
package com.zalrafen.zalrafen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.IMOrderModel;
import com.zalrafen.zalrafen.model.TIMOrderMoadl;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.views.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ChatOrderFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    /**
     * Values of the "type" argument; getOrderData compares orderType against them to pick the
     * endpoint.
     */
    public static String TYPE_TRANS = "0";
    public static String TYPE_AFTERSALE = "1";
    public static String TYPE_COMPLETE = "2";
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * "0" applies until onCreateView reads the arguments, and also when the arguments lack the
     * "type" key.
     */
    private String orderType = "0";
    private ChatOrderAadtper adapter;
    private EmptyView emptyView;
    private String to_id = "0";
    /**
     * Replaced whole by each successful response and read by the adapter through this field, so
     * the adapter sees the new list without being handed it.
     */
    private List<TIMOrderMoadl> orders = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and reused if the fragment's view is created again, but
        // initView and the request still run each time.
        if (view == null) {
            view = inflater.inflate(R.layout.chat_order_list, null);
        }
        // The arguments bundle must be set before the view is created, since it is read without a
        // null check.
        Bundle data = getArguments();
        orderType = data.getString("type", "0");
        to_id = data.getString("to_id", "0");
        initView();
        getOrderData();
        return view;
    }

    private void initView() {
        emptyView = view.findViewById(R.id.im_order_empty_view);
        emptyView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.im_order_recyclerview);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        dividerItemDecoration.setDrawable(getContext().getDrawable(R.drawable.im_order_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        smartRefreshLayout = view.findViewById(R.id.im_order_refresh_layout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getOrderData();
            }
        });
        // Load-more is switched off, so only pull-to-refresh reruns getOrderData; the load-more
        // listener acts only if this is enabled later.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getOrderData();
            }
        });
        adapter = new ChatOrderAadtper();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void getOrderData() {
        HttpParams params = new HttpParams();
        // member_id is sent only when user info is stored; to_id is always sent.
        if (ShareCookie.getUserInfo() != null) {
            params.put("member_id", ShareCookie.getUserInfo().getMember_id());
        }
        params.put("to_id", to_id);
        // The type picks the endpoint: TYPE_COMPLETE ("2") gives the completed list,
        // TYPE_AFTERSALE ("1") the after-sale list, and any other value, such as "0" or "5", the
        // transaction list.
        HttpClientAsync.getInstance().post(orderType.equals(TYPE_COMPLETE) ? HttpUrl.getUrl(HttpUrl.MESSAGE_ORDER_COMPLETE) : orderType.equals(TYPE_AFTERSALE) ? HttpUrl.getUrl(HttpUrl.MESSAGE_ORDER_AFTERSALE) : HttpUrl.getUrl(HttpUrl.MESSAGE_ORDER_TRANSACTION), params, new HttpCallBack() {
            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpSuccess(Object object) {
                // The refresh spinner is stopped in both the success and failure callbacks, so a
                // pull never stays stuck.
                smartRefreshLayout.finishRefresh();
                IMOrderModel orderModel = (IMOrderModel) object;
                if (orderModel.isSuccess()) {
                    orders = orderModel.getData();
                    // Only a null list shows the empty view; an empty non-null list keeps the list
                    // visible with zero rows. The adapter is not notified on null, because the
                    // list is hidden then.
                    if (orders == null) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // The server message is shown when present, otherwise the fixed failure text.
                    emptyView.setEmptyText(!TextUtils.isEmpty(orderModel.getMsg())?orderModel.getMsg():"获取数据失败");
                }

            }

            @Override
            public void onHttpFailure(Exception e, String msg) {
                // On failure the current rows and empty view stay as they were; only a toast is
                // shown, with the fixed text when msg is empty.
                smartRefreshLayout.finishRefresh();
                ToastUtil.showMessage(TextUtils.isEmpty(msg) ? "请检查网络是否正常在重试" : msg);
            }
        }, IMOrderModel.class);
    }

    /**
     * Each row is bound to orders.get(position), and getItemCount reports zero while orders is
     * null.
     */
    public class ChatOrderAadtper extends RecyclerView.Adapter<OrderViewHoloder> {

        @NonNull
        @Override
        public OrderViewHoloder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_im_order_list, null);
            return new OrderViewHoloder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHoloder holoder, int position) {
            // At click time the order is looked up again from the position captured here. It is
            // then tagged with the IM user id and type "order" before being serialized into the
            // "data" extra.
            holoder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TIMOrderMoadl timOrderMoadl = orders.get(position);
                    timOrderMoadl.setMember_id(ShareCookie.getImUserId());
                    Gson gson = new Gson();
                    timOrderMoadl.setType("order");
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("data", gson.toJson(timOrderMoadl));
                    // The host activity gets RESULT_OK with the JSON and is finished, so the order
                    // reaches whoever started that activity for a result.
                    getActivity().setResult(getActivity().RESULT_OK, dataIntent);
                    getActivity().finish();
                }
            });
            TIMOrderMoadl timOrderMoadl = orders.get(position);
            // The address row appears only when receive_address is non-empty. area_info and
            // receive_address are joined without a separator, so "AreaX" and "Street 1" give
            // "AreaXStreet 1".
            if (!TextUtils.isEmpty(timOrderMoadl.getReceive_address())){
                holoder.mOrderAddressView.setVisibility(View.VISIBLE);
                holoder.mOrderAddress.setText(timOrderMoadl.getArea_info()+timOrderMoadl.getReceive_address());
            }else {
                holoder.mOrderAddressView.setVisibility(View.GONE);
            }
            holoder.mOrderDate.setText(timOrderMoadl.getDelivery_date_str());
            Glide.with(getContext()).load(timOrderMoadl.getGoogs_thumb()).into(holoder.mGoodsImage);
            holoder.mOrderTitle.setText(timOrderMoadl.getGoods_material());
            // A quantity of 3 renders as "共3件"; the price is "¥" followed by payment_amount as is.
            holoder.mOrderNum.setText("共" + timOrderMoadl.getQuantity() + "件");
            holoder.mOrderPrice.setText("¥" + timOrderMoadl.getPayment_amount());
            holoder.mOrderID.setText(timOrderMoadl.getOrder_sn());
        }

        @Override
        public int getItemCount() {
            return orders == null ? 0 : orders.size();
        }
    }

    /**
     * Holds a row's views, looked up once per inflated row so binding does not search the layout
     * again.
     */
    public class OrderViewHoloder extends RecyclerView.ViewHolder {
        TextView mOrderDate;
        TextView mOrderID;
        ImageView mGoodsImage;
        TextView mOrderTitle;
        TextView mOrderNum;
        TextView mOrderPrice;
        TextView mOrderTime;
        View mRootView;
        LinearLayout mOrderAddressView;
        TextView mOrderAddress;

        public OrderViewHoloder(@NonNull View itemView) {
            super(itemView);
            mOrderDate = itemView.findViewById(R.id.im_order_date);
            mOrderID = itemView.findViewById(R.id.im_order_id);
            mGoodsImage = itemView.findViewById(R.id.im_order_img);
            mOrderTitle = itemView.findViewById(R.id.im_order_title);
            mOrderNum = itemView.findViewById(R.id.im_order_num);
            mOrderPrice = itemView.findViewById(R.id.im_order_price);
            mRootView = itemView.findViewById(R.id.im_root_view);
            mOrderAddressView = itemView.findViewById(R.id.im_order_address_view);
            mOrderAddress = itemView.findViewById(R.id.im_order_address);
        }
    }
}
