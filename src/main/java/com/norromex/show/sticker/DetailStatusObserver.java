package com.norromex.show.sticker;

import com.norromex.show.core.UI.EmStickerDetailActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * A download started or ended: the detail screen's button shows the package's state.
 */
public class DetailStatusObserver implements Observer {
	private final EmStickerDetailActivity activity;

	public DetailStatusObserver(EmStickerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void update(Observable observable, Object data) {
		// info is set only while observers are being told, so it must be read here. A non-String
		// id is passed on as null.
		Object id = ((EventCenter.Event) observable).info;
		EmStickerDetailActivity.updateDownloadStateOf(activity, id instanceof String ? (String) id : null);
	}
}
