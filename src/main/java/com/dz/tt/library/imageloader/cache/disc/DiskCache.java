package com.dz.tt.library.imageloader.cache.disc;

/**
 * Interface for disk cache
 *
 */
public interface DiskCache extends DiscCacheAware {
}
