/*
 * Shows the signed-in user's bespeak records in a pull-to-refresh list, paging through them with
 * NetworkController.getUserBespeakList. onResume and pull-refresh reset page to 1 and reload, and
 * load-more advances page. getDatas merges each reply into the static list that the inner adapter
 * renders and getList hands to other classes. A single isRequest flag allows one request at a
 * time, and the load-more footer is switched on only once the list holds at least 20 entries.
 * Tapping a row opens BespeakDetailHardActivity with that record.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DZHaveBespeak;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.utils.ToastUtil;

import java.util.ArrayList;

public class MyBespeakHardActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Static so getList can hand it to other classes; initData replaces it with a new empty list
	 * on every onCreate, so a reference obtained earlier keeps pointing at the old list.
	 */
	private static ArrayList<DZHaveBespeak> list;
	private YuyueHardAdapter adapter;
	private String danzhuanghao = "0";
	/**
	 * 1-based page number sent with the next request; getDatas rewrites it when a reply arrives.
	 */
	private int page = 1;
	private XListView listView;
	/**
	 * True from the moment getDatas sends a request until its callback runs; while set, further
	 * getDatas calls do nothing.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeyuyue_hard_list);
		initTopBar();
		initView();
		initData();

	}

	/**
	 * Returns the shared list itself, so callers see later clears and additions made by getDatas.
	 */
	public static ArrayList<DZHaveBespeak> getList() {
		return list;
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.act_wdyy_hard_listview);
		listView.setPullRefreshEnable(true);
		// Load-more starts off and is turned on by getDatas once enough rows have arrived.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initData() {
		// Must exist before any request is sent, because the callback clears and appends to this
		// list without a null check.
		list = new ArrayList<DZHaveBespeak>();
		adapter = new YuyueHardAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Every return to the foreground, including the first after onCreate, reloads from page 1,
		// which replaces the current rows.
		page = 1;
		getDatas();
		super.onResume();
	}

	private void getDatas() {
		// Only one request runs at a time. Refresh or load-more gestures made while one is in
		// flight are dropped, and the caller's change to page is undone when that request ends.
		if (!isRequest) {
			isRequest = true;
			// Captured so the callback can restore the page this request was made for, whatever
			// page became while it was in flight.
			final int requestPage = page;
			NetworkController.getUserBespeakList(this, DianzhuangApplication
					.getdUserInfo().getUid(), page,
					new ITaskFinishListener() {

						@Override
						public void onTaskFinished(TaskResult taskResult) {
							listView.stopLoadMore();
							listView.stopRefresh();
							// Cleared before the result is handled, so the next gesture can send a
							// new request even when this one failed.
							isRequest = false;
							if (taskResult != null && taskResult.retObj != null) {
								ArrayList<DZHaveBespeak> stores = (ArrayList<DZHaveBespeak>) taskResult.retObj;
								page = requestPage;
								// Every successful reply for a page after the first raises this
								// toast, whatever the number of rows it brought.
								if (page > 1) {
									ToastUtil.show(MyBespeakHardActivity.this,
											"已经到底啦!");
								}
								// A page-1 reply replaces the rows; replies for later pages append
								// to them.
								if (page == 1) {
									list.clear();
								}
								list.addAll(stores);
								adapter.notifyDataSetChanged();
								listView.setOnItemClickListener(MyBespeakHardActivity.this);
								// The threshold is checked against the total accumulated, not this
								// reply's size. A first page of 15 rows leaves load-more off,
								// while 20 or more turns it on, and it stays on for later pages
								// because the list only grows until the next page-1 reply.
								if (list.size() >= 20) {
									listView.setAutoLoadEnable(true);
									listView.setPullLoadEnable(true);
								} else {
									listView.setAutoLoadEnable(false);
									listView.setPullLoadEnable(false);
								}

							} else {
								// On failure the page steps back one, so the next load-more asks
								// for the same page again. A load-more that set page to 3 and
								// failed leaves page 2, and onLoadMore then sends 3 again; a
								// failed page-1 request stays at 1.
								page = Math.max(1, requestPage - 1);
								Toast.makeText(MyBespeakHardActivity.this,
										"网络错误", Toast.LENGTH_SHORT).show();
							}

						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		intent.setClass(this, BespeakDetailHardActivity.class);
		// The position is reduced by one before indexing, so the first data row, reported at
		// position 1, opens list item 0.
		intent.putExtra("dianzhuang", list.get(position - 1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDatas();
	}

	@Override
	public void onLoadMore() {
		page++;
		getDatas();

	}

	private class YuyueHardAdapter extends BaseAdapter {
		/**
		 * A single holder field shared by the adapter's helpers. getView sets it for the row being
		 * bound, then initView and initData write through it, so those helpers may only be called
		 * from getView after it is assigned.
		 */
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						MyBespeakHardActivity.this).inflate(
						R.layout.view_item_yuyue_hard_list, null);
				holder = new ViewHolder();
				initView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Runs for new and recycled rows alike, so every binding rewrites the row from the
			// current item.
			initData(position);

			return convertView;
		}

		private void initView(View view) {
			holder.time = (TextView) view
					.findViewById(R.id.view_item_yuyue_hard_time);
			holder.title = (TextView) view
					.findViewById(R.id.view_item_yuyue_hard_title);
			holder.result_TextView = (TextView) view
					.findViewById(R.id.view_item_yuyue_hard_result);
			holder.charid = (TextView) view
					.findViewById(R.id.view_item_yuyue_hard_charid);
		}

		private void initData(int position) {
			holder.title.setText(list.get(position).getTitle());
			holder.charid.setText("(" + list.get(position).getCharid()+ "号桩)");
			holder.time.setText("截止时间："+list.get(position).getBespeak_end_time());
			// Each of six result codes picks a label and a colour: 103 is red, 100 is blue and the
			// other four are gray.
			if (list.get(position).getBespeak_result().equals("101")) {
				holder.result_TextView.setText("超时");
				holder.result_TextView.setTextColor(MyBespeakHardActivity.this
						.getResources().getColor(R.color.gray_normal));
			} else if (list.get(position).getBespeak_result().equals("102")) {
				holder.result_TextView.setText("已取消");
				holder.result_TextView.setTextColor(MyBespeakHardActivity.this
						.getResources().getColor(R.color.gray_normal));
			} else if (list.get(position).getBespeak_result().equals("103")) {
				holder.result_TextView.setText("出错");
				holder.result_TextView.setTextColor(MyBespeakHardActivity.this
						.getResources().getColor(R.color.red_little));
			} else if (list.get(position).getBespeak_result().equals("104")) {
				holder.result_TextView.setText("已结束");
				holder.result_TextView.setTextColor(MyBespeakHardActivity.this
						.getResources().getColor(R.color.gray_normal));
			} else if (list.get(position).getBespeak_result().equals("200")) {
				holder.result_TextView.setText("已成功");
				holder.result_TextView.setTextColor(MyBespeakHardActivity.this
						.getResources().getColor(R.color.gray_normal));
			} else if (list.get(position).getBespeak_result().equals("100")) {
				holder.result_TextView.setText("预约中");
				holder.result_TextView.setTextColor(MyBespeakHardActivity.this
						.getResources().getColor(R.color.blue_little));
			}
			// Checked after the code mapping, so an item with this flag set shows the same blue
			// label as code 100, whatever its result code says.
			if (list.get(position).getIs_bespeaking() == 1) {
				holder.result_TextView.setText("预约中");
				holder.result_TextView.setTextColor(MyBespeakHardActivity.this
						.getResources().getColor(R.color.blue_little));
			}
		}

		private class ViewHolder {
			private TextView charid, time, title, result_TextView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null data Intent with request code 8809 triggers a reload from page 1. A
		// result with no data Intent leaves the list untouched.
		if (data != null) {
			switch (requestCode) {
			case 8809:
				onRefresh();
				break;
			default:
				break;
			}
		}
	}
}
