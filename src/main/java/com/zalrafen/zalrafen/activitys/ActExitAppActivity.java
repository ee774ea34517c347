/*
 * Shows an exit-confirmation layout whose confirm view finishes this screen and then calls
 * CommonAction.loginExit(false).
 */
package com.zalrafen.zalrafen.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.utils.CommonAction;

public class ActExitAppActivity extends BaseActivity {
    private TextView tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exitapplayout);
        initView();
    }

    private void initView(){
        tv_sure = findViewById(R.id.tv_sure);

        // Finishes this activity before calling loginExit, so the confirmation screen is already
        // closing when the exit logic runs.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActExitAppActivity.this.finish();
                CommonAction.loginExit(false);
            }
        });
    }
}
