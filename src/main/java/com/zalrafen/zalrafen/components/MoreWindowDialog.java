/*
 * Shows a small options menu in the top-right corner with a blacklist entry and a report entry,
 * each passing its tap on to a listener set by the caller. The blacklist label is chosen from the
 * constructor flag and can be replaced later with setBlackText. Neither option dismisses the menu;
 * tapping the root view or outside the window does.
 */
package com.zalrafen.zalrafen.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;

public class MoreWindowDialog extends Dialog {

    View rootView;
    TextView optionBlack, optionReport;
    Context context;
    boolean isBlackUser;
    View.OnClickListener optionBlackListener, optionReportListener;

    public MoreWindowDialog(Context context, boolean isBlackUser) {
        super(context, R.style.CustomAlertDialog);
        this.context = context;
        this.isBlackUser = isBlackUser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_options);

        Window window = getWindow();
        // 设置位置为右上角
        window.setGravity(Gravity.TOP | Gravity.RIGHT);

        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        optionBlack = findViewById(R.id.option_black);
        optionReport = findViewById(R.id.option_report);
        rootView = findViewById(R.id.rootView);

        rootView.setOnClickListener(v -> {
            dismiss();
        });

        // A user already on the blacklist is offered removal; anyone else is offered blacklisting.
        String blackText = isBlackUser ? "取消拉黑" : "拉黑用户";
        optionBlack.setText(blackText);
        optionBlack.setOnClickListener(view -> {
            if (optionBlackListener != null) {
                optionBlackListener.onClick(view);
            }
        });

        optionReport.setOnClickListener(view -> {
            if (optionReportListener != null) {
                optionReportListener.onClick(view);
            }
        });

    }

    public void setBlackText(String blackText) {
        // This only works after onCreate has bound the view. Called earlier it is ignored, and
        // onCreate then sets the label from isBlackUser. Empty text is ignored too.
        if (!TextUtils.isEmpty(blackText) && optionBlack != null) {
            optionBlack.setText(blackText);
        }
    }

    public void setOptionBlackListener(View.OnClickListener optionBlackListener) {
        this.optionBlackListener = optionBlackListener;
    }

    public void setOptionReportListener(View.OnClickListener optionReportListener) {
        this.optionReportListener = optionReportListener;
    }
}
