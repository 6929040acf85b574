package com.dz.tt.library.imageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 
 * 图片解码的接口，获取一个图片。
 * 
 */
public interface ImageDecoder {

	/**
	 * Decodes image to {@link android.graphics.Bitmap Bitmap} according incoming {@link ImageDecodingInfo}.<br />
	 * <b>NOTE:</b> {@link ImageDecodingInfo#viewScaleType} can be only {@link ViewScaleType#CROP} or {@link ViewScaleType#FIT_INSIDE}
	 * 
	 * @param imageDecodingInfo
	 *            Required information for image decoding
	 * @return Decoded bitmap
	 * @throws IOException
	 *             if some I/O exception occurs during image reading
	 */
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
