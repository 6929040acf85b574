/*
 * Names a cache file with the decimal text of the URI's String.hashCode, which may begin with a
 * minus sign.
 */
package com.dz.tt.library.imageloader.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
