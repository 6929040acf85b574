/*
 * Runs an Android Scroller from a background thread and reports its progress to a listener on the
 * thread that created the object. startScroller starts a horizontal scroll from 0 to the given
 * distance and launches ScrollerThread. That thread polls the Scroller every nowFrame
 * milliseconds, sending message 0 for each step and message 1 at the end. ScrollerHandler turns
 * these into onScrolling and onScrollerEnd calls. IS_SCROLLING is shared by both threads; it
 * blocks a second start and ends the polling loop when cleared.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Scroller;

/**
 * 刷新滚动封装
 * 
 */
public class ScrollerUtils {
	/**
	 * Each value is a sleep interval in milliseconds, e.g. FRAME50 = 20 ms gives about 50 updates
	 * per second.
	 */
	public static int FRAME500 = 2;
	public static int FRAME200 = 5;
	public static int FRAME100 = 10;
	public static int FRAME50 = 20;
	public static int FRAME25 = 40;
	private Scroller scroller = null;
	private int nowFrame = FRAME50;
	public boolean IS_SCROLLING = false;
	/**
	 * Created without a Looper argument, so it delivers on the creating thread. Messages are sent
	 * only when a listener is set, which keeps these listener calls non-null.
	 */
	Handler ScrollerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onScrollerUtilsListener.onScrolling(scroller.getCurrX(),
						scroller.getFinalX());
				break;

			case 1:
				IS_SCROLLING = false;
				onScrollerUtilsListener.onScrollerEnd();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private int currCoe = 0;
	private int finalCoe = 0;
	public OnScrollerUtilsListener onScrollerUtilsListener = null;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public ScrollerUtils(Context context) {
		scroller = new Scroller(context);
	}

	/**
	 * 开启滚动
	 * 
	 * @param coe
	 *            总共要滚动的坐标距离
	 * @param duration
	 *            滚动时间总时长
	 * 
	 */
	public void startScroller(int coe, int duration) {
		if (!IS_SCROLLING) {
			scroller.startScroll(0, 0, coe, 0, duration);
			// Read right after startScroll, so this holds the scroll's final X.
			finalCoe = scroller.getFinalX();
			IS_SCROLLING = true;
			ScrollerThread thread = new ScrollerThread();
			thread.start();
		}
	}

	/**
	 * 设置帧数
	 * 
	 * @param nowFrame
	 *            每帧间隔，单位毫秒
	 */
	public void setFrame(int nowFrame) {
		// Accepts the raw millisecond values 2, 5, 10, 20 and 40; any other value falls back to
		// FRAME25, which is 40 ms.
		switch (nowFrame) {
		case 2:
			this.nowFrame = FRAME500;
			break;
		case 5:
			this.nowFrame = FRAME200;
			break;
		case 10:
			this.nowFrame = FRAME100;
			break;
		case 20:
			this.nowFrame = FRAME50;
			break;
		case 40:
			this.nowFrame = FRAME25;
			break;
		default:
			this.nowFrame = FRAME25;
			break;
		}
	}

	/**
	 * 获得当前坐标值
	 * 
	 * @return
	 */
	public int getCurrent_coe() {
		if (scroller != null) {
			// computeScrollOffset advances the Scroller; once it has finished, the last cached
			// value is returned.
			if (!scroller.isFinished() && scroller.computeScrollOffset()) {
				currCoe = scroller.getCurrX();
			}
		}
		return currCoe;
	}

	/**
	 * 获得最终坐标值
	 * 
	 * @return
	 */
	public int getFinalCoe() {
		return finalCoe;
	}

	public void stopScrolling() {
		// Clearing the flag makes ScrollerThread leave its loop at its next check.
		IS_SCROLLING = false;
		scroller.abortAnimation();
	}

	public boolean getIsScroll() {
		if (scroller != null) {
			if (!scroller.isFinished() && scroller.computeScrollOffset()) {
				return true;
			}
		}
		return false;
	}

	class ScrollerThread extends Thread {
		@Override
		public void run() {
			while (IS_SCROLLING) {
				// The loop exits once the Scroller has stopped, and the end message is sent only
				// when the current X equals the final X.
				if (!scroller.computeScrollOffset()
						|| scroller.isFinished()) {
					if (scroller.getFinalX() == scroller.getCurrX()) {
						if (onScrollerUtilsListener != null) {
							ScrollerHandler.sendEmptyMessage(1);
						}
					}
					return;
				}
				if (onScrollerUtilsListener != null) {
					ScrollerHandler.sendEmptyMessage(0);
				}
				try {
					sleep(nowFrame);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 滚动回调接口
	 * 
	 */
	public interface OnScrollerUtilsListener {
		/**
		 * 滚动中
		 * 
		 * @param x
		 *            当前位置
		 * @param y
		 *            最后位置
		 */
		public void onScrolling(int x, int y);

		/**
		 * 滚动结束
		 */
		public void onScrollerEnd();
	}

	/**
	 * 设置ScrollerUtils监听器
	 * 
	 */
	public void setOnScrollerUtilsListener(
			OnScrollerUtilsListener onScrollerUtilsListener) {
		this.onScrollerUtilsListener = onScrollerUtilsListener;
	}
}
