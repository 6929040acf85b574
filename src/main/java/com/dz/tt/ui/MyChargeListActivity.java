/*
 * Shows the signed-in user's charging records in a pull-to-refresh, auto-loading list that is
 * fetched from the server one page at a time. onResume and onRefresh set page to 1, and onLoadMore
 * increments it before calling getDatas. The callback clears the static list for page 1 or appends
 * to it, marks the end of data when a page comes back empty, and switches between the empty,
 * success and error views. The inner adapter shows an in-progress label for ongoing sessions or
 * the summed fee for finished ones. A tap opens either the live charging screen or the detail
 * screen, depending on the same charging flag.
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
import com.dz.tt.model.DZHaveCharge;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyChargeListActivity extends BaseNewActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private XListView listView;
	private ChargeHardAdapter adapter;
	/**
	 * The list is static and exposed through getList. initData replaces it with a new empty list
	 * each time the activity is set up.
	 */
	private static ArrayList<DZHaveCharge> list;
	private LoadViewUtils loadViewUtils;
	private String danzhuanghao ="0";
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置顶部标题栏 */
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.act_charge_hard_list;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	public static ArrayList<DZHaveCharge> getList(){
		return list;
	}
	
	@Override
	protected void initView() {
		listView = (XListView) findViewById(R.id.act_charge_hard_listview);
		// Pull-up and auto load-more are on from the start. The end of data is detected later,
		// when a page comes back empty.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		loadViewUtils = new LoadViewUtils(MyChargeListActivity.this);
		loadViewUtils.requesting(listView);
		list = new ArrayList<DZHaveCharge>();
		adapter = new ChargeHardAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		page = 1;
		getDatas();
		super.onResume();
	}

	//间接网络请求
	private void getDatas(){
		// There is no in-flight guard here: each call sends the current page, and the callback
		// reads page again when the answer arrives.
		NetworkController.getUserChargeList(this, DianzhuangApplication.getdUserInfo().getUser_idStr(), page, new ITaskFinishListener() {
			public void onTaskFinished(TaskResult taskResult) {
				// Both indicators are stopped whichever gesture started the request.
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
				if(taskResult != null && taskResult.retObj != null) {
					@SuppressWarnings("unchecked")
					ArrayList<DZHaveCharge> stores = (ArrayList<DZHaveCharge>)taskResult.retObj;
					// An empty page sets NOT_MORE and any non-empty page clears it. For example,
					// page 3 returning 0 records marks the end while the earlier records stay in
					// the list.
					if(stores!=null&&stores.size()==0){
						listView.setNOT_MORE(true);
					}else{
						listView.setNOT_MORE(false);
					}
					// Page 1 replaces the contents and later pages are appended.
					if(page == 1)list.clear();
					list.addAll(stores);
					adapter.notifyDataSetChanged();
					listView.setOnItemClickListener(MyChargeListActivity.this);
					// An empty list after a successful answer shows the no-charging message
					// instead of the error view.
					if(list.size()==0){
						loadViewUtils.requestedZero(listView,"您还没有充电哦!");
					}else{
						loadViewUtils.requestSuccess(listView);
					}
				}else{
					// A null result or null retObj shows an error view whose retry restarts from
					// page 1 through onRefresh.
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
		// Row positions are one ahead of list indexes because of the list header. A session still
		// charging opens ChargeActivity with a string built from a fixed prefix plus
		// getEvc_number, passed under the key defined on DZCaptureActivity.
		if(list.get(position-1).getIscharging()==1){
			Intent intent = new Intent();
			intent.setClass(MyChargeListActivity.this, ChargeActivity.class);
			intent.putExtra(DZCaptureActivity.DANZHUANG_KEY, "http://id.pile.example/"+list.get(position-1).getEvc_number());
			startActivity(intent);
			
		}else{
			// A finished record is passed whole, as the "have_charge_key" extra, to the detail
			// screen.
			Intent intent = new Intent();
			intent.setClass(MyChargeListActivity.this, ChargeDetailHardActivity.class);
			intent.putExtra("have_charge_key", list.get(position-1));
			startActivity(intent);
			
		}
		
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// Each pull-up increments page, whether or not an earlier request has answered.
		page = page + 1;
		getDatas();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored, and only request code 8809 reloads from page 1.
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
	 * Reads the activity's static list directly. getCount and getItem tolerate a null list.
	 */
	private  class ChargeHardAdapter extends BaseAdapter{
		/**
		 * A single field that getView reassigns per row, and that initView and initData then write
		 * through.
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
			if (convertView == null) {
				convertView = LayoutInflater.from(MyChargeListActivity.this).inflate(
						R.layout.view_item_charge_hard_list, null);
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
			holder.time = (TextView) view.findViewById(R.id.view_item_charge_hard_time);
			holder.title = (TextView) view.findViewById(R.id.view_item_charge_hard_title);
			holder.result = (TextView) view.findViewById(R.id.view_item_charge_hard_result);
			holder.charid = (TextView) view.findViewById(R.id.view_item_charge_hard_charid);
			holder.charge = (TextView) view.findViewById(R.id.view_item_charge_hard_charge);
		}
		
		private void initData(int position){
			holder.time.setText(list.get(position).getStart_time());
			holder.title.setText(list.get(position).getTitle());
			holder.charid.setText("("+list.get(position).getCharid()+"号桩)");
			// A session with ischarging 1 hides the fee field and shows 正在充电 in blue. The ¥0.00
			// text goes onto that hidden field.
			if(list.get(position).getIscharging()==1){
				holder.charge.setVisibility(View.GONE);
				holder.result.setText("正在充电");
				holder.result.setTextColor(getResources().getColor(R.color.blue_little));
				holder.charge.setText("¥0.00元");
			}else{
				holder.charge.setVisibility(View.VISIBLE);
				holder.result.setText("已充电");
				holder.result.setTextColor(getResources().getColor(R.color.gray_normal));
				// Both fees default to 0, and a parsing exception keeps whatever was parsed before
				// it. For example, "1.5" and "3.25" give ¥4.75元, while an unparsable electric fee
				// with service "1.5" gives ¥1.50元.
				float service_charge = 0.0f;
				float electric_charge = 0.0f;
				try{
					service_charge = TxtUtil.getFloat(list.get(position).getService_charge());
					electric_charge = TxtUtil.getFloat(list.get(position).getElectric_charge());
				}catch(Exception e){}
				holder.charge.setText("¥"+new DecimalFormat("0.00").format(service_charge+electric_charge)+"元");
			}
		}
		
		/**
		 * Holds the five TextViews of one row, found once when the row is inflated.
		 */
		private class ViewHolder{
			private TextView time,result,title,charid,charge;
		}
	}

}
