package com.norromex.show.sticker;

import android.app.Activity;
import android.view.View;

/**
 * Back on the sticker settings screen: closes it.
 */
public class SettingBackClickListener implements View.OnClickListener {
	private final Activity activity;

	public SettingBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only closes the screen. Nothing is saved first.
		activity.finish();
	}
}
