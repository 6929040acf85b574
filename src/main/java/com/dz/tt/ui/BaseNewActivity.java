package com.dz.tt.ui;

import android.os.Bundle;

/**
 * Template for a screen: onCreate sets the layout from setLayoutID() and then calls initView,
 * initClass, initData and initListener in that order. initView and initData come in two forms; a
 * screen overrides either: the Bundle form calls the plain one unless overridden.
 * Screens call initTopBar() themselves after super.onCreate.
 */
public abstract class BaseNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes first, since initView finds its views in it.
        setContentView(setLayoutID());
        initView(savedInstanceState);
        initClass();
        initData(savedInstanceState);
        initListener();
    }

    /** 布局id */
    protected abstract int setLayoutID();

    /** Looks up the views. */
    protected void initView(Bundle savedInstanceState) {
        // Override this form to get savedInstanceState. Overriding it skips the plain initView
        // unless super is called.
        initView();
    }

    protected void initView() {
    }

    /** Creates the helpers, which may use the views. */
    protected void initClass() {
    }

    /** Fills in the data, which may use the views and helpers. */
    protected void initData(Bundle savedInstanceState) {
        // As with initView, overriding this form skips the plain initData unless super is called.
        initData();
    }

    protected void initData() {
    }

    /** Sets the listeners. */
    protected void initListener() {
    }
}
