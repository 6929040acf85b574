/*
 * Shows a paged list of activities fetched through NetworkController, one page per request. The
 * adapter and the activity share one List object: getData fills it from each response, replacing
 * its contents for page 1 and appending for later pages, and then notifies the adapter.
 * Pull-to-refresh resets the page to 1 and load-more increments it; both go through getData, as
 * does the retry offered by the error view. Tapping a row opens DZNewsWebviewActivity in activity
 * mode (flag 1) with the tapped item.
 */
package com.dz.tt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianZhuangActive;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 店装活动列表
 */
public class DZActiveListActivity extends BaseNewActivity implements
		XListView.IXListViewListener{
	private XListView mListView;
	private List<DianZhuangActive> mList;
	private ActiveListAdapter mAdapter;
	/**
	 * One-based page number sent with every request; while it is 1, the next response replaces the
	 * list instead of extending it.
	 */
	private int page = 1;
	private LoadViewUtils loadViewUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}
	@Override
	public int setLayoutID() {
		return R.layout.act_dz_active_list;
	}

	@Override
	public void initView() {
		loadViewUtils=new LoadViewUtils(this);
		mListView=(XListView)findViewById(R.id.act_dz_active_listview);
		mListView.setXListViewListener(this);
		mList=new ArrayList<DianZhuangActive>();
		// The adapter gets the same list object as mList, so changes made in getData appear once
		// notifyDataSetChanged is called.
		mAdapter=new ActiveListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		loadViewUtils.requesting(mListView);
	}

	@Override
	protected void initClass() {

	}

	@Override
	public void initData() {
		getData();
	}

	@Override
	protected void initListener() {

	}

	/**
	 * Ends any running refresh or load-more animation before sending the request, and stamps the
	 * refresh header with the current time, so the spinner stops even if the request later fails.
	 */
	private void getData() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		NetworkController.getDianZhuangActive(this,
				new ITaskFinishListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						// With no result, the list is left as it is and the error view offers a
						// retry of the same page.
						if (taskResult == null || taskResult.retObj == null) {
							loadViewUtils.requesteError(mListView,
									new LoadViewUtils.OnRequestErrorRefreshListener() {
								@Override
								public void onErrorRefresh() {
									getData();
								}
							});
							return;
						}
						// The cast assumes that this request always delivers an ArrayList of
						// DianZhuangActive in retObj.
						ArrayList<DianZhuangActive> resList = (ArrayList<DianZhuangActive>) taskResult.retObj;
						if (page == 1) {
							mList.clear();
						}
						mList.addAll(resList);
						// For example, a page of 8 items turns pull-to-load off, and a page of 15
						// clears the no-more marker. An empty page also turns pull-to-load off and
						// sets the marker.
						if (resList.size() <= 10) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView
									.setNOT_MORE(false);
						}
						if (resList.size() == 0) {
							mListView
									.setNOT_MORE(true);
						}
						mAdapter.notifyDataSetChanged();
						loadViewUtils.requestSuccess(mListView);
					}
				}, page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request, so a retry from the error view asks for the
		// same incremented page again.
		page++;
		getData();
	}

	class ActiveListAdapter extends BaseAdapter {

		private List<DianZhuangActive> mList;
		private LayoutInflater layoutInflater;

		public ActiveListAdapter(Context context,
				List<DianZhuangActive> list) {
			mList = list;
			layoutInflater = getLayoutInflater();
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// A recycled row reuses the ViewHolder stored in its tag, so the child views are
			// looked up only once per inflated row.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.act_dz_active_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.activePlace=(TextView)convertView.findViewById(R.id.act_dz_active_list_item_tv_activePlace);
				viewHolder.activeIntro=(TextView)convertView.findViewById(R.id.act_dz_active_list_item_tv_activeIntro);
				viewHolder.activePeople=(TextView)convertView.findViewById(R.id.act_dz_active_list_item_tv_activePeople);
				viewHolder.activeTitle=(TextView)convertView.findViewById(R.id.act_dz_active_list_item_tv_activeTitle);
				viewHolder.activeState=(ImageView)convertView.findViewById(R.id.act_dz_active_list_item_iv_activeState);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The click listener is replaced on every bind, so a recycled row always opens the
			// item at its current position.
			convertView.findViewById(R.id.act_dz_active_list_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The URL is the same for every row. The tapped item reaches the detail screen
					// only through the "newAcitve" extra.
					String activeUrl = "http://app-server.example/index.php?m=app_server&c=api&a=official_activity&page=1";
					Intent intent=new Intent(DZActiveListActivity.this,DZNewsWebviewActivity.class);
					intent.putExtra(DZNewsWebviewActivity.DZINFO_KEY,activeUrl);
					intent.putExtra("newAcitve", mList.get(position));
					// Flag 1 selects the activity branch in DZNewsWebviewActivity.initData, which
					// reads the "newAcitve" extra.
					intent.putExtra(DZNewsWebviewActivity.FLAG,1);
					startActivity(intent);
				}
			});
			viewHolder.activeTitle.setText(mList.get(position).getTitle());
			viewHolder.activeIntro.setText(mList.get(position).getIntro());
			viewHolder.activePlace.setText(mList.get(position).getAddress());
			viewHolder.activePeople.setText(mList.get(position).getAypt_sum()+"人参加");
			// The state string is parsed with TxtUtil.getInteger: 0, 1 and 2 choose the
			// not-started, ongoing and ended icons. Any other value leaves the ImageView
			// unchanged.
			switch ((TxtUtil.getInteger(mList.get(position).getState()))) {
			case 0:
				viewHolder.activeState.setImageResource(R.drawable.ic_not_start);
				break;
			case 1:
				viewHolder.activeState.setImageResource(R.drawable.ic_activitying);
				break;
			case 2:
				viewHolder.activeState.setImageResource(R.drawable.ic_activityed);
				break;

			default:
				break;
			}
			return convertView;
		}

		/**
		 * Caches a row's child views in the row's tag.
		 */
		class ViewHolder {
		    TextView activeTitle;
		    TextView activeIntro;
		    TextView activePlace;
		    TextView activePeople;
		    ImageView activeState;
		}
	}
}
