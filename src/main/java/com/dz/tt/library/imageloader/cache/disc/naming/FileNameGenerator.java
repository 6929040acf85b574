package com.dz.tt.library.imageloader.cache.disc.naming;

/**
 * Generator for file names for {@linkplain DiscCacheAware disc cache}. Generated names must be valid for file system of
 * device.
 *
 *
 */
public interface FileNameGenerator {
	/**
	 * Called with an image URI. The returned string is used as the cached file's name.
	 */
	String generate(String imageUri);
}
