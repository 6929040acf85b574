/*
 * ImageView that hands a URL to the shared Universal Image Loader instance, which fetches, caches
 * and displays the image asynchronously. initImageLoader configures that singleton and must run
 * before any load call. Each load method records the URL and skips null or empty URLs. Otherwise
 * it picks display options: plain caching, a placeholder-and-failure image, or a rounded-corner
 * displayer. imageCallBack lets SynGetImg deliver a drawable directly.
 */
package com.dz.tt.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dz.tt.utils.SynGetImg;

/**
 * Class Note: 通过ImageLoader加载网络图片的ImageView，支持默认图片和圆角显示。
 */
public class SYNCImageView extends ImageView implements SynGetImg.CallBack{

	private String imageURL = null;
	/**
	 * Every instance shares the singleton, so the configuration set in initImageLoader applies to
	 * all of them.
	 */
	private ImageLoader imgLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();

	//图片圆角设置
	private DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new RoundedBitmapDisplayer(10))
	.build();

	public SYNCImageView(Context context) {
		super(context);
	}
	public SYNCImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SYNCImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化加载器 
	 */
	public static void initImageLoader(Context context) {
		// LIFO order means the most recently requested image loads first; thread priority is
		// NORM_PRIORITY - 2, which is 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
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
	public void loadImageFromURL(String URL){
		loadImageFromURL(URL,null);
	}

	/**
	 * 加载指定URL图片设置默认图片
	 */
	public void loadImageFromURL(String URL, int defaultId){
		loadImageFromURL(URL, null, defaultId);
	}
	/**
	 * 加载指定URL图片
	 */
	public void loadImageFromURL(String URL, ImageLoadingListener listener)
	{
		imageURL = URL;
		// A null or empty URL is still stored, but no load starts, so the view keeps whatever
		// image it had.
		if(imageURL != null && !imageURL.equals(""))
		{imgLoader.displayImage(imageURL, this, options, listener);}
	}
	/**
	 * 加载指定URL图片设置默认图片
	 */
	public void loadImageFromURL(String URL, ImageLoadingListener listener, int defaultId)
	{
		imageURL = URL;
		if(imageURL != null && !imageURL.equals("")){
		// Built on each call because the placeholder id varies; the same id is shown while loading
		// and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(defaultId)
		.showImageOnFail(defaultId)
		.build();
		imgLoader.displayImage(imageURL, this, options, listener);
		}
	}
	

	/**
	 * 加载网络圆角图片
	 */
	public void loadRoundedImageFromUrl(String url,ImageLoadingListener loadingListener){
		imageURL = url;
		if(imageURL != null && !imageURL.equals("")){
			imgLoader.displayImage(imageURL, this, roundedOptions, loadingListener);
		}


	}

	/**
	 * 加载网络圆角图片，使用指定圆角大小
	 */
	public void loadRoundedImageFromUrlAndRounded(String url,ImageLoadingListener loadingListener,int radius){
		this.imageURL = url;
		if(imageURL!= null && !imageURL.equals("")){
			// Replaces the roundedOptions field, so later loadRoundedImageFromUrl calls on this
			// view use this radius instead of 10.
			roundedOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(radius))
					.build();

			imgLoader.displayImage(imageURL, this, roundedOptions, loadingListener);
		}
	}
	/**
	 * 非同步图片下载回调 
	 */
	@Override
	public void imageCallBack(String id, Drawable myDrawable){
		// A null drawable is ignored, leaving the current image in place.
		if(myDrawable != null){
			if(myDrawable != null)setImageDrawable(myDrawable);

		}
	}
}
