package com.dz.tt.library.imageloader.core.assist;

/**
 *	加载的图片来源
 *
 */
public enum LoadedFrom {
	/** From Internet */
	NETWORK,
	/** From disk cache */
	DISC_CACHE,
	/** From memory cache */
	MEMORY_CACHE
}
