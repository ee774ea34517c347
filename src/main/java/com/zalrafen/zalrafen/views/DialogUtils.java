package com.zalrafen.zalrafen.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.interfaces.DialogCallBack;

/**
 * The app's prompt: a title, a message and one or two buttons. Only the buttons close it, so the
 * callback always hears the answer.
 */
public class DialogUtils {

    /** One button: OK answers okCallBack. */
    public void showCommonDialog(Activity activity, String title, String content, String ok, DialogCallBack callBack) {
        showCommonDialog(activity, title, content, ok, null, callBack);
    }

    /** OK answers okCallBack, cancel cancelCallBack. */
    public void showCommonDialog(Activity activity, String title, String content, String ok, String cancel, DialogCallBack callBack) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.selectTimedialog);
        dialog.setContentView(R.layout.dialog_common);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.common_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.common_content)).setText(content);
        TextView okView = dialog.findViewById(R.id.common_ok);
        TextView cancelView = dialog.findViewById(R.id.common_cancel);
        okView.setText(ok);
        okView.setOnClickListener(v -> {
            dialog.dismiss();
            if (callBack != null) {
                callBack.okCallBack();
            }
        });
        if (cancel == null) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancel);
            cancelView.setOnClickListener(v -> {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.cancelCallBack();
                }
            });
        }
        dialog.show();
    }
}
