package com.dz.tt.library.imageloader.cache.memory;

import android.graphics.Bitmap;

/**
 * Interface for memory cache
 *
 */
public interface MemoryCache extends MemoryCacheAware<String, Bitmap> {

}
