package com.norromex.show.sticker;

import com.norromex.show.core.UI.EmMoreStickerActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * A download started or ended: the more-stickers list shows each package's state again.
 */
public class DownloadStatusObserver implements Observer {
	private final EmMoreStickerActivity activity;

	public DownloadStatusObserver(EmMoreStickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every row is redrawn. The posted package id is not looked at.
		EmMoreStickerActivity.refreshPackagesOf(activity);
	}
}
