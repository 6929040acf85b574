/*
 * Shows the signed-in user's fund transactions as a paged pull-to-refresh list and opens a detail
 * screen when a row is tapped. initView sets up the list view, and initData binds the inner
 * adapter to the shared list field and then loads page 1 through getDatas. The getDatas callback
 * clears list when page 1 returns, appends the rows, enables load-more only if rows came back and
 * refreshes the adapter; on failure it shows a retry view instead. onRefresh and onLoadMore set
 * page before calling getDatas, so page always names the page being requested.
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
import com.dz.tt.model.FundCurrrent;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.widget.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyFundCurrActivity extends BaseNewActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	/**
	 * Created in initData and shared with listView, so every redraw reads the current contents of
	 * list.
	 */
	private YuyueHardAdapter adapter;
	private XListView listView;

	/**
	 * Single backing store for the adapter; getDatas mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<FundCurrrent> list;
	private String danzhuanghao = "0";
	/**
	 * 1-based page sent to the server; onRefresh resets it to 1 and onLoadMore adds one before
	 * each request.
	 */
	private int page=1;
	private LoadViewUtils loadViewUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.activity_my_fund_curr_list;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initView() {
		listView = (XListView) findViewById(R.id.act_wdyy_hard_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// Load-more fires only on an explicit pull, so onLoadMore is not triggered just by
		// scrolling to the end.
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// initView must already have run, because listView is dereferenced here.
		adapter = new YuyueHardAdapter();
		listView.setAdapter(adapter);
		loadViewUtils = new LoadViewUtils(this);
		// The adapter is attached before list exists, which is why getCount and getItem check it
		// for null.
		list = new ArrayList<FundCurrrent>();
		getDatas();
	}

	/**
	 * 获取数据
	 */
	private void getDatas(){
		// Puts the loading view over listView; the callback replaces it with the list, an empty
		// notice or a retry view.
		loadViewUtils.requesting(listView);
		NetworkController.getUserFundCurrent(this, DianzhuangApplication
				.getdUserInfo().getUser_idStr(), page, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// Both spinners are stopped whatever the outcome, since the request may have come
				// from either gesture.
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setRefreshTime(TimeUtils.getShowTime(System
						.currentTimeMillis()));
				// A null result or null payload counts as failure and leaves list unchanged.
				if (taskResult!= null&&taskResult.retObj!= null) {
					loadViewUtils.requestSuccess(listView);
					 ArrayList<FundCurrrent> stores= (ArrayList<FundCurrrent>) taskResult.retObj;
					// A first page replaces the old rows, while later pages are appended; for
					// example a refresh returning 3 rows leaves exactly 3.
					if (page==1) {
						list.clear();
					}
					// An empty page is taken as the end of the data, so pull-to-load is disabled
					// until a page returns rows again.
					if(stores.size()==0){
						listView.setNOT_MORE(true);
						listView.setPullLoadEnable(false);
					}else{
						listView.setNOT_MORE(false);
						listView.setPullLoadEnable(true);
					}
					list.addAll(stores);
					// Only when the accumulated list is empty, after a first-page response with no
					// rows, is the empty notice shown.
					if (list.size()==0) {
						loadViewUtils.requestedZero(listView, "暂无账单数据");
					}
					adapter.notifyDataSetChanged();
					listView.setOnItemClickListener(MyFundCurrActivity.this);
				} else {
					// Retry reuses the current page value, so a failed load-more asks for the same
					// page again.
					loadViewUtils.requesteError(listView, new LoadViewUtils.OnRequestErrorRefreshListener() {
						@Override
						public void onErrorRefresh() {
							getDatas();
						}
					});
				}
				
			}
		});

	}

	private class YuyueHardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until initData has created list.
			return list!= null? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list!= null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Set by getView for the current row and then read by initView and initData, so those
		 * helpers work only on the row getView is handling.
		 */
		ViewHolder holder = null;

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			// Views are inflated once and reused; the holder kept in the tag saves the
			// findViewById lookups on reuse.
			if (contentView == null) {
				contentView = LayoutInflater.from(MyFundCurrActivity.this).inflate(R.layout.view_item_fund_curr, null);
				holder = new ViewHolder();
				initView(contentView);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// Runs for new and reused rows alike, so every field set here overwrites the previous
			// row's text.
			initData(position);
			return contentView;
		}
		
		private void initView(View view){
	    	holder.timeTxt=(TextView) view.findViewById(R.id.view_item_fund_curr_time);
	    	holder.title=(TextView) view.findViewById(R.id.view_item_fund_curr_title);
	    	holder.tarde_balance=(TextView) view.findViewById(R.id.view_item_trade_balance);
	    	holder.sum=(TextView) view.findViewById(R.id.view_item_fund_curr_sum);
	    }
		
		/**
		 * Codes 101 to 104 are income shown in green from deal_income, and codes 201 to 204 are
		 * outgoings shown in red from deal_outcome. Amounts must be numeric strings for
		 * Float.parseFloat.
		 */
		private void initData(int position){
			switch (list.get(position).getDeal_action()) {
			case 101:
				holder.title.setText("充值收入");
				holder.title.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.green_noraml));
				// Concatenating with "" turns the value into a String, so setText receives text.
				holder.timeTxt.setText(""+list.get(position).getUpdate_time());
				holder.tarde_balance.setText("交易后余额:"+(new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getTrade_balance())))+"元");
				// The "+" is dropped only when the string is exactly "0": "12.5" shows "+12.50元",
				// "0" shows "0.00元", but "0.00" still shows "+0.00元".
				holder.sum.setText((list.get(position).getDeal_income().equals("0")?"":"+")+new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getDeal_income())) +"元");
				holder.sum.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.green_noraml));
				break;
			case 102:
				holder.title.setText("交易收入");
				holder.title.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.green_noraml));
				holder.timeTxt.setText(""+list.get(position).getUpdate_time());
				holder.tarde_balance.setText("交易后余额:"+(new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getTrade_balance())))+"元");
				holder.sum.setText((list.get(position).getDeal_income().equals("0")?"":"+")+new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getDeal_income())) +"元");
				holder.sum.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.green_noraml));
				break;
			case 103:
				holder.title.setText("系统退款");
				holder.title.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.green_noraml));
				holder.timeTxt.setText(""+list.get(position).getUpdate_time());
				holder.tarde_balance.setText("交易后余额:"+(new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getTrade_balance())))+"元");
				holder.sum.setText((list.get(position).getDeal_income().equals("0")?"":"+")+new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getDeal_income())) +"元");
				holder.sum.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.green_noraml));
				break;
			case 104:
				holder.title.setText("系统退款");
				holder.title.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.green_noraml));
				holder.timeTxt.setText(""+list.get(position).getUpdate_time());
				holder.tarde_balance.setText("交易后余额:"+(new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getTrade_balance())))+"元");
				holder.sum.setText((list.get(position).getDeal_income().equals("0")?"":"+")+new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getDeal_income())) +"元");
				holder.sum.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.green_noraml));
				break;
			case 201:
				holder.title.setText("充电费用");
				holder.title.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.red_normal));
				holder.timeTxt.setText(""+list.get(position).getUpdate_time());
				holder.tarde_balance.setText("交易后余额:"+(new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getTrade_balance())))+"元");
				// Same rule with a minus sign: "8" shows "-8.00元" and "0" shows "0.00元".
				holder.sum.setText((list.get(position).getDeal_outcome().equals("0")?"":"-")+new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getDeal_outcome()))+"元");
				holder.sum.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.red_normal));
				break;
			case 202:
				holder.title.setText("预约费用");
				holder.title.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.red_normal));
				holder.timeTxt.setText(""+list.get(position).getUpdate_time());
				holder.tarde_balance.setText("交易后余额:"+(new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getTrade_balance())))+"元");
				holder.sum.setText((list.get(position).getDeal_outcome().equals("0")?"":"-")+new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getDeal_outcome()))+"元");
				holder.sum.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.red_normal));
				break;
			case 203:
				holder.title.setText("充电服务费");
				holder.title.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.red_normal));
				holder.timeTxt.setText(""+list.get(position).getUpdate_time());
				holder.tarde_balance.setText("交易后余额:"+(new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getTrade_balance())))+"元");
				holder.sum.setText((list.get(position).getDeal_outcome().equals("0")?"":"-")+new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getDeal_outcome()))+"元");
				holder.sum.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.red_normal));
				break;
			case 204:
				holder.title.setText("预约服务费");
				holder.title.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.red_normal));
				holder.timeTxt.setText(""+list.get(position).getUpdate_time());
				holder.tarde_balance.setText("交易后余额:"+(new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getTrade_balance())))+"元");
				holder.sum.setText((list.get(position).getDeal_outcome().equals("0")?"":"-")+new DecimalFormat("0.00").format(Float.parseFloat(list.get(position).getDeal_outcome()))+"元");
				holder.sum.setTextColor(MyFundCurrActivity.this.getResources().getColor(R.color.red_normal));
				break;

			// An unknown code leaves the reused row showing whatever it held before.
			default:
				break;
			}
		}
		
		private class ViewHolder {
			private TextView sum;
			private TextView tarde_balance;
			private TextView timeTxt;
			private TextView title;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent i = new Intent();
		i.setClass(this, MyFundCurrDetailActivity.class);
		// list positions are shifted by one (header row)
		int index=position-1;
		// Clamping sends a tap on position 0 to the first record; for example position 3 opens
		// list index 2.
		index = index<0?0:index;
		// The record goes over as a serializable extra under this key, which
		// MyFundCurrDetailActivity reads back.
		i.putExtra("FundCurrrent", list.get(index));
		startActivity(i);
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the callback clear list before adding the new rows.
		page = 1;
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request is sent.
		page++;
		getDatas();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only when a result Intent came back and requestCode matches this value.
		if(data!=null){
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
