/*
 * Settings screen that lists the locally stored sticker packages in a drag-sortable list. The list
 * is read from StickerConfig in init and read again by refreshPackages, which is reached through
 * refreshPackagesOf. A drop listener, a back button listener and an order toggle listener are
 * attached in init, and one EventCenter observer is registered there and removed in onDestroy.
 */
package com.norromex.show.core.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ToggleButton;

import com.norromex.libview.DragSortListView;
import com.norromex.show.sticker.DropListener;
import com.norromex.show.sticker.EventCenter;
import com.norromex.show.sticker.OrderCheckedChangeListener;
import com.norromex.show.sticker.SettingBackClickListener;
import com.norromex.show.sticker.SettingLocalPackagesObserver;
import com.norromex.show.sticker.SettingPackageViewHolder;
import com.norromex.show.sticker.StickerPackage;
import com.norromex.show.sdk.R;
import com.norromex.show.sdk.StickerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class EmStickerSettingActivity extends Activity{
	private Activity activity;
	private DragSortListView listView;
	private StickerSettingAdapter adapter;
	private Observer localPackagesObserver = null;

	private float density = 1;
	/**
	 * Public flag, with no reads or writes in this class after its default.
	 */
	public boolean ordered = false;
	
	// Accessors for listener classes outside this package.
	public static Activity activityOf(EmStickerSettingActivity activity){
		return activity.activity;
	}
	
	public static StickerSettingAdapter adapterOf(EmStickerSettingActivity activity){
		return activity.adapter;
	}
	
	public static void refreshPackagesOf(EmStickerSettingActivity activity){
		activity.refreshPackages();
	}
	
	public static void start(Context context){
		Intent intent = new Intent(context, EmStickerSettingActivity.class);
		context.startActivity(intent);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_sticker_setting_activity);
        init(this);
    }

	@Override
	protected void onDestroy() {
		// Removed under the same event name and observer instance that init added.
		EventCenter.getInstance().removeObserver("kLocalPackagesUpdated", localPackagesObserver);
		super.onDestroy();
	}
	
	private void init(Activity act){
		activity = act;
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		
		listView = (DragSortListView)findViewById(R.id.listview);
		adapter = new StickerSettingAdapter(StickerConfig.localPackages(activity));
		listView.setAdapter(adapter);
		listView.setDropListener(dropListener);
		
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new SettingBackClickListener(this));
		

		ToggleButton orderButton = (ToggleButton)findViewById(R.id.btn_order);
		orderButton.setOnCheckedChangeListener(new OrderCheckedChangeListener(this));
		
		// The observer instance is kept in the field so that onDestroy can remove it.
		EventCenter.getInstance().addObserver("kLocalPackagesUpdated", localPackagesObserver = new SettingLocalPackagesObserver(this));
	}
	
	private void refreshPackages(){
		// setPackages notifies the list, so the rows are redrawn from the new list.
		adapter.setPackages(StickerConfig.localPackages(activity));
	}

    /**
     * Field initializers run while the activity is constructed, before onCreate. So this listener
     * exists when init installs it, and it receives an activity whose views are not yet set up.
     */
    private DragSortListView.h dropListener = new DropListener(this);
	
	public class StickerSettingAdapter extends BaseAdapter{
		List packages = new ArrayList<StickerPackage>();
		
		/**
		 * The constructor keeps the given list in place of the empty default.
		 */
		public StickerSettingAdapter(List packages){
			this.packages = packages;
		}
		
	    View buildView(View convertView, ViewGroup parent, StickerPackage pack){
	        SettingPackageViewHolder holder;
			// A recycled row carries its SettingPackageViewHolder as the view tag and is rebound
			// to the new package.
			if(convertView == null){
	            holder = SettingPackageViewHolder.create(activity, pack);
			} else {
				holder = (SettingPackageViewHolder)convertView.getTag();
				holder.bind(pack);
			}
			if(pack == null){
				return null;
			}
			return holder.rootView;
	    }
	    
		public void setPackages(List packages){
			this.packages = packages;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of throwing.
			return (packages != null ? packages.size() : 0);
		}
		@Override
		public Object getItem(int i) {
			return packages.get(i);
		}
		@Override
		public long getItemId(int i) {
			// Ids come from each package's hashCode.
			return ((StickerPackage)packages.get(i)).hashCode();
		}
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			return buildView(convertView, parent, (StickerPackage)packages.get(i));
		}
	}
}
