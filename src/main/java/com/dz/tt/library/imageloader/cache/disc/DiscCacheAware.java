package com.dz.tt.library.imageloader.cache.disc;

import android.graphics.Bitmap;

import com.dz.tt.library.imageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disc cache aware interface. Provides basic methods of working with cache files.
 */
@Deprecated
public interface DiscCacheAware {

	/**
	 * Every method is keyed by the image URI. DiskCache extends this deprecated interface without
	 * adding any methods.
	 */
	File getDirectory();

	// 获取文件
	File get(String imageUri);

	// 保存文件
	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

	// 保存文件
	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	boolean remove(String imageUri);

	void close();

	void clear();
}
