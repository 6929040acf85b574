package com.norromex.show.sticker;

import android.widget.CompoundButton;

import com.norromex.show.core.UI.EmStickerSettingActivity;

/**
 * The settings' order toggle: in ordering mode the rows can be dragged to another place and
 * removed.
 */
public class OrderCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final EmStickerSettingActivity activity;

	public OrderCheckedChangeListener(EmStickerSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.ordered = checked;
		// Rows are redrawn so each one shows or hides its remove button. Drops move packages only
		// while ordered is true.
		EmStickerSettingActivity.adapterOf(activity).notifyDataSetChanged();
	}
}
