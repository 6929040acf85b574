/*
 * Click listener that finishes the activity it was built with, closing that screen.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.view.View;

/**
 * Back on the more-stickers screen: closes it.
 */
public class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
