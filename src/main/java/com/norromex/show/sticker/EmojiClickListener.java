/*
 * Forwards a click on one emoji cell to the grid adapter's listener, passing the emoji's file
 * name.
 */
package com.norromex.show.sticker;

import android.view.View;

import com.norromex.show.core.EmojiInfo;
import com.norromex.show.core.UI.EmEmojisView;

/**
 * An emoji cell of an emoji page.
 */
public class EmojiClickListener implements View.OnClickListener {
	private final EmEmojisView.EmojiGridAdapter adapter;
	private final EmojiInfo emoji;

	public EmojiClickListener(EmEmojisView.EmojiGridAdapter adapter, EmojiInfo emoji) {
		this.adapter = adapter;
		this.emoji = emoji;
	}

	@Override
	public void onClick(View v) {
		// The listener gets only the file name, not the EmojiInfo, and must be set on the adapter
		// before any click.
		adapter.listener.onEmojiSelected(emoji.emojiFileName);
	}
}
