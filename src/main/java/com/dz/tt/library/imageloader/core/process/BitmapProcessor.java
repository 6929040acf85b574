/*
 * Single-method hook that turns one Bitmap into another.
 */
package com.dz.tt.library.imageloader.core.process;

import android.graphics.Bitmap;

/**
 * 针对获取的Bitmap的处理器。 如果打算自定义一个Bitmap的处理的时候实现这个接口
 * 
 */
public interface BitmapProcessor {

	Bitmap process(Bitmap bitmap);
}
