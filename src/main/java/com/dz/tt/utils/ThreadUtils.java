/*
 * Runs a listener's doInBackground on a new thread and then its doFinish on the thread that
 * created this object, through handler.
 */
package com.dz.tt.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 线程代理类
 * 
 */
public class ThreadUtils {
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// obj carries the listener captured by that thread; a null listener skips doFinish.
			ThreadListener listener = (ThreadListener) msg.obj;
			if (listener != null) {
				listener.doFinish();
			}
			super.handleMessage(msg);
		};
	};
	private ThreadListener threadListener = null;

	/**
	 * 开始线程，异步调用方法
	 */
	public void startThread(ThreadListener threadListener) {
		// Each thread keeps the listener that was current when it was started.
		this.threadListener = threadListener;
		BackgroudThread thread = new BackgroudThread();
		thread.start();
	}

	/**
	 * 添加线程监听器
	 */
	public void setThreadListener(ThreadListener threadListener) {
		// startThread overwrites this field with its own argument, and threads already running
		// keep the listener they captured.
		this.threadListener = threadListener;
	}

	public interface ThreadListener {
		/**
		 * 在线程中的工作，子类另开线程调用的方法就在此写或调，此方法为异步调用。可在此方法里写耗时方法
		 */
		public void doInBackground();

		/**
		 * UI线程的工作，此方法为在UI线程中
		 */
		public void doFinish();
	}

	/**
	 * 后台线程
	 * 
	 */
	private class BackgroudThread extends Thread {
		private final ThreadListener listener = threadListener;

		@Override
		public void run() {
			if (listener != null) {
				listener.doInBackground();
			}
			// Sent after doInBackground returns, even when listener is null.
			handler.sendMessage(handler.obtainMessage(0, listener));
			super.run();
		}
	};
}
