package com.zalrafen.zalrafen.views.verify;

import android.app.Dialog;
import android.content.Context;

import com.zalrafen.zalrafen.R;

/**
 * The HUD: a spinner and "加载中..." in a dark box; it stays until dismissed.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.selectTimedialog);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
    }
}
