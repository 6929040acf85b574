/*
 * Passes a click on the backspace cell to the listener held by the emoji grid adapter given at
 * construction, by calling its onBackspace.
 */
package com.norromex.show.sticker;

import android.view.View;

import com.norromex.show.core.UI.EmEmojisView;

/**
 * The backspace cell of an emoji page.
 */
public class BackspaceClickListener implements View.OnClickListener {
	private final EmEmojisView.EmojiGridAdapter adapter;

	public BackspaceClickListener(EmEmojisView.EmojiGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onBackspace();
	}
}
