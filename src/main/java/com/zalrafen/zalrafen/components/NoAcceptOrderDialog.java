/*
 * Shows a full-screen bottom sheet for declining an order in one of three modes chosen by the type
 * passed in. Mode 1 lists fixed reasons, mode 2 offers a wheel of delivery time slots and mode 3
 * asks for replacement flower material as free text. onCreate hides every section, then shows and
 * fills only those the mode needs, and the chosen value reaches the caller through the Callback
 * set with setReasonCallback. Any other type shows no section and no button.
 */
package com.zalrafen.zalrafen.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.adapter.ArrayWheelAdapter;
import com.zalrafen.zalrafen.interfaces.Callback;
import com.zalrafen.zalrafen.utils.ToastUtil;
import com.zalrafen.zalrafen.views.CustomWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoAcceptOrderDialog extends Dialog {

    View no_accept_order_change_flower, no_accept_order_btn;
    ListView no_accept_order_reason_list;
    EditText no_accept_order_edit;
    CustomWheelView no_accept_order_time_wheel_picker;
    ImageView no_accept_order_close;
    TextView no_accept_order_title;
    Callback callback;

    Context context;
    private int type;

    public NoAcceptOrderDialog(Context context, int type) {
        super(context, R.style.accept_dialog_style);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_accept_order);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        setCanceledOnTouchOutside(false);

        // Outside touches are off, so the empty area of the full-screen layout and the close icon
        // are the ways to dismiss.
        findViewById(R.id.emptyview).setOnClickListener(v -> {
            dismiss();
        });


        no_accept_order_title = findViewById(R.id.no_accept_order_title);
        no_accept_order_close = findViewById(R.id.no_accept_order_close);
        no_accept_order_close.setOnClickListener(v -> {
            dismiss();
        });
        no_accept_order_btn = findViewById(R.id.no_accept_order_btn);
        no_accept_order_change_flower = findViewById(R.id.no_accept_order_change_flower);

        no_accept_order_reason_list = findViewById(R.id.no_accept_order_reason_list);
        no_accept_order_time_wheel_picker = findViewById(R.id.no_accept_order_time_wheel_picker);

        // Hiding all four first means each mode only has to switch on its own views.
        no_accept_order_btn.setVisibility(View.GONE);
        no_accept_order_change_flower.setVisibility(View.GONE);
        no_accept_order_reason_list.setVisibility(View.GONE);
        no_accept_order_time_wheel_picker.setVisibility(View.GONE);

        switch (type) {
            case 1:
                // Mode 1 has no confirm button; a tap on a row returns the choice directly.
                no_accept_order_reason_list.setVisibility(View.VISIBLE);
                no_accept_order_title.setText("无法接单的原因");
                initReasonList();
                break;
            case 2:
                no_accept_order_time_wheel_picker.setVisibility(View.VISIBLE);
                no_accept_order_btn.setVisibility(View.VISIBLE);
                no_accept_order_title.setText("请选择可配送的时间");
                initTimeWheelPicker();
                break;
            case 3:
                no_accept_order_change_flower.setVisibility(View.VISIBLE);
                no_accept_order_btn.setVisibility(View.VISIBLE);
                // The edit field is bound only in mode 3, which is the only mode whose button
                // handler reads it.
                no_accept_order_edit = findViewById(R.id.no_accept_order_edit);
                no_accept_order_title.setText("填写可替换的花材");
                break;
            default:
                break;
        }

        // The handler checks the type again, so a tap does nothing in mode 1, where the button
        // stays hidden, or in unknown modes. Mode 2 passes the wheel's current slot and closes
        // only when a callback is set.
        no_accept_order_btn.setOnClickListener(view -> {
            if (type == 3) {
                // Empty input shows a toast and keeps the dialog open. The callback receives the
                // field's Editable rather than a String, and the dialog closes only when a
                // callback is set.
                if (TextUtils.isEmpty(no_accept_order_edit.getText())) {
                    ToastUtil.showMessage("请输入原因");
                    return;
                }
                if (callback != null) {
                    callback.call(no_accept_order_edit.getText());
                    dismiss();
                }
            } else if (type == 2 && callback != null) {
                // the time slot in the wheel's middle
                callback.call(no_accept_order_time_wheel_picker.getCurrentItemValue());
                dismiss();
            }
        });
    }

    private void initReasonList() {
        // The reasons keep this fixed order and the row position indexes this same list, so
        // position 1 returns "距离远，超出配送范围".
        List<String> list = Arrays.asList("出价低", "距离远，超出配送范围", "缺花材，无替代花材", "接单量达到饱和");
        List<Map<String, Object>> data = convertToListOfMaps(list);
        no_accept_order_reason_list.setAdapter(new SimpleAdapter(getContext(), data,
                R.layout.reason_text,
                new String[]{"text"},
                new int[]{R.id.text}));

        no_accept_order_reason_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a callback a tap neither reports a reason nor closes the dialog.
                if (callback != null) {
                    callback.call(list.get(position));
                    dismiss();
                }
            }
        });
    }

    private void initTimeWheelPicker() {
        // Six fixed slots between 08:00 and 22:00, shown in this order.
        List<String> dataList = new ArrayList<>();
        dataList.add("08:00 - 10:00");
        dataList.add("10:00 - 12:00");
        dataList.add("12:00 - 14:00");
        dataList.add("14:00 - 18:00");
        dataList.add("18:00 - 20:00");
        dataList.add("20:00 - 22:00");
        ArrayWheelAdapter<String> mAdapter = new ArrayWheelAdapter<>(dataList);
        no_accept_order_time_wheel_picker.setCyclic(false);
        no_accept_order_time_wheel_picker.setAdapter(mAdapter);
    }

    private List<Map<String, Object>> convertToListOfMaps(List<String> list) {
        // Wraps each reason in a map under the key "text", the same key the SimpleAdapter binds to
        // R.id.text. An empty list gives an empty adapter.
        List<Map<String, Object>> data = new ArrayList<>();
        for (String item : list) {
            Map<String, Object> map = new HashMap<>();
            map.put("text", item);
            data.add(map);
        }
        return data;
    }

    /**
     * Stores the callback used by modes 1, 2 and 3. It should be set before the user taps, since
     * it is read at click time.
     */
    public void setReasonCallback(Callback callback) {
        this.callback = callback;
    }
}
