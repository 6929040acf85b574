package com.dz.tt.ui;

import com.dz.tt.R;

/**
 * The app's WeChat official account: its name and how to follow it.
 */
public class WeixinActivity extends BaseNewActivity {

    @Override
    protected int setLayoutID() {
        return R.layout.activity_weixin;
    }

    @Override
    protected void initView() {
        // Only the top bar needs wiring. All content comes from the layout.
        initTopBar();
    }
}
