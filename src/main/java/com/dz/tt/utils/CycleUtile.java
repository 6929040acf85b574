package com.dz.tt.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 轮询工具: calls the activity's onCycle on the main thread at once and then every period
 * milliseconds until stopCycle.
 */
public class CycleUtile {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable cycle = null;

	public interface onCycleListener {
		void onCycle();
	}

	/** The activity must implement onCycleListener. A running cycle of this object is replaced. */
	public void startCycle(final int period, final Activity activity) {
		// Stops any earlier cycle, so this object runs at most one.
		stopCycle();
		// Throws ClassCastException if the activity does not implement onCycleListener.
		final onCycleListener listener = (onCycleListener) activity;
		cycle = new Runnable() {
			@Override
			public void run() {
				// Posts the next run before calling onCycle, so a stopCycle called inside onCycle
				// removes that run.
				handler.postDelayed(this, period);
				listener.onCycle();
			}
		};
		handler.post(cycle);
	}

	public void stopCycle() {
		if (cycle != null) {
			handler.removeCallbacks(cycle);
			cycle = null;
		}
	}

	public boolean isCycle() {
		return cycle != null;
	}
}
