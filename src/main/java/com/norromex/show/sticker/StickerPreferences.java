package com.norromex.show.sticker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings on this device; changes are kept once save() is called.
 */
public class StickerPreferences {

	private static StickerPreferences instance;
	/**
	 * One editor gathers every put until save(); getString does not see those puts before then.
	 */
	private SharedPreferences.Editor editor;

	public static synchronized StickerPreferences getInstance() {
		if (instance == null) {
			instance = new StickerPreferences();
		}
		return instance;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("norromex_sticker", Context.MODE_PRIVATE);
	}

	/**
	 * The value, or "" when there is none.
	 */
	public synchronized String getString(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	public synchronized void putString(Context context, String key, String value) {
		// The editor belongs to the first context's preferences; later puts go to the same file
		// whatever context they pass.
		if (editor == null) {
			editor = preferences(context).edit();
		}
		editor.putString(key, value);
	}

	public synchronized void save() {
		if (editor != null) {
			// commit writes at once; dropping the editor makes the next put start a fresh one.
			editor.commit();
			editor = null;
		}
	}
}
