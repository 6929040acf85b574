package com.norromex.show.core;

import android.app.Activity;

import com.norromex.show.sdk.StickerConfig;
import com.norromex.show.sticker.StickerDirectory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One sticker. Its id, "<package id>/<file>", is what a sticker message carries.
 */
public class StickerInfo {

	public String id;
	/**
	 * The sticker's file on this device, or null when its package isn't downloaded here.
	 */
	public String path;
	/**
	 * Where the sticker service serves it.
	 */
	public String url;

	/**
	 * The sticker with this id, or null if id isn't a sticker id.
	 */
	public static StickerInfo stickerWithID(Activity activity, String id) {
		// An id has exactly one slash, word characters and hyphens, and a dot only before the
		// extension, for example "pack-1/smile.png".
		if (id == null || !id.matches("[\\w-]+/[\\w-]+\\.\\w+")) {
			return null;
		}
		StickerInfo info = new StickerInfo();
		info.id = id;
		StickerDirectory.getInstance(activity);
		File file = new File(StickerDirectory.getDataPath() + "packages/" + id);
		// null unless a regular file is there.
		info.path = file.isFile() ? file.getPath() : null;
		try {
			// The whole id is URL-encoded, so the slash is sent as %2F.
			info.url = StickerConfig.serverURL() + "/api/content/sticker?id=" + URLEncoder.encode(id, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support.
			throw new IllegalStateException(e);
		}
		return info;
	}
}
