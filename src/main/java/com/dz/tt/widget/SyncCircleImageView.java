/*
 * Circular image view that loads remote images through the shared Universal Image Loader
 * singleton. initImageLoader configures that singleton and has to run before the first load. The
 * URL overloads funnel into two paths: one uses the view's default options, which cache in memory
 * and on disk, and the other builds per-call options that show a resource while loading and on
 * failure. A null or empty URL starts no load and leaves the current image unchanged.
 * imageCallBack sets a drawable handed back by SynGetImg.
 */
package com.dz.tt.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dz.tt.ui.view.CircleImageView;
import com.dz.tt.utils.SynGetImg;

public class SyncCircleImageView extends CircleImageView implements SynGetImg.CallBack{

    /**
     * Holds the last URL passed in, even when it is null or empty and no load is started.
     */
    private String imageURL = null;
    private ImageLoader imgLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    {
        // These default options are built for each view instance and are used by the listener-only
        // overload.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    public static void initImageLoader(Context context) {
        // Lowers loader thread priority, keeps one decoded size per image in memory, names
        // disk-cache files by MD5, and uses LIFO so the newest requests load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }
    public SyncCircleImageView(Context context) {
        super(context);
    }

    public SyncCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncCircleImageView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

    }
    /**
     * <p> 加载一个远程的URL中的Drawable</p>
     * @param url
     */
    public void loadImageFromURL(String url) {
        // Loads with the default options and no listener.
        loadImageFromURL(url, (ImageLoadingListener)null);
    }
    /**
     * <p> 加载一个远程的URL中的Drawable</p>
     * @param url
     */
    public void loadImageFromURL(String url, int defaultResourceId) {
        // Uses defaultResourceId both as the loading placeholder and as the failure image, with no
        // listener.
        loadImageFromURL(url, null, defaultResourceId);
    }
    /**
     * <p> 加载一个远程的URL中的Drawable</p>
     * @param url
     */
    public void loadImageFromURL(String url, ImageLoadingListener imageLoadingListener) {
        this.imageURL = url;
        if(this.imageURL != null && !this.imageURL.equals("")){
            imgLoader.displayImage(imageURL, this, options, imageLoadingListener);
        }
    }
    /**
     * <p> 加载一个远程的URL中的Drawable</p>
     * @param url
     */
    public void loadImageFromURL(String url,ImageLoadingListener imageLoadingListener, int defaultResourceId) {
        this.imageURL = url;
        if(this.imageURL != null && !this.imageURL.equals("")){
            // This local variable shadows the field, so this overload ignores the default options
            // and builds new ones on every call.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(defaultResourceId)
                    .showImageOnFail(defaultResourceId)
                    .build();
            imgLoader.displayImage(imageURL, this, options,imageLoadingListener);
        }
    }
    @Override
    public void imageCallBack(String imageURL, Drawable imageDrawable) {
        if (imageDrawable != null) {
            this.setImageDrawable(imageDrawable);
        }
    }

}
