/*
 * Memory cache that overrides createReference to wrap each Bitmap in a WeakReference, so the
 * garbage collector may reclaim a bitmap once nothing else strongly refers to it.
 */
package com.dz.tt.library.imageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.dz.tt.library.imageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache {

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}
}
