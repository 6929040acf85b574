package com.norromex.show.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;

import com.norromex.libview.GifView;
import com.norromex.show.core.StickerInfo;
import com.norromex.show.sticker.FileUtil;

/**
 * Shows a sticker: from its package's file when the package is downloaded here, else from the
 * sticker service. A GIF sticker plays.
 */
public class StickerImageView extends GifView {

	public StickerImageView(Context context) {
		super(context);
	}

	public StickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSticker(StickerInfo sticker) {
		// Clears the previous GIF first, so a reused view shows nothing of the old sticker while
		// the new one loads.
		setGifImage(null);
		// A local path wins over the URL. A null sticker loads nothing, and the callback then runs
		// at once with null.
		String source = sticker == null ? null : (sticker.path != null ? sticker.path : sticker.url);
		FileUtil.load(source, this, new FileUtil.Loaded() {
			@Override
			public void loaded(View view, byte[] data) {
				// Data starting with "GIF" plays. Anything else is decoded as a still bitmap, and
				// null data clears the image.
				if (data != null && data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
					setGifImage(data);
				} else {
					setImageBitmap(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
				}
			}
		});
	}
}
