/*
 * A circular image view that loads its picture from a URL through the shared Universal Image
 * Loader instance, caching results in memory and on disk. initImageLoader configures that shared
 * loader for the whole app and must run before any load. Each constructor then takes the instance
 * and builds default caching options. The loadImageFromURL overloads funnel into two methods that
 * record the URL and hand it, with this view as target, to the loader, which sets the image
 * asynchronously. As a SynGetImg.CallBack, the view also shows any drawable delivered through
 * imageCallBack.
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

public class SyncCircleImageView extends CircleImageView implements SynGetImg.CallBack
{

	/**
	 * Last URL requested; it is stored even when it is null or empty and nothing gets loaded.
	 */
	private String imageURL = null;

	private ImageLoader imgLoader = null;

	private DisplayImageOptions options;

	public SyncCircleImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	public SyncCircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	public SyncCircleImageView(Context context)
	{
		super(context);
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2), and the newest queued request is
	 * served first. Only one size per image is kept in memory, and disk files are named by the MD5
	 * of the URI.
	 */
	public static void initImageLoader(Context context)
	{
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

	public void loadImageFromURL(String url)
	{
		loadImageFromURL(url, null);
	}

	public void loadImageFromURL(String url, int defaultResourceId)
	{
		loadImageFromURL(url, null, defaultResourceId);
	}

	public void loadImageFromURL(String url, ImageLoadingListener listener)
	{
		imageURL = url;
		// A null or empty URL skips loading and leaves the current drawable as it is.
		if (imageURL != null && !imageURL.equals(""))
		{
			imgLoader.displayImage(imageURL, this, options, listener);
		}
	}

	public void loadImageFromURL(String url, ImageLoadingListener listener,
			int defaultResourceId)
	{
		imageURL = url;
		if (imageURL != null && !imageURL.equals(""))
		{
			// These per-call options shadow the field and show the given resource as a placeholder
			// while loading and again after a failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.showImageOnLoading(defaultResourceId)
					.showImageOnFail(defaultResourceId)
					.build();
			imgLoader.displayImage(imageURL, this, options, listener);
		}
	}

	@Override
	public void imageCallBack(String id, Drawable drawable)
	{
		// A null drawable is ignored, so the previous image stays.
		if (drawable != null)
		{
			setImageDrawable(drawable);
		}
	}

}
