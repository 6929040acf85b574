/*
 * Screen that lists online sticker packages, with a banner row above them when StickerConfig
 * supplies a banner package. The package list and the banner are read in init and read again by
 * the private refresh and reload methods, which are reached through static accessors. Three
 * EventCenter observers are registered in init and removed in onDestroy, so their registration
 * lasts as long as the activity.
 */
package com.norromex.show.core.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.norromex.show.sticker.BackClickListener;
import com.norromex.show.sticker.BannerClickListener;
import com.norromex.show.sticker.DownloadStatusObserver;
import com.norromex.show.sticker.EventCenter;
import com.norromex.show.sticker.FileUtil;
import com.norromex.show.sticker.LocalPackagesObserver;
import com.norromex.show.sticker.OnlinePackageObserver;
import com.norromex.show.sticker.PackageClickListener;
import com.norromex.show.sticker.PackageViewHolder;
import com.norromex.show.sticker.SettingClickListener;
import com.norromex.show.sticker.StickerDirectory;
import com.norromex.show.sticker.StickerPackage;
import com.norromex.show.sdk.R;
import com.norromex.show.sdk.StickerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class EmMoreStickerActivity extends Activity{
	
	private Activity activity;
	private StickerPackage bannerPackage;
	private ListView listView;
	private MoreStickerAdapter adapter;
	private Observer localPackagesObserver = null;
	private Observer onlinePackagesObserver = null;
	private Observer downloadStatusObserver = null;
	/**
	 * Screen density, read in init and used for the height of the banner row.
	 */
	private float density = 1;
	
	// Accessors for listener classes outside this package.
	public static StickerPackage bannerPackageOf(EmMoreStickerActivity activity){
		return activity.bannerPackage;
	}
	
	public static Activity activityOf(EmMoreStickerActivity activity){
		return activity.activity;
	}
	
	public static void refreshPackagesOf(EmMoreStickerActivity activity){
		activity.refreshPackages();
	}
	
	public static void reloadPackagesOf(EmMoreStickerActivity activity){
		activity.reloadPackages();
	}
	
	public static void start(Context context){
		Intent intent = new Intent(context, EmMoreStickerActivity.class);
		context.startActivity(intent);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_more_sticker_activity);
        init(this);
    }
	
    @Override
    public void onStop(){
        super.onStop();
        // Only the StickerDirectory observer is removed here; the EventCenter observers added in
        // init stay registered until onDestroy.
        StickerDirectory.getInstance(this).removeObserver(this);
    }

	@Override
	protected void onDestroy() {
		// Each observer is removed under the same event name it was added under in init.
		EventCenter.getInstance().removeObserver("kDownloadStatusUpdated", downloadStatusObserver);
		EventCenter.getInstance().removeObserver("kOnlinePackageUpdated", onlinePackagesObserver);
		EventCenter.getInstance().removeObserver("kLocalPackagesUpdated", localPackagesObserver);
		super.onDestroy();
	}
	
	private void init(Activity act){
		activity = act;
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		
		listView = (ListView)findViewById(R.id.listview);
		adapter = new MoreStickerAdapter(StickerConfig.onlinePackages(activity));
		listView.setAdapter(adapter);
		// bannerPackage decides whether row 0 is a banner; when it is null, every row is a
		// package.
		bannerPackage = StickerConfig.bannerPackage(activity);
		
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new BackClickListener(this));
		
		Button settingBtn = (Button)findViewById(R.id.btn_setting);
		settingBtn.setOnClickListener(new SettingClickListener(this));
		
		// The assignment inside each call keeps the observer instance, so onDestroy can remove
		// exactly that one.
		EventCenter.getInstance().addObserver("kDownloadStatusUpdated", downloadStatusObserver = new DownloadStatusObserver(this));
		EventCenter.getInstance().addObserver("kOnlinePackageUpdated", onlinePackagesObserver = new OnlinePackageObserver(this));
		EventCenter.getInstance().addObserver("kLocalPackagesUpdated", localPackagesObserver = new LocalPackagesObserver(this));
	}
	
	private void refreshPackages(){
		// Reads the online packages and the banner again from StickerConfig; setPackages notifies
		// the list of the change.
		adapter.setPackages(StickerConfig.onlinePackages(activity));
		bannerPackage = StickerConfig.bannerPackage(activity);
	}
	
	private void reloadPackages(){
		// Does the same work as refreshPackages; the two are reached through separate static
		// accessors.
		adapter.setPackages(StickerConfig.onlinePackages(activity));
		bannerPackage = StickerConfig.bannerPackage(activity);
	}
	
	public class MoreStickerAdapter extends BaseAdapter{
		List packages = new ArrayList<StickerPackage>();
		
		public MoreStickerAdapter(List packages){
			this.packages = packages;
		}
		
	    View buildView(int position, View convertView, ViewGroup parent, StickerPackage pack){
	        // Row 0 shows the banner only while bannerPackage is set, and the pack argument is not
	        // used on this path.
	        if(position == 0 && bannerPackage != null){
	        	ImageView imageView = null;
	        	
	        	// A recycled banner row can only be an ImageView, because getViewTypeCount and
	        	// getItemViewType keep banner rows and package rows in separate recycle pools.
	        	if(convertView instanceof ImageView){
	        		imageView = (ImageView)convertView;
	        	}
	        	if(imageView == null){
	        		imageView = new ImageView(activity);
	        		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        		// The height is 160 dp, so 480 px at density 3. The click listener is attached
	        		// only when the view is first created.
	        		imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(density * 160)));
	        		imageView.setOnClickListener(new BannerClickListener(this));
	        	}
	        	// The image is loaded on every bind, including when a view is reused.
	        	FileUtil.loadImage(bannerPackage.bannerUrl, imageView);
	        	
	        	return imageView;
	        } else {
	        	PackageViewHolder holder;
				if(convertView == null){
		            holder = PackageViewHolder.create(activity, pack);
				} else {
					// A recycled package row carries its PackageViewHolder as the view tag and is
					// rebound to the new pack.
					holder = (PackageViewHolder)convertView.getTag();
					holder.bind(pack);
				}
				if(pack == null){
					return null;
				}
				// A new listener is set on every bind, so a click on a reused row refers to the
				// pack it now shows.
				holder.clickTarget.setOnClickListener(new PackageClickListener(this, pack));
				return holder.rootView;
			}
	    }
	    
		// Accessor for listener classes outside this package.
		public static EmMoreStickerActivity ownerOf(MoreStickerAdapter adapter){
			return adapter.owner();
		}
		
		public void setPackages(List packages){
			this.packages = packages;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int count = (packages != null ? packages.size() : 0);
			// With a banner and 5 packages there are 6 rows. With an empty list the banner is
			// dropped too, and the count is 0.
			if(bannerPackage != null && count != 0){
				return count + 1;
			}
			return count;
		}
		@Override
		public Object getItem(int i) {
			// With a banner, row i is package i-1, as in getView.
			return packages.get((i > 0 && bannerPackage != null) ? i-1 : i);
		}
		@Override
		public long getItemId(int i) {
			// Ids come from the package's hashCode. With a banner, row 0 gets the first package's
			// id, as getItem maps it.
			return ((StickerPackage)getItem(i)).hashCode();
		}
		@Override
		public int getItemViewType(int i) {
			if(i == 0 && bannerPackage != null){
				return 0;
			} else {
				return 1;
			}
		}
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// With a banner, row 3 maps to package 2. At row 0 package 0 is passed, but buildView
			// ignores it.
			return buildView(i, convertView, parent, (i > 0 && bannerPackage != null) ? ((StickerPackage)packages.get(i-1)) : ((StickerPackage)packages.get(i)));
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		/**
		 * Returns the enclosing activity for ownerOf.
		 */
		private EmMoreStickerActivity owner(){
			return EmMoreStickerActivity.this;
		}
	}

}
