package com.dz.tt.library.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.dz.tt.library.imageloader.core.assist.FailReason;

/**
 * 图片加载监听器
 *
 */
public interface ImageLoadingListener {

	/* 开始加载图片时调用 */
	void onLoadingStarted(String imageUri, View view);

	/* 当图片加载失败时候调用 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/* 加载完成后调用 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/* 取消加载时候调用 */
	void onLoadingCancelled(String imageUri, View view);
}
