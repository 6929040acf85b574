package com.dz.tt.library.imageloader.core.assist;

import android.widget.ImageView;

/**
 * Defines scale types for ImageAware depending on its {@link android.widget.ImageView ImageView} scale type.
 * {@link #FIT_INSIDE} is used for {@link android.widget.ImageView#setScaleType(ImageView.ScaleType) ImageView scale
 * types} which are designed to fit image <b>inside</b> itself (e.g. {@link ImageView.ScaleType#CENTER_INSIDE}).
 * {@link #CROP} is used for {@link android.widget.ImageView#setScaleType(ImageView.ScaleType) ImageView scale types}
 * which are designed to fit image <b>outside</b> themselves (e.g. {@link android.widget.ImageView.ScaleType#CENTER_CROP
 * CENTER_CROP}).
 *
 */
public enum ViewScaleType {

	/**
	 * Image should be scaled down only to fit inside {@link ImageAware}. {@link ImageScaleType} depends on
	 * {@link android.widget.ImageView ImageView}'s scale type.
	 * 
	 */
	FIT_INSIDE,

	/**
	 * Image should be scaled to fit {@link ImageAware} outside and cropped from center. {@link ImageScaleType} depends
	 * on {@link android.widget.ImageView ImageView}'s scale type.
	 * 
	 */
	CROP;

	/**
	 * 当scalType为fit center fit xy fit start fit end center inside的时候为
	 * fit inside，其余为crop
	 * 
	 * @param imageView
	 * @return
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// A null imageView throws NullPointerException here.
		switch (imageView.getScaleType()) {
		// Each of these scale types keeps the whole image within the view's bounds, so the image
		// only has to fit inside.
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		// MATRIX and CENTER would reach CROP through default anyway. Naming them only makes that
		// choice visible, and any scale type not listed also maps to CROP.
		case MATRIX:
		case CENTER:
		default:
			return CROP;
		}
	}
}
