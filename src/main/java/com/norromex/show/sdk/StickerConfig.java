package com.norromex.show.sdk;

import android.app.Activity;

import com.norromex.show.sticker.StickerDirectory;
import com.norromex.show.sticker.StickerPackage;

import java.util.List;

/**
 * Settings of the sticker SDK, and what its screens ask about the packages (online and on this
 * device).
 */
public class StickerConfig {

	/**
	 * The app's key at the sticker service, sent with the list request when set.
	 */
	public static String appID = null;

	/**
	 * Base URL of the sticker service; the system property norromex.sticker.url points it
	 * elsewhere.
	 */
	public static String serverURL() {
		// The property is read on every call, so a change applies to URLs built afterwards.
		return System.getProperty("norromex.sticker.url", "https://sdk.sticker-api.example");
	}

	/**
	 * The downloaded packages, in the user's order.
	 */
	public static List localPackages(Activity activity) {
		// Every method here goes through StickerDirectory.getInstance(activity).
		return StickerDirectory.getInstance(activity).localPackages();
	}

	/**
	 * The packages the service lists (as last fetched); fetches the list again when it is old.
	 */
	public static List onlinePackages(Activity activity) {
		return StickerDirectory.getInstance(activity).onlinePackages(activity);
	}

	/**
	 * The package the service features, or null.
	 */
	public static StickerPackage bannerPackage(Activity activity) {
		return StickerDirectory.getInstance(activity).bannerPackage();
	}

	/**
	 * id is a package id, not a sticker id.
	 */
	public static boolean isDownloaded(Activity activity, String id) {
		return StickerDirectory.getInstance(activity).isDownloaded(id);
	}

	/**
	 * The share downloaded so far (0 to 1) while the package downloads, else null.
	 */
	public static Float downloadProgress(Activity activity, String id) {
		// null means no download is running; a download that has just started reports 0.
		return StickerDirectory.getInstance(activity).downloadProgress(id);
	}
}
