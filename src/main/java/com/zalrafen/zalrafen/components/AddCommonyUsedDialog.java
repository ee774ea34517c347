/*
 * Shows a bottom-anchored, full-screen dialog with a title and an editable text field, and passes
 * its OK and cancel taps on to listeners the caller supplies. The optional title and content given
 * to the constructor are copied into the views in onCreate, and getContentText reads the field
 * back afterwards. Neither button dismisses the dialog itself, so the listeners decide when to
 * close it.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;

public class AddCommonyUsedDialog extends Dialog {

    View cancel, ok;
    TextView titleView, text_cancel, text_ok;
    EditText contentView;
    View.OnClickListener okListener, cancelListener;

    Context context;
    String title = "";
    String content = "";

    public AddCommonyUsedDialog(Context context) {
        super(context, R.style.accept_dialog_style);
        this.context = context;
    }

    public AddCommonyUsedDialog(Context context, String title, String content) {
        super(context, R.style.accept_dialog_style);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_commonly_used_dialog);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        // The window covers the whole screen and outside taps are off, so only the buttons or the
        // back key can end the dialog.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        text_cancel = findViewById(R.id.text_cancel);
        text_ok = findViewById(R.id.text_ok);
        cancel = findViewById(R.id.btn_cancel);
        ok = findViewById(R.id.btn_ok);

        // An empty or null title or content leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        // The wrappers read the listener fields at tap time, so setOkListener and
        // setCancelListener work whether they are called before or after show.
        ok.setOnClickListener(view -> {
            if (okListener != null) {
                okListener.onClick(view);
            }
        });

        cancel.setOnClickListener(view -> {
            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
        });

    }

    public String getContentText(){
        // Before onCreate has run the field is not bound yet, so this returns an empty string
        // rather than the constructor's content.
        if(contentView == null){
            return "";
        }
        return contentView.getText().toString();
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
