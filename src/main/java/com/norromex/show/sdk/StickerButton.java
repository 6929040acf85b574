package com.norromex.show.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The button that opens the sticker panel; it stays checked while the panel shows.
 */
public class StickerButton extends CompoundButton {

	/**
	 * Only the (Context, AttributeSet) constructor exists, the one layout inflation calls.
	 */
	public StickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
