/*
 * Shows the signed-in user's car screen: a header with a one-item gallery of the profile picture
 * and a gender icon, above a paged list of history entries. onCreate builds the views, fills the
 * header from DianzhuangApplication.getdUserInfo and requests the first page of up to PAGE_SIZE
 * entries from NetworkController.getUserCartFeedList. Each non-empty reply is appended to feeds
 * and shown by DetailAdapter, and load-more asks for the next page. When the gallery's profile
 * image finishes loading, a blurred copy becomes the header background.
 */
package com.dz.tt.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.Wodeche;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.utils.Blur;
import com.dz.tt.utils.TimeUtils;

import java.util.ArrayList;

/**
 * setBackground, used in the gallery image callback, exists only from API 16 (Jelly Bean), the
 * level this annotation marks as targeted.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class WodecheActivity extends BaseActivity implements
		View.OnClickListener, ITaskFinishListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	public static final String INTENT_PET = "intent_car";
	private XListView listView;
	private View progressBar;
	private View headerLayout;
	private DetailAdapter adapter;
	/**
	 * The current user's info, loaded by updateBasicInfo; GalleryAdapter reads its profile image
	 * URL.
	 */
	private DUserInfo pet;
	private Gallery gallery;
	private GalleryAdapter galleryAdapter;
	/**
	 * Selected gallery position. It starts at 0 and is updated by the selection listener, and
	 * GalleryAdapter shows the big image only for this position.
	 */
	private int curSelectedItem;
	private ImageView genderImg;
	/**
	 * 1-based page of history entries; onLoadMore advances it before each follow-up request.
	 */
	private int page = 1;
	private final static int PAGE_SIZE = 20;
	private ArrayList<Wodeche> feeds;

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wodeche);
		// Created before getFeeds because onTaskFinished appends to it without a null check.
		feeds = new ArrayList<Wodeche>();
		initView();
		initTopBar();
		getData();
		getFeeds();
	}

	private void getData() {
	}

	/**
	 * Sends the current page for the current user with a fixed size of PAGE_SIZE; the reply
	 * arrives in onTaskFinished.
	 */
	private void getFeeds() {
		NetworkController
				.getUserCartFeedList(this, this, DianzhuangApplication
						.getdUserInfo().getUid(), page, PAGE_SIZE);
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.pet_detail_list);
		// Pull-to-refresh is off, matching the empty onRefresh; load-more is on with auto-load
		// enabled.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		View header = LayoutInflater.from(this).inflate(
				R.layout.view_wodeche_header, null);
		headerLayout = header.findViewById(R.id.pet_detail_header_layout);

		genderImg = (ImageView) header.findViewById(R.id.pet_detail_gender_img);

		// Added before setAdapter. The header holds headerLayout, whose background receives the
		// blurred profile image, and the gender icon.
		listView.addHeaderView(header);
		adapter = new DetailAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		progressBar = findViewById(R.id.rl_progress);

		gallery = (Gallery) findViewById(R.id.pet_detail_gallery);
		galleryAdapter = new GalleryAdapter();
		gallery.setAdapter(galleryAdapter);

		// Runs last in initView because it uses genderImg, gallery and galleryAdapter, all
		// assigned above.
		updateBasicInfo();
	}

	private void updateBasicInfo() {
		pet = DianzhuangApplication.getdUserInfo();
		if (pet != null) {
			// Any gender other than exactly "male" shows the female icon; a null gender leaves the
			// icon unchanged.
			if (pet.getGender() != null)
				genderImg
						.setImageResource((pet.getGender().equals("male")) ? R.drawable.add_pet_male_pressed
								: R.drawable.add_pet_female_pressed);

			galleryAdapter.notifyDataSetChanged();
			gallery.setSelection(1);

			// The listener is attached only when user info exists. Each selection records the
			// position and redraws the gallery so the big and small images swap.
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					curSelectedItem = position;
					galleryAdapter.notifyDataSetChanged();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	// ************* 车辆信息
	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The gallery always has exactly one item, the user's profile picture.
			return 1;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(WodecheActivity.this).inflate(
						R.layout.view_item_pet_detail_gallery, null);
				ViewHolder holder = new ViewHolder();
				holder.bigImg = (SyncCircleImageView) convertView
						.findViewById(R.id.pet_detail_gallery_big_img);
				holder.smallImg = (SyncCircleImageView) convertView
						.findViewById(R.id.pet_detail_gallery_small_img);
				convertView.setTag(holder);
			}
			// The selected position shows the big image and hides the small one; other positions
			// do the reverse. With one item and curSelectedItem starting at 0, the single item
			// shows the big image until the selection changes.
			if (position == curSelectedItem) {
				convertView.findViewById(R.id.pet_detail_gallery_big_img)
						.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.pet_detail_gallery_small_img)
						.setVisibility(View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.pet_detail_gallery_small_img)
						.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.pet_detail_gallery_big_img)
						.setVisibility(View.INVISIBLE);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			// The image is reloaded on every getView, and each completed load replaces the header
			// background with a copy made by Blur.fastblur with an argument of 10.
			holder.bigImg.loadImageFromURL(pet.getProfile_image_url(),
					new ImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri,View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							headerLayout.setBackground(new BitmapDrawable(Blur.fastblur(WodecheActivity.this, loadedImage, 10)));
						}

						@Override
						public void onLoadingCancelled(String imageUri,View view) {
						}
						
					});
			return convertView;
		}

		private class ViewHolder {
			public SyncCircleImageView bigImg, smallImg;
		}
	}

	// ***************** 车辆历时记录
	private class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return feeds != null ? feeds.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The item is fetched before the view is prepared; below, the month view gets getDay
			// and the day view gets getTime as returned.
			Wodeche feed = feeds.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(WodecheActivity.this).inflate(
						R.layout.view_wodeche_detail_item, null);
				ViewHolder holder = new ViewHolder();
				holder.contentTxt = (TextView) convertView
						.findViewById(R.id.pet_detail_item_context_txt);
				holder.monthTxt = (TextView) convertView
						.findViewById(R.id.pet_detail_item_month_txt);
				holder.dayTxt = (TextView) convertView
						.findViewById(R.id.pet_detail_item_day_txt);

				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.contentTxt.setText(feed.getContent());
			holder.monthTxt.setText(feed.getDay());
			holder.dayTxt.setText(feed.getTime());
			return convertView;
		}

		private class ViewHolder {
			public TextView monthTxt, dayTxt, contentTxt;
		}
	}

	// =============== 网络回调事件
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressBar.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			// Empty replies change nothing and raise no error, so the rows stay as they were. Only
			// a null result or null payload shows the network error toast.
			if (((ArrayList<Wodeche>) taskResult.retObj).size() > 0) {

				feeds.addAll((ArrayList<Wodeche>) taskResult.retObj);
				adapter.notifyDataSetChanged();
			}
		} else {
			showToast(R.string.network_error);
		}
	}

	// ============ 点击事件
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Advanced before the request so that getFeeds sends the new page number.
		page++;
		getFeeds();
	}
}
