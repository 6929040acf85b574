/*
 * Header row for XListView whose visible height is the inner container's layout height, set by the
 * list during a pull and its reset animation. setState swaps the hint text, arrow direction and
 * spinner, and getContentHeight supplies the height past which a release starts a refresh.
 */
package com.dz.tt.widget.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dz.tt.R;

/**
 * 下拉刷新的头部：可见高度随手指变化，显示提示文字、箭头或进度圈以及上次刷新时间。
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout container;
    private View content;
    private ImageView arrow;
    private ProgressBar progressBar;
    private TextView hint;
    private TextView time;
    private int state = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // 初始可见高度为 0
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        content = container.findViewById(R.id.xlistview_header_content);
        arrow = (ImageView) container.findViewById(R.id.xlistview_header_arrow);
        progressBar = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
        hint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
        time = (TextView) container.findViewById(R.id.xlistview_header_time);
    }

    public void setState(int state) {
        // A repeated state is ignored, so the list can call this on every move without touching
        // the views again.
        if (state == this.state) {
            return;
        }
        // While refreshing, the arrow is hidden and the spinner shown. The arrow is turned 180
        // degrees once a release would refresh.
        arrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        arrow.setRotation(state == STATE_READY ? 180 : 0);
        switch (state) {
            case STATE_READY:
                hint.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                hint.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                hint.setText(R.string.xlistview_header_hint_normal);
                break;
        }
        this.state = state;
    }

    public void setVisibleHeight(int height) {
        // The container's params are LinearLayout params because it was added to this
        // LinearLayout; negative heights are clamped to 0.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = Math.max(height, 0);
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the requested layout height, not a measured one, so it reflects setVisibleHeight
        // immediately.
        return container.getLayoutParams().height;
    }

    /**
     * 提示内容的高度，拉过这个高度松手即刷新；还没布局时按 60dp 算
     */
    public int getContentHeight() {
        int h = content.getHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setTime(String text) {
        time.setText(text);
    }
}
