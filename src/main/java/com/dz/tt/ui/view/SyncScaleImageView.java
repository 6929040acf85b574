/*
 * Loads network images into a ScaleImageView by passing each URL to the shared Universal Image
 * Loader singleton. Loads use memory and disk caching, and can show a placeholder while loading
 * and on failure. initImageLoader configures that singleton and must be called before any load.
 * Null or empty URLs start no load, and imageCallBack accepts a drawable delivered by SynGetImg.
 */
package com.dz.tt.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dz.tt.utils.SynGetImg;

/**
 * Class Note: 通过ImageLoader加载网络图片的ScaleImageView，支持默认图片。
 */
public class SyncScaleImageView extends ScaleImageView implements SynGetImg.CallBack {

	private String imageURL = null;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	public SyncScaleImageView(Context context) {
		super(context);
	}

	public SyncScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化加载器
	 */
	public static void initImageLoader(Context context) {
		// Newest requests are served first (LIFO), and only one cached size per image is kept in
		// memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 加载指定URL图片
	 */
	public void loadImageFromURL(String URL) {
		// Passes a null listener, so no loading events are reported to the caller.
		loadImageFromURL(URL, null);
	}

	/**
	 * 加载指定URL图片设置默认图片
	 */
	public void loadImageFromURL(String URL, int defaultId) {
		loadImageFromURL(URL, null, defaultId);
	}

	/**
	 * 加载指定URL图片
	 */
	public void loadImageFromURL(String URL, ImageLoadingListener listener) {
		imageURL = URL;
		// The URL is recorded even when null or empty, but only a non-empty URL triggers a load.
		if (imageURL != null && !imageURL.equals("")) {
			imgLoader.displayImage(imageURL, this, options, listener);
		}
	}

	/**
	 * 加载指定URL图片设置默认图片
	 */
	public void loadImageFromURL(String URL, ImageLoadingListener listener, int defaultId) {
		imageURL = URL;
		if (imageURL != null && !imageURL.equals("")) {
			// A fresh options object is built on each call because the placeholder id varies; this
			// local variable shadows the caching-only options field.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.showImageOnLoading(defaultId).showImageOnFail(defaultId)
					.build();
			imgLoader.displayImage(imageURL, this, options, listener);
		}
	}

	/**
	 * 非同步图片下载回调
	 */
	@Override
	public void imageCallBack(String id, Drawable myDrawable) {
		// A null drawable is ignored, so the current image stays.
		if (myDrawable != null) {
			if (myDrawable != null)
				setImageDrawable(myDrawable);
		}
	}
	

	

}
