/*
 * Shows charging stations on an AMap map as clustered markers, with a swipeable strip of station
 * cards, a connector-type filter panel and a bouncing center pin that drives reloads. When a user
 * gesture ends, onCameraChangeFinish picks a request mode and clustering setting from the zoom
 * level. It then calls setCenterPointState, which waits 500 ms, bounces the pin and calls
 * getDianzhuanglist. A successful response replaces dianzhuangBaseList, rebuilds the markers on a
 * background thread in initDZInfo and, when zoomed in, rebuilds the card pager. Several static
 * flags (request in flight, nationwide mode, zoom, clustering) hold the shared state, and
 * isClickMarkerMove tells programmatic camera moves apart from user pans so they do not start a
 * request.
 */
package com.dz.tt.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.dz.tt.R;
import com.dz.tt.adapter.AnimFinishAdapter;
import com.dz.tt.adapter.AnimatorFinshAdapter;
import com.dz.tt.adapter.FragmentViewPagerAdapter;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.fragment.Interface.OnMapShowListener;
import com.dz.tt.ui.fragment.MapViewPagerFragment;
import com.dz.tt.ui.listener.OnShowBroadSideListener;
import com.dz.tt.utils.DelayUtil;
import com.dz.tt.utils.DensityUtil;
import com.dz.tt.utils.DistanceUtils;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LogUtil;
import com.dz.tt.utils.MapUtils;
import com.dz.tt.utils.MarkerCluster;
import com.dz.tt.utils.NaviUtils;
import com.dz.tt.utils.CommonUtils;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.ViewPrepared;
import com.dz.tt.widget.ShSwitchView;
import com.dz.tt.widgets.MultiViewPager;
import com.dz.tt.widgets.loadtoast.LoadToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图ACTIVITY
 */
public class MapShowActivity extends BaseFragmentActivity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener, LocationUtil.OnLocationListener {
    private LoadToast loadToast = null;

    /**
     * Every station marker built from dianzhuangBaseList, one per station with its list index as
     * title; initDZInfo's background thread works on it inside a block synchronized on this list.
     */
    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();

    /**
     * Subset of markerOptionsList kept by initDZInfo's visibility pass; onMarkerClick uses its
     * size to choose how far to zoom into a cluster.
     */
    private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();

    /**
     * Copied from MapSearchActivity in initData and used as the first camera target.
     */
    public static double lastLat = 0;

    public static double lastLng = 0;

    /**
     * Bound to the "display" switch; getDianzhuanglist sends "1" when on and "1_0" when off.
     */
    private static boolean IS_ACTIVE = false;

    /**
     * Bound to the "building" switch, which starts on; getDianzhuanglist sends "1_2_3" when on and
     * "1" when off.
     */
    private static boolean IS_BUILDING = true;

    /**
     * Station whose card is selected; the navigation button routes to it. It is set by
     * setViewPagerFragmentsDatas (first item) and onPageSelected.
     */
    private static DianzhuangBase selectDianzhuangBase = null;

    private List<DianzhuangBase> dianzhuangBaseList = null;

    public static String KEY_DIANZHUNAG_LIST = "dianzhunag_list_key";

    public static String KEY_SREEN_CENTER = "screen_center";

    private ConnectionChangeReceiver receiver = null;

    /**
     * Current map zoom, updated on camera-finish and cluster clicks; being static it carries over
     * to the next instance of this activity in the same process.
     */
    private static float NowZoom = 12;

    /**
     * True while initDZInfo's thread is rebuilding markers, so onCameraChangeFinish does not start
     * a second rebuild.
     */
    private static boolean IS_MARKER_ADDING = false;

    private List<Fragment> fragmentList = null;

    private FragmentViewPagerAdapter fragmentViewPagerAdapter = null;

    // --------控件--------
    private MapView mapView;

    private LinearLayout listBtn;

    private TextView locationBtn;

    private ImageButton mapFilterBtn;

    private ImageView centerPoint;

    private AMap aMap;

    private MultiViewPager viewPager;

    private Intent intent;

    private ArrayList<MarkerCluster> markerClusters;

    private DelayUtil moveDelay;

    private PreferencesManager preferencesManager;

    private LinearLayout downLayout;

    // --------筛选部分控件--------
    private View filterBgLayout;

    private LinearLayout filterLayout;

    private ImageView iv_tesla;

    private ImageView iv_gb;

    private ImageView iv_byd;

    private ImageView iv_other;

    private ImageView iv_close;

    private ShSwitchView sv_isdisplay;

    private ShSwitchView sv_isBuliding;

    private TextView tv_filter;

    private ImageView iv_navi;

    private RelativeLayout viewpagerLayout;

    private int width;

    private int height;

    /**
     * Guards getDianzhuanglist so only one station request runs at a time; setCenterPointState and
     * onCameraChange also do nothing while it is set.
     */
    private static boolean IS_DIANZHUANG_REQUESTING = false;

    /**
     * Set after a successful load and cleared on failure or network loss; ConnectionChangeReceiver
     * restarts location only while it is false.
     */
    private static boolean IS_DIANZHUANG_REQUESTED = false;

    /**
     * Cluster radius in pixels passed to MarkerCluster: 20 dp at start, switched to 30 dp once the
     * zoom drops to 7 or below.
     */
    private static int JUHE_FANWEI = 30;

    /**
     * Whether initDZInfo merges nearby markers into clusters; onCameraChangeFinish enables it only
     * at zoom 7 or below.
     */
    private static boolean IS_JUHE = true;

    /**
     * The four *_SELECT flags mirror the filter icons and are combined by dealfilterTxtType into
     * chargePortType.
     */
    private boolean TSL_SELECT = true;

    private boolean GB_SELECT = true;

    private boolean BYD_SELECT = true;

    private boolean OTHER_SELECT = true;

    /**
     * Set when a nationwide (mode 3) request is sent. While set, onCameraChange skips its hints
     * and onCameraChangeFinish only reclusters the data it already has; only a finish above zoom 7
     * clears it.
     */
    private boolean IS_REQUEST_MODE_ALL = false;

    private ObjectAnimator toUp;

    private ObjectAnimator toDown;

    private AnimatorSet bounceSet;

    /**
     * One-shot permit for setDownLayoutVisiblity: each slide consumes it. Camera events and
     * getDianzhuanglist grant it again.
     */
    private boolean isDownAnimRunAble = false;

    /**
     * True while the card strip is sliding, so a second slide cannot start halfway through.
     */
    private boolean isDownAnimRunning = false;

    private DelayUtil toastDelay;

    /**
     * True between gestures; the first onCameraChange of a gesture turns it off and grants one
     * card-hiding slide.
     */
    private boolean mapMoveFlag = true;

    /**
     * Set before camera moves made by code (marker click, page change, start-up) so the
     * camera-finish handler clears it instead of treating the move as a pan that needs new data.
     */
    private boolean isClickMarkerMove = false;

    /**
     * Underscore-joined codes 1 to 4 of the selected connector types; dealfilterTxtType rebuilds
     * it, and initData does so before any request.
     */
    private String chargePortType = "1_2";

    /**
     * 1 above zoom 10, 2 for zoom 7 to 10 and 3 at zoom 7 or below; sent as the last request
     * parameter.
     */
    private int requestMode = 1;

    private View view;

    /**
     * Map center of the last successful request; 0/0 means none yet, which makes requestDZAble
     * allow a request and keeps filter closing from reloading.
     */
    private double lastCenterLat = 0;

    private double lastCenterLng = 0;

    /**
     * Set by the location button so the next location fix also moves the camera, then cleared.
     */
    private boolean IS_MOVE_TO_USER_POSITION = false;

    public OnMapShowListener onMapShowListener = null;

    public boolean IS_SHOW_VIEW = false;

    public OnShowBroadSideListener onShowBroadSideListener = null;

    /**
     * Latest location fix; initDZInfo re-adds the position marker here after clearing the map,
     * falling back to the saved preferences.
     */
    private AMapLocation myAMapLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_map_show;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Screen size in pixels is the bound initDZInfo uses to decide whether a projected marker
        // is on screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        width = dm.widthPixels;
        height = dm.heightPixels;


        // ------控件赋值------
        mapView = (MapView) findViewById(R.id.map);

        listBtn = (LinearLayout) findViewById(R.id.act_map_show_list);

        locationBtn = (TextView) findViewById(R.id.act_map_show_location);

        mapFilterBtn = (ImageButton) findViewById(R.id.act_map_show_ic_home_filter);

        centerPoint = (ImageView) findViewById(R.id.act_map_show_center_point);

        viewPager = (MultiViewPager) findViewById(R.id.act_map_show_viewpager);

        downLayout = (LinearLayout) findViewById(R.id.act_map_show_down_list_layout);

        // ------赋值筛选部分控件------
        filterBgLayout = findViewById(R.id.act_map_show_filter_bg_layout);

        filterLayout = (LinearLayout) findViewById(R.id.act_map_show_filter_layout);

        iv_tesla = (ImageView) findViewById(R.id.act_map_show_filter_tesla);

        iv_gb = (ImageView) findViewById(R.id.act_map_show_filter_gb);

        iv_close = (ImageView) findViewById(R.id.act_map_show_filter_close);

        iv_byd = (ImageView) findViewById(R.id.act_map_show_filter_byd);

        iv_other = (ImageView) findViewById(R.id.act_map_show_filter_other);

        sv_isdisplay = (ShSwitchView) findViewById(R.id.act_map_show_type_isdisplay);

        sv_isBuliding = (ShSwitchView) findViewById(R.id.act_map_show_type_isbuilding);

        tv_filter = (TextView) findViewById(R.id.act_map_show_filter_txt);

        iv_navi = (ImageView) findViewById(R.id.viewpager_map_item_navi);

        viewpagerLayout = (RelativeLayout) findViewById(R.id.act_map_show_viewpager_layout);


        // ------监听事件------
        locationBtn.setOnClickListener(this);

        mapFilterBtn.setOnClickListener(this);

        listBtn.setOnClickListener(this);

        filterLayout.setOnClickListener(this);

        filterBgLayout.setOnClickListener(this);

        iv_tesla.setOnClickListener(this);

        iv_gb.setOnClickListener(this);

        iv_byd.setOnClickListener(this);

        iv_other.setOnClickListener(this);

        iv_close.setOnClickListener(this);

        sv_isdisplay.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                IS_ACTIVE = isOn;
            }
        });

        // Set before the listener is attached, so this starting state matches IS_BUILDING's
        // default without going through the callback.
        sv_isBuliding.setOn(true);

        sv_isBuliding.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                IS_BUILDING = isOn;
            }
        });

        // The MapView must receive onCreate before getMap returns a usable map.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        // ------初始化数据------
        initData();
    }

    /**
     * Sets up state and starts the first marker and card build from the station list handed over
     * by MapSearchActivity. The order matters: the receiver, location marker and camera are set
     * before initDZInfo runs.
     */
    private void initData() {

        intent = new Intent();

        fragmentList = new ArrayList<Fragment>();

        toastDelay = new DelayUtil();

        moveDelay = new DelayUtil();

        registerReceiver();

        ViewPrepared viewPrepared = new ViewPrepared();
        // Waits until the card container is laid out so its height is known. The card strip is
        // then moved down by that height and hidden, which is the resting state
        // setDownLayoutVisiblity(1) expects.
        viewPrepared.asyncPrepare(viewpagerLayout, new ViewPrepared.OnPreDrawFinishListener() {

            @Override
            public void onPreDrawFinish(int w, int h) {
                downLayout.setTranslationY(viewpagerLayout.getHeight());
                viewpagerLayout.setVisibility(View.INVISIBLE);
            }
        });

        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }

        lastLat = MapSearchActivity.lastLat;
        lastLng = MapSearchActivity.lastLng;
        dianzhuangBaseList = MapSearchActivity.dianzhuangBaseList;

        // 在上次保存的位置添加定位标记
        preferencesManager = new PreferencesManager(this);
        // Last saved fix, stored as text by onLocationFinish; Double.parseDouble ignores the
        // trailing space in the default values.
        double lat = Double.parseDouble(preferencesManager.getString("dianzhuang_latitude", "39.55 "));
        double lng = Double.parseDouble(preferencesManager.getString("dianzhuang_longtitude", "116.24 "));
        aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                .title("-2") // title 的值为-2，表示当前位置标记
                .snippet("")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.location_marker)));

        // Starting cluster radius of 20 dp, converted to pixels for the screen density.
        JUHE_FANWEI = DensityUtil.dip2px(this, 20);

        // 首次定位到指定位置
        MapUtils.moveToPosition(aMap, lastLat, lastLng, NowZoom);

        LocationUtil.getInstance(this).setOnLocationListener(this);

        setUpMap();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pages map one-to-one onto dianzhuangBaseList, because setViewPagerFragmentsDatas
                // builds one fragment per station in list order.
                if (dianzhuangBaseList.size() != 0) {

                    selectDianzhuangBase = dianzhuangBaseList.get(position);
                    // Coordinates are stored as "longitude,latitude", so index 1 is the latitude.
                    String[] tmp = selectDianzhuangBase.getCoordinate().split(",");
                    double lat = TxtUtil.getDouble(tmp[1]);
                    double lng = TxtUtil.getDouble(tmp[0]);
                    // Marks the camera move as programmatic so onCameraChangeFinish does not
                    // request stations around the card's position.
                    isClickMarkerMove = true;
                    MapUtils.moveToPosition(aMap, lat, lng, NowZoom);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_navi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new NaviUtils(MapShowActivity.this).startNavi(selectDianzhuangBase.getCoordinate(), selectDianzhuangBase.getName());
            }
        });

        // With all four filter flags true this turns the "1_2" default into "1_2_3_4" before any
        // request is sent.
        dealfilterTxtType();

        initLoadToast();

        // The initial camera move should not start a request: above zoom 7 the first camera-finish
        // only clears this flag.
        isClickMarkerMove = true;

        initDZInfo(true);

        setViewPagerFragmentsDatas();

        setDownLayoutVisiblity(1);
    }

    /**
     * LoadToast is created only after the center pin has been laid out, so it can sit one
     * pin-height above the pin; until then loadToast is null.
     */
    private void initLoadToast() {

        ViewPrepared viewPrepared = new ViewPrepared();
        viewPrepared.asyncPrepare(centerPoint, new ViewPrepared.OnPreDrawFinishListener() {

            @Override
            public void onPreDrawFinish(int w, int h) {
                loadToast = new LoadToast(MapShowActivity.this);

                loadToast.setTranslationY((int) centerPoint.getY() - centerPoint.getHeight());
                loadToast.setBackgroundColor(Color.argb(230, 255, 255, 255));
                loadToast.setTextColor(Color.argb(100, 51, 51, 51));
                loadToast.setProgressColor(Color.argb(100, 0, 0, 0));

                loadToast.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // AMap's MapView needs the activity's resume, pause, save and destroy calls passed through
        // to it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Also releases the connectivity receiver if a successful load has not already done so.
        unregisterReceiver();
    }

    public void setOnMapShowListener(OnMapShowListener onMapShowListener) {
        this.onMapShowListener = onMapShowListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_map_show_list:
                this.finish();
                break;
            case R.id.act_map_show_ic_home_filter:
                setFilterLayoutVisiblity(1);// 出现筛选页

                break;
            case R.id.act_map_show_location:
                // Location comes back asynchronously through onLocationFinish, which does the
                // actual camera move while this flag is set.
                IS_MOVE_TO_USER_POSITION = true; // 移动到当前位置的开关变为true

                LocationUtil.getInstance(this).setOnLocationListener(this);

                break;
            case R.id.act_map_show_filter_bg_layout:
                setFilterLayoutVisiblity(0);
                // Closing the filter panel reruns the bounce-and-fetch at the last loaded center
                // so the new connector filter is applied; with no earlier load (0/0) nothing is
                // requested.
                if (lastCenterLng != 0 && lastCenterLat != 0) {
                    setCenterPointState(1, lastCenterLat, lastCenterLng);
                }

                break;
            case R.id.act_map_show_filter_close:
                setFilterLayoutVisiblity(0);
                if (lastCenterLng != 0 && lastCenterLat != 0) {
                    setCenterPointState(1, lastCenterLat, lastCenterLng);
                }
                break;
            case R.id.act_map_show_filter_gb:
                // Each icon toggles its flag. Turning one off is refused when it is the last type
                // still selected; the early return skips dealfilterTxtType, so chargePortType
                // stays as it was.
                if (!GB_SELECT) {
                    iv_gb.setImageResource(R.mipmap.filter_gb_on);
                    GB_SELECT = true;
                } else {
                    if (!canSelect()) {
                        ToastUtil.show(this, "至少选择一个类型的接口");
                        return;
                    }
                    iv_gb.setImageResource(R.mipmap.filter_gb_off);
                    GB_SELECT = false;
                }
                dealfilterTxtType();
                break;
            case R.id.act_map_show_filter_tesla:
                if (!TSL_SELECT) {
                    iv_tesla.setImageResource(R.mipmap.filter_tesla_on);
                    TSL_SELECT = true;
                } else {
                    if (!canSelect()) {
                        ToastUtil.show(this, "至少选择一个类型的接口");
                        return;
                    }
                    iv_tesla.setImageResource(R.mipmap.filter_tesla_off);
                    TSL_SELECT = false;
                }
                dealfilterTxtType();
                break;
            case R.id.act_map_show_filter_byd:
                if (!BYD_SELECT) {
                    iv_byd.setImageResource(R.mipmap.filter_byd_on);
                    BYD_SELECT = true;
                } else {
                    if (!canSelect()) {
                        ToastUtil.show(this, "至少选择一个类型的接口");
                        return;
                    }
                    iv_byd.setImageResource(R.mipmap.filter_byd_off);
                    BYD_SELECT = false;
                }
                dealfilterTxtType();
                break;
            case R.id.act_map_show_filter_other:
                if (!OTHER_SELECT) {
                    iv_other.setImageResource(R.mipmap.filter_other_on);
                    OTHER_SELECT = true;
                } else {
                    if (!canSelect()) {
                        ToastUtil.show(this, "至少选择一个类型的接口");
                        return;
                    }
                    iv_other.setImageResource(R.mipmap.filter_other_off);
                    OTHER_SELECT = false;
                }
                dealfilterTxtType();
                break;
        }
    }

    /**
     * Counts selected types by splitting chargePortType on "_". One part means only one type
     * remains, so it may not be deselected; example: "2" gives one part and returns false, "1_3"
     * gives two.
     */
    private boolean canSelect() {
        String[] s = chargePortType.split("_");
        if (s.length == 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Appends each selected code (GB 1, Tesla 2, BYD 3, other 4) and puts "_" only between two
     * selected codes. Example with GB off: "" then "2", then "_" because BYD is on, "3", then "_"
     * and "4", giving "2_3_4". With GB and BYD only: "1", "_", "3", giving "1_3".
     */
    private void dealfilterTxtType() {
        chargePortType = "";
        if (GB_SELECT) {
            chargePortType = chargePortType + 1;
        }
        chargePortType = chargePortType + ((GB_SELECT && TSL_SELECT) ? "_" : "");
        if (TSL_SELECT) {
            chargePortType = chargePortType + 2;
        }
        chargePortType = chargePortType
                + ((((!TSL_SELECT) && (!GB_SELECT)) || (!BYD_SELECT)) ? "" : "_");
        if (BYD_SELECT) {
            chargePortType = chargePortType + 3;
        }
        chargePortType = chargePortType
                + ((((!GB_SELECT) && (!TSL_SELECT) && (!BYD_SELECT)) || (!OTHER_SELECT)) ? "" : "_");
        if (OTHER_SELECT) {
            chargePortType = chargePortType + 4;
        }
    }

    private void setUpMap() {
        aMap.setOnMarkerClickListener(this); // 设置点击Marker事件监听
        // The built-in location layer is off; position is shown by the marker titled "-2", which
        // initData and initDZInfo add.
        aMap.setMyLocationEnabled(false); // 去除地图上定位蓝点，使用自定义-mark代替
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false); // 隐藏放大缩小按钮
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // This activity handles camera changes itself; onCameraChange and onCameraChangeFinish
        // drive reloading and the card strip.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
        MapUtils.moveToCurrentPositionWithZoom(aMap, NowZoom);

        // Rotation is disabled, which keeps the screen-rectangle test in initDZInfo lined up with
        // the map.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
    }

    /**
     * Centers the map on a search result at zoom 18.
     */
    public void moveCamera(PoiItem item) {
        MapUtils.moveToPosition(aMap,
                item.getLatLonPoint().getLatitude(),
                item.getLatLonPoint().getLongitude(), 18, 1000);
    }

    /**
     * Rebuilds every marker on a worker thread: optionally rebuilds markerOptionsList, keeps the
     * visible subset, clusters it, then clears the map and adds the position marker and the
     * clusters. isAddMarker is false when only the clustering changed and the station list is the
     * same.
     */
    private void initDZInfo(final boolean isAddMarker) {
        IS_MARKER_ADDING = true;
        new Thread() {

            public void run() {
                // The lock stops two rebuilds from interleaving their clear-and-fill steps on the
                // shared marker lists.
                synchronized (markerOptionsList) {
                if (isAddMarker) {
                    initMarkerOption();
                }
                Projection projcet = aMap.getProjection();
                markerOptionsListInView.clear();
                for (MarkerOptions mp : markerOptionsList) {
                    Point p;
                    try {
                        // Markers whose screen position cannot be computed are left out of this
                        // pass.
                        p = projcet.toScreenLocation(mp.getPosition());
                    } catch (Exception e) {
                        continue;
                    }
                    // A marker is kept if it lands inside the screen rectangle. Above zoom 7 it is
                    // kept anyway, so the on-screen test only removes markers at zoom 7 or below.
                    if (p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height) {
                        markerOptionsListInView.add(mp);
                    } else {
                        if (NowZoom > 7) {
                            markerOptionsListInView.add(mp);
                        }
                    }
                }
                // 绘制集合点以找点的位置
                markerClusters = new ArrayList<MarkerCluster>();
                markerClusters.clear();
                if (IS_JUHE) {
                    // Greedy clustering: each marker joins the first existing cluster whose bounds
                    // contain it, or else starts a new one. The result depends on list order; a
                    // failed first cluster is only logged, and the next marker then tries again as
                    // the first.
                    for (MarkerOptions mp : markerOptionsListInView) {
                        if (markerClusters.size() == 0) {
                            try {
                                markerClusters.add(new MarkerCluster(MapShowActivity.this, mp, projcet, JUHE_FANWEI));
                            } catch (Exception e) {
                                LogUtil.e("marker位置计算失败");
                            }

                        } else {
                            boolean isIn = false;
                            for (MarkerCluster cluster : markerClusters) {
                                if (cluster != null && cluster.getBounds().contains(mp.getPosition())) { // 在某一个mc的范围内
                                    cluster.addMarker(mp);
                                    isIn = true;
                                    break;
                                }
                            }
                            if (isIn == false) {
                                markerClusters.add(new MarkerCluster(MapShowActivity.this, mp, projcet, JUHE_FANWEI));
                            }
                        }
                    }
                } else {
                    // Without clustering each marker gets its own cluster, so the drawing path
                    // below stays the same.
                    for (MarkerOptions mp : markerOptionsListInView) {
                        markerClusters.add(new MarkerCluster(MapShowActivity.this, mp, projcet, JUHE_FANWEI));
                    }
                }

                // Final cluster positions and icons are worked out before anything is drawn, so
                // the map is cleared only once everything is ready.
                for (MarkerCluster mmc : markerClusters) {
                    mmc.setpositionAndIcon();
                }
                // clear also removes the position marker, so it is added again just after, from
                // the latest fix or else from the saved coordinates.
                aMap.clear();
                if (myAMapLocation != null) {
                    aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(myAMapLocation.getLatitude(), myAMapLocation.getLongitude()))
                            .title("-2") // title 的值为-2，表示当前位置标记
                            .snippet("")
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.location_marker)));
                } else {
                    // 在上次保存的位置添加定位标记
                    double lat = Double.parseDouble(preferencesManager.getString("dianzhuang_latitude", "39.55 "));
                    double lng = Double.parseDouble(preferencesManager.getString("dianzhuang_longtitude", "116.24 "));
                    aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                            .title("-2") // title 的值为-2，表示当前位置标记
                            .snippet("")
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.location_marker)));
                }
                for (MarkerCluster m : markerClusters) {
                    aMap.addMarker(m.getOptions());
                }
                IS_MARKER_ADDING = false;
                }
            }

            ;
        }.start();

    }

    /**
     * 初始化地图上的所有mark点（不是集合点） 同时初始化数据集合
     */
    private void initMarkerOption() {
        // Builds one MarkerOptions per station, titled with the station's list index;
        // onMarkerClick uses that title as the card pager index.
        markerOptionsList.clear();
        // The four descriptors are made once and shared by all markers.
        BitmapDescriptor marker_busy = BitmapDescriptorFactory.fromResource(R.mipmap.marker_busy);
        BitmapDescriptor marker_free = BitmapDescriptorFactory.fromResource(R.mipmap.marker_free);
        BitmapDescriptor marker_other = BitmapDescriptorFactory.fromResource(R.mipmap.marker_other);
        BitmapDescriptor marker_building = BitmapDescriptorFactory.fromResource(R.mipmap.marker_building);

        for (int i = 0; i < dianzhuangBaseList.size(); i++) {
            String tmp[] = dianzhuangBaseList.get(i).getCoordinate().split(",");
            // Coordinates are "longitude,latitude"; entries that do not split into exactly two
            // parts get no marker.
            if (tmp.length == 2) {
                Double lng = Double.valueOf(tmp[0]);
                Double lat = Double.valueOf(tmp[1]);
                int type = 0;
                // If getType throws, type stays 0 and the station is still drawn.
                try {
                    type = dianzhuangBaseList.get(i).getType();

                } catch (Exception e) {
                }
                // A negative type returns from the whole method, so that station and every later
                // one in the list get no marker.
                if (type < 0) {
                    return;
                }

                // Icon choice: state other than 1 gives the building icon. State 1 with is_active
                // 1 gives free when ev_nums is above 0 and busy otherwise. State 1 with any other
                // is_active gives the other icon.
                if (dianzhuangBaseList.get(i).getCurrent_state() == 1) {
                    if (dianzhuangBaseList.get(i).getIs_active() == 1) {
                        if (TxtUtil.getInteger(dianzhuangBaseList.get(i).getEv_nums()) > 0) {
                            // 空闲中的电桩
                            markerOptionsList.add(new MarkerOptions()
                                    .position(new LatLng(lat, lng)).title("" + i)
                                    .snippet(dianzhuangBaseList.get(i).getAddress())
                                    .icon(marker_free));
                        } else {
                            // 使用中的电桩
                            markerOptionsList.add(new MarkerOptions()
                                    .position(new LatLng(lat, lng)).title("" + i)
                                    .snippet(dianzhuangBaseList.get(i).getAddress())
                                    .icon(marker_busy));
                        }
                    } else {
                        // 其他电桩
                        markerOptionsList.add(new MarkerOptions()
                                .position(new LatLng(lat, lng)).title("" + i)
                                .snippet(dianzhuangBaseList.get(i).getAddress())
                                .icon(marker_other));
                    }
                } else {
                    markerOptionsList.add(new MarkerOptions()// 建设中的电桩
                            .position(new LatLng(lat, lng)).title("" + i)
                            .snippet(dianzhuangBaseList.get(i).getAddress())
                            .icon(marker_building));
                }
            }
        }
    }

    /**
     * 设置loadtoast的text，并自己show出来
     *
     * @param content
     *            text内容
     */
    private void setLoadToastTxt(String content) {
        // Requires loadToast to have been created by initLoadToast; shows the toast only if it is
        // not already showing.
        loadToast.setText(content);
        if (!loadToast.isShow()) {
            loadToast.show();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosion) {

        // Fires many times during a pan. Moves made by code skip all of this so they neither
        // cancel a pending fetch nor hide the cards.
        if (!isClickMarkerMove) {
            // Type 2 cancels any pending or running pin bounce, so a fetch starts only after the
            // map has come to rest.
            setCenterPointState(2, cameraPosion.target.latitude, cameraPosion.target.longitude);
            isDownAnimRunAble = false;
            // Only the first change of a gesture grants the slide permit, so the card strip gets
            // one hide per gesture.
            if (mapMoveFlag) {
                isDownAnimRunAble = true;
                mapMoveFlag = false;
            }
            setDownLayoutVisiblity(0);

            // No hints while a request is running or nationwide data is already loaded.
            if (IS_DIANZHUANG_REQUESTING || IS_REQUEST_MODE_ALL) {
                return;
            }

            // The zoom bands match onCameraChangeFinish's request modes. Above 10 nothing is shown
            // and the requestDZAble result is not used; lower zooms show a "release to load" hint.
            if (cameraPosion.zoom > 10) {
                if (requestDZAble(cameraPosion.target.latitude, cameraPosion.target.longitude)) {
                }
            } else if (cameraPosion.zoom > 7 && cameraPosion.zoom <= 10) {
                setLoadToastTxt("松开加载更多电桩");
            } else {
                setLoadToastTxt("松开加载全国电桩");
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosion) {
        // Resets the per-gesture flags and takes the resting zoom as NowZoom before choosing the
        // request mode.
        mapMoveFlag = true;
        isDownAnimRunAble = true;
        NowZoom = cameraPosion.zoom;

        if (NowZoom > 10) {
            IS_JUHE = false;
            requestMode = 1;
            IS_REQUEST_MODE_ALL = false;
        } else if (NowZoom > 7) {
            IS_JUHE = false;
            requestMode = 2;
            IS_REQUEST_MODE_ALL = false;
        } else {
            // At zoom 7 or below IS_REQUEST_MODE_ALL is left as it is, so after one nationwide
            // load further pans at this zoom only recluster.
            IS_JUHE = true;
            requestMode = 3;
            // Wider 30 dp radius for the zoomed-out clustering.
            JUHE_FANWEI = DensityUtil.dip2px(this, 30);
        }

        // Example at zoom 6: the first finish bounces the pin and fetches in mode 3, which sets
        // IS_REQUEST_MODE_ALL. Later pans at zoom 6 call initDZInfo(false) to recluster the loaded
        // data, unless a rebuild is already running.
        if (NowZoom <= 7) {
            isClickMarkerMove = false;
            if (!IS_REQUEST_MODE_ALL) {
                setCenterPointState(1, cameraPosion.target.latitude, cameraPosion.target.longitude);
            } else {
                if (!IS_MARKER_ADDING) {
                    initDZInfo(false);
                }
            }
        } else {
            // Above zoom 7 a move made by code only clears its flag. A user pan either reloads,
            // when requestDZAble allows it, or after 650 ms marks the toast done and brings back
            // the cards for the data already loaded.
            if (isClickMarkerMove) {
                isClickMarkerMove = false;
            } else {
                double lat = cameraPosion.target.latitude;
                double lng = cameraPosion.target.longitude;
                if (requestDZAble(lat, lng)) {
                    setCenterPointState(1, lat, lng);
                } else {

                    // Restarting the delay means only the last gesture in a quick series updates
                    // the toast and cards.
                    if (toastDelay.isDelaing()) {
                        toastDelay.cancle();
                    }

                    toastDelay = new DelayUtil();

                    toastDelay.delay(650, new DelayUtil.onDelayListener() {

                                @Override
                                public void onDelayFinish() {
                                    loadToast.success();
                                    if (dianzhuangBaseList.size() > 0) {
                                        setDownLayoutVisiblity(1);
                                    }
                                }

                                @Override
                                public void onDealing() {
                                }
                            });
                }
            }
        }
    }

    /**
     * True when nothing has been loaded yet (both centers 0), when zoom is 10 or less, or when the
     * center moved further than 10 / NowZoom. Example at zoom 15: the threshold is 10 / 15 ≈ 0.67
     * in the units getDistanceFormatRF returns, so smaller pans keep the current data.
     */
    private boolean requestDZAble(double centerLat, double centerLng) {
        return ((lastCenterLat == 0 && lastCenterLng == 0) ? true : ((NowZoom <= 10) ? true : DistanceUtils.getDistanceFormatRF(DistanceUtils.getDistance(lastCenterLat, lastCenterLng, centerLat, centerLng)) > 10 / NowZoom));
    }

    @Override
    public void onLocationFinish(AMapLocation aLocation) {
        // Saving the fix lets later sessions and initDZInfo place the position marker even before
        // a new fix arrives. The marker itself is only redrawn on the next initDZInfo.
        if (aLocation != null) {
            preferencesManager.putString("dianzhuang_latitude", "" + aLocation.getLatitude());
            preferencesManager.putString("dianzhuang_longtitude", "" + aLocation.getLongitude());
            myAMapLocation = aLocation;
            if (IS_MOVE_TO_USER_POSITION) {
                MapUtils.moveToPosition(aMap, aLocation.getLatitude(), aLocation.getLongitude(), NowZoom);
                IS_MOVE_TO_USER_POSITION = false;
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Marked first so the camera moves below do not count as a user pan and start a fetch.
        isClickMarkerMove = true;
        // Titles other than "-1" are treated as a station index given by initMarkerOption.
        if (marker.getTitle().equals("-1")) {
            // 市级和省级集合情况
            if (NowZoom >= 10) {

            } else if (NowZoom >= 7 && NowZoom < 10) {
                // The additions set the zoom to an exact level. From 7 to 10 it goes to 9 when
                // over 150 markers are in view and to 10 otherwise; from 5 to 7 it goes to 7;
                // below 5 it goes to 5. Example: a tap at zoom 6 gives 6 + (7 − 6) = 7.
                if (markerOptionsListInView.size() > 150) {
                    NowZoom = NowZoom + (9 - NowZoom);
                    MapUtils.moveToPosition(aMap, marker.getPosition().latitude, marker.getPosition().longitude, NowZoom);
                } else {
                    NowZoom = NowZoom + (10 - NowZoom);
                    MapUtils.moveToPosition(aMap, marker.getPosition().latitude, marker.getPosition().longitude, NowZoom);
                }
            } else if (NowZoom >= 5 && NowZoom < 7) {
                NowZoom = NowZoom + (7 - NowZoom);
                MapUtils.moveToPosition(aMap, marker.getPosition().latitude, marker.getPosition().longitude, NowZoom);
            } else if (NowZoom < 5) {
                NowZoom = NowZoom + (5 - NowZoom);
                MapUtils.moveToPosition(aMap, marker.getPosition().latitude, marker.getPosition().longitude, NowZoom);
            }
        } else {
            // Cards are shown only when zoomed in past 10. Paging to the marker's index also fires
            // onPageSelected, which selects that station.
            if (NowZoom > 10) { // 如果大于10级显示底部
                setDownLayoutVisiblity(1);
                viewPager.setCurrentItem(TxtUtil.getInteger(marker.getTitle()), true);
            }

            MapUtils.moveToPosition(aMap, marker.getPosition().latitude, marker.getPosition().longitude, NowZoom);
        }

        // Returning true tells the map the tap is handled, so the map does not run its own
        // marker-tap behaviour.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hides the cards only when a slide permit is pending and the strip is visible and idle.
        setDownLayoutVisiblity(0);
    }

    /**
     * Sends one station request around the given center unless one is already running. The toast
     * text follows the zoom band. The cards are hidden, with the slide permit granted on purpose,
     * while loading.
     */
    private void getDianzhuanglist(final double centerLat, final double centerLng) {
        if (!IS_DIANZHUANG_REQUESTING) {
            IS_DIANZHUANG_REQUESTING = true;
            if (NowZoom > 10) {
                setLoadToastTxt("正在加载附近电桩");
            } else if (NowZoom > 7 && NowZoom <= 10) {
                setLoadToastTxt("正在加载更多电桩");
            } else {
                setLoadToastTxt("正在加载全国电桩");
            }
            // The nationwide flag is set when the request is sent, so pans during the load do not
            // show new hints.
            if (requestMode == 3) {
                IS_REQUEST_MODE_ALL = true;
            }

            isDownAnimRunAble = true;
            setDownLayoutVisiblity(0);
            NetworkController.getDianzhuangList(this,
                    new ITaskFinishListener() {

                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            // Cleared first so that both success and failure allow later requests.
                            IS_DIANZHUANG_REQUESTING = false;
                            if (taskResult != null && taskResult.retObj != null) {
                                dianzhuangBaseList = (ArrayList<DianzhuangBase>) taskResult.retObj;
                                IS_DIANZHUANG_REQUESTED = true;
                                loadToast.success();
                                // The request center becomes the reference for requestDZAble's
                                // distance test and for reloading when the filter panel closes.
                                lastCenterLat = centerLat;
                                lastCenterLng = centerLng;
                                initDZInfo(true);
                                if (NowZoom > 10) {
                                    if (dianzhuangBaseList.size() > 0) {
                                        // Cards are rebuilt only at close zoom and for a list that
                                        // is not empty; at lower zooms the strip stays hidden.
                                        setViewPagerFragmentsDatas();
                                    }
                                } else {
                                    setDownLayoutVisiblity(0);
                                }
                                if (dianzhuangBaseList.size() > 0) {
                                    if (NowZoom > 10) {
                                        setDownLayoutVisiblity(1);
                                    }
                                } else {
                                    ToastUtil.show(MapShowActivity.this, "这里暂时没有桩哦");
                                }
                                // After the first successful load the connectivity receiver is no
                                // longer needed; unregisterReceiver nulls it, so a later call does
                                // nothing.
                                unregisterReceiver();
                            } else {
                                if (MapShowActivity.this != null) {
                                    Toast.makeText(MapShowActivity.this,
                                            R.string.network_error,
                                            Toast.LENGTH_SHORT).show();
                                    // Clearing the loaded flag lets ConnectionChangeReceiver
                                    // restart location once the network returns.
                                    IS_DIANZHUANG_REQUESTED = false;
                                    loadToast.error();
                                }

                            }

                        }
                    }, centerLat
                    + "", centerLng + "", IS_ACTIVE ? "1" : "1_0",
                    chargePortType, IS_BUILDING ? "1_2_3" : "1", "1_2_3",
                    requestMode);
        }
    }

    /**
     * Type 1 debounces and then fetches: any pending delay is cancelled, and after 500 ms the pin
     * bounces up 10 dp and back (150 ms each) before getDianzhuanglist runs for the given center.
     * Type 2 stops a running bounce and cancels the pending delay. Both types do nothing while a
     * request is in flight.
     */
    public void setCenterPointState(final int type, final double centerLat,
                                    final double centerLng) {
        if (!IS_DIANZHUANG_REQUESTING) {
            switch (type) {
                case 1:
                    bounceSet = new AnimatorSet();
                    toUp = ObjectAnimator.ofFloat(centerPoint, "translationY",
                            0,
                            -DensityUtil.dip2px(this, 10));
                    toDown = ObjectAnimator.ofFloat(centerPoint,
                            "translationY", -DensityUtil.dip2px(this, 10), 0);
                    bounceSet.play(toDown).after(toUp);
                    bounceSet.setDuration(150);
                    // Example: if a pan ends at A and another ends at B 300 ms later, A's wait is
                    // cancelled and only B's center is fetched.
                    if (moveDelay.isDelaing()) {
                        moveDelay.cancle();
                    }
                    if (!bounceSet.isRunning()) {
                        centerPoint.setVisibility(View.VISIBLE);
                        moveDelay = new DelayUtil();
                        moveDelay.delay(500, new DelayUtil.onDelayListener() {

                            @Override
                            public void onDelayFinish() {
                                bounceSet.start();
                                // The listener is attached right after start, but the set runs for
                                // 300 ms, so the end callback still fires and starts the request.
                                bounceSet.addListener(new AnimatorFinshAdapter() {

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        getDianzhuanglist(centerLat, centerLng);
                                    }
                                });
                            }

                            @Override
                            public void onDealing() {
                            }
                        });
                    }
                    break;
                case 2:
                    if (bounceSet != null) {
                        if (bounceSet.isRunning()) {
                            bounceSet.end();
                        }
                    }
                    if (moveDelay.isDelaing()) {
                        moveDelay.cancle();
                    }
                    break;
            }
        }
    }

    /**
     * Builds one card fragment per station in list order, with each card's id equal to its index,
     * so marker titles and page positions match. The destroyed check is needed because this also
     * runs from the network callback.
     */
    private void setViewPagerFragmentsDatas() {
        if (!this.isDestroyed()) {
            fragmentList.clear();
            for (DianzhuangBase base : dianzhuangBaseList) {
                MapViewPagerFragment fragment = new MapViewPagerFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(MapViewPagerFragment.VIEWPAGER_FRAGMENT_DZ_KEY, base);
                bundle.putInt(MapViewPagerFragment.VIEWPAGER_FRAGMENT_ID_KEY, fragmentList.size());
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }
            fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(fragmentViewPagerAdapter);
            if (dianzhuangBaseList.size() > 0) {
                // The first station becomes the default navigation target, since the pager starts
                // on page 0.
                selectDianzhuangBase = dianzhuangBaseList.get(0);
            }
        }
    }

    private void setFilterLayoutVisiblity(int flag) {
        switch (flag) {
            case 0:
                // The dim background is hidden at once. The panel is set to GONE only when its
                // fade-out ends, and the fade runs only if the panel is visible.
                filterBgLayout.setVisibility(View.GONE);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    Animation fadeOut = AnimationUtils.loadAnimation(this,
                            R.anim.fade_out);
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
                // The fade-in runs only when the panel is fully GONE, so repeated taps do not
                // restart it.
                if (filterLayout.getVisibility() == View.GONE) {
                    filterLayout.setVisibility(View.VISIBLE);
                    filterBgLayout.setVisibility(View.VISIBLE);
                    Animation fadeIn = AnimationUtils.loadAnimation(this,
                            R.anim.fade_in);
                    filterLayout.startAnimation(fadeIn);
                    filterBgLayout.startAnimation(fadeIn);
                }
                break;

            default:
                break;
        }
    }

    /**
     * @param flag 0是downlayout不显示，1是downlayout显示
     */
    public void setDownLayoutVisiblity(final int flag) {
        switch (flag) {
            case 0:
                // Hiding requires a visible strip, a pending permit and no slide in progress, and
                // it uses up the permit. The strip slides down by its container's height over 500
                // ms and is made invisible at the end, while the location button slides back up by
                // 38 dp.
                if (viewpagerLayout.getVisibility() == View.VISIBLE
                        && isDownAnimRunAble
                        && (!isDownAnimRunning)) {
                    isDownAnimRunAble = false;
                    isDownAnimRunning = true;

                    ObjectAnimator toDown = ObjectAnimator.ofFloat(downLayout,
                            "translationY", 0, viewpagerLayout.getHeight());
                    toDown.setDuration(500);
                    toDown.start();
                    toDown.addListener(new AnimatorFinshAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewpagerLayout.setVisibility(View.INVISIBLE);
                            isDownAnimRunning = false;
                        }
                    });

                    ObjectAnimator toUp = ObjectAnimator.ofFloat(locationBtn, "translationY", DensityUtil.dip2px(this, 38), 0);

                    toUp.setDuration(500);
                    toUp.start();
                }
                break;
            case 1:
                // The reverse of case 0: the strip is made visible first, then slides up from its
                // off-screen offset, and the location button moves down 38 dp to make room.
                if (viewpagerLayout.getVisibility() == View.INVISIBLE
                        && isDownAnimRunAble
                        && (!isDownAnimRunning)) {
                    viewpagerLayout.setVisibility(View.VISIBLE);
                    isDownAnimRunning = true;
                    isDownAnimRunAble = false;
                    ObjectAnimator toUp = ObjectAnimator.ofFloat(downLayout,
                            "translationY", viewpagerLayout.getHeight(), 0);
                    toUp.setDuration(500);
                    toUp.start();
                    toUp.addListener(new AnimatorFinshAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isDownAnimRunning = false;
                        }
                    });

                    ObjectAnimator toDown = ObjectAnimator.ofFloat(locationBtn, "translationY", 0,
                            DensityUtil.dip2px(MapShowActivity.this, 38));

                    toDown.setDuration(500);
                    toDown.start();

                }
                break;

            default:
                break;
        }
    }

    /**
     * Listens for connectivity broadcasts until the first successful load or onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectionChangeReceiver();

        MapShowActivity.this.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            MapShowActivity.this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Reacts to network changes: with neither mobile nor Wi-Fi connected it stops location updates
     * and marks data as not loaded. When a connection exists and nothing has loaded yet, it
     * restarts location and points the listener back at this activity.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // 设备可能没有移动网络或WiFi，此时对应的NetworkInfo为null
            if ((mobNetInfo == null || !mobNetInfo.isConnected())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {

                IS_DIANZHUANG_REQUESTED = false;
                LocationUtil.getInstance(MapShowActivity.this).stopLocation();
            } else if (!IS_DIANZHUANG_REQUESTED) {
                LocationUtil.getInstance(MapShowActivity.this).stopLocation();
                LocationUtil.getInstance(MapShowActivity.this).requestLocated();
                LocationUtil.getInstance(MapShowActivity.this).setOnLocationListener(MapShowActivity.this);
            }

        }

    }
    public void setOnShowBroadSideListener(OnShowBroadSideListener onShowBroadSideListener) {
        this.onShowBroadSideListener = onShowBroadSideListener;
    }

}
