/*
 * Shows charging stations from a network list as markers on an AMap map, with a filter panel and a
 * bottom info panel for the tapped station. On create it centers on the last saved coordinates and
 * waits for a location fix from LocationUtil. It then requests the station list once and keeps it
 * in stores. initDZInfo turns stores into MarkerOptions through initMarkerOption on a worker
 * thread, keeps those projected on screen, groups them into MarkerCluster objects when IS_JUHE is
 * set, and redraws the map. Camera-finish events regroup with a zoom-dependent range, and marker
 * taps either zoom in one step or fill the bottom panel through setDownData.
 */
package com.dz.tt.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.adapter.AnimFinishAdapter;
import com.dz.tt.adapter.AnimatorFinshAdapter;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.DZCaptureActivity;
import com.dz.tt.ui.DZDetailActivity;
import com.dz.tt.ui.MapRecommendActivity;
import com.dz.tt.ui.MapSearchActivity;
import com.dz.tt.ui.MyBespeakListActivity;
import com.dz.tt.ui.fragment.Interface.OnMapShowListener;
import com.dz.tt.ui.listener.OnShowBroadSideListener;
import com.dz.tt.utils.DelayUtil;
import com.dz.tt.utils.DensityUtil;
import com.dz.tt.utils.DistanceUtils;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LocationUtil.OnLocationListener;
import com.dz.tt.utils.LogUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.MapUtils;
import com.dz.tt.utils.MarkerCluster;
import com.dz.tt.utils.NaviUtils;
import com.dz.tt.utils.CommonUtils;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.QuickBespeakUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.ViewPrepared;
import com.dz.tt.utils.ViewPrepared.OnPreDrawFinishListener;
import com.dz.tt.widget.ShSwitchView;
import com.dz.tt.widgets.loadtoast.LoadToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for view clicks, marker taps, map taps, camera moves and location
 * fixes, so all those callbacks read and write the shared fields below; only the marker rebuild in
 * initDZInfo runs on a separate thread.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MapFragment extends Fragment implements OnClickListener,
		OnMarkerClickListener, OnMapClickListener, OnCameraChangeListener,
		OnLocationListener {

	// Kept across onCreateView calls; if the previous view is still attached to a parent it is
	// detached before a new one is inflated.
	private View view;
	private MapView mapView;
	private AMap aMap;

	private RelativeLayout allLayout;

	private AnimatorSet bounceSet = null;
	private LoadToast loadToast = null;
	private RelativeLayout searchLayout;// 搜索框
	// Static, so the networked-only and under-construction switches are shared by every instance
	// and keep their values when the fragment is recreated; both are read by initMarkerOption and
	// getDianzhuanglist.
	private static boolean IS_ONLY_ACTIVE = false;
	private static boolean IS_BUILDING = true;
	private ImageButton mapFilterBtn, mapQrcodeBtn, mapBespeakBtn;
	private TextView locationBtn, recommednBtn;
	private RelativeLayout rl_booking;
	private TextView tv_bespeak;
	private RelativeLayout qrCapture;

	private LinearLayout mapChange;
	private RelativeLayout downLayout, downInfoLayout;
	private LinearLayout downInfoAllLayout;
	private TextView tv_name, tv_address, tv_distance, tv_isRent, tv_isActive,
			tv_ev_nums, tv_free, tv_quick_book;
	private ImageView tv_charge_type_gb, tv_charge_type_tesla, iv_navi,
			tv_isActive_ic, iv_free;
	private View filterBgLayout;
	private LinearLayout filterLayout, ll_isRentLayout;
	private ImageView iv_tesla, iv_gb, iv_byd, iv_other, iv_close;
	private ShSwitchView sv_isdisplay, sv_isBuliding;

	// Screen size in pixels from the display metrics, used in initDZInfo as the bounds a projected
	// marker must fall inside to count as visible.
	private int width;
	private int height;
	private AMapLocation myAMapLocation;
	// Every marker that passed the filter in the last initMarkerOption run;
	// markerOptionsListInView is the subset whose screen point lay within width x height at the
	// last rebuild.
	private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
	private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();
	private List<DianzhuangBase> stores = null;
	private ConnectionChangeReceiver receiver = null;
	private Intent intent;
	private List<Fragment> fragmentList = null;
	// Filter toggles for port types 1 to 4 in that order; dealfilterTxtType encodes them into
	// chargePortType.
	private boolean TSL_SELECT = true;
	private boolean GB_SELECT = true;
	private boolean BYD_SELECT = true;
	private boolean OTHER_SELECT = true;
	// isDownAnimRunAble is a one-shot permit that each panel animation consumes and callers grant
	// again; isDownAnimRunning blocks a second animation while one plays.
	private boolean isDownAnimRunAble = false;
	private boolean isDownAnimRunning = false;
	private ObjectAnimator toDown, toUp;
	private DelayUtil toastDelay, moveDelay;
	private TextView hintText;
	// True between camera moves; the first onCameraChange of a move clears it, so only that
	// callback may hide the panel, and onCameraChangeFinish sets it again.
	private boolean mapMoveFlag = true;
	// Set by a marker tap so the camera move it starts does not hide the panel that tap just
	// opened; cleared when the move finishes.
	private boolean isClickMarkerMove = false;

	// Underscore-joined digits of the selected port types, e.g. "1_2_3_4" with all four selected;
	// sent with the list request and read by canSelect.
	private String chargePortType = "1_2_3_4";
	// Last known camera zoom, updated in onCameraChangeFinish and used for recentering and for the
	// step zoom in onMarkerClick.
	private float NowZoom = 12;

	// IS_MARKER_ADDING is true while a rebuild thread runs, so only one runs at a time; the two
	// request flags keep getDianzhuanglist from overlapping or repeating after a success.
	private boolean IS_MARKER_ADDING = false;
	private boolean IS_DIANZHUANG_REQUESTING = false;
	private boolean IS_DIANZHUANG_REQUESTED = false;

	// Pixel range handed to MarkerCluster; starts at 30 raw pixels and is replaced with a
	// dp-converted value once a camera move finishes at zoom 10 or below.
	private int JUHE_FANWEI = 30;
	private boolean IS_JUHE = true;
	// When true, the next location fix moves the camera to the user; true at start and set again
	// by the locate button.
	private boolean IS_MOVE_TO_USER_POSITION = true;

	private PreferencesManager preferencesManager;
	private LinearLayout hintRegister;
	// Recreated on each initDZInfo run; each entry becomes one map marker.
	private ArrayList<MarkerCluster> markerClusters;
	// 电桩类型图标（_w2为已联网），MapListActivity的列表也用
	public static Bitmap typeGbIcon, typeGbIcon_w2, typeBydIcon, typeBydIcon_w2, typeTslIcon, typeTslIcon_w2, typeBuildingIcon, typeBuildingIcon_w2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view);
			}
		}
		// Full display size rather than the map view size, so the visible test in initDZInfo uses
		// the whole screen.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;// 宽度
		height = dm.heightPixels;// 高度

		view = inflater.inflate(R.layout.fragment_map, null);
		mapView = (MapView) view.findViewById(R.id.map);
		qrCapture = (RelativeLayout) view
				.findViewById(R.id.map_dz_qr_open_brodside_layout);
		searchLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_map_search);
		mapChange = (LinearLayout) view
				.findViewById(R.id.fragment_map_dianzhuanglist_btn);
		locationBtn = (TextView) view
				.findViewById(R.id.activity_dianzhuangmap_location_btn);
		mapFilterBtn = (ImageButton) view
				.findViewById(R.id.fragment_map_ic_home_filter);
		mapQrcodeBtn = (ImageButton) view
				.findViewById(R.id.fragment_map_ic_home_qrcode);
		mapBespeakBtn = (ImageButton) view
				.findViewById(R.id.fragment_map_ic_home_booking_btn);
		rl_booking = (RelativeLayout) view
				.findViewById(R.id.fragment_map_ic_home_booking);
		tv_bespeak = (TextView) view
				.findViewById(R.id.fragment_map_ic_home_booking_num);
		allLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_map_all_layout);
		downLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_map_down_list_layout);
		downInfoLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_map_downinfo_layout);

		filterBgLayout = view.findViewById(R.id.fragment_map_filter_bg_layout);
		filterLayout = (LinearLayout) view
				.findViewById(R.id.fragment_map_filter_layout);

		iv_tesla = (ImageView) view.findViewById(R.id.fragment_map_filter_tesla);
		iv_gb = (ImageView) view.findViewById(R.id.fragment_map_filter_gb);
		iv_close = (ImageView) view.findViewById(R.id.fragment_map_filter_close);
		iv_byd = (ImageView) view.findViewById(R.id.fragment_map_filter_byd);
		iv_other = (ImageView) view.findViewById(R.id.fragment_map_filter_other);
		sv_isdisplay = (ShSwitchView) view
				.findViewById(R.id.fragment_map_type_isdisplay);
		sv_isBuliding = (ShSwitchView) view
				.findViewById(R.id.fragment_map_type_isbuilding);


		hintRegister = (LinearLayout) view.findViewById(R.id.activity_main_tab_hint_register);
		hintText = (TextView) view.findViewById(R.id.activity_main_tab_hint_text);

		// initDownView binds recommednBtn, which initData later wires up, so it has to run before
		// initData.
		initDownView(view);
		// Tapping the hint banner hides it with the upward animation of setAnimReg case 2.
		hintRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAnimReg(2);
			}
		});
		locationBtn.setOnClickListener(this);
		mapFilterBtn.setOnClickListener(this);
		mapQrcodeBtn.setOnClickListener(this);
		mapBespeakBtn.setOnClickListener(this);
		qrCapture.setOnClickListener(this);
		mapChange.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		filterBgLayout.setOnClickListener(this);
		iv_tesla.setOnClickListener(this);
		iv_gb.setOnClickListener(this);
		iv_byd.setOnClickListener(this);
		iv_other.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		// Both switches write a static filter flag and then rebuild markers from the already
		// loaded stores; the list is not requested again.
		sv_isdisplay
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						IS_ONLY_ACTIVE = isOn;
						initDZInfo(true);
					}
				});
		// Starts checked, as IS_BUILDING starts true.
		sv_isBuliding.setOn(true);
		sv_isBuliding
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						IS_BUILDING = isOn;
						initDZInfo(true);
					}
				});
		// getMap is read only after the MapView has received onCreate.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		aMap = mapView.getMap();
		// The toast is created before setLoadToastTxt, which uses loadToast.
		initLoadToast();
		setLoadToastTxt("正在定位");
		// initData needs aMap, the bound views and loadToast already in place.
		initData();
		return view;
	}

	// Binds the bottom info panel views that setDownData fills and setDownLayoutVisiblity
	// animates, plus recommednBtn and the rent row.
	private void initDownView(View v) {
		tv_name = (TextView) v.findViewById(R.id.fragment_map_down_info_name);
		tv_address = (TextView) v
				.findViewById(R.id.fragment_map_down_info_address);
		tv_distance = (TextView) v
				.findViewById(R.id.fragment_map_down_info_distance);
		tv_isActive_ic = (ImageView) v
				.findViewById(R.id.fragment_map_down_info_isActive_ic);
		tv_isActive = (TextView) v
				.findViewById(R.id.fragment_map_down_info_isActive);
		tv_ev_nums = (TextView) v
				.findViewById(R.id.fragment_map_down_info_ev_nums);
		tv_charge_type_gb = (ImageView) v
				.findViewById(R.id.fragment_map_down_info_charge_type_gb);
		tv_charge_type_tesla = (ImageView) v
				.findViewById(R.id.fragment_map_down_info_charge_type_tesla);
		iv_free = (ImageView) v
				.findViewById(R.id.fragment_map_down_info_free_num_ic);
		tv_free = (TextView) v
				.findViewById(R.id.fragment_map_down_info_free_num);
		tv_quick_book = (TextView) v
				.findViewById(R.id.fragment_map_down_info_quick_book);
		downInfoAllLayout = (LinearLayout) v
				.findViewById(R.id.fragment_map_downinfo_all_layout);
		iv_navi = (ImageView) v.findViewById(R.id.fragment_map_down_info_navi);

		recommednBtn = (TextView) v
				.findViewById(R.id.fragment_map_downinfo_recommed);
		tv_isRent = (TextView) v
				.findViewById(R.id.fragment_map_down_info_is_rent);
		ll_isRentLayout=(LinearLayout) v.findViewById(R.id.fragment_map_down_info_is_rent_layout);

	}


	// 1 shows the password hint, with a 2-second slide-in only if it was hidden; 2 hides it, with
	// a 1-second slide-out only if it was showing; any other value does nothing. The visibility is
	// set either way, while the animation plays only on a real change.
	public void setAnimReg(int flag) {
		switch (flag) {
			case 1:
				hintText.setText("温馨提示：为了您的帐户安全，请设置您的密码");
				if (hintRegister.getVisibility() == View.GONE) {
					Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_to_center);
					animation.setDuration(2000L);
					hintRegister.startAnimation(animation);
				}
				hintRegister.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (hintRegister.getVisibility() == View.VISIBLE) {
					Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.center_to_up);
					animation.setDuration(1000L);
					hintRegister.startAnimation(animation);
				}
				hintRegister.setVisibility(View.GONE);
				break;
			default:
				break;
		}

	}

	// The connectivity receiver is registered before location starts so a network change can
	// restart location; stores gets an empty list here so onMarkerClick's size check works before
	// the list arrives.
	private void initData() {
		intent = new Intent();
		toastDelay = new DelayUtil();
		moveDelay = new DelayUtil();
		registerReceiver();
		ViewPrepared viewPrepared = new ViewPrepared();
		// Once downInfoLayout is measured, the panel is pushed down by its own height and marked
		// INVISIBLE; setDownLayoutVisiblity(1) only runs from INVISIBLE, so this is what makes the
		// first show possible.
		viewPrepared.asyncPrepare(downInfoLayout,
				new OnPreDrawFinishListener() {
					@Override
					public void onPreDrawFinish(int w, int h) {
						downLayout.setTranslationY(downInfoLayout.getHeight());
						downInfoLayout.setVisibility(View.INVISIBLE);
					}
				});
		if (!CommonUtils.isNetWorkConnected(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_error,
					Toast.LENGTH_SHORT).show();
		}
		preferencesManager = new PreferencesManager(getActivity());
		// The saved coordinates come from the last location fix; before any fix the defaults are
		// used, and Double.parseDouble trims their trailing space.
		double lat = Double.parseDouble(preferencesManager.getString("dianzhuang_latitude", "39.55 "));
		double lng = Double.parseDouble(preferencesManager.getString("dianzhuang_longtitude", "116.24 "));

		MapUtils.moveToPosition(aMap, lat, lng, NowZoom);
		// Registering as listener leads to onLocationFinish, which in turn triggers the station
		// request.
		LocationUtil.getInstance(getActivity()).setOnLocationListener(this);
		stores = new ArrayList<DianzhuangBase>();
		setUpMap();


		recommednBtn.setOnClickListener(this);
		fragmentList = new ArrayList<Fragment>();
		// Builds chargePortType from the four flags, all true at this point, giving "1_2_3_4".
		dealfilterTxtType();
	}

	// Shifted 68 dp down, with a near-opaque white background and translucent text and progress
	// colors.
	private void initLoadToast() {
		loadToast = new LoadToast(getActivity());
		loadToast.setTranslationY(DensityUtil.dip2px(getActivity(), 68));
		loadToast.setBackgroundColor(Color.argb(230, 255, 255, 255));
		loadToast.setTextColor(Color.argb(100, 51, 51, 51));
		loadToast.setProgressColor(Color.argb(100, 0, 0, 0));
		loadToast.setText("");
	}

	// The MapView needs each lifecycle call forwarded; the booking badge is refreshed on every
	// resume.
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		initBespeakCount();

	}

	// Public entry for refreshing the booking badge outside onResume.
	public void onFragmentResume() {
		initBespeakCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	// The receiver may already be gone after a successful load; unregisterReceiver handles that
	// through its null check.
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		unregisterReceiver();
	}

	// Logged-in users get a count request whose msg is read as two comma-separated values, the
	// second being the booking count. With "5,2" the badge shows "2" and becomes visible; with
	// "5,0" it is hidden. A non-200 code leaves the badge as it was, while logged-out users or an
	// empty result hide it.
	private void initBespeakCount() {
		if (LoginStateUtil.getInstance().isLogined(getActivity())) {
			NetworkController.getCBNewCount(getActivity(), DianzhuangApplication.getdUserInfo().getUser_idStr(), new ITaskFinishListener() {
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					if (taskResult != null && taskResult.retObj != null) {
						BaseResponse response = (BaseResponse) taskResult.retObj;
						if (response.getCode() == 200) {
							String[] msg = response.getMsg().split(",");
							String chargeC = msg[0];
							String bespeakC = msg[1];
							TxtUtil.getInteger(chargeC);
							int bc = TxtUtil.getInteger(bespeakC);
							if (bc > 0) {
								tv_bespeak.setText(bespeakC);
								rl_booking.setVisibility(View.VISIBLE);
							} else {
								rl_booking.setVisibility(View.GONE);
							}
						}
					} else {
						rl_booking.setVisibility(View.GONE);
					}
				}
			});
		} else {
			rl_booking.setVisibility(View.GONE);
		}

	}

	// Notified with false when the list button is tapped.
	public OnMapShowListener onMapShowListener = null;

	public void setOnMapShowListener(OnMapShowListener onMapShowListener) {
		this.onMapShowListener = onMapShowListener;
	}

	// Dispatches every click wired to this fragment by view id. The qrcode and booking cases reuse
	// the intent field and only change its target class.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.map_dz_qr_open_brodside_layout:
				if (onShowBroadSideListener != null) {
					onShowBroadSideListener.onShowBrodside();
				}
				break;
			case R.id.fragment_map_search:
				intent = new Intent();
				intent.setClass(getActivity(), MapSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.fragment_map_dianzhuanglist_btn:
				if (onMapShowListener != null) {
					onMapShowListener.onMapShow(false);
				}
				break;
			case R.id.fragment_map_ic_home_filter:
				setFilterLayoutVisiblity(1);
				break;
			case R.id.fragment_map_ic_home_qrcode:
				intent.setClass(getActivity(), DZCaptureActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.fragment_map_ic_home_booking_btn:
				intent.setClass(getActivity(), MyBespeakListActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.fragment_map_downinfo_recommed:
				intent = new Intent(getActivity(), MapRecommendActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			// The next location fix will recenter the camera because IS_MOVE_TO_USER_POSITION is
			// set again.
			case R.id.activity_dianzhuangmap_location_btn:
				IS_MOVE_TO_USER_POSITION = true;
				LocationUtil.getInstance(getActivity()).setOnLocationListener(this);
				break;
			case R.id.fragment_map_filter_bg_layout:
				setFilterLayoutVisiblity(0);
				break;
			case R.id.fragment_map_filter_close:
				setFilterLayoutVisiblity(0);
				break;
			// Each filter button toggles its flag; turning one off is refused with a toast when it
			// is the last selected type. After a change the markers are rebuilt from stores before
			// chargePortType is recomputed, which works because the rebuild reads the flags
			// directly rather than the string.
			case R.id.fragment_map_filter_gb:
				if (!GB_SELECT) {
					iv_gb.setImageResource(R.mipmap.filter_gb_on);
					GB_SELECT = true;
				} else {
					if (canSelect()) {
						iv_gb.setImageResource(R.mipmap.filter_gb_off);
						GB_SELECT = false;
					} else {
						ToastUtil.show(getActivity(), "至少选择一个类型的接口");
						break;
					}
				}
				initDZInfo(true);
				dealfilterTxtType();
				break;
			case R.id.fragment_map_filter_tesla:
				if (!TSL_SELECT) {
					iv_tesla.setImageResource(R.mipmap.filter_tesla_on);
					TSL_SELECT = true;
				} else {
					if (canSelect()) {
						iv_tesla.setImageResource(R.mipmap.filter_tesla_off);
						TSL_SELECT = false;
					} else {
						ToastUtil.show(getActivity(), "至少选择一个类型的接口");
						break;
					}
				}
				initDZInfo(true);
				dealfilterTxtType();
				break;
			case R.id.fragment_map_filter_byd:
				if (!BYD_SELECT) {
					iv_byd.setImageResource(R.mipmap.filter_byd_on);
					BYD_SELECT = true;
				} else {
					if (canSelect()) {
						iv_byd.setImageResource(R.mipmap.filter_byd_off);
						BYD_SELECT = false;
					} else {
						ToastUtil.show(getActivity(), "至少选择一个类型的接口");
						break;
					}
				}
				initDZInfo(true);
				dealfilterTxtType();
				break;
			case R.id.fragment_map_filter_other:
				if (!OTHER_SELECT) {
					iv_other.setImageResource(R.mipmap.filter_other_on);
					OTHER_SELECT = true;
				} else {
					if (canSelect()) {
						iv_other.setImageResource(R.mipmap.filter_other_off);
						OTHER_SELECT = false;
					} else {
						ToastUtil.show(getActivity(), "至少选择一个类型的接口");
						break;
					}
				}
				initDZInfo(true);
				dealfilterTxtType();
				break;
			default:
				break;
		}
	}

	// True when chargePortType holds more than one type: "3" splits into one part and gives false,
	// "1_3" gives two parts and true.
	private boolean canSelect() {
		String[] s = chargePortType.split("_");
		if (s.length == 1) {
			return false;
		} else {
			return true;
		}
	}

	// Appends each selected digit, with "_" before it only when some earlier type is selected.
	// Example: GB off, TSL on, BYD off, OTHER on gives "2", then "_" because TSL is set, then "4",
	// i.e. "2_4".
	private void dealfilterTxtType() {
		chargePortType = "";
		chargePortType += GB_SELECT ? "1" : "";
		chargePortType += (GB_SELECT && TSL_SELECT) ? "_" : "";
		chargePortType += TSL_SELECT ? "2" : "";
		chargePortType += (TSL_SELECT || GB_SELECT) && BYD_SELECT ? "_" : "";
		chargePortType += BYD_SELECT ? "3" : "";
		chargePortType += (GB_SELECT || TSL_SELECT || BYD_SELECT)
				&& OTHER_SELECT ? "_" : "";
		chargePortType += OTHER_SELECT ? "4" : "";
	}

	// Turns off the built-in location layer, compass, zoom controls and rotation, routes marker,
	// map and camera events to this fragment, then moves to the current position at NowZoom
	// through MapUtils.
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		aMap.setMyLocationEnabled(false);// 不定位
		aMap.getUiSettings().setCompassEnabled(false);// 不显示指南针
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapClickListener(this);
		MapUtils.moveToCurrentPositionWithZoom(aMap, NowZoom);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
	}

	// Public hook that centers the map on a POI at zoom 18.
	public void moveCamera(PoiItem item) {
		MapUtils.moveToPosition(aMap, item.getLatLonPoint().getLatitude(),
				item.getLatLonPoint().getLongitude(), 18, 1000);
	}

	// One rebuild runs at a time; a call made while IS_MARKER_ADDING is set is dropped, not
	// queued. With true it first rebuilds markerOptionsList from stores; false reuses the existing
	// list, as camera moves do.
	private void initDZInfo(final boolean isInitMarker) {
		if (!IS_MARKER_ADDING) {
			IS_MARKER_ADDING = true;
			new Thread() {
				@Override
				public void run() {
					if (isInitMarker) {
						initMarkerOption();
					}
					Projection projection = aMap.getProjection();
					markerOptionsListInView.clear();
					// Markers whose projection throws are skipped; only points within 0..width and
					// 0..height are kept.
					for (MarkerOptions mp : markerOptionsList) {
						Point p;
						try {
							p = projection.toScreenLocation(mp.getPosition());
						} catch (Exception e) {
							continue;
						}
						if (p.x >= 0 && p.y >= 0 && p.x <= width
								&& p.y <= height) {
							markerOptionsListInView.add(mp);
						}
					}

					// Grouping is greedy in list order: the first marker starts a group, and each
					// later one joins the first group whose bounds contain it or else starts a new
					// one. For A, B, C where only B lies inside A's bounds, the result is {A, B}
					// and {C}. A group that fails to construct is logged and its marker is
					// dropped.
					markerClusters = new ArrayList<MarkerCluster>();
					markerClusters.clear();
					if (IS_JUHE) {
						for (MarkerOptions mp : markerOptionsListInView) {
							if (markerClusters.size() == 0) {
								try {
									markerClusters.add(new MarkerCluster(
											getActivity(), mp, projection,
											JUHE_FANWEI));
								} catch (Exception e) {
									LogUtil.e("marker位置计算失败");
								}
							} else {
								boolean isIn = false;
								for (MarkerCluster cluster : markerClusters) {
									if (cluster != null
											&& cluster.getBounds() != null
											&& cluster.getBounds().contains(
													mp.getPosition())) {
										cluster.addMarker(mp);
										isIn = true;
										break;
									}
								}
								if (!isIn) {
									try {
										markerClusters.add(new MarkerCluster(
												getActivity(), mp, projection,
												JUHE_FANWEI));
									} catch (Exception e) {
										LogUtil.e("marker位置计算失败");
									}
								}
							}
						}
					} else {
						// Without grouping each visible marker still gets its own MarkerCluster,
						// so the same position and icon path applies.
						for (MarkerOptions mp : markerOptionsListInView) {
							try {
								markerClusters.add(new MarkerCluster(getActivity(),
										mp, projection, JUHE_FANWEI));
							} catch (Exception e) {
								LogUtil.e("marker位置计算失败");
							}
						}
					}
					// Positions and icons are set for every group before the map is cleared, so
					// the map is empty only between clear and the adds.
					for (MarkerCluster mmc : markerClusters) {
						mmc.setpositionAndIcon();
					}
					// clear also removes the user marker, so it is added again below on every
					// rebuild.
					aMap.clear();
					for (MarkerCluster cluster : markerClusters) {
						aMap.addMarker(cluster.getOptions());
					}
					// The user marker is titled "-2", which onMarkerClick ignores; without a fix
					// it sits at the saved or default coordinates.
					if (myAMapLocation != null) {
						aMap.addMarker(new MarkerOptions()
								.position(
										new LatLng(myAMapLocation.getLatitude(),
												myAMapLocation.getLongitude()))
								.title("-2")
								.snippet("")
								.icon(BitmapDescriptorFactory
										.fromResource(R.mipmap.location_marker)));
					} else {
						double lat = Double.parseDouble(preferencesManager.getString("dianzhuang_latitude", "39.55 "));
						double lng = Double.parseDouble(preferencesManager.getString("dianzhuang_longtitude", "116.24 "));
						aMap.addMarker(new MarkerOptions()
								.position(new LatLng(lat, lng))
								.title("-2")
								.snippet("")
								.icon(BitmapDescriptorFactory
										.fromResource(R.mipmap.location_marker)));
					}
					IS_MARKER_ADDING = false;
				}
			}.start();
		}
	}

	// Rebuilds markerOptionsList from stores under the current filter flags. Each marker's title
	// is its store's index in stores, which onMarkerClick parses back, so indexes match only while
	// stores is the list these markers came from. The shared static type icons are decoded again
	// on each run.
	private void initMarkerOption() {
		markerOptionsList.clear();
		BitmapDescriptor marker_busy = BitmapDescriptorFactory
				.fromResource(R.mipmap.marker_busy);
		BitmapDescriptor marker_free = BitmapDescriptorFactory
				.fromResource(R.mipmap.marker_free);
		BitmapDescriptor marker_other = BitmapDescriptorFactory
				.fromResource(R.mipmap.marker_other);
		BitmapDescriptor marker_building = BitmapDescriptorFactory
				.fromResource(R.mipmap.marker_building);
		typeGbIcon = BitmapFactory.decodeResource(getResources(), R.drawable.type_gb);
		typeGbIcon_w2 = BitmapFactory.decodeResource(getResources(), R.drawable.type_gb_w2);
		typeBydIcon = BitmapFactory.decodeResource(getResources(), R.drawable.type_byd);
		typeBydIcon_w2 = BitmapFactory.decodeResource(getResources(), R.drawable.type_byd_w2);
		typeTslIcon = BitmapFactory.decodeResource(getResources(), R.drawable.type_tsl);
		typeTslIcon_w2 = BitmapFactory.decodeResource(getResources(), R.drawable.type_tsl_w2);
		typeBuildingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.type_building);
		typeBuildingIcon_w2 = BitmapFactory.decodeResource(getResources(), R.drawable.type_building_w2);
		// 初始化marker
		for (int i = 0; i < stores.size(); i++) {
			// A port type that cannot be read counts as 0, which no filter flag matches, so the
			// store is kept; a negative type ends the loop and no later store gets a marker.
			int portType = 0;
			try {
				portType = stores.get(i).getCharge_port_type();
			} catch (Exception e) {
			}
			if (portType < 0) {
				break;
			}
			// Skipped when its port type is deselected, when only networked stations are wanted
			// and it is not active, or when under-construction stations are hidden and its state
			// is not 1.
			if ((portType == 1 && !GB_SELECT)
					|| (portType == 2 && !TSL_SELECT)
					|| (portType == 3 && !BYD_SELECT)
					|| (portType == 4 && !OTHER_SELECT)
					|| (stores.get(i).getIs_active() != 1 && IS_ONLY_ACTIVE)
					|| (stores.get(i).getCurrent_state() != 1 && !IS_BUILDING)) {
				// 不符合筛选条件，跳过
			} else {
				// Coordinates are "lng,lat"; a value without exactly one comma gets no marker.
				String[] tmp = stores.get(i).getCoordinate().split(",");
				if (tmp.length == 2) {
					Double lng = Double.valueOf(tmp[0]);
					Double lat = Double.valueOf(tmp[1]);
					// State 1, active and free_num above 0 gives the free icon; state 1 and active
					// with none free gives busy; state 1 but inactive gives other; any other state
					// gives building.
					if (stores.get(i).getCurrent_state() == 1) {
						if (stores.get(i).getIs_active() == 1) {
							if (TxtUtil.getInteger(stores.get(i).getFree_num()) > 0) {
								markerOptionsList.add(new MarkerOptions()
										.position(new LatLng(lat, lng))
										.title(i + "")
										.snippet(stores.get(i).getAddress())
										.icon(marker_free));
							} else {
								markerOptionsList.add(new MarkerOptions()
										.position(new LatLng(lat, lng))
										.title(i + "")
										.snippet(stores.get(i).getAddress())
										.icon(marker_busy));
							}
						} else {
							markerOptionsList.add(new MarkerOptions()
									.position(new LatLng(lat, lng))
									.title(i + "")
									.snippet(stores.get(i).getAddress())
									.icon(marker_other));
						}
					} else {
						markerOptionsList.add(new MarkerOptions()
								.position(new LatLng(lat, lng))
								.title(i + "")
								.snippet(stores.get(i).getAddress())
								.icon(marker_building));
					}

				}
			}
		}
	}


	// Updates the text and shows the toast only if it is not already showing.
	private void setLoadToastTxt(String content) {
		loadToast.setText(content);
		if (loadToast.isShow() == false) {
			loadToast.show();
		}
	}

	// Hides the panel on camera moves not started by a marker tap. Each callback withdraws the
	// animation permit, but the first one of a move (mapMoveFlag still true) grants it again, so
	// only that first callback can start the hide animation.
	@Override
	public void onCameraChange(CameraPosition cameraPosion) {
		if (!isClickMarkerMove) {
			isDownAnimRunAble = false;
			if (mapMoveFlag) {
				isDownAnimRunAble = true;
				mapMoveFlag = false;
			}
			setDownLayoutVisiblity(0);
		}
	}

	// Zoom above 10 turns grouping off; above 7 up to 10 groups within 20 dp; 7 or below within 30
	// dp. Example: finishing at zoom 9 sets IS_JUHE with a range of dip2px(20). Markers are then
	// regrouped without being filtered again.
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosion) {
		mapMoveFlag = true;
		isDownAnimRunAble = true;
		NowZoom = cameraPosion.zoom;
		isClickMarkerMove = false;
		if (NowZoom > 10) {
			IS_JUHE = false;
		} else if (NowZoom > 7) {
			IS_JUHE = true;
			JUHE_FANWEI = DensityUtil.dip2px(getActivity(), 20);
		} else {
			IS_JUHE = true;
			JUHE_FANWEI = DensityUtil.dip2px(getActivity(), 30);
		}
		if (!IS_MARKER_ADDING) {
			initDZInfo(false);
		}
	}

	// Saves the fix as strings for the next start's camera and the fallback user marker, then
	// requests the list if none has loaded.
	@Override
	public void onLocationFinish(AMapLocation aLocation) {
		if (aLocation != null) {
			preferencesManager.putString("dianzhuang_latitude", aLocation.getLatitude() + "");
			preferencesManager.putString("dianzhuang_longtitude", aLocation.getLongitude() + "");
			myAMapLocation = aLocation;
			// Only the first fix, or one after the locate button is pressed, moves the camera.
			if (IS_MOVE_TO_USER_POSITION) {
				MapUtils.moveToPosition(aMap, aLocation.getLatitude(), aLocation.getLongitude(), NowZoom);
				IS_MOVE_TO_USER_POSITION = false;
			}
			// IS_DIANZHUANG_REQUESTED stays false after a failed request, so each later fix tries
			// again.
			if (!IS_DIANZHUANG_REQUESTED) {
				getDianzhuanglist();
			}
		}
	}

	// Returns true to consume the tap in every handled case; false leaves it to the map's default
	// handling.
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getTitle().equals("-2")) {
			return true;
		}
		isClickMarkerMove = true;
		// A marker titled "-1" is zoomed in one step to a fixed level, centered on it: below 5 to
		// 5, 5 to under 7 to 7, 7 to under 10 to 10, or to 9 when more than 150 markers are on
		// screen; at 10 or more nothing happens. Example: zoom 8.4 with 40 visible markers becomes
		// 10.
		if (marker.getTitle().equals("-1")) {
			if (NowZoom >= 10) {
				return true;
			} else if (NowZoom >= 7 && NowZoom < 10) {
				if (markerOptionsListInView.size() > 150) {
					NowZoom += (9 - NowZoom);
					MapUtils.moveToPosition(aMap, marker.getPosition().latitude,
							marker.getPosition().longitude, NowZoom);
				} else {
					NowZoom += (10 - NowZoom);
					MapUtils.moveToPosition(aMap, marker.getPosition().latitude,
							marker.getPosition().longitude, NowZoom);
				}
			} else if (NowZoom >= 5 && NowZoom < 7) {
				NowZoom += (7 - NowZoom);
				MapUtils.moveToPosition(aMap, marker.getPosition().latitude,
						marker.getPosition().longitude, NowZoom);
			} else if (NowZoom < 5) {
				NowZoom += (5 - NowZoom);
				MapUtils.moveToPosition(aMap, marker.getPosition().latitude,
						marker.getPosition().longitude, NowZoom);
			}

		} else {
			// Store markers carry their index in stores; with no list loaded or a negative parsed
			// title the tap falls through.
			if (stores.size() <= 0) {
				return false;
			}
			int id = TxtUtil.getInteger(marker.getTitle());
			if (id < 0) {
				return false;
			}
			setDownData(stores.get(id));
			MapUtils.moveToPosition(aMap, marker.getPosition().latitude,
					marker.getPosition().longitude, NowZoom);
		}
		return true;
	}

	// Any tap on empty map asks to hide the panel; it only animates if the permit is currently
	// granted.
	@Override
	public void onMapClick(LatLng latLng) {
		setDownLayoutVisiblity(0);
	}

	// Sends one request at a time, using LocationUtil's stored location and the current filter
	// values. On success the list replaces stores, markers are rebuilt and the connectivity
	// receiver is removed, so network changes no longer restart location. On failure the requested
	// flag is left false so the next fix tries again, and the error toast shows only while
	// attached to an activity.
	private void getDianzhuanglist() {
		if (!IS_DIANZHUANG_REQUESTING) {
			IS_DIANZHUANG_REQUESTING = true;
			setLoadToastTxt("正在加载电桩");
			isDownAnimRunAble = true;
			NetworkController.getDianzhuangList(getActivity(),
					new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							IS_DIANZHUANG_REQUESTING = false;
							if (taskResult != null
									&& taskResult.retObj != null) {
								stores = (ArrayList<DianzhuangBase>) taskResult.retObj;
								sortDianzhuagnList();
								IS_DIANZHUANG_REQUESTED = true;
								loadToast.success();
								initDZInfo(true);
								unregisterReceiver();
							} else {
								if (getActivity() != null) {
									Toast.makeText(getActivity(),
											R.string.network_error,
											Toast.LENGTH_SHORT).show();
									IS_DIANZHUANG_REQUESTED = false;
									loadToast.error();
								}
							}

						}
					}, LocationUtil.getaMapLocation().getLatitude() + "",
					LocationUtil.getaMapLocation().getLongitude() + "",
					IS_ONLY_ACTIVE ? "1" : "1_0", chargePortType,
					IS_BUILDING ? "1_2_3" : "1", "1_2_3", 3);
		}
	}

	private void sortDianzhuagnList() {
	}

	// Fills and opens the bottom panel for one station; IS_SHOW_VIEW is set here and cleared when
	// the hide animation ends.
	private void setDownData(final DianzhuangBase base) {
		IS_SHOW_VIEW = true;
		if (base != null) {
			isDownAnimRunAble = true;
			setDownLayoutVisiblity(1);
			// Coordinate order is "lng,lat", as in initMarkerOption; the distance is measured from
			// LocationUtil's last location and shown in km.
			String[] tmp = base.getCoordinate().split(",");
			final String lat = tmp[1];
			final String lng = tmp[0];
			tv_name.setText(base.getName());
			tv_address.setText(base.getAddress());

			tv_distance.setText(DistanceUtils.getDistanceFormatRS(DistanceUtils.getDistance(LocationUtil.getaMapLocation().getLatitude() + "",
					LocationUtil.getaMapLocation().getLongitude() + "", lat, lng)) + "km");
			if(!"1".equals(base.getIs_rent())){
				ll_isRentLayout.setVisibility(View.GONE);
			}else{
				ll_isRentLayout.setVisibility(View.VISIBLE);
			}
			// For networked stations the counts start as placeholders and quick booking stays
			// disabled until the count reply arrives; that list holds the total at index 0 and the
			// free count at index 1, and booking is enabled only when free is above 0.
			if (base.getIs_active() == 1) {
				tv_isActive.setText("已联网");
				tv_isActive_ic.setImageResource(R.mipmap.ic_wifi);
				tv_ev_nums.setText("请求中");
				tv_quick_book
						.setBackgroundResource(R.drawable.corner_gray_bg);
				tv_quick_book.setEnabled(false);
				tv_free.setText("请求中");
				tv_quick_book
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								QuickBespeakUtil quickBespeakUtil = new QuickBespeakUtil(
										getActivity(), base);
								quickBespeakUtil.quickBespeak();
							}
						});
				NetworkController.getDianzhanDZNUM(getActivity(),
						base.getCharge_station_id(),
						new ITaskFinishListener() {

							@Override
							public void onTaskFinished(TaskResult taskResult) {
								if (taskResult != null
										&& taskResult.retObj != null) {
									List<String> list = (List<String>) taskResult.retObj;
									int num = Integer.parseInt(list.get(0));
									int free_num = Integer.parseInt(list.get(1));
									tv_ev_nums.setText(num + "个电桩");
									if (free_num > 0) {
										tv_quick_book
												.setBackgroundResource(R.drawable.corner_green_bg);
										tv_quick_book.setEnabled(true);
										tv_free.setText("有空闲桩");
										iv_free.setImageResource(R.mipmap.ic_dz_free);
									} else {
										tv_quick_book
												.setBackgroundResource(R.drawable.corner_gray_bg);
										tv_free.setText("无空闲桩");
										iv_free.setImageResource(R.mipmap.ic_dz_busy);
										tv_quick_book
												.setBackgroundResource(R.drawable.corner_gray_bg);
										tv_quick_book.setEnabled(false);
									}
								}
							}
						});
			} else {
				// Stations that are not networked cannot be booked and show the sum of fast and
				// slow counts, e.g. 2 fast and 4 slow gives "6个电桩".
				tv_isActive.setText("未联网");
				tv_isActive_ic.setImageResource(R.mipmap.ic_nowifi);
				tv_free.setText("不支持预约");
				iv_free.setImageResource(R.mipmap.ic_dz_not_book);
				tv_quick_book
						.setBackgroundResource(R.drawable.corner_gray_bg);
				tv_quick_book.setEnabled(false);
				tv_ev_nums.setText(
						TxtUtil.getInteger(base.getCharge_fast_num())
								+ TxtUtil.getInteger(base
								.getCharge_slow_num())
								+ "个电桩");
			}
			// A state other than 1 overrides the free text and icon set above.
			if (base.getCurrent_state() != 1) {
				tv_free.setText("建设中");
				iv_free.setImageResource(R.mipmap.ic_dz_building);

			}
			if (base.getIs_active() == 1) {

			} else {

			}

			allLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							DZDetailActivity.class);
					intent.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY,
							base);
					startActivity(intent);
				}
			});
			// Only types 1 and 2 change the port icons; any other type keeps what the previous
			// station left.
			switch (base.getCharge_port_type()) {
				case 1:
					tv_charge_type_gb.setVisibility(View.VISIBLE);
					tv_charge_type_tesla.setVisibility(View.GONE);
					break;
				case 2:
					tv_charge_type_gb.setVisibility(View.GONE);
					tv_charge_type_tesla.setVisibility(View.VISIBLE);
					break;
			}

			// Both listeners hold the same station; lvButtonListener picks the action by view id.
			iv_navi.setOnClickListener(new lvButtonListener(base));
			downInfoAllLayout
					.setOnClickListener(new lvButtonListener(base));

		}
	}

	// 0 hides the background at once and fades the panel out, marking it GONE when the fade ends;
	// 1 shows and fades in both, but only from GONE, so a repeated call does nothing.
	private void setFilterLayoutVisiblity(int flag) {
		switch (flag) {
			case 0:
				filterBgLayout.setVisibility(View.GONE);
				if (filterLayout.getVisibility() == View.VISIBLE) {
					Animation fadeOut = AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_out);
					fadeOut.setAnimationListener(new AnimFinishAdapter() {
						@Override
						public void end() {
							filterLayout.setVisibility(View.GONE);
						}
					});
					filterLayout.startAnimation(fadeOut);
					filterBgLayout.startAnimation(fadeOut);
				}
				break;
			case 1:
				if (filterLayout.getVisibility() == View.GONE) {
					filterLayout.setVisibility(View.VISIBLE);
					filterBgLayout.setVisibility(View.VISIBLE);
					Animation fadeIn = AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_in);
					filterLayout.startAnimation(fadeIn);
					filterBgLayout.startAnimation(fadeIn);
				}
				break;
		}
	}

	// 0 slides the panel down by its height, fades the recommend button in and moves the locate
	// button back from 74 dp to 0; 1 does the reverse. Each runs only from the matching
	// visibility, with the permit granted and no animation running, and consumes the permit. The
	// offset uses downInfoLayout's height, so the layout must already be measured, which initData
	// waits for.
	public void setDownLayoutVisiblity(int flag) {
		switch (flag) {
			case 0:
				if (downInfoLayout.getVisibility() == View.VISIBLE
						&& isDownAnimRunAble && !isDownAnimRunning) {
					isDownAnimRunAble = false;
					isDownAnimRunning = true;
					ObjectAnimator toDown = ObjectAnimator.ofFloat(downLayout,
							"translationY", new float[] { 0f,
									downInfoLayout.getHeight() });
					toDown.setDuration(350);
					toDown.start();
					toDown.addListener(new AnimatorFinshAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Becoming INVISIBLE at the end is what lets case 1 run again.
							downInfoLayout.setVisibility(View.INVISIBLE);
							isDownAnimRunning = false;
							IS_SHOW_VIEW = false;
						}
					});

					ObjectAnimator anim = ObjectAnimator.ofFloat(recommednBtn,
							"alpha", new float[] { 0.0f, 1.0f });
					anim.setDuration(350);
					anim.start();
					ObjectAnimator toUp = ObjectAnimator.ofFloat(locationBtn,
							"translationY", new float[] {
									DensityUtil.dip2px(getActivity(), 74), 0f });
					toUp.setDuration(350);
					toUp.start();
				}

				break;
			case 1:
				if (downInfoLayout.getVisibility() == View.INVISIBLE
						&& isDownAnimRunAble && !isDownAnimRunning) {
					downInfoLayout.setVisibility(View.VISIBLE);
					isDownAnimRunning = true;
					isDownAnimRunAble = false;
					ObjectAnimator toUp = ObjectAnimator.ofFloat(downLayout,
							"translationY", new float[] {
									downInfoLayout.getHeight(), 0f });
					toUp.setDuration(350);
					toUp.start();
					toUp.addListener(new AnimatorFinshAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							isDownAnimRunning = false;
						}
					});
					ObjectAnimator anim = ObjectAnimator.ofFloat(recommednBtn,
							"alpha", new float[] { 1.0f, 0.0f });
					anim.setDuration(350);
					anim.start();
					ObjectAnimator toDown = ObjectAnimator.ofFloat(locationBtn,
							"translationY", new float[] {
									0f, DensityUtil.dip2px(getActivity(), 74) });
					toDown.setDuration(350);
					toDown.start();
				}
				break;
		}
	}

	// Listens for connectivity changes while no station list has loaded.
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new ConnectionChangeReceiver();
		getActivity().registerReceiver(receiver, filter);
	}

	// The null check and reset make a second call do nothing, since both the first successful load
	// and onDestroy call it.
	private void unregisterReceiver() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 网络状态变化的监听者
	 *
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		/**
		 * With neither mobile nor wifi connected the list is marked not loaded and location stops;
		 * once a connection is back and no list has loaded, location restarts and this fragment is
		 * registered again, so the next fix triggers getDianzhuanglist.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断是有无有效网络联接
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				IS_DIANZHUANG_REQUESTED = false;
				LocationUtil.getInstance(getActivity()).stopLocation();
			} else {
				if (!IS_DIANZHUANG_REQUESTED) {
					LocationUtil.getInstance(getActivity()).stopLocation();
					LocationUtil.getInstance(getActivity()).requestLocated();
					LocationUtil.getInstance(getActivity())
							.setOnLocationListener(MapFragment.this);
				}
			}
		}
	}

	// True from setDownData until the panel's hide animation ends.
	public boolean IS_SHOW_VIEW = false;
	public OnShowBroadSideListener onShowBroadSideListener = null;

	public void setOnShowBroadSideListener(
			OnShowBroadSideListener onShowBroadSideListener) {
		this.onShowBroadSideListener = onShowBroadSideListener;
	}

	// Click handler bound to one station, used for the navigation icon and the panel body; the
	// view id picks the action.
	private class lvButtonListener implements OnClickListener {
		private DianzhuangBase store = null;

		public lvButtonListener(DianzhuangBase store) {
			this.store = store;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.fragment_map_downinfo_all_layout:
					// Any exception while opening the detail screen is caught and ignored.
					try {
						Intent intent = new Intent(getActivity(),
								DZDetailActivity.class);
						intent.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY,
								store);
						startActivity(intent);
					} catch (Exception e) {
					}
					break;
				case R.id.fragment_map_down_info_navi:
					NaviUtils naviUtils = new NaviUtils(getActivity());
					// Navigation gets the raw "lng,lat" coordinate string and the station name.
					naviUtils.startNavi(store.getCoordinate(), store.getName());
					break;
			}
		}

	}

}
