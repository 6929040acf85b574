/*
 * Copies incoming text into a SpannableString and lays emoji images over it at the current text
 * size before passing it on as spannable text. Null or empty text is passed through unchanged.
 */
package com.norromex.show.sdk;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norromex.show.core.EmojiManager;

/**
 * A text (a chat message) whose emojis show as their images.
 */
public class StickerTextView extends TextView {

	public StickerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.length() == 0) {
			super.setText(text, type);
			return;
		}
		SpannableString spannable = new SpannableString(text);
		EmojiManager.sharedManager(getContext()).addEmojiSpans(spannable, 0, spannable.length(), (int) getTextSize());
		super.setText(spannable, BufferType.SPANNABLE);
	}
}
