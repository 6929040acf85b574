/*
 * Starts the sticker settings activity from the activity given at construction, once per click.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.view.View;

import com.norromex.show.core.UI.EmStickerSettingActivity;

/**
 * Opens the sticker settings (the local packages).
 */
public class SettingClickListener implements View.OnClickListener {
	private final Activity activity;

	public SettingClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EmStickerSettingActivity.start(activity);
	}
}
