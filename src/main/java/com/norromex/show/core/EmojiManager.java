package com.norromex.show.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji sets in the app's assets (a JSON array of {"file", "unicode"}), and their images put
 * over emoji text.
 */
public class EmojiManager {

	static final String EMOJI_FILE = "emoji.json";

	private static EmojiManager shared;
	private final Context context;
	/**
	 * Lists are cached by asset file name. A failed read caches an empty or partial list, which is
	 * not retried.
	 */
	private final Map<String, List> lists = new HashMap<String, List>();

	private EmojiManager(Context context) {
		this.context = context;
	}

	public static synchronized EmojiManager sharedManager(Context context) {
		if (shared == null) {
			// Keeps the application context, so the shared instance holds no activity.
			shared = new EmojiManager(context.getApplicationContext());
		}
		return shared;
	}

	/**
	 * The EmojiInfos listed in the asset file, in its order; empty if it can't be read.
	 */
	public synchronized List emojisWithFile(String fileName) {
		List emojis = lists.get(fileName);
		if (emojis == null) {
			emojis = new ArrayList<EmojiInfo>();
			try {
				InputStream in = context.getAssets().open(fileName);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				JSONArray array = new JSONArray(bytes.toString("UTF-8"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					emojis.add(new EmojiInfo(item.getString("file"), item.getString("unicode")));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lists.put(fileName, emojis);
		}
		return emojis;
	}

	/**
	 * Puts the image of each emoji found in text[start, end) over it, size pixels square; emojis
	 * that already show as images are left alone.
	 */
	public void addEmojiSpans(Spannable text, int start, int end, int size) {
		String plain = text.toString();
		List emojis = emojisWithFile(EMOJI_FILE);
		for (int i = Math.max(start, 0); i < Math.min(end, plain.length()); i++) {
			// The first match in file order wins, so a longer emoji that starts with a shorter one
			// must be listed before it.
			for (Object o : emojis) {
				EmojiInfo emoji = (EmojiInfo) o;
				int emojiEnd = i + emoji.unicode.length();
				// Skipped when any ImageSpan already overlaps the range.
				if (plain.startsWith(emoji.unicode, i) && text.getSpans(i, emojiEnd, ImageSpan.class).length == 0) {
					Bitmap bitmap = emoji.stickerBitmap(context);
					if (bitmap != null) {
						BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
						drawable.setBounds(0, 0, size, size);
						text.setSpan(new ImageSpan(drawable), i, emojiEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// Steps past the matched emoji, since i++ adds the last one. This happens even
					// when no image could be read.
					i = emojiEnd - 1;
					break;
				}
			}
		}
	}
}
