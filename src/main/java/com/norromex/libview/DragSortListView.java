/*
 * A ListView where a long press on a row starts a drag. The row is copied into a bitmap and
 * hidden, and the bitmap is drawn translucently at the finger's height on each draw. Touch
 * handling records the finger's y in both the intercept and touch methods, and scrolls when the
 * finger is near the top or bottom eighth. On release it finds the target row and reports
 * drop(from, to). The list never reorders data itself; the listener must.
 */
package com.norromex.libview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 长按一行后拖动排序的列表：拖动时这一行的截图跟着手指走，松手时回调 drop(原位置, 新位置)，
 * 由调用者改数据并刷新。
 */
public class DragSortListView extends ListView {

	/**
	 * 放下时的回调
	 */
	public interface h {
		void drop(int from, int to);
	}

	private h dropListener;
	/**
	 * INVALID_POSITION means no drag is running; any other value is the adapter position being
	 * dragged.
	 */
	private int dragFrom = INVALID_POSITION;
	private Bitmap dragImage;
	private float dragY;
	private float grabOffset;
	private final Paint paint = new Paint();

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAlpha(180);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setDropListener(h listener) {
		dropListener = listener;
	}

	private void startDrag(View item, int position) {
		dragFrom = position;
		dragImage = Bitmap.createBitmap(Math.max(item.getWidth(), 1), Math.max(item.getHeight(), 1), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(dragImage));
		// dragY holds the y of the last event seen by the intercept or touch method, so grabOffset
		// keeps the finger at the same point of the snapshot while it moves.
		grabOffset = dragY - item.getTop();
		item.setVisibility(View.INVISIBLE);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		dragY = ev.getY();
		// Once a drag has started, every later event is taken from the children so onTouchEvent
		// here gets the moves.
		return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		dragY = ev.getY();
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 拖到边上时顺带滚动列表
			int edge = getHeight() / 8;
			if (dragY < edge) {
				// The first argument is a distance in pixels: e.g. height 800 gives edge 100, so
				// the list scrolls 50 pixels up while the finger is within 100 of the top.
				smoothScrollBy(-edge / 2, 0);
			} else if (dragY > getHeight() - edge) {
				smoothScrollBy(edge / 2, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int to = pointToPosition((int) ev.getX(), (int) dragY);
			if (to == INVALID_POSITION) {
				// Released outside any row: a finger above the list maps to the first visible row,
				// otherwise to the last visible one.
				to = dragY < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			int from = dragFrom;
			dragFrom = INVALID_POSITION;
			dragImage = null;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.VISIBLE);
			}
			invalidate();
			// A cancel only ends the drag, and a drop on the starting row is not reported.
			if (ev.getAction() == MotionEvent.ACTION_UP && dropListener != null && to != from) {
				dropListener.drop(from, to);
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (int i = 0; i < getChildCount(); i++) {
			// Visibility is set from positions on every draw because the list recycles row views
			// while scrolling, so the hidden view has to follow the dragged position.
			getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragFrom ? View.INVISIBLE : View.VISIBLE);
		}
		super.dispatchDraw(canvas);
		if (dragImage != null) {
			// The snapshot is drawn at x 0, with its top at the finger's y minus the grab offset,
			// above the children.
			canvas.drawBitmap(dragImage, 0, dragY - grabOffset, paint);
		}
	}
}
