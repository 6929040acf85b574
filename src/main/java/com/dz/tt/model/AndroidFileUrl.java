/*
 * Carries one Android file URL from a reply and offers only a getter.
 */
package com.dz.tt.model;

public class AndroidFileUrl {

	private String android_fileurl;

	public String getAndroid_fileurl() {
		return android_fileurl;
	}
}
