package com.norromex.show.sticker;

import com.norromex.libview.DragSortListView;
import com.norromex.show.core.UI.EmStickerSettingActivity;

/**
 * A local package dropped on another row of the settings list: in ordering mode it moves there.
 */
public class DropListener implements DragSortListView.h {
	private final EmStickerSettingActivity activity;

	public DropListener(EmStickerSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void drop(int from, int to) {
		// Outside ordering mode a drop changes nothing.
		if (activity.ordered) {
			// from is read from the adapter before the move, so the adapter must still match the
			// list shown. movePackage clamps to.
			StickerPackage pkg = (StickerPackage) EmStickerSettingActivity.adapterOf(activity).getItem(from);
			StickerDirectory.getInstance(activity).movePackage(pkg.id, to);
		}
	}
}
