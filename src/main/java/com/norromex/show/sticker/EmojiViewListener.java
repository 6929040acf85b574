/*
 * Turns picks on the emoji pages into calls on the view's input listener, which is looked up again
 * on every call so it can be set or changed later.
 */
package com.norromex.show.sticker;

import com.norromex.show.core.EmojiInfo;
import com.norromex.show.core.EmojiManager;
import com.norromex.show.core.UI.EmEmojisView;

/**
 * Passes what is picked on the emoji pages to the view's input listener.
 */
public class EmojiViewListener implements EmEmojisView.EmojiSelectionListener {
	private final EmEmojisView view;

	public EmojiViewListener(EmEmojisView view) {
		this.view = view;
	}

	@Override
	public void onEmojiSelected(String fileName) {
		EmEmojisView.EmojiInputListener listener = EmEmojisView.inputListenerOf(view);
		// With no input listener, a pick is dropped.
		if (listener == null) {
			return;
		}
		// Linear search of emoji.json's entries: the first entry with an equal file name is handed
		// over, and an unknown name selects nothing.
		for (Object o : EmojiManager.sharedManager(view.getContext()).emojisWithFile("emoji.json")) {
			if (((EmojiInfo) o).emojiFileName.equals(fileName)) {
				listener.didSelectEmoji((EmojiInfo) o);
				return;
			}
		}
	}

	@Override
	public void onBackspace() {
		EmEmojisView.EmojiInputListener listener = EmEmojisView.inputListenerOf(view);
		if (listener != null) {
			listener.didSelectDelete();
		}
	}
}
