/*
 * Draws one dot per page of the attached ViewPager's adapter, centered in the view, with the
 * current page's dot in a darker colour. setViewPager makes this view the pager's page-change
 * listener and reads the starting page. onPageSelected then keeps currentPage in step and redraws.
 * setCurrentItem also moves the pager when one is attached.
 */
package com.norromex.libview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 下方的一排圆点，实心点为当前页；翻页时跟着变。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		// setOnPageChangeListener replaces any listener the pager already had, so the pager then
		// reports only to this indicator.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		currentPage = item;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or no adapter the count is 0, and a count of zero or one draws nothing.
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (count <= 1) {
			return;
		}
		// The radius is 3dp and centers are four radii apart, so the row is centered: e.g. 3 pages
		// at density 2 give radius 6, gap 24 and a span of 48, so the first center is at (width -
		// 48) / 2.
		float radius = 3 * getResources().getDisplayMetrics().density;
		float gap = radius * 4;
		float x = (getWidth() - gap * (count - 1)) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? Color.rgb(0x66, 0x66, 0x66) : Color.rgb(0xCC, 0xCC, 0xCC));
			canvas.drawCircle(x + gap * i, y, radius, paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
