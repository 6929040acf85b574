package com.norromex.show.sticker;

import com.norromex.show.core.UI.EmMoreStickerActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * The local packages changed: the more-stickers list shows each package's state again.
 */
public class LocalPackagesObserver implements Observer {
	private final EmMoreStickerActivity activity;

	public LocalPackagesObserver(EmMoreStickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every row is redrawn. The event carries no data.
		EmMoreStickerActivity.refreshPackagesOf(activity);
	}
}
