/*
 * Reads the device's ANDROID_ID from secure settings through the context's content resolver.
 */
package com.norromex.show.sticker;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

	/**
	 * The device's id (ANDROID_ID), or null.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
