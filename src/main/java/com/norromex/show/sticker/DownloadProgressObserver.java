package com.norromex.show.sticker;

import com.norromex.show.core.UI.EmStickerDetailActivity;

/**
 * A download went on: the detail screen's button shows the share downloaded, as on a start or end.
 */
public class DownloadProgressObserver extends DetailStatusObserver {

	/**
	 * Progress redraws the button the same way a start or end does.
	 */
	public DownloadProgressObserver(EmStickerDetailActivity activity) {
		super(activity);
	}
}
