package com.norromex.show.sticker;

import android.app.Activity;
import android.view.View;

/**
 * Back on a package's detail screen: closes it.
 */
public class DetailBackClickListener implements View.OnClickListener {
	private final Activity activity;

	public DetailBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only closes the screen. Nothing is saved first.
		activity.finish();
	}
}
