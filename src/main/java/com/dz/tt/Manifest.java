/*
 * Keeps permission name strings as constants inside the nested permission class.
 */
package com.dz.tt;

/**
 * 应用权限
 */
public final class Manifest
{
	public static final class permission
	{

		public static final String JPUSH_MESSAGE = "com.dz.tt.permission.JPUSH_MESSAGE";

		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";

	}

}
