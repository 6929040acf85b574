/*
 * Opens the detail screen for this row's package, started from the activity that owns the adapter.
 */
package com.norromex.show.sticker;

import android.view.View;

import com.norromex.show.core.UI.EmMoreStickerActivity;
import com.norromex.show.core.UI.EmStickerDetailActivity;

/**
 * A package's row on the more-stickers screen: opens the package.
 */
public class PackageClickListener implements View.OnClickListener {
	private final EmMoreStickerActivity.MoreStickerAdapter adapter;
	private final StickerPackage pkg;

	public PackageClickListener(EmMoreStickerActivity.MoreStickerAdapter adapter, StickerPackage pkg) {
		this.adapter = adapter;
		this.pkg = pkg;
	}

	@Override
	public void onClick(View v) {
		// The package is fixed when the listener is made, so a row showing another package needs a
		// new listener.
		EmStickerDetailActivity.start(EmMoreStickerActivity.MoreStickerAdapter.ownerOf(adapter), pkg);
	}
}
