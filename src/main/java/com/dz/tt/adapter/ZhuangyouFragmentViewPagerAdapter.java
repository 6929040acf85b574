package com.dz.tt.adapter;

import android.view.View;

import java.util.List;

/**
 * The 桩友圈 screen's ViewPager pages, made in advance: page i is views.get(i).
 */
public class ZhuangyouFragmentViewPagerAdapter extends DZDetailViewPagerAdapter {

    /**
     * Adds nothing to DZDetailViewPagerAdapter; it is a separate type for this screen.
     */
    public ZhuangyouFragmentViewPagerAdapter(List<View> views) {
        super(views);
    }
}
