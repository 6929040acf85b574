package com.norromex.show.sticker;

import com.norromex.show.core.UI.EmStickerDetailActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * A download went on: the detail screen's button shows the share downloaded.
 */
public class DownloadProgressObserver implements Observer {
	private final EmStickerDetailActivity activity;

	public DownloadProgressObserver(EmStickerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void update(Observable observable, Object data) {
		Object id = ((EventCenter.Event) observable).info;
		EmStickerDetailActivity.updateDownloadStateOf(activity, id instanceof String ? (String) id : null);
	}
}
