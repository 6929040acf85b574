/*
 * Shows every view of a ListAdapter side by side in one horizontal LinearLayout inside a scroll
 * view, building all items at once with no recycling. A DataSetObserver rebuilds the row whenever
 * the adapter reports a change. Each rebuild reapplies the focus index, which marks that child
 * selected and scrolls it into view after layout.
 */
package com.norromex.libview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向排列适配器各项的列表（全部生成，可横向滚动）。有一个焦点项：标为选中并滚到可见处。
 */
public class CustomHorizontalListView extends HorizontalScrollView {

	private final LinearLayout container;
	private ListAdapter adapter;
	private int focusIndex = 0;

	/**
	 * Registered only with the current adapter; setAdapter unregisters it from the previous one so
	 * an old adapter no longer triggers rebuilds.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public CustomHorizontalListView(Context context) {
		this(context, null);
	}

	public CustomHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	public int getFocusIndex() {
		return focusIndex;
	}

	public void setFocusIndex(int index) {
		// The index is not checked: out of range, it leaves every child unselected and skips the
		// scroll.
		focusIndex = index;
		applyFocus();
	}

	private void rebuild() {
		container.removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// convertView is always null, so the adapter makes a fresh view for each position;
				// a null view is skipped and later items move one place left.
				View item = adapter.getView(i, null, container);
				if (item != null) {
					container.addView(item);
				}
			}
		}
		applyFocus();
	}

	private void applyFocus() {
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setSelected(i == focusIndex);
		}
		if (focusIndex >= 0 && focusIndex < container.getChildCount()) {
			final View focused = container.getChildAt(focusIndex);
			// Posted so it runs after layout, when getLeft and getRight hold the child's real
			// position.
			post(new Runnable() {
				@Override
				public void run() {
					// 焦点项不在可见范围内时滚过去
					if (focused.getLeft() < getScrollX()) {
						smoothScrollTo(focused.getLeft(), 0);
					} else if (focused.getRight() > getScrollX() + getWidth()) {
						// Lines up the item's right edge with the view's right edge: e.g. item
						// right 500 and width 320 give a scroll to 180.
						smoothScrollTo(focused.getRight() - getWidth(), 0);
					}
				}
			});
		}
	}
}
