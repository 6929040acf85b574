/*
 * Shows the current user's collected stations in a paged pull-to-refresh list and opens a detail
 * screen when a row is tapped. Every fetch goes through getData, which reads the latest map
 * location and asks NetworkController for one page, with this activity as the callback.
 * onTaskFinished then merges that page into dianzhuanglist, which the adapter shares, and resets
 * the list's refresh and load-more state. The page field is the shared cursor: refresh and resume
 * set it to 1 so the next result replaces the list, and load-more increments it so the result is
 * appended.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.adapter.DZListAdapter;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;

public class CollectionInfoActivity extends BaseNewActivity implements
		ITaskFinishListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView listView;
	private LoadViewUtils loadViewUtils;
	private String user_id = null;
	private DZListAdapter dzListAdapter;
	/**
	 * The same list object is handed to DZListAdapter in initData, so changes made here appear
	 * once notifyDataSetChanged runs.
	 */
	private ArrayList<DianzhuangBase> dianzhuanglist;
	private int page = 1;
	/**
	 * lat and lng stay null until a location fix arrives; if the location later comes back null,
	 * the previous values are kept.
	 */
	private String lat;
	private String lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	public int setLayoutID() {
		return R.layout.activity_collection_info;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to 1 makes the next result replace the list rather than append to it.
		page = 1;
		getData();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		listView = (XListView) findViewById(R.id.act_collection_info_listview);
	}

	@Override
	protected void initClass() {
		loadViewUtils = new LoadViewUtils(this);
		dianzhuanglist = new ArrayList<DianzhuangBase>();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		user_id = DianzhuangApplication.getdUserInfo().getUser_idStr();
		loadViewUtils.requesting(listView);
		dzListAdapter = new DZListAdapter(dianzhuanglist, this);
		listView.setAdapter(dzListAdapter);

		getData();
	}

	@Override
	protected void initListener() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	private void getData() {
		LocationUtil.getInstance(this);
		AMapLocation aMapLocation = LocationUtil.getaMapLocation();
		if (aMapLocation != null) {
			lat = aMapLocation.getLatitude() + "";
			lng = aMapLocation.getLongitude() + "";
		}
		NetworkController.getSelectCollectionList(this, user_id, lat, lng,
				page, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		if (taskResult == null || taskResult.retObj == null) {
			loadViewUtils.requestedZero(listView, "你还没有收藏哦!");
			loadViewUtils.requesteError(listView,
					new LoadViewUtils.OnRequestErrorRefreshListener() {

						@Override
						public void onErrorRefresh() {
							onRefresh();
						}
					});
			return;
		}
		ArrayList<DianzhuangBase> list = (ArrayList<DianzhuangBase>) taskResult.retObj;
		// Only the first page clears the list; later pages are appended in the order they arrive.
		if (page == 1) {
			dianzhuanglist.clear();
		}
		if (list.size() == 0) {
			listView.setNOT_MORE(true);
		} else {
			dianzhuanglist.addAll(list);
			listView.setNOT_MORE(false);
		}

		if (list == null || list.size() == 0) {
			loadViewUtils.requestedZero(listView, "你还没有收藏哦！");
		} else {
			loadViewUtils.requestSuccess(listView);
		}
		// Load-more stays on only when a page holds more than 20 items: a page of 21 enables it,
		// while a page of exactly 20 disables it.
		if (list != null && list.size() > 20) {
			listView.setPullLoadEnable(true);
			listView.setAutoLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
			listView.setAutoLoadEnable(false);
		}
		dzListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of the data list, so the row at position 1 opens element 0.
		int click = position - 1;
		Intent intent = new Intent(this, DZDetailActivity.class);
		intent.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY,
				dianzhuanglist.get(click));
		startActivity(intent);
	}

}
