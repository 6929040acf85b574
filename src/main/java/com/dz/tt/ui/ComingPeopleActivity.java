/*
 * Lists users for one charging station, paged, and lets the viewer open a user's profile or follow
 * and unfollow them. The station is given by the id passed under CHARGE_STATION_ID_KEY. getData
 * gathers the location, the viewer's id and the page number, and NetworkController calls back
 * onTaskFinished, which fills userIcon. The inner UserAdapter reads that same list to build its
 * rows. onResume calls onRefresh, so returning to the screen reloads from page 1. Each row's
 * follow button sends its own request and flips the item's is_att value and button label when the
 * response code is 200.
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

import com.amap.api.location.AMapLocation;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DZUserIcon;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;

/**
 * 最新到过在此充电的一些用户，点击用户可以跳转到用户个人详情页面。
 */
public class ComingPeopleActivity extends BaseNewActivity implements
		ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * These are empty strings until a location fix arrives; after that they hold the last known
	 * coordinates as text.
	 */
	private String latitude = "";
	private String longitude = "";
	private XListView listview;
	private AMapLocation aMapLocation;
	private LoadViewUtils loadViewUtils;
	/**
	 * This is the station id from the launching intent; it is 0 when the extra is absent.
	 */
	private int dianzhuanId = 0;

	public static final String CHARGE_STATION_ID_KEY = "charge_station_id";
	private int page = 1;
	private UserAdapter userAdapter;
	private ArrayList<DZUserIcon> userIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	public int setLayoutID() {
		return R.layout.act_come_people;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		listview = (XListView) findViewById(R.id.act_come_people_listview);
	}

	@Override
	protected void initClass() {
		// The adapter keeps this same list object, so clearing or extending it in onTaskFinished
		// changes the rows once notifyDataSetChanged runs.
		userIcon = new ArrayList<DZUserIcon>();
		userAdapter = new UserAdapter(userIcon);
		listview.setAdapter(userAdapter);
		loadViewUtils = new LoadViewUtils(this);
		// listview must already be set by initView here, since the adapter and the loading state
		// are both attached to it.
		loadViewUtils.requesting(listview);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		dianzhuanId = getIntent().getIntExtra(CHARGE_STATION_ID_KEY, 0);
		getData();
	}

	@Override
	protected void initListener() {
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setAutoLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
	}

	public void getData() {
		LocationUtil.getInstance(this);
		AMapLocation aMapLocation = LocationUtil.getaMapLocation();
		if (aMapLocation != null) {
			latitude = aMapLocation.getLatitude() + "";
			longitude = aMapLocation.getLongitude() + "";
		}
		// A viewer who is not logged in is sent as user id 0.
		int user_id = 0;
		if (LoginStateUtil.getInstance().isLogined(this))
			user_id = DianzhuangApplication.getdUserInfo().getUser_id();
		NetworkController.getUserIcon(this, user_id, dianzhuanId, latitude,
				longitude, page, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		if (taskResult == null || taskResult.retObj == null) {
			loadViewUtils.requesteError(listview,
					new LoadViewUtils.OnRequestErrorRefreshListener() {

						@Override
						public void onErrorRefresh() {
							onRefresh();
						}
					});
			return;
		}
		ArrayList<DZUserIcon> userIcons = (ArrayList<DZUserIcon>) taskResult.retObj;
		if (userIcons != null || userIcons.size() != 0) {
			loadViewUtils.requestSuccess(listview);
			// Page 1 replaces the list; later pages are appended.
			if (page == 1) {
				userIcon.clear();
			}
			if (userIcons.size() == 0) {
				listview.setNOT_MORE(true);
			} else {
				listview.setNOT_MORE(false);
			}
			userIcon.addAll(userIcons);
			userAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of userIcon, so position 1 maps to element 0.
		DZUserIcon icon = userIcon.get(position - 1);
		String userid = icon.getUser_id();
		Intent in = new Intent(this, UserDetailActivity.class);
		in.putExtra("userid", userid + "");
		startActivity(in);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request, so the result is appended to the rows already
		// shown.
		page++;
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	class UserAdapter extends BaseAdapter {

		private ArrayList<DZUserIcon> _userIcon = null;

		public UserAdapter(ArrayList<DZUserIcon> userIcon) {
			this._userIcon = userIcon;
		}

		@Override
		public int getCount() {
			// getCount returns 0 when the list is null, so the view shows no rows instead of
			// failing.
			return _userIcon != null ? _userIcon.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return _userIcon != null ? _userIcon.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DZUserIcon userIcon = _userIcon.get(position);
			final ViewHolder holder;
			// New rows inflate the layout and cache their child views in a ViewHolder stored as
			// the tag; recycled rows reuse that cached holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(ComingPeopleActivity.this)
						.inflate(R.layout.view_item_come_people, parent, false);
				holder = new ViewHolder();
				holder.nikeName = (TextView) convertView
						.findViewById(R.id.view_item_come_people_name);
				holder.carType = (TextView) convertView
						.findViewById(R.id.view_item_come_people_car_type);
				holder.chargeType = (TextView) convertView
						.findViewById(R.id.view_item_come_people_charge_type);
				holder.distance = (TextView) convertView
						.findViewById(R.id.view_item_come_people_distance);
				holder.userIcon = (SyncCircleImageView) convertView
						.findViewById(R.id.view_item_come_people_icon);
				holder.sex = (ImageView) convertView
						.findViewById(R.id.view_item_come_people_sex);
				holder.addFriend = (Button) convertView
						.findViewById(R.id.view_item_come_people_add_fri);
				holder.carTypeLayout = (LinearLayout) convertView
						.findViewById(R.id.view_item_come_people_car_type_layout);
				holder.chargeTypeLayout = (LinearLayout) convertView
						.findViewById(R.id.view_item_come_people_charge_type_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null or empty image URL shows the default icon directly; otherwise the URL is
			// loaded with the default icon passed along.
			if (userIcon.getProfile_image_url() == null
					|| userIcon.getProfile_image_url().length() == 0) {
				holder.userIcon.setImageResource(R.drawable.default_pet_icon);
			} else {
				holder.userIcon.loadImageFromURL(
						userIcon.getProfile_image_url(),
						R.drawable.default_pet_icon);
			}
			holder.nikeName.setText(userIcon.getNickname());
			// Any gender value other than "male" gets the female icon, a null gender too.
			holder.sex.setImageResource("male"
					.equals(userIcon.getGender()) ? R.drawable.add_pet_male_pressed
					: R.drawable.add_pet_female_pressed);
			// The car model and charge port sections are each hidden when their text is null or
			// empty.
			if (userIcon.getCar_modle() == null
					|| userIcon.getCar_modle().equals("")) {
				holder.carTypeLayout.setVisibility(View.GONE);
			} else {
				holder.carTypeLayout.setVisibility(View.VISIBLE);
				holder.carType.setText(userIcon.getCar_modle());
			}
			if (userIcon.getCharge_port_type() == null
					|| userIcon.getCharge_port_type().equals("")) {
				holder.chargeTypeLayout.setVisibility(View.GONE);
			} else {
				holder.chargeTypeLayout.setVisibility(View.VISIBLE);
				holder.chargeType.setText(userIcon.getCharge_port_type());
			}
			holder.distance.setText(userIcon.getDistance() + "km");
			// For a logged-in viewer, the follow button is hidden on the viewer's own row,
			// compared by string user id. On other rows it reads "已添加" when is_att is 1 and "+桩友"
			// for any other value.
			if (LoginStateUtil.getInstance()
					.isLogined(ComingPeopleActivity.this)) {
				if (userIcon.getUser_id().equals(
						DianzhuangApplication.getdUserInfo().getUser_idStr())) {
					holder.addFriend.setVisibility(View.GONE);
				} else {
					holder.addFriend.setVisibility(View.VISIBLE);
					holder.addFriend.setText(userIcon.getIs_att() == 1 ? "已添加"
							: "+桩友");
				}
			}
			// The listener is reattached on every bind, so a recycled button acts on the item
			// shown now, not the one it was first built for.
			isFocus(holder, userIcon);
			return convertView;
		}

		/**
		 * On click, if the login check passes, the label changes to "请求中" and a follow request is
		 * sent. The action value equals the state the item takes on success: is_att 1 sends 2, and
		 * any other value sends 1.
		 */
		private void isFocus(final ViewHolder holder,
				final DZUserIcon userIcon) {
			holder.addFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LoginStateUtil.getInstance().isLoginedToLogin(
							ComingPeopleActivity.this)) {
						holder.addFriend.setText("请求中");
						NetworkController.getFocus(ComingPeopleActivity.this,
								DianzhuangApplication.getdUserInfo()
										.getUser_idStr(), TxtUtil
										.getInteger(userIcon.getUser_id()),
								userIcon.getIs_att() == 1 ? 2 : 1,
								new ITaskFinishListener() {

									@Override
									public void onTaskFinished(
											TaskResult taskResult) {
										// When no result comes back, the label is restored from
										// the unchanged is_att and a network error toast is shown.
										if (taskResult == null || taskResult.retObj == null) {
											holder.addFriend.setText(userIcon.getIs_att() == 1 ? "已添加" : "+桩友");
											ToastUtil.show(ComingPeopleActivity.this, R.string.network_error);
											return;
										}
										BaseResponse response = (BaseResponse) taskResult.retObj;
										ToastUtil.show(
												ComingPeopleActivity.this,
												response.getMsg());
										// Only code 200 flips the state: is_att 1 becomes 2 with
										// the label "+桩友", and any other value becomes 1 with
										// "已添加". The server message is toasted in either case.
										if (response.getCode() == 200) {
											if (userIcon.getIs_att() == 1) {
												holder.addFriend
														.setText("+桩友");
												userIcon.setIs_att(2);
											} else {
												holder.addFriend
														.setText("已添加");
												userIcon.setIs_att(1);
											}
										} else {
											ToastUtil
													.show(ComingPeopleActivity.this,
															R.string.network_error);
										}
									}
								});
					}

				}
			});
		}

		/**
		 * Holds one row's cached child views, stored as that row's tag so getView can skip the
		 * lookups.
		 */
		class ViewHolder {
			private SyncCircleImageView userIcon;
			private TextView nikeName;
			private TextView carType;
			private TextView chargeType;
			private TextView distance;
			private ImageView sex;
			private Button addFriend;
			private LinearLayout carTypeLayout;
			private LinearLayout chargeTypeLayout;
		}

	}

}
