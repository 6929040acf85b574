package com.dz.tt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;
import stickerserver.StickerServer;

/**
 * What the app's start and the tests share: the server stand-ins (the app's, the sticker service's)
 * with the app's settings pointed at them, the device's location (Shanghai), and waiting for the app's requests to finish.
 */
public class Start {

	public static String server() {
		System.setProperty("dianzhuang.location.lat", "31.2304");
		System.setProperty("dianzhuang.location.lng", "121.4737");
		System.setProperty("dianzhuang.location.city", "上海市");
		System.setProperty("dianzhuang.location.province", "上海市");
		System.setProperty("dianzhuang.location.address", "上海市黄浦区人民广场");
		System.setProperty("dianzhuang.location.citycode", "021");
		StickerServer.start();
		return AppServer.start();
	}

	/** Runs the main looper until the app's background requests have come back. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
