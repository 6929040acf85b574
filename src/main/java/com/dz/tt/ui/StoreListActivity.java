/*
 * Lists merchants of one category in a pull-to-refresh XListView that also loads more on scroll,
 * fetching 20 per page from NetworkController.getShangjiaList with the current location. initData
 * sends the first request, and each onRefresh or onLoadMore sets page and calls getData.
 * onTaskFinished then replaces stores for page 1 or appends later pages, marks the end when a page
 * comes back short, and redraws through StoreListAdapter. page, isLoadingMore and stores are
 * shared by all these callbacks. Item taps open StoreDetailActivity for categories "1" and "2" or
 * offer to dial the merchant for other categories, and the map button sends the loaded list to
 * StoreMapActivity.
 */
package com.dz.tt.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Shanghu;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户列表 (销售、修理、救援)
 */

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class StoreListActivity extends BaseNewActivity implements ITaskFinishListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Extra key for the category code. It must be present, because initView calls equals on it;
	 * "1", "2" and "3" choose the title, icon and tap behaviour.
	 */
	public static final String INTENT_CATEGORY = "intent_category";

	private XListView listView;

	private StoreListAdapter adapter;

	/**
	 * Rows shown by the adapter; replaced when page is 1 and extended for later pages.
	 */
	private ArrayList<Shanghu> stores;
	String latitude = null;
	String longitude = null;

	/**
	 * Last tapped merchant, read by the dial dialog's listener when its entry is picked.
	 */
	private Shanghu SelShanghu;

	private boolean isjiansuowodeche;

	private RelativeLayout top_bar_more_btn;
	private RelativeLayout top_bar_map_btn;

	/**
	 * Page sent with each request; onRefresh resets it to 1 and onLoadMore raises it before
	 * calling getData.
	 */
	private int page = 1;
	private boolean isLoadingMore;
	private String category;

	/**
	 * Row icons decoded once in initData and shared by every row of the matching category.
	 */
	private Bitmap xiaoshouBitmap;
	private Bitmap xiuliBitmap;
	private Bitmap jiuyuanBitmap;

	private TextView titletxt;

	/**
	 * A page with fewer items than this means the server has nothing further.
	 */
	private static final int PAGE_SIZE = 20;
	private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

	private LoadViewUtils loadViewUtils;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * isLoadingMore works as an in-flight guard: a refresh or load-more that arrives while a
	 * request is pending is dropped; a load-more has already advanced page by then.
	 */
	private void getData() {
		if (!isLoadingMore) {
			isLoadingMore = true;
			NetworkController.getShangjiaList(this, this, page, category, latitude, longitude);
		}
	}

	@Override
	protected int setLayoutID() {
		return R.layout.activity_store_list;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		category = getIntent().getStringExtra(INTENT_CATEGORY);
		// Location is captured once here and read again on each refresh, so load-more requests
		// reuse the last refresh's position.
		latitude = DianzhuangApplication.getsLocation().getLat();
		longitude = DianzhuangApplication.getsLocation().getLng();

		listView = (XListView) findViewById(R.id.store_list_pull_refresh_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemClickListener(this);
		adapter = new StoreListAdapter();
		listView.setAdapter(adapter);

		top_bar_map_btn = (RelativeLayout) findViewById(R.id.top_bar_map_btn);
		findViewById(R.id.top_bar_map_btn).setOnClickListener(this);

		titletxt = (TextView) findViewById(R.id.titletxt);
		if (category.equals("1")) {
			titletxt.setText("销售");
		} else if (category.equals("2")) {
			titletxt.setText("修理");
		} else if (category.equals("3")) {
			titletxt.setText("救援");
			// Category "3" also hides the map button.
			top_bar_map_btn.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The request goes out before page and stores are set below; page already holds its
		// initial 1, so this asks for page 1, and the reply replaces stores whatever they hold.
		getData();

		loadViewUtils = new LoadViewUtils(this);
		// Shows the loading state over the list until onTaskFinished calls requestSuccess or
		// requesteError.
		loadViewUtils.requesting(listView);

		isjiansuowodeche = false;
		page = 1;
		stores = new ArrayList<Shanghu>();
		xiaoshouBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xiaoshou_item);
		xiuliBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xiuli_item);
		jiuyuanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_jiuyuan_item);

		initTopBar();
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Cleared first, even on failure, so getData can send the next refresh or load-more.
		isLoadingMore = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

		if (taskResult != null && taskResult.retObj != null) {
			ArrayList<Shanghu> list = (ArrayList<Shanghu>) taskResult.retObj;
			// For example, 20 items leave load-more enabled, while 7 set NOT_MORE so no further
			// pages are requested.
			if (list.size() < PAGE_SIZE) {
				listView.setNOT_MORE(true);
			} else {
				listView.setNOT_MORE(false);
			}
			// Page 1 replaces the list, and later pages append: two full pages give 40 rows.
			if (stores == null || page == 1) {
				stores = list;
			} else {
				stores.addAll(list);
			}
			adapter.notifyDataSetChanged();

			loadViewUtils.requestSuccess(listView);
		} else {
			loadViewUtils.requesteError(listView, new LoadViewUtils.OnRequestErrorRefreshListener() {
				@Override
				public void onErrorRefresh() {
					// Retrying from the error view goes through onRefresh, so it starts over from
					// page 1.
					onRefresh();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter position is shifted by one because the list puts a header row before the
		// data, so position 1 maps to stores.get(0).
		Shanghu store = stores.get(position - 1);
		SelShanghu = store;

		// Categories "1" and "2" open the detail screen; any other category gets a one-entry dial
		// dialog.
		if (category.equals("1") || category.equals("2")) {
			Intent intent = new Intent(this, StoreDetailActivity.class);
			intent.putExtra(StoreDetailActivity.INTENT_STORE, store);
			startActivity(intent);
		} else {

			List<String> list = new ArrayList<String>();
			list.add("打电话给:" + store.getTitle());
			final ChoiceListDialog choiceListDialog = new ChoiceListDialog(StoreListActivity.this, list);
			choiceListDialog.show();

			choiceListDialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {

				@Override
				public void onListItemClick(int position) {
					// The dialog has a single entry, so its position is ignored and SelShanghu
					// supplies the number.
					Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SelShanghu.getTel()));
					startActivity(tel);
					choiceListDialog.dismiss();
				}
			});
		}

	}

	@Override
	public void onRefresh() {
		// A refresh arriving while a request is pending is ignored, so page is not reset under
		// that request.
		if (isLoadingMore) {
			return;
		}
		latitude = DianzhuangApplication.getsLocation().getLat();
		longitude = DianzhuangApplication.getsLocation().getLng();
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// For example, with page at 2 this asks for page 3, and the reply is appended because page
		// is no longer 1.
		page++;
		getData();
	}

	private class StoreListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while stores is null.
			return stores != null ? stores.size() : 0;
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

			// A row is inflated only when none is recycled; its ViewHolder rides in the tag, so
			// recycled rows skip the findViewById lookups.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(StoreListActivity.this).inflate(R.layout.view_item_store_list, null);
				holder.descTxt = (TextView) convertView.findViewById(R.id.store_item_desc_txt);
				holder.headImg = (ImageView) convertView.findViewById(R.id.store_item_head_img);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.store_item_name_txt);
				holder.distanceTxt = (TextView) convertView.findViewById(R.id.store_item_distance_txt);
				holder.descUnit = (TextView) convertView.findViewById(R.id.store_item_distance_txt_unit);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();

			Shanghu store = stores.get(position);

			holder.nameTxt.setText(store.getTitle());
			holder.descTxt.setText(store.getAddress());

			String distance = store.getDistance();

			// For an unknown category no branch runs, so a recycled row keeps its previous icon
			// and texts.
			if (category.equals("1")) {
				holder.headImg.setImageBitmap(xiaoshouBitmap);
			} else if (category.equals("2")) {
				holder.headImg.setImageBitmap(xiuliBitmap);
			} else if (category.equals("3")) {
				holder.headImg.setImageBitmap(jiuyuanBitmap);
			}

			if (category.equals("1")) {
				holder.distanceTxt.setText(TxtUtil.getNum(distance));
				holder.descUnit.setVisibility(View.VISIBLE);
			} else if (category.equals("2")) {
				holder.distanceTxt.setText(TxtUtil.getNum(distance));
				holder.descUnit.setVisibility(View.VISIBLE);
			} else if (category.equals("3")) {
				// Category "3" shows the phone number in place of the address and hides both the
				// distance and its unit.
				holder.distanceTxt.setText("");
				holder.descTxt.setText(store.getTel());
				holder.descUnit.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView descTxt;
			public TextView distanceTxt;
			public ImageView headImg;
			public TextView nameTxt;
			public TextView descUnit;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.top_bar_map_btn:
			Intent intent = new Intent(this, StoreMapActivity.class);
			// Sends every merchant loaded so far, across all pages fetched, as the map's data.
			intent.putExtra("intent_data", stores);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
