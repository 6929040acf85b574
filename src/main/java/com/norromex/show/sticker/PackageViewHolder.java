/*
 * Inflates a package row, keeps its views, and tags the root view with the holder so it can be
 * fetched back from the view. bind() fills the row from a package, and create binds the first one.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norromex.show.sdk.R;
import com.norromex.show.sdk.StickerConfig;

/**
 * A package's row on the more-stickers screen: icon, name, description and whether it is here.
 */
public class PackageViewHolder {

	public View rootView;
	public View clickTarget;
	private Activity activity;
	private ImageView icon;
	private TextView name;
	private TextView description;
	private TextView status;

	public static PackageViewHolder create(Activity activity, StickerPackage pkg) {
		PackageViewHolder holder = new PackageViewHolder();
		holder.activity = activity;
		holder.rootView = LayoutInflater.from(activity).inflate(R.layout.sticker_package_item, null);
		// The whole row takes the click, and callers attach their listener through clickTarget.
		holder.clickTarget = holder.rootView;
		holder.icon = (ImageView) holder.rootView.findViewById(R.id.sticker_package_icon);
		holder.name = (TextView) holder.rootView.findViewById(R.id.sticker_package_name);
		holder.description = (TextView) holder.rootView.findViewById(R.id.sticker_package_desc);
		holder.status = (TextView) holder.rootView.findViewById(R.id.sticker_package_status);
		holder.rootView.setTag(holder);
		holder.bind(pkg);
		return holder;
	}

	public void bind(StickerPackage pkg) {
		// A null package leaves the row's earlier contents as they were.
		if (pkg == null) {
			return;
		}
		// The icon loads in the background, and FileUtil shows only the last source asked for each
		// view, so a rebound row never gets a stale icon.
		FileUtil.loadImage(pkg.iconUrl, icon);
		name.setText(pkg.name);
		description.setText(pkg.description);
		// Order matters: downloaded wins over a recorded progress, a non-null progress means
		// downloading, and otherwise the row offers the download.
		if (StickerConfig.isDownloaded(activity, pkg.id)) {
			status.setText("已下载");
		} else if (StickerConfig.downloadProgress(activity, pkg.id) != null) {
			status.setText("下载中");
		} else {
			status.setText("下载");
		}
	}
}
