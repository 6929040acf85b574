/*
 * Hands the package that the detail screen currently shows to the shared StickerDirectory on each
 * click.
 */
package com.norromex.show.sticker;

import android.view.View;

import com.norromex.show.core.UI.EmStickerDetailActivity;

/**
 * The detail screen's download button: downloads the package.
 */
public class DownloadClickListener implements View.OnClickListener {
	private final EmStickerDetailActivity activity;

	public DownloadClickListener(EmStickerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Repeated clicks are harmless: download returns at once for a null package, one already
		// downloading, or one already local.
		StickerDirectory.getInstance(activity).download(EmStickerDetailActivity.currentPackageOf(activity));
	}
}
