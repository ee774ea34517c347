/*
 * A two-button confirm dialog in the selectTimedialog style, built from dialog_common.
 */
package com.zalrafen.zalrafen.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;

/**
 * A title, a message, cancel and OK. The clicks only go to the listeners; callers dismiss it.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, String title, String content) {
        super(context, R.style.selectTimedialog);
        // The content view must be set before the findViewById calls that fill the title and
        // message.
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.common_title)).setText(title);
        ((TextView) findViewById(R.id.common_content)).setText(content);
    }

    /**
     * Setting a listener again replaces the earlier one on that button.
     */
    public void setOkListener(View.OnClickListener listener) {
        findViewById(R.id.common_ok).setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.common_cancel).setOnClickListener(listener);
    }
}
