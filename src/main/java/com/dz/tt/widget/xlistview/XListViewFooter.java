/*
 * Footer row for XListView. The list stretches it by setting the content's bottom margin, and
 * switches its hint text and spinner through setState.
 */
package com.dz.tt.widget.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.tt.R;

/**
 * 加载更多的底部：上拉时底边距增大，显示“查看更多”“松开载入更多”“正在加载”或“没有更多了”。
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View content;
    private View progressBar;
    private TextView hint;
    private boolean notMore = false;

    public XListViewFooter(Context context) {
        super(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = layout.findViewById(R.id.xlistview_footer_content);
        progressBar = layout.findViewById(R.id.xlistview_footer_progressbar);
        hint = (TextView) layout.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // Loading shows only the progress bar; every other state shows only the hint.
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        hint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
        // notMore overrides the hint text in every state.
        if (notMore) {
            hint.setText(R.string.xlistview_footer_hint_not_more);
        } else if (state == STATE_READY) {
            hint.setText(R.string.xlistview_footer_hint_ready);
        } else {
            hint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setNotMore(boolean notMore) {
        this.notMore = notMore;
        // Reapplies the hint so the notMore change shows at once.
        setState(STATE_NORMAL);
    }

    public void setBottomMargin(int margin) {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // Negative margins are clamped to 0. The cast requires content's parent to be a
        // LinearLayout.
        lp.bottomMargin = Math.max(margin, 0);
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void show(boolean show) {
        // Hides only the content view; the footer row itself stays in the list.
        content.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
