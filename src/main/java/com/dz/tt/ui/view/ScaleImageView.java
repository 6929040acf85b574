package com.dz.tt.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1 到 4 倍）、单指拖动、双击在原始大小和 2 倍之间切换。
 */
public class ScaleImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	/**
	 * Zoom relative to the fitted image. 1 means fitted and centred, not the image's pixel size.
	 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ScaleImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Pinch zoom compounds the current scale. zoomTo clamps the result.
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging applies only when zoomed in. At the fitted size the image stays
				// centred.
				if (scale > 1f) {
					matrix.postTranslate(-dx, -dy);
					setImageMatrix(matrix);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}
		});
	}

	private void zoomTo(float target, float px, float py) {
		// Clamped to between 1 and 4. Reaching 1 resets the matrix to the fitted layout and
		// discards any pan.
		target = Math.max(1f, Math.min(target, MAX_SCALE));
		if (target == 1f) {
			fit();
			return;
		}
		// Scales by the ratio to the current zoom around the touch point, so the point under the
		// finger stays put.
		matrix.postScale(target / scale, target / scale, px, py);
		scale = target;
		setImageMatrix(matrix);
	}

	/**
	 * 等比缩放到控件内并居中
	 */
	private void fit() {
		if (matrix == null) {
			return; // ImageView 的构造函数里设图时本类字段还没初始化
		}
		Drawable d = getDrawable();
		scale = 1f;
		matrix.reset();
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// Example: a 1080×1920 view and a 2000×1000 image give min(0.54, 1.92) = 0.54. The
			// image becomes 1080×540 and moves down by (1920 - 540) / 2 = 690.
			float baseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
			matrix.setScale(baseScale, baseScale);
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2f,
					(getHeight() - d.getIntrinsicHeight() * baseScale) / 2f);
		}
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes the fit, so zoom and pan reset.
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always claims the touch, so the whole gesture reaches the detectors.
		return true;
	}
}
