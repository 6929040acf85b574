/*
 * ViewPager that exposes parts of the neighbouring pages by padding itself and using a negative
 * page margin, both recomputed whenever its size changes.
 */
package com.dz.tt.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 一屏露出左右相邻页的 ViewPager：当前页占中间约四分之三宽，两边各露出一截。
 */
public class MultiViewPager extends ViewPager {

    public MultiViewPager(Context context) {
        super(context);
        init();
    }

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Drawing outside the padding and the child bounds is enabled so neighbours in the padding
        // appear, and three pages are kept on each side.
        setClipToPadding(false);
        setClipChildren(false);
        setOffscreenPageLimit(3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 页宽减去左右各 1/8 的内边距；负的页间距把相邻页拉进内边距里露出来，页与页之间留 side/4
        int side = w / 8;
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
        setPageMargin(side / 4 - 2 * side);
    }
}
