/*
 * Contract for putting a finished Bitmap onto an ImageAware target.
 */
package com.dz.tt.library.imageloader.core.display;

import android.graphics.Bitmap;

import com.dz.tt.library.imageloader.core.assist.LoadedFrom;
import com.dz.tt.library.imageloader.core.imageaware.ImageAware;

/**
 *	在给定的ImageAware展示Bitmap
 *
 */
public interface BitmapDisplayer {

	/**
	 * loadedFrom reports which LoadedFrom source supplied the bitmap: network, disk cache or
	 * memory cache.
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
