/*
 * Detail screen for one sticker package. It shows the package's banner, name, description and
 * preview, and a download button whose text and enabled state follow the package's download
 * status. The package arrives through the static pendingPackage field that start sets, and after
 * recreation it is looked up again by the id saved in onSaveInstanceState. Two EventCenter
 * observers are registered in init and removed in onDestroy.
 */
package com.norromex.show.core.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norromex.show.sticker.DetailBackClickListener;
import com.norromex.show.sticker.DetailStatusObserver;
import com.norromex.show.sticker.DownloadClickListener;
import com.norromex.show.sticker.DownloadProgressObserver;
import com.norromex.show.sticker.EventCenter;
import com.norromex.show.sticker.FileUtil;
import com.norromex.show.sticker.StickerPackage;
import com.norromex.show.sdk.R;
import com.norromex.show.sdk.StickerConfig;

import java.util.Observer;

public class EmStickerDetailActivity extends Activity{
	
	/**
	 * Handoff slot that start writes and init clears.
	 */
	private static StickerPackage pendingPackage;
	
	private Activity activity;
	private StickerPackage currentPackage;
	private Observer downloadProgressObserver = null;
	private Observer statusObserver = null;
	
	private float density = 1;
	private ImageView bannerImage = null;
	private TextView descLabel = null;
	private TextView nameLabel = null;
	private Button downloadButton = null;
	private ImageView previewImage = null;
	
	// Accessors for listener classes outside this package.
	public static Activity activityOf(EmStickerDetailActivity activity){
		return activity.activity;
	}
	
	public static StickerPackage currentPackageOf(EmStickerDetailActivity activity){
		return activity.currentPackage;
	}
	
	public static void start(Context context, StickerPackage pack){
		// The package is passed in a static field, not as an Intent extra, so start must run in
		// the same process before the activity is created.
		pendingPackage = pack;
		
		Intent intent = new Intent(context, EmStickerDetailActivity.class);
		context.startActivity(intent);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_sticker_detail_activity);
        if (savedInstanceState != null) {
            // Recreated: the package is found again among the online ones by its saved id.
            for (Object pack : StickerConfig.onlinePackages(this)) {
                // If several packages share the id, the last match wins.
                if (((StickerPackage) pack).id.equals(savedInstanceState.getString("packageId"))) {
                    pendingPackage = (StickerPackage) pack;
                }
            }
        }
        init(this);
    }

	@Override
	protected void onDestroy() {
		EventCenter.getInstance().removeObserver("kDownloadStatusUpdated", statusObserver);
		EventCenter.getInstance().removeObserver("kDownloadProgressUpdated", downloadProgressObserver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the id is saved; onCreate uses it to find the package again after recreation.
		outState.putString("packageId", currentPackage.id);
	}
	
	private void init(Activity act){
		activity = act;
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		
		currentPackage = pendingPackage;
		// Cleared right after reading so the static field does not keep the package alive. A
		// recreated activity gets it again through onCreate's saved state.
		pendingPackage = null;
		
		bannerImage = (ImageView)findViewById(R.id.bannerImage);
		// From here on currentPackage must be non-null, because every following line reads it.
		FileUtil.loadImage(currentPackage.bannerUrl, bannerImage);
		descLabel = (TextView)findViewById(R.id.descLabel);
		descLabel.setText(currentPackage.description);
		nameLabel = (TextView)findViewById(R.id.nameLabel);
		nameLabel.setText(currentPackage.name);
		downloadButton = (Button)findViewById(R.id.downloadButton);
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		previewImage = (ImageView)findViewById(R.id.previewImage);
		FileUtil.loadImage(currentPackage.previewUrl, previewImage);
		
		TextView titleLabel = (TextView)findViewById(R.id.textTitle);
		titleLabel.setText(currentPackage.name);
		
		// Runs after downloadButton is looked up, because it updates that button. Passing the
		// current id makes the id check pass.
		updateDownloadState(currentPackage.id);
		
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new DetailBackClickListener(this));
		
		EventCenter.getInstance().addObserver("kDownloadStatusUpdated", statusObserver = new DetailStatusObserver(this));
		EventCenter.getInstance().addObserver("kDownloadProgressUpdated", downloadProgressObserver = new DownloadProgressObserver(this));		
	}
	
	public static void updateDownloadStateOf(EmStickerDetailActivity activity, String id){
		activity.updateDownloadState(id);
	}
	
	private void updateDownloadState(String targetId){
		// Observers may report any package id, but only the package shown here changes the button.
		// A null id is ignored.
		if(targetId != null && targetId.compareTo(currentPackage.id) == 0){
			// The states are checked in order: a downloaded package disables the button, an active
			// download shows a percentage and disables it, and otherwise the button is enabled for
			// download.
			if(StickerConfig.isDownloaded(activity, currentPackage.id)){
				downloadButton.setText("已下载");
				downloadButton.setEnabled(false);
			} else if(StickerConfig.downloadProgress(activity, currentPackage.id) != null){
				// The progress is a fraction truncated to a whole percent, so 0.456 shows as 45%.
				downloadButton.setText("下载中 "+ ((int)(StickerConfig.downloadProgress(activity, currentPackage.id).floatValue() * 100)) + "%");
				downloadButton.setEnabled(false);
			} else {
				downloadButton.setText("下载");
				downloadButton.setEnabled(true);
			}
		}
	}
}
