package com.dz.tt.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊，返回模糊后的新图
 */
public class BlurUtil {

	/**
	 * Same as Blur.fastblur; the input bitmap is not changed.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
		return Blur.fastblur(context, bitmap, radius);
	}
}
