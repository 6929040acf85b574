/*
 * On a click, finds the activity that owns the given adapter, asks that activity for its banner
 * package and opens the package's detail screen. When there is no banner package, the click does
 * nothing.
 */
package com.norromex.show.sticker;

import android.view.View;

import com.norromex.show.core.UI.EmMoreStickerActivity;
import com.norromex.show.core.UI.EmStickerDetailActivity;

/**
 * The banner of the more-stickers screen: opens the featured package.
 */
public class BannerClickListener implements View.OnClickListener {
	private final EmMoreStickerActivity.MoreStickerAdapter adapter;

	public BannerClickListener(EmMoreStickerActivity.MoreStickerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		EmMoreStickerActivity owner = EmMoreStickerActivity.MoreStickerAdapter.ownerOf(adapter);
		StickerPackage pkg = EmMoreStickerActivity.bannerPackageOf(owner);
		if (pkg != null) {
			EmStickerDetailActivity.start(owner, pkg);
		}
	}
}
