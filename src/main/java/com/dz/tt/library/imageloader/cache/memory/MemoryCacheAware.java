/*
 * Generic key-value contract for an in-memory cache; MemoryCache fixes it to String keys and
 * Bitmap values.
 */
package com.dz.tt.library.imageloader.cache.memory;

import java.util.Collection;

/**
 * Interface for memory cache
 *
 */
@Deprecated
public interface MemoryCacheAware<K, V> {
	boolean put(K key, V value);

	V get(K key);

	V remove(K key);

	Collection<K> keys();

	void clear();
}
