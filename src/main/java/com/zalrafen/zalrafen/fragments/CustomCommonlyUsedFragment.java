/*
 * Lists the user's saved quick phrases, fetched from the server, with a trailing row for adding a
 * new one. onCreateView builds a fresh MyAdapter and calls getData, and the fragment and adapter
 * share the response list plus a placeholder entry. The add row opens an input dialog whose
 * confirm calls saveData, which reloads through getData on success. Each phrase's delete icon
 * opens a confirm dialog whose confirm calls delData, which removes that entry from the shared
 * list on success. Taps on phrase rows are forwarded by position to the listener set through
 * setonItemClickListener.
 */
package com.zalrafen.zalrafen.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.components.AddCommonyUsedDialog;
import com.zalrafen.zalrafen.components.ConfirmDialog;
import com.zalrafen.zalrafen.model.BaseModel;
import com.zalrafen.zalrafen.model.CommonlyUsedBean;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;
import com.zalrafen.zalrafen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义常用语
 */

public class CustomCommonlyUsedFragment extends BaseFragment {

    /**
     * Copied into the adapter only in init, so it takes effect only if set before the view is
     * created.
     */
    private OnItemClickListener onItemClickListener;
    MyAdapter myAdapter;
    public CustomCommonlyUsedFragment() {

    }

    View view;
    /**
     * The list stays null until the first response, so getList() returns null before then. The
     * adapter holds this same list, so deletions show up here too.
     */
    List<CommonlyUsedBean.Data.DataBean> list = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused when the view is created again, but init still runs each
        // time, making a new adapter and reloading the list.
        if (view == null) {
            view = inflater.inflate(R.layout.commonly_used, container, false);
        }
        init();
        return view;
    }

    public List<CommonlyUsedBean.Data.DataBean> getList() {
        return list;
    }

    private void init() {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(myAdapter = new MyAdapter());
        if (onItemClickListener != null) {
            myAdapter.setListener(onItemClickListener);
        }
        getData();
    }
    private void getData() {
        HttpClientAsync.getInstance().postNewMicro(HttpUrl.getNewMicroUrl("/client_api/im/list"), new HttpParams(), new HttpCallBack() {
            @Override
            public void onHttpStarted() {

            }

            @Override
            public void onHttpSuccess(Object object) {
                CommonlyUsedBean commonlyUsedBean = (CommonlyUsedBean) object;
                // Each response replaces the data, an empty server list too, which shows the add
                // row alone. A trailing placeholder with isDefault = true renders the add row. For
                // example, 3 phrases give 4 rows, and the last one is the add row.
                if (commonlyUsedBean.getData().list != null) {
                    list = new ArrayList<>();
                    list.addAll(commonlyUsedBean.getData().list);
                    CommonlyUsedBean.Data.DataBean dataBean = new CommonlyUsedBean.Data.DataBean();
                    dataBean.isDefault = true;
                    list.add(dataBean);
                    myAdapter.setDataList(list);
                }
            }

            // A failed load does nothing, so the rows already shown stay on screen.
            @Override
            public void onHttpFailure(Exception e, String msg) {

            }
        }, CommonlyUsedBean.class);
    }


    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * After setDataList this is the same list object as the fragment's list, so delData's
         * removal changes both.
         */
        private List<CommonlyUsedBean.Data.DataBean> dataList;
        private OnItemClickListener listener;
        /**
         * Created on the first tap of the add row and reused after that; its confirm and cancel
         * handlers are reattached on each tap.
         */
        AddCommonyUsedDialog addCommonyUsedDialog;
        public void setDataList(List<CommonlyUsedBean.Data.DataBean> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonly_used_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // For the add row this forwarding handler is replaced below, so the listener only gets
            // positions of real phrases, and these match indexes in getList().
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });

            CommonlyUsedBean.Data.DataBean dataBean = dataList.get(position);
            // The placeholder row shows fixed add text, hides the delete icon and opens the input
            // dialog instead of notifying the listener.
            if (dataBean.isDefault) {
                holder.textView.setText("+添加常用语");
                holder.textView.setTextColor(Color.parseColor("#FB3C3F"));
                holder.delete.setVisibility(View.GONE);

                holder.itemView.setOnClickListener(v -> {
                    if (addCommonyUsedDialog == null) {
                        addCommonyUsedDialog = new AddCommonyUsedDialog(getContext());
                    }

                    if (!addCommonyUsedDialog.isShowing()) {
                        addCommonyUsedDialog.show();
                    }
                    addCommonyUsedDialog.setOkListener(v1 -> {
                        String content = addCommonyUsedDialog.getContentText();
                        // Empty input keeps the dialog open and shows a prompt; any other text
                        // goes to saveData.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showMessage("请输入常用语");
                        } else {
                            saveData(content);
                        }

                    });
                    addCommonyUsedDialog.setCancelListener(v12 -> addCommonyUsedDialog.dismiss());
                });
            } else {
                // Rows are recycled, so both branches set visibility, text and color.
                holder.delete.setVisibility(View.VISIBLE);
                holder.textView.setText(dataBean.content);
                holder.textView.setTextColor(Color.parseColor("#333333"));
                holder.delete.setOnClickListener(v -> {
                    // One ConfirmDialog is shared by all rows. Its confirm handler is rebound on
                    // each tap to the tapped bean and position, so confirming deletes the row
                    // tapped last.
                    if (dialog == null) {
                        dialog = new ConfirmDialog(getContext(), "温馨提示", "确定要删除这条常用语吗？");
                    }

                    dialog.setOkListener(v1 -> delData(dataBean, position));
                    dialog.setCancelListener(v1 -> dialog.dismiss());

                    if (!dialog.isShowing()) {
                        dialog.show();
                    }

                });
            }
        }

        ConfirmDialog dialog;

        /**
         * Sends the phrase. On status 200 the whole list is reloaded through the fragment's
         * getData, which also adds the placeholder row again; any other status shows the server
         * message.
         */
        public void saveData(String content) {
            HttpParams params = new HttpParams();
            params.put("content", content);
            HttpClientAsync.getInstance().postNewMicro(HttpUrl.getNewMicroUrl("/client_api/im/add"), params, new HttpCallBack() {
                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object object) {
                    BaseModel bm = (BaseModel) object;
                    if (bm.getStatus() == 200) {
                        ToastUtil.showMessage("添加成功");
                        getData();
                    } else {
                        ToastUtil.showMessage(bm.getMessage());
                    }
                }

                @Override
                public void onHttpFailure(Exception e, String msg) {
                    ToastUtil.showMessage(msg);
                }
            }, BaseModel.class);
            // The dialog closes as soon as the request is sent, without waiting for the response.
            if (addCommonyUsedDialog.isShowing()) {
                addCommonyUsedDialog.dismiss();
            }
        }

        /**
         * Deletes by the bean's id. On status 200 the entry at the given position is removed
         * locally without a reload; for example, rows [A, B, add] with B deleted at position 1
         * leave [A, add].
         */
        public void delData(CommonlyUsedBean.Data.DataBean dataBean, int position) {
            HttpParams params = new HttpParams();
            params.put("id", dataBean.id);
            HttpClientAsync.getInstance().postNewMicro(HttpUrl.getNewMicroUrl("/client_api/im/delete"), params, new HttpCallBack() {
                @Override
                public void onHttpStarted() {

                }

                @Override
                public void onHttpSuccess(Object object) {
                    BaseModel bm = (BaseModel) object;
                    if (bm.getStatus() == 200) {
                        ToastUtil.showMessage("删除成功");
                        dataList.remove(position);
                        notifyDataSetChanged();

                    } else {
                        ToastUtil.showMessage(bm.getMessage());
                    }
                }

                @Override
                public void onHttpFailure(Exception e, String msg) {
                    ToastUtil.showMessage(msg);
                }
            }, BaseModel.class);


            // As in saveData, the confirm dialog is dismissed right after the request is sent.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public int getItemCount() {
            // Zero until the first successful load calls setDataList.
            return dataList == null ? 0 : dataList.size();
        }



        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView delete;
            public MyViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.text);
                delete = itemView.findViewById(R.id.delete);
            }
        }
    }

    public void setonItemClickListener(OnItemClickListener onItemClickListener) {
       this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position of a tapped phrase row; taps on the add row never reach it.
     */
    public interface  OnItemClickListener{
        void onItemClick(int position);
    }
}
