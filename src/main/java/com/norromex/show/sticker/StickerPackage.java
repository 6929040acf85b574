package com.norromex.show.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A sticker package as the sticker service lists it; once downloaded, its files are in
 * packages/<id>/ of the data folder.
 */
public class StickerPackage {

	public String id;
	public String tag;
	public String name;
	public String description;
	public String iconUrl;
	public String bannerUrl;
	public String previewUrl;
	public String downloadUrl;
	/**
	 * The stickers' file names, in order.
	 */
	public List<String> stickers = new ArrayList<String>();
	/**
	 * The listing it was read from, kept for the local list.
	 */
	final Map info;

	StickerPackage(Map info) {
		this.info = info;
		id = string(info, "id");
		// Without a "tag" in the listing, the tag is the id.
		tag = info.get("tag") != null ? string(info, "tag") : id;
		name = string(info, "name");
		description = string(info, "description");
		iconUrl = string(info, "icon");
		bannerUrl = string(info, "banner");
		previewUrl = string(info, "preview");
		downloadUrl = string(info, "download");
		// A missing or non-list "stickers" entry leaves the list empty; each entry becomes text,
		// so a number in the listing becomes its decimal form.
		if (info.get("stickers") instanceof List) {
			for (Object file : (List) info.get("stickers")) {
				stickers.add(String.valueOf(file));
			}
		}
	}

	/**
	 * A missing key gives null, not the text "null" that String.valueOf would make of a null
	 * value.
	 */
	private static String string(Map info, String key) {
		Object value = info.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * The icon of the downloaded package, or null.
	 */
	public Bitmap getIcon(Activity activity) {
		StickerDirectory.getInstance(activity);
		// decodeFile gives null when the icon file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(StickerDirectory.getDataPath() + "packages/" + id + "/icon.png");
	}
}
