/*
 * Adapter that shows each blacklist reason as a padded grey TextView with its name. The reasons
 * come from BlackTypeBean.ListBean, and each item's id is its position.
 */
package com.zalrafen.zalrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrafen.zalrafen.model.BlackTypeBean;

import java.util.List;

/**
 * Shows the blacklist reasons by name; position N is list entry N.
 */
public class CustomSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List<BlackTypeBean.ListBean> list;

    public CustomSpinnerAdapter(Context context, List<BlackTypeBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the spinner shows nothing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this expects a non-null list and an index within it.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view is replaced by a new one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 10 dp in pixels: at density 3 this is 30 px on every side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(14);
        textView.setTextColor(0xFF333333);
        textView.setText(list.get(position).getName());
        return textView;
    }
}
