package com.norromex.show.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * One emoji of the panel: its text (unicode) and its image (assets/emoji/emojiFileName).
 */
public class EmojiInfo {

	public String emojiFileName;
	public String unicode;
	private Bitmap bitmap;

	EmojiInfo(String emojiFileName, String unicode) {
		this.emojiFileName = emojiFileName;
		this.unicode = unicode;
	}

	/**
	 * The emoji's image, read once; null if it can't be read.
	 */
	public Bitmap stickerBitmap(Context context) {
		// Cached after the first decode. After a failed read it stays null and is tried again on
		// the next call.
		if (bitmap == null) {
			try {
				InputStream in = context.getAssets().open("emoji/" + emojiFileName);
				try {
					// decodeStream returns null for data it can't decode, so null can come back
					// here too.
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
