package com.dz.tt.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dz.tt.R;

/**
 * Template for a screen with Fragments: onCreate sets the layout from setLayoutID() and then calls
 * initView, initData and initListener in that order. Screens call initTopBar() themselves after
 * super.onCreate.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks its views up in it.
        setContentView(setLayoutID());
        initView(savedInstanceState);
        // initData runs after initView so it can fill the views, and listeners are set last, once
        // the data is in place.
        initData(savedInstanceState);
        initListener();
    }

    /** 布局id */
    protected abstract int setLayoutID();

    protected abstract void initView(Bundle savedInstanceState);

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    /** Makes the top bar's back button (R.id.top_bar_back_btn), if the layout has one, close the screen. */
    protected void initTopBar() {
        View back = findViewById(R.id.top_bar_back_btn);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** 屏幕宽度, in pixels */
    protected int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
