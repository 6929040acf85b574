package com.norromex.show.sticker;

import com.norromex.show.core.UI.EmMoreStickerActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * A new online list came: the more-stickers screen shows it.
 */
public class OnlinePackageObserver implements Observer {
	private final EmMoreStickerActivity activity;

	public OnlinePackageObserver(EmMoreStickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The list itself is reloaded, not just each row's state, since the online packages may
		// have changed.
		EmMoreStickerActivity.reloadPackagesOf(activity);
	}
}
