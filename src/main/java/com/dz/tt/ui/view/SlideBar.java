package com.dz.tt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排字母索引条（A 到 Z 和 #）：按住或滑过某个字母时回调该字母，松手时再回调一次并标明已松开。
 */
public class SlideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int touchedIndex = -1;
	private OnTouchLetterChangeListenner listenner;

	public interface OnTouchLetterChangeListenner {
		/**
		 * @param isTouched 手指是否还按着
		 * @param s 所在字母
		 */
		void onTouchLetterChange(boolean isTouched, String s);
	}

	public SlideBar(Context context) {
		super(context);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 letters gets an equal slice of the height.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchedIndex ? Color.rgb(0x21, 0x96, 0xF3) : Color.rgb(0x66, 0x66, 0x66));
			// The baseline sits 20% of a cell above the cell's bottom.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with a height of 540, y = 100 gives 100 / 540 × 27 = 5, which is "F".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamped so that touches above or below the bar still map to A or #.
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener is called on touch-down and while moving only when the letter changes.
			if (index != touchedIndex) {
				touchedIndex = index;
				if (listenner != null) {
					listenner.onTouchLetterChange(true, LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchedIndex = -1;
			if (listenner != null) {
				// On release, the listener gets the letter under the release point, with isTouched
				// false.
				listenner.onTouchLetterChange(false, LETTERS[index]);
			}
			invalidate();
			break;
		}
		return true;
	}
}
