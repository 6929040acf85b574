/*
 * The adapter builds one GuideFragment per page on demand, loading that page's image from PAGES.
 * Only the last page gets the next button.
 */
package com.dz.tt.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dz.tt.R;
import com.dz.tt.ui.fragment.GuideFragment;

/**
 * 引导页：第一次打开时左右滑动的几页介绍，最后一页的按钮进入主界面
 */
public class GuideActivity extends FragmentActivity {

	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				GuideFragment fragment = new GuideFragment();
				fragment.loadImage("drawable://" + PAGES[position]);
				// With three pages this is position 2, the only page showing the button.
				if (position == PAGES.length - 1) {
					fragment.showNextBtn();
				}
				return fragment;
			}

			@Override
			public int getCount() {
				return PAGES.length;
			}
		});
	}
}
