package com.dz.tt.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时工具: runs a listener once after a delay in milliseconds, on the main thread.
 */
public class DelayUtil {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int pending = 0;

	public interface onDelayListener {
		/** 延时开始, called as the wait begins */
		void onDealing();

		/** 延时结束, on the main thread */
		void onDelayFinish();
	}

	/** Calls onDealing now and onDelayFinish ms milliseconds later, on the main thread. */
	public void delay(int ms, final onDelayListener listener) {
		// Counts posted delays that have not yet run. isDelaing is true while any remain.
		pending++;
		listener.onDealing();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pending--;
				listener.onDelayFinish();
			}
		}, ms);
	}

	/**
	 * Waits ms milliseconds in a new thread, then calls onDelayFinish on the main thread; it
	 * cannot be cancelled.
	 */
	public static void delayByThread(final int ms, final onDelayListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		// This delay is not counted in pending, and cancle cannot stop it.
		listener.onDealing();
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(ms);
				} catch (InterruptedException e) {
				}
				// An interrupt only ends the sleep early; onDelayFinish still runs.
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onDelayFinish();
					}
				});
			}
		}.start();
	}

	/** 取消延时: the pending onDelayFinish calls of this object are dropped. */
	public void cancle() {
		// The null token removes every callback posted to this handler, which means all delays
		// from delay() on this object.
		handler.removeCallbacksAndMessages(null);
		pending = 0;
	}

	/** 是否正在延时 */
	public boolean isDelaing() {
		return pending > 0;
	}
}
