/*
 * Shows a full-screen dialog that cannot be cancelled and that displays a privacy agreement in a
 * WebView. The user's choice is reported through ProtocalDialogInterface. onCreate hides the
 * system bars, lets the content reach into the display cutout on Android P and later, inflates the
 * layout and wires the two buttons. The listener is read only when a button is tapped, so
 * setClickInterface must be called before the user can tap. The dialog does not dismiss itself on
 * either choice.
 */
package com.zalrafen.zalrafen.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.interfaces.ProtocalDialogInterface;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;

public class ProtocolDialog extends Dialog {

    private TextView text_no, text_yes;
    private ProtocalDialogInterface mProtocalDialogInterface;
    private WebView protocol;
    private Context mContext;

    public ProtocolDialog(Context context) {
        super(context, R.style.dialogstyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background means only the layout's own drawables are visible around
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hideNavigationBar();
        adjustFullScreen(getWindow());
        setContentView(R.layout.dialog_protocl_layout);
        // Outside taps and the back key are both ignored, so the user has to pick one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    /**
     * Android P 及以上允许内容延伸到刘海区
     */
    public static void adjustFullScreen(Window window) {
        // A null window is ignored, and below Android P nothing is changed.
        if (window == null) return;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
//            获取到window窗口的属性
            WindowManager.LayoutParams lp = window.getAttributes();
//            全屏显示，内容延伸至刘海区
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
//            设置窗口属性
            window.setAttributes(lp);
            // LAYOUT_FULLSCREEN lets the content draw behind the status bar, and LAYOUT_STABLE
            // keeps the insets steady as the bars appear and disappear.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    private void hideNavigationBar() {
        View view = getWindow().getDecorView();

        // IMMERSIVE keeps the bars hidden until the user swipes from an edge to reveal them.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private void initView() {
        protocol = findViewById(R.id.protocol);

        text_no = findViewById(R.id.text_no);
        text_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on setClickInterface having been called; the dialog stays open until the
                // listener dismisses it.
                mProtocalDialogInterface.onNoClick();
            }
        });
        text_yes = findViewById(R.id.text_yes);
        text_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProtocalDialogInterface.onYesClick();
            }
        });
        // Scrollbars are drawn over the content, outside the padding, so they take no layout
        // width.
        protocol.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        protocol.setHorizontalScrollBarEnabled(false);//水平不显示
        String url;
        // With a usable network the remote page is loaded; otherwise the copy bundled in the app's
        // assets is shown, so the agreement is still readable offline.
        if (SystemInfomationUtils.isNetSystemUsable(mContext)) {
            url = "https://www.flowershop.example/wap/index.php?c=spec&a=privacytocol";
        } else {
            url = "file:///android_asset/hw_privacytocol.html";
        }
        protocol.loadUrl(url);

    }

    public void setClickInterface(ProtocalDialogInterface mProtocalDialogInterface) {
        this.mProtocalDialogInterface = mProtocalDialogInterface;
    }
}
