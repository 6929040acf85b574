/*
 * Refreshes the settings screen's package list on every notification, ignoring which Observable
 * fired and its data.
 */
package com.norromex.show.sticker;

import com.norromex.show.core.UI.EmStickerSettingActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * The local packages changed: the settings list shows them again.
 */
public class SettingLocalPackagesObserver implements Observer {
	private final EmStickerSettingActivity activity;

	public SettingLocalPackagesObserver(EmStickerSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void update(Observable observable, Object data) {
		// When registered through EventCenter, this runs on the main thread.
		EmStickerSettingActivity.refreshPackagesOf(activity);
	}
}
