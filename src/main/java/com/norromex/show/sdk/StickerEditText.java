package com.norromex.show.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norromex.show.core.EmojiManager;

/**
 * The message input: the emojis typed or picked from the panel show as their images.
 */
public class StickerEditText extends EditText {

	public StickerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Only inserted text is scanned; deletions add no spans.
		if (lengthAfter > 0) {
			// Spans go on the editable itself, at the text size in pixels. Setting spans leaves
			// the text unchanged, so this does not run again.
			EmojiManager.sharedManager(getContext()).addEmojiSpans(getText(), start, start + lengthAfter, (int) getTextSize());
		}
	}
}
