/*
 * Builds a rounded pill holding a spinner, a mark slot and text, and adds it once, hidden, to the
 * Activity content frame. show() fades it in with the spinner. success() or error() swap the
 * spinner for a colored mark and post the hide Runnable a second later, which hides the view and
 * clears the showing flag. Both show and finish cancel any pending hide first, so an old timer
 * cannot close a newer toast.
 */
package com.dz.tt.widgets.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面顶部居中的加载提示条：show() 显示转圈和文字，success() / error() 换成对勾或叉号，一秒后收起。
 * 提示条加在 Activity 的内容视图上。
 */
public class LoadToast {

    private static final int HIDE_DELAY = 1000;
    private static final int DURATION = 300;

    private final LinearLayout view;
    private final ProgressBar progressBar;
    private final TextView markView;
    private final TextView textView;
    private final GradientDrawable background;
    private boolean showing = false;

    /**
     * context must be an Activity, because the constructor casts it to find the content view it
     * attaches to.
     */
    public LoadToast(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * density);
        // Padding is 10dp on the left, 5dp top and bottom, and 20dp on the right.
        view.setPadding(pad, pad / 2, pad * 2, pad / 2);
        background = new GradientDrawable();
        background.setCornerRadius(20 * density);
        background.setColor(Color.WHITE);
        view.setBackground(background);

        int icon = (int) (24 * density);
        progressBar = new ProgressBar(context);
        // The progress bar and the mark share the same 24dp slot size, and only one of them is
        // visible at a time.
        view.addView(progressBar, new LinearLayout.LayoutParams(icon, icon));
        markView = new TextView(context);
        markView.setGravity(Gravity.CENTER);
        markView.setVisibility(View.GONE);
        view.addView(markView, new LinearLayout.LayoutParams(icon, icon));
        textView = new TextView(context);
        textView.setPadding(pad, 0, 0, 0);
        view.addView(textView);

        view.setVisibility(View.GONE);
        ViewGroup root = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        // The content view takes FrameLayout params, so top and center-horizontal gravity apply.
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setProgressColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setTranslationY(int pixels) {
        view.setTranslationY(pixels);
    }

    public boolean isShow() {
        // True from show() until the hide Runnable runs after success or error.
        return showing;
    }

    public void show() {
        showing = true;
        view.removeCallbacks(hide);
        progressBar.setVisibility(View.VISIBLE);
        markView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 on each call so the fade-in repeats even if the toast is already
        // showing.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    public void success() {
        finish("\u2713", Color.rgb(0x4C, 0xAF, 0x50));
    }

    public void error() {
        finish("\u2717", Color.rgb(0xF4, 0x43, 0x36));
    }

    private void finish(String mark, int color) {
        progressBar.setVisibility(View.GONE);
        markView.setText(mark);
        markView.setTextColor(color);
        markView.setVisibility(View.VISIBLE);
        view.removeCallbacks(hide);
        // The toast stays HIDE_DELAY ms after the mark appears. finish does not make the view
        // visible, so without a prior show() nothing appears.
        view.postDelayed(hide, HIDE_DELAY);
    }

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            showing = false;
            // Hides at once with no fade; the progress bar stays hidden until the next show().
            view.setVisibility(View.GONE);
        }
    };
}
