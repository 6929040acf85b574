/*
 * Lists the activities the current user has joined, fetched page by page from
 * NetworkController.getMyJoinedActive into a pull-to-refresh XListView. onRefresh resets page to 1
 * and onLoadMore increments it, and both then call getData. getData's callback clears or appends
 * to mList and switches load-more on or off based on the page size. ActiveListAdapter holds the
 * same mList instance, so notifyDataSetChanged after each merge is enough to redraw the rows.
 * Tapping a row passes a login check first, then opens DZNewsWebviewActivity with a URL built from
 * the item's aid and the user id.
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

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianZhuangActive;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我参加的活动
 * 
 */
public class MyJoinedActiveActivity extends BaseNewActivity implements XListView.IXListViewListener {

	private XListView mListView;

	private ActiveListAdapter mAdapter;
	
	private List<DianZhuangActive>mList;

	private LoadViewUtils loadViewUtils;
	/**
	 * A 1-based page number sent with each request. The callback reads it to decide whether to
	 * clear mList, so it must be set before getData is called.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.act_dz_active_list;
	}

	@Override
	protected void initClass() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		((TextView)findViewById(R.id.act_dz_active_list_titile)).setText("我参加的活动");
		loadViewUtils = new LoadViewUtils(this);
		mListView = (XListView) findViewById(R.id.act_dz_active_listview);
		mListView.setXListViewListener(this);
		mList = new ArrayList<DianZhuangActive>();
		mAdapter = new ActiveListAdapter(this,mList);
		mListView.setAdapter(mAdapter);
		// Shows the loading state over the list until the first callback calls requestSuccess.
		loadViewUtils.requesting(mListView);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		getData();
	}

	@Override
	protected void initListener() {

	}

	private void getData() {
		// Ends any running refresh or load-more animation when the request starts, and stamps the
		// refresh header with the current time.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(TimeUtils.getShowTime((System.currentTimeMillis())));
		NetworkController.getMyJoinedActive(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// Dismisses the loading view whether or not the result carries data.
				loadViewUtils.requestSuccess(mListView);
				if (taskResult != null && taskResult.retObj != null) {
					ArrayList<DianZhuangActive> resList = (ArrayList<DianZhuangActive>) taskResult.retObj;
					// Page 1 means a first load or a refresh, so the old rows are dropped; later
					// pages are appended.
					if (page == 1) {
						mList.clear();
					}
					mList.addAll(resList);
					// Load-more stays enabled only when a page returns more than 10 items. For
					// example, a page of 10 or fewer turns off pull-load and marks the list as
					// having no more data.
					if (resList.size() <= 10) {
						mListView.setPullLoadEnable(false);
						mListView.setNOT_MORE(true);
					} else {
						mListView.setNOT_MORE(false);
					}
					if (resList.size() == 0) {
						mListView.setNOT_MORE(true);
					}
					mAdapter.notifyDataSetChanged();
					loadViewUtils.requestSuccess(mListView);
					// Tests the merged list, not resList. An empty later page keeps the existing
					// rows, and the hint appears only when nothing at all has been loaded.
					if (mList.size() == 0) {
						loadViewUtils.requestedZero(mListView, "你还没有参加过活动！");
					} 
				} else {
					// On a failed or null result, a failure on page 1 leaves the list as it is;
					// on any later page the error view offers a retry.
					if (page != 1) {
						loadViewUtils.requesteError(mListView, new LoadViewUtils.OnRequestErrorRefreshListener() {
							@Override
							public void onErrorRefresh() {
								getData();
							}
						});
					}
				}

			}
		}, DianzhuangApplication.getdUserInfo().getUser_idStr(), page);

	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();

	}

	@Override
	public void onLoadMore() {
		// Incremented before the fetch, so the retry offered for a failed later page calls getData
		// again with the same page number.
		page++;
		getData();
	}
	
	/**
	 * A non-static inner class, so it can use the activity's layout inflater and start activities
	 * from it.
	 */
	class ActiveListAdapter extends BaseAdapter {

		private List<DianZhuangActive>mList;
		private LayoutInflater layoutInflater;

		public ActiveListAdapter(Context context, List<DianZhuangActive> list) {
			mList = list;
			this.layoutInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.act_dz_active_list_item, null);
				holder = new ViewHolder();
				holder.activePlace = (TextView) view.findViewById(R.id.act_dz_active_list_item_tv_activePlace);
				holder.activeIntro = (TextView) view.findViewById(R.id.act_dz_active_list_item_tv_activeIntro);
				holder.activePeople = (TextView) view.findViewById(R.id.act_dz_active_list_item_tv_activePeople);
				holder.activeTitle = (TextView) view.findViewById(R.id.act_dz_active_list_item_tv_activeTitle);
				holder.activeState = (ImageView) view.findViewById(R.id.act_dz_active_list_item_iv_activeState);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The listener is reattached on every bind. A recycled row therefore opens the item
			// now at its position, not the item it was first inflated for.
			view.findViewById(R.id.act_dz_active_list_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LoginStateUtil.getInstance().isLoginedToLogin(MyJoinedActiveActivity.this)) {
						// The base address comes from the dianzhuang.web.url system property, with
						// a built-in default when that property is unset.
						String activeUrl = System.getProperty("dianzhuang.web.url", "http://api.app.example/") + "index.php?m=app_server&c=api_web&a=official_activity&aid=" + mList.get(position).getAid() + "&user_id=" + DianzhuangApplication.getdUserInfo().getUser_idStr();
						Intent intent = new Intent(MyJoinedActiveActivity.this, DZNewsWebviewActivity.class);
						intent.putExtra("newsUrl", activeUrl);
						intent.putExtra("newAcitve", (Serializable) mList.get(position));
						intent.putExtra("flag", 1);
						startActivity(intent);
					}
				}
			});
			holder.activeTitle.setText(mList.get(position).getTitle());
			holder.activeIntro.setText(mList.get(position).getIntro());
			holder.activePlace.setText(mList.get(position).getAddress());
			holder.activePeople.setText(mList.get(position).getAypt_sum() + "人参加");
			// The state is parsed as an integer; 0, 1 and 2 select the not-started, in-progress
			// and finished badges.
			switch (TxtUtil.getInteger(mList.get(position).getState())) {
			case 0:
				holder.activeState.setImageResource(R.drawable.ic_not_start);
				break;
			case 1:
				holder.activeState.setImageResource(R.drawable.ic_activitying);
				break;
			case 2:
				holder.activeState.setImageResource(R.drawable.ic_activityed);
				break;
			}
			return view;
		}
		class ViewHolder {
			TextView activePlace;
			TextView activePeople;
			TextView activeIntro;
			TextView activeTitle;
			ImageView activeState;
		}
	}

}
