/*
 * Shows the signed-in user's hardware reservation records in a pull-to-refresh list that is
 * fetched from the server one page at a time. onResume and onRefresh reset page to 1, and
 * onLoadMore advances it before calling getDatas. getDatas uses isRequest so that only one request
 * runs at once. Its callback replaces the static list (page 1) or appends to it, turns load-more
 * on or off, and switches LoadViewUtils between the empty, success and error views. The inner
 * adapter draws each row from that same list, mapping the status code to a label and colour.
 * Tapping a row opens the detail screen with that record.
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

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DZHaveBespeak;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;

/**
 * 硬件预约记录页面
 */
public class MyBespeakListActivity extends BaseNewActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private XListView listView;
	private YuyueHardAdapter adapter;
	/**
	 * The list is static and exposed through getList. initData replaces it with a new empty list
	 * each time the activity is set up.
	 */
	private static ArrayList<DZHaveBespeak> list;
	private LoadViewUtils loadViewUtils;
	private String danzhuanghao ="0";
	private int page = 1;
	/**
	 * Set to true at the start of getDatas and back to false in its callback. onLoadMore also
	 * checks it.
	 */
	private boolean isRequest = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置顶部标题栏 */
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.activity_wodeyuyue_hard_list;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Returns the live static list itself, not a copy. It is null until initData has first run.
	 */
	public static ArrayList<DZHaveBespeak> getList(){
		return list;
	}

	@Override
	protected void initView() {
		listView = (XListView) findViewById(R.id.act_wdyy_hard_listview);
		// Load-more starts off. The callback turns it on once the list holds 20 or more records.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		loadViewUtils = new LoadViewUtils(this);
		// Shows the loading state over the list until the callback calls requestSuccess,
		// requestedZero or requesteError.
		loadViewUtils.requesting(listView);
		list = new ArrayList<DZHaveBespeak>();
		adapter = new YuyueHardAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Reloads from page 1 each time the activity comes to the foreground, including on return
		// from the detail screen.
		page = 1;
		getDatas();
		super.onResume();
	}

	//间接网络请求
	private void getDatas(){
		// A refresh that arrives while a request is in flight is dropped, and page is set back to
		// that request's page when it ends; a load-more is dropped before page is advanced.
		if(isRequest){
			return;
		}
		isRequest = true;
		final int requestPage = page;
		NetworkController.getUserBespeakList(this, DianzhuangApplication.getdUserInfo().getUser_idStr(), page, new ITaskFinishListener() {
			public void onTaskFinished(TaskResult taskResult) {
				// Both indicators are stopped whichever gesture started the request, and isRequest
				// is cleared before any branch, so a failed request still allows a new one.
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
				isRequest = false;
				if(taskResult != null && taskResult.retObj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<DZHaveBespeak> stores = (ArrayList<DZHaveBespeak>)taskResult.retObj;
					page = requestPage;
					// Any page after the first marks the list as having no more data, and page 1
					// clears that mark.
					if(page > 1){
						listView.setNOT_MORE(true);
					}else{
						listView.setNOT_MORE(false);
					}
					// Page 1 replaces the contents and later pages append. For example, a refresh
					// that returns 5 records leaves 5 in the list.
					if(page==1)list.clear();
					list.addAll(stores);
					adapter.notifyDataSetChanged();
					listView.setOnItemClickListener(MyBespeakListActivity.this);
					// The threshold is on the whole list, not on the page just received. A first
					// page of 20 enables load-more, and a first page of 12 disables it.
					if(list.size()>=20){
						listView.setAutoLoadEnable(true);
						listView.setPullLoadEnable(true);
	                }else{
	                	listView.setAutoLoadEnable(false);
						listView.setPullLoadEnable(false);
	                }
					// An empty but successful answer shows the no-reservations message instead of
					// the error view.
					if(list.size()==0){
						loadViewUtils.requestedZero(listView,"您还没有预约哦!");
					}else{
						loadViewUtils.requestSuccess(listView);
					}
				}else{
					// A null result or null retObj shows an error view. Its retry goes through
					// onRefresh, so loading restarts from page 1.
					loadViewUtils.requesteError(listView,new LoadViewUtils.OnRequestErrorRefreshListener(){

						@Override
						public void onErrorRefresh() {
							onRefresh();
						}});
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Intent intent = new Intent();
		intent.setClass(MyBespeakListActivity.this, BespeakDetailHardActivity.class);
		// Row positions are one ahead of list indexes because position 0 is the list's header, so
		// tapping position 1 opens list.get(0).
		intent.putExtra("dianzhuang", list.get(position-1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDatas();
	}

	@Override
	public void onLoadMore() {
		if(isRequest){
			return;
		}
		page = page + 1;
		getDatas();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no Intent are ignored. Only request code 8809 reloads from page 1,
		// and other codes fall through the switch doing nothing.
		if(data == null){
			return;
		}
		switch (requestCode) {
		case 8809:
			onRefresh();
			break;
		}
	}
	
	/**
	 * Reads the activity's static list directly. getCount and getItem both tolerate a null list.
	 */
	private  class YuyueHardAdapter extends BaseAdapter{
		/**
		 * A single field that getView reassigns for every row. initView and initData write through
		 * it, so they must run after getView has set it for the current row.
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled rows take their ViewHolder from the tag, so findViewById runs once per
			// inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyBespeakListActivity.this).inflate(
						R.layout.view_item_yuyue_hard_list, null);
				holder = new ViewHolder();
				initView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			initData(position);
			return convertView;
		}
		
		private void initView(View view){
			holder.time = (TextView) view.findViewById(R.id.view_item_yuyue_hard_time);
			holder.title = (TextView) view.findViewById(R.id.view_item_yuyue_hard_title);
			holder.result_TextView = (TextView) view.findViewById(R.id.view_item_yuyue_hard_result);
			holder.charid = (TextView) view.findViewById(R.id.view_item_yuyue_hard_charid);
		}
		
		private void initData(int position){
			// The status label is chosen by comparing getBespeak_result with each of the six codes
			// in turn. A code outside them sets neither text nor colour in this block.
			holder.title.setText(list.get(position).getTitle());
			holder.time.setText(list.get(position).getBespeak_start_time());
			holder.charid.setText("("+list.get(position).getCharid()+"号桩)");
			/**
			 * 预约状态：
			 * 100:预约中，
			 * 101:已过期，
			 * 102:已取消
			 * 103:出错，
			 * 104:已完成，
			 * 200:已成功
			 */
			if(list.get(position).getBespeak_result().equals("101")){
				holder.result_TextView.setText("已过期");
				holder.result_TextView.setTextColor(getResources().getColor(R.color.red_little));
			}else if(list.get(position).getBespeak_result().equals("102")){
				holder.result_TextView.setText("已取消");
				holder.result_TextView.setTextColor(getResources().getColor(R.color.gray_normal));
			}else if(list.get(position).getBespeak_result().equals("103")){
				holder.result_TextView.setText("出错");
				holder.result_TextView.setTextColor(getResources().getColor(R.color.red_little));
			}else if(list.get(position).getBespeak_result().equals("104")){
				holder.result_TextView.setText("已完成");
				holder.result_TextView.setTextColor(getResources().getColor(R.color.gray_normal));
			}else if(list.get(position).getBespeak_result().equals("200")){
				holder.result_TextView.setText("已成功");
				holder.result_TextView.setTextColor(getResources().getColor(R.color.gray_normal));
			}else if(list.get(position).getBespeak_result().equals("100")){
				holder.result_TextView.setText("预约中");
				holder.result_TextView.setTextColor(getResources().getColor(R.color.blue_little));
			}
			// An is_bespeaking value of 1 overrides the status code. A record with result "101"
			// and is_bespeaking 1 shows 预约中 in blue, not 已过期.
			if(list.get(position).getIs_bespeaking() == 1){
				holder.result_TextView.setText("预约中");
				holder.result_TextView.setTextColor(getResources().getColor(R.color.blue_little));
			}
		}
		
		/**
		 * Holds the four TextViews of one row, found once when the row is inflated.
		 */
		private class ViewHolder{
			private TextView time,title,result_TextView,charid;
		}
	}

}
