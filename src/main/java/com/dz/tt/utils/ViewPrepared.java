/*
 * Registers a one-shot pre-draw listener on the view's tree observer and passes the laid-out width
 * and height to the callback.
 */
package com.dz.tt.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 等视图量好尺寸（下一次绘制之前）再回调，回调里可以拿到宽高。
 */
public class ViewPrepared {

	public interface OnPreDrawFinishListener {
		void onPreDrawFinish(int width, int height);
	}

	public void asyncPrepare(final View view, final OnPreDrawFinishListener listener) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing itself first limits the callback to one call; returning true lets the
				// draw go ahead.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				listener.onPreDrawFinish(view.getWidth(), view.getHeight());
				return true;
			}
		});
	}
}
