/*
 * Inflates a settings row and keeps its views and current package. bind() refills the row, and the
 * remove button deletes whatever package the row holds when clicked.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norromex.show.core.UI.EmStickerSettingActivity;
import com.norromex.show.sdk.R;

/**
 * A local package's row on the sticker settings screen; in ordering mode it has a remove button.
 */
public class SettingPackageViewHolder {

	public View rootView;
	private Activity activity;
	private StickerPackage pkg;
	private ImageView icon;
	private TextView name;
	private View delete;

	public static SettingPackageViewHolder create(Activity activity, StickerPackage pkg) {
		final SettingPackageViewHolder holder = new SettingPackageViewHolder();
		holder.activity = activity;
		holder.rootView = LayoutInflater.from(activity).inflate(R.layout.sticker_setting_package_item, null);
		holder.icon = (ImageView) holder.rootView.findViewById(R.id.sticker_setting_icon);
		holder.name = (TextView) holder.rootView.findViewById(R.id.sticker_setting_name);
		holder.delete = holder.rootView.findViewById(R.id.sticker_setting_delete);
		// The click reads holder.pkg at press time, so the one listener stays correct after bind()
		// swaps the package.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.pkg != null) {
					// removePackage also posts kLocalPackagesUpdated, and that is how the list
					// learns of the removal.
					StickerDirectory.getInstance(holder.activity).removePackage(holder.pkg.id);
				}
			}
		});
		holder.rootView.setTag(holder);
		holder.bind(pkg);
		return holder;
	}

	public void bind(StickerPackage pkg) {
		// Stored before the null check, so binding null makes the remove button do nothing.
		this.pkg = pkg;
		if (pkg == null) {
			return;
		}
		icon.setImageBitmap(pkg.getIcon(activity));
		name.setText(pkg.name);
		// Outside EmStickerSettingActivity the remove button always stays hidden.
		boolean ordering = activity instanceof EmStickerSettingActivity && ((EmStickerSettingActivity) activity).ordered;
		delete.setVisibility(ordering ? View.VISIBLE : View.GONE);
	}
}
