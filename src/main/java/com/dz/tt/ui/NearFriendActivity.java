/*
 * Lists users near the location held by DianzhuangApplication, sending the logged-in user's id, or
 * "0" when nobody is logged in. initData reads lat/lng and requests page 1. onTaskFinished
 * replaces the list for page 1 or appends later pages, then enables pull-refresh and load-more,
 * which initListener had switched off. nearbyPets, page and isLoadingMore are shared by the
 * request methods and the inner adapter. The adapter's rows open a user's profile on tap and
 * toggle the follow state through NetworkController.getFocus.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.NearbyResponse;
import com.dz.tt.model.ZhuangyouSimpleInfo;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;

// 附近的人
public class NearFriendActivity extends BaseNewActivity implements
		AdapterView.OnItemClickListener, ITaskFinishListener, XListView.IXListViewListener {
	private XListView fujin_listview;
	
	private LoadViewUtils loadViewUtils;
	private ArrayList<ZhuangyouSimpleInfo> nearbyPets;
	private NearbyAdapter adapter;
	/**
	 * Page number starting at 1; it is set back after an empty later page so that the same page
	 * can be asked for again.
	 */
	private int page = 1;
	/**
	 * Set while a load-more request is in flight so repeated triggers send only one request;
	 * onTaskFinished clears it.
	 */
	private boolean isLoadingMore;
	/**
	 * Lets onResume skip the first resume, since initData has already requested page 1.
	 */
	private boolean firstResume = true;
	/**
	 * Stay null until initData reads the stored location; onResume reloads only when both are set.
	 */
	private String lat = null, lng = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.act_nearby_friend;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		fujin_listview = (XListView) findViewById(R.id.nearby_pull_refresh_list);
		
	}

	@Override
	protected void initClass() {
		adapter = new NearbyAdapter();
		// Relies on initView having already found fujin_listview.
		fujin_listview.setAdapter(adapter);
		loadViewUtils = new LoadViewUtils(NearFriendActivity.this);
		// Puts the list into the loading state until requestSuccess or requesteError replaces it.
		loadViewUtils.requesting(fujin_listview);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		lat = DianzhuangApplication.getsLocation().getLat(); // 拿出当前lat
		lng = DianzhuangApplication.getsLocation().getLng(); // 拿出当前lng
		getNearbyData();
	}

	@Override
	protected void initListener() {
		fujin_listview.setOnItemClickListener(this);
		fujin_listview.setPullRefreshEnable(false);// 设置不能下拉刷新
		fujin_listview.setPullLoadEnable(false); // 禁止加载更多
	}

	/**
	 * 获取周边玩家
	 */
	private void getNearbyData() {
		if (LoginStateUtil.getInstance().isLogined(NearFriendActivity.this)) {
			NetworkController
					.getNearbyUsers(
							this,
							this,
							lat,
							lng,
							DianzhuangApplication.getdUserInfo().getUser_idStr(),
							page);
		} else {
			// Without a login the request still goes out, with "0" in place of a user id.
			NetworkController.getNearbyUsers(this, this, lat, lng, "0", page);
		}
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Refresh and paging are switched on only once a result arrives, success or not, so no
		// pull can fire before the first page has answered.
		fujin_listview.setPullRefreshEnable(true); // 启动下拉刷新
		fujin_listview.setPullLoadEnable(true); // 启动加载更多
		fujin_listview.setAutoLoadEnable(true); // 启动自动加载
		fujin_listview.setXListViewListener(this);

		fujin_listview.stopRefresh();
		fujin_listview.stopLoadMore();
		fujin_listview.setRefreshTime(TimeUtils
				.getShowTime(System.currentTimeMillis()));
		// Cleared on every result so the next onLoadMore can send a request.
		isLoadingMore = false;
		if (taskResult == null || taskResult.retObj == null) {
			// 进入错误刷新状态
			loadViewUtils
					.requesteError(fujin_listview,
							new LoadViewUtils.OnRequestErrorRefreshListener() {

								@Override
								public void onErrorRefresh() {
									// Retrying from the error view reloads page 1 at the current
									// location.
									onRefresh();
								}
							});
		} else {
			NearbyResponse response = (NearbyResponse) taskResult.retObj;
			// Page 1 replaces the whole list, so a refresh drops old rows; a null list from the
			// response shows as empty because getCount checks for null.
			if (page == 1)
				nearbyPets = response.getSimpleInfos();
			else {
				// An empty later page undoes the increment: if page 2 comes back empty, page
				// returns to 1, so the next load-more asks for page 2 again.
				if (response.getSimpleInfos() != null
						&& response.getSimpleInfos().size() > 0)
					nearbyPets.addAll(response.getSimpleInfos());
				else
					page--;
			}
			adapter.notifyDataSetChanged();
			loadViewUtils.requestSuccess(fujin_listview);
		}
	}

	@Override
	public void onRefresh() {
		// Re-reading the location lets each refresh use where the user is now.
		lat = DianzhuangApplication.getsLocation().getLat(); // 拿出当前lat
		lng = DianzhuangApplication.getsLocation().getLng(); // 拿出当前lng
		page = 1;
		getNearbyData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData already requested page 1 for the first showing
		if (firstResume) {
			firstResume = false;
			return;
		}
		// 检测登录
		if (!LoginStateUtil.getInstance().isLogined(NearFriendActivity.this))
			return;
		// Later resumes reload page 1, but only for a logged-in user whose location has already
		// been read.
		if (lat != null && lng != null) {
			page = 1;
			getNearbyData();
		}
		
	}

	@Override
	public void onLoadMore() {
		// Ignores a load-more trigger while a previous one is still waiting for its result.
		if (!isLoadingMore) {
			isLoadingMore = true;
			page++;
			getNearbyData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are taken to be one ahead of the data, so row 1 maps to item 0.
		ZhuangyouSimpleInfo pet = nearbyPets.get(position - 1);
		int userid = pet.getUser_id();
		Intent intent = new Intent(NearFriendActivity.this,
				UserDetailActivity.class);
		// The numeric user id is sent as a String extra, e.g. 15 becomes "15".
		intent.putExtra("userid", String.valueOf(userid));
		startActivity(intent);
	}

	private class NearbyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nearbyPets != null ? nearbyPets.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return nearbyPets != null ? nearbyPets.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The item is read before inflation so that both the new-row and recycled-row paths
			// bind the same record.
			final ZhuangyouSimpleInfo pet = nearbyPets.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(NearFriendActivity.this)
						.inflate(R.layout.view_item_nearby, null);
				holder = new ViewHolder();
				holder.headImg = (SyncCircleImageView) convertView
						.findViewById(R.id.nearby_item_head_img);
				holder.sexImg = (ImageView) convertView
						.findViewById(R.id.nearby_item_head_sex_img);
				holder.distanceTxt = (TextView) convertView
						.findViewById(R.id.nearby_item_distance_txt);
				holder.nameTxt = (TextView) convertView
						.findViewById(R.id.nearby_item_name_txt);
				holder.tvFocus = (Button) convertView
						.findViewById(R.id.nearby_item_tv_add_friends);
				holder.carType = (TextView) convertView
						.findViewById(R.id.nearby_item_car_type);
				holder.carLayout = (LinearLayout) convertView
						.findViewById(R.id.nearby_item_car_type_layout);

				holder.chargeType = (TextView) convertView
						.findViewById(R.id.nearby_item_charge_type);
				holder.chargeLayout = (LinearLayout) convertView
						.findViewById(R.id.nearby_item_charge_type_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 是否登陆
			if (LoginStateUtil.getInstance().isLogined(NearFriendActivity.this)) {
				if (pet.getUser_id() == DianzhuangApplication.getdUserInfo()
						.getUser_id()) // 如果行是登录者自己，则隐藏关注按钮
					holder.tvFocus.setVisibility(View.GONE);
				else
					holder.tvFocus.setVisibility(View.VISIBLE);
			}

			if (pet.getProfile_image_url() == null
					|| pet.getProfile_image_url().length() == 0)
				holder.headImg.setImageResource(R.drawable.default_pet_icon);
			else
				holder.headImg.loadImageFromURL(pet.getProfile_image_url(),
						R.drawable.default_pet_icon);
			// Any gender other than "male", ignoring case, shows the female icon, a null gender
			// too.
			holder.sexImg.setImageResource("male".equalsIgnoreCase(
					pet.getGender()) ? R.drawable.add_pet_male_pressed
					: R.drawable.add_pet_female_pressed);
			holder.nameTxt.setText(pet.getNickname());
			holder.distanceTxt.setText(pet.getDistance());

			// Null or empty car model hides the whole car row, so recycled rows don't show a
			// previous user's value.
			if (pet.getCar_modle() == null || pet.getCar_modle().equals("")) {
				holder.carLayout.setVisibility(View.GONE);
			} else {
				holder.carLayout.setVisibility(View.VISIBLE);
				holder.carType.setText(pet.getCar_modle());
			}
			if (pet.getCharge_port_type() == null
					|| pet.getCharge_port_type().equals("")) {
				holder.chargeLayout.setVisibility(View.GONE);
			} else {
				holder.chargeLayout.setVisibility(View.VISIBLE);
				holder.chargeType.setText(pet.getCharge_port_type());
			}

			// isatt 1 marks a user already added; any other value shows the add label.
			if (pet.getIsatt() == 1)
				holder.tvFocus.setText("已添加");
			else
				holder.tvFocus.setText("+桩友");
			// Listeners are rebound on every bind so they capture this row's holder and record.
			setOnClickLister(holder, pet);
			return convertView;
		}
		
		private void setOnClickLister(final ViewHolder holder,
				final ZhuangyouSimpleInfo pet) {
			holder.tvFocus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The follow request is sent only when this login check passes.
					if (LoginStateUtil.getInstance().isLoginedToLogin(
							NearFriendActivity.this)) {
						// The pending label stays until a reply changes it.
						holder.tvFocus.setText("请求中");
						// Sends action 2 when the user is already followed (isatt 1) and action 1
						// otherwise; only the reply decides whether the local state flips.
						NetworkController
								.getFocus(
										NearFriendActivity.this,
										DianzhuangApplication
												.getInstance().getdUserInfo()
												.getUser_idStr(), pet
												.getUser_id(),
										(pet.getIsatt() == 1 ? 2 : 1),
										new ITaskFinishListener() {
											@Override
											public void onTaskFinished(
													TaskResult taskResult) {
												if (taskResult == null
														|| taskResult.retObj == null) {
													ToastUtil
															.show(NearFriendActivity.this,
																	R.string.network_error);
												} else {
													BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
													ToastUtil.show(
															NearFriendActivity.this,
															baseResponse
																	.getMsg());
													// Only code 200 flips isatt and the label; any other
													// code just shows the server's message.
													if (baseResponse.getCode() == 200) {
														if (pet.getIsatt() == 1) {
															holder.tvFocus
																	.setText("+桩友");
															// Updating the record as well as the label keeps the
															// row correct when it is rebound later.
															pet.setIsatt(0);
														} else {
															holder.tvFocus
																	.setText("已添加");
															pet.setIsatt(1);
														}
													}
												}
											}
										});
					}
				}
			});
		}

		/**
		 * Holds a row's child views, looked up once per inflated row and reused through the view's
		 * tag.
		 */
		private class ViewHolder {
			public LinearLayout carLayout, chargeLayout;
			public TextView distanceTxt;
			public TextView nameTxt;
			private TextView carType, chargeType;
			public SyncCircleImageView headImg;
			public ImageView sexImg; // 性别图标
			public Button tvFocus;// 加关注按钮
		}

	}
}
