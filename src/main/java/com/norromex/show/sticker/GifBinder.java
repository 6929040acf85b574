/*
 * Keeps one binder per Activity, reached through with(). bind() registers a GifView and starts a
 * single main-thread tick that steps every registered view. A step hands new gifData to one
 * background decoder thread, then advances frames as each frame's delay passes. The view's lock
 * guards gifData, decoder, playing, frameTime and currentFrame, which both threads share.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norromex.libview.GifDecoder;
import com.norromex.libview.GifView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放一个 Activity 里的 GifView：新数据在后台线程解码，解好后在主线程按每帧的停留时间换帧。
 * Activity 结束后停止。
 */
public class GifBinder {

	/**
	 * Tick period in ms: a frame with a shorter delay still changes at most once per tick.
	 */
	private static final int TICK = 30;
	private static final Map<Activity, GifBinder> binders = new WeakHashMap<Activity, GifBinder>();
	private static final ExecutorService decoder = Executors.newSingleThreadExecutor();

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Last shown frame per view; -1 means none yet, so the next step shows frame 0.
	 */
	private final Map<GifView, Integer> frameIndex = new WeakHashMap<GifView, Integer>();
	/**
	 * The gifData array last sent for decoding per view, compared by identity so the same array is
	 * not decoded twice.
	 */
	private final Map<GifView, byte[]> decoding = new WeakHashMap<GifView, byte[]>();
	private boolean ticking = false;

	private GifBinder(Activity activity) {
		this.activity = activity;
	}

	public static synchronized GifBinder with(Activity activity) {
		GifBinder binder = binders.get(activity);
		if (binder == null) {
			binder = new GifBinder(activity);
			binders.put(activity, binder);
		}
		return binder;
	}

	public void bind(GifView view) {
		frameIndex.put(view, -1);
		if (!ticking) {
			ticking = true;
			handler.post(tick);
		}
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Stopping also drops this binder from the map, so a later with() for the activity
			// makes a fresh one.
			if (activity.isFinishing() || activity.isDestroyed()) {
				ticking = false;
				synchronized (GifBinder.class) {
					binders.remove(activity);
				}
				return;
			}
			long now = SystemClock.uptimeMillis();
			List<GifView> views = new ArrayList<GifView>(frameIndex.keySet());
			for (GifView view : views) {
				step(view, now);
			}
			handler.postDelayed(this, TICK);
		}
	};

	private void step(final GifView view, long now) {
		view.lock.lock();
		try {
			final byte[] data = view.gifData;
			if (data != null && !view.playing && decoding.get(view) != data) {
				// 新数据：交给后台解码，解完且数据没换时开始播放
				decoding.put(view, data);
				frameIndex.put(view, -1);
				decoder.execute(new Runnable() {
					@Override
					public void run() {
						GifDecoder gif = new GifDecoder();
						boolean ok = gif.read(data) == GifDecoder.STATUS_OK;
						view.lock.lock();
						if (ok && view.gifData == data) {
							view.decoder = gif;
							// A frameTime of 0 lets the next tick show the first frame at once.
							view.frameTime = 0;
							view.playing = true;
						}
						view.lock.unlock();
					}
				});
				return;
			}
			if (!view.playing || view.decoder == null || now < view.frameTime) {
				return;
			}
			// Example: with 3 frames and index 2, next is (2+1)%3 = 0, so playback loops.
			int next = (frameIndex.get(view) + 1) % view.decoder.getFrameCount();
			frameIndex.put(view, next);
			view.currentFrame = view.decoder.getFrame(next);
			view.frameTime = now + view.decoder.getDelay(next);
		} finally {
			view.lock.unlock();
		}
		view.setImageBitmap(view.currentFrame);
	}
}
