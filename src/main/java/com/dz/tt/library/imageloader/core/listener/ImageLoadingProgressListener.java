package com.dz.tt.library.imageloader.core.listener;

import android.view.View;

/**
 * 实时展示图片加载监听器
 *
 */
public interface ImageLoadingProgressListener {

	/**
	 * 当图片加载的时候回调
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image
	 * @param current
	 *            当前已经加载的图片的byte
	 * @param total
	 *            整个图片的byte
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
