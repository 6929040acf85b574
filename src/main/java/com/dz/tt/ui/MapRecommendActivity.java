/*
 * Shows a map of DianzhuangBase items near the user, with a numbered marker for each item and a
 * swipeable detail panel under the map, and keeps the highlighted marker and the current page in
 * step. When recentering is armed, a location fix moves the camera and adds a user marker; until a
 * load succeeds, it also asks NetworkController for the list. The reply is reordered and turned
 * into markers and MapViewPagerFragment pages. The list index is the shared key: it is the marker
 * title, the page position and, plus one, the number drawn on the icon. The panel slides through
 * setDownLayoutVisiblity, whose flags allow one slide at a time, and camera moves hide it.
 */
package com.dz.tt.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.dz.tt.R;
import com.dz.tt.adapter.AnimatorFinshAdapter;
import com.dz.tt.adapter.FragmentViewPagerAdapter;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.fragment.MapViewPagerFragment;
import com.dz.tt.utils.DelayUtil;
import com.dz.tt.utils.DensityUtil;
import com.dz.tt.utils.DistanceUtils;
import com.dz.tt.utils.L;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.MapUtils;
import com.dz.tt.utils.NaviUtils;
import com.dz.tt.utils.CommonUtils;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.ViewPrepared;
import com.dz.tt.widgets.MultiViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the location button, marker taps, map taps, camera moves and
 * location fixes; these are registered in initData, setUpMap and onClick.
 */
public class MapRecommendActivity extends BaseFragmentActivity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener, LocationUtil.OnLocationListener {

    private MapView mapView;
    private AMap aMap;
    private TextView locationBtn;
    private MultiViewPager viewPager;

    /**
     * An item's index here is its marker's title and its page position, so markers and pages are
     * both built by walking this list in order.
     */
    private List<DianzhuangBase> dianzhuangBaseList = null;
    private List<Fragment> fragmentList = null;
    private FragmentViewPagerAdapter fragmentViewPagerAdapter = null;
    private LinearLayout downLayout;
    private ImageView iv_navi;
    /**
     * Gate for setDownLayoutVisiblity: each slide clears it, so another slide needs it set again
     * by onCameraChange, onCameraChangeFinish or getDianzhuanglist.
     */
    private boolean isDownAnimRunAble = false;
    /**
     * True while the panel is sliding; further slide requests are ignored until the animation's
     * end listener clears it.
     */
    private boolean isDownAnimRunning = false;
    private RelativeLayout rl_overlay;
    private PreferencesManager preferencesManager;
    /**
     * Marks the first onCameraChange of a move; it is cleared there and restored in
     * onCameraChangeFinish.
     */
    private boolean mapMoveFlag = true;
    private String chargePortType = "1_2";
    private double lastCenterLat = 0;
    private double lastCenterLng = 0;
    /**
     * Item the navigation button routes to; it is set by a swipe, a marker tap or the first page
     * after loading.
     */
    private DianzhuangBase selectDianzhuangBase = null;
    /**
     * Marker last highlighted by selectMarker; afterwards only its title is read, to find and
     * restore the marker with that index.
     */
    private Marker lastMarker = null;
    private RelativeLayout viewpagerLayout;

    /**
     * Camera zoom recorded when a move finishes; pages are built after loading only when it is
     * above 10.
     */
    private float NowZoom = 12;

    private boolean IS_MARKER_ADDING = false;
    /**
     * Keeps a second request from starting while one is in flight.
     */
    private boolean IS_DIANZHUANG_REQUESTING = false;
    /**
     * Set after a successful load so later location fixes do not request again; a failed load sets
     * it back to false.
     */
    private boolean IS_DIANZHUANG_REQUESTED = false;
    /**
     * When true, the next location fix recenters the map; it starts true, is set by the location
     * button, and is cleared once a fix is used.
     */
    private boolean IS_MOVE_TO_USER_POSITION = true;
    /**
     * Set by a marker tap that changes the page, so the onPageSelected call that follows skips its
     * own reselection.
     */
    private boolean IS_MARKER_CLICK_SELECT = false;

    private DelayUtil delayUtil; //解决快速滑动ViewPager问题

    /**
     * Starting camera target that initData moves to before any location fix arrives.
     */
    public static double lastLat = 0;
    public static double lastLng = 0;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_map_recommend;
    }

    @Override
    protected void initView(Bundle savedState) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mapView = (MapView) findViewById(R.id.map);

        locationBtn = (TextView) findViewById(R.id.act_map_recommend_location);
        viewPager = (MultiViewPager) findViewById(R.id.act_map_recommend_viewpager);
        downLayout = (LinearLayout) findViewById(R.id.act_map_recommend_down_list_layout);
        rl_overlay = (RelativeLayout) findViewById(R.id.act_map_recommend_overlay);
        iv_navi = (ImageView) findViewById(R.id.act_map_recommend_navi);
        viewpagerLayout = (RelativeLayout) findViewById(R.id.act_map_recommend_viewpager_layout);
        //设置监听事件
        locationBtn.setOnClickListener(this);

        // The MapView must get onCreate with the saved state before getMap is used, as the AMap
        // SDK requires.
        mapView.onCreate(savedState);
        aMap = mapView.getMap();

        initData();// 设置数据

    }

    private void initData() {
        dianzhuangBaseList = new ArrayList<DianzhuangBase>();
        fragmentList = new ArrayList<Fragment>();
        delayUtil = new DelayUtil();

        // Runs once the panel has been measured, so getHeight is real: the list is pushed down by
        // the panel height and the panel is hidden, which is the state setDownLayoutVisiblity(1)
        // expects.
        new ViewPrepared().asyncPrepare(viewpagerLayout, new ViewPrepared.OnPreDrawFinishListener() {

            @Override
            public void onPreDrawFinish(int width, int height) {
                downLayout.setTranslationY(viewpagerLayout.getHeight());
                viewpagerLayout.setVisibility(View.INVISIBLE);
            }
        });

        // This only warns; loading still goes ahead and reports its own error if the request
        // fails.
        if (!CommonUtils.isNetWorkConnected(MapRecommendActivity.this)) {
            Toast.makeText(MapRecommendActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        preferencesManager = new PreferencesManager(MapRecommendActivity.this);
        // The last saved fix, or the fallback strings, is drawn as the user marker at once;
        // Double.parseDouble ignores the trailing space in the defaults. The title "-2" is one
        // that onMarkerClick ignores.
        double lat = Double.parseDouble(preferencesManager.getString(
                "dianzhuang_latitude", "39.55 "));
        double lon = Double.parseDouble(preferencesManager.getString(
                "dianzhuang_longtitude", "116.24 "));
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon)).title("-2").snippet("")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.location_marker)));

        // Places the camera at the static start point until setUpMap and the first location fix
        // move it.
        MapUtils.moveToPosition(aMap, lastLat, lastLng, NowZoom);

        // Fixes arrive through onLocationFinish, which recenters the map and starts the first
        // load.
        LocationUtil.getInstance(this).setOnLocationListener(this);

        setUpMap();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // A page change before any item is loaded has nothing to select.
                if (dianzhuangBaseList.size() != 0) {
                    // The marker tap already did the highlighting, so the page change it caused is
                    // consumed here without repeating the work.
                    if (IS_MARKER_CLICK_SELECT) {
                        IS_MARKER_CLICK_SELECT = false;
                    } else {
                        selectDianzhuangBase = dianzhuangBaseList.get(position);
                        // Debounce: any pending selection is cancelled and a fresh 500 ms wait
                        // starts, so a quick swipe from page 0 to page 3 highlights only marker 3.
                        if (delayUtil.isDelaing()) {
                            //正在延时处理
                            delayUtil.cancle();
                        }
                        delayUtil = new DelayUtil();
                        delayUtil.delay(500, new DelayUtil.onDelayListener() {
                            @Override
                            public void onDelayFinish() {
                                // Marker work runs only once some marker has been highlighted; the
                                // old one is restored to its plain icon before the new one is
                                // selected.
                                if (lastMarker != null) {
                                    int lastmarkerPositon = TxtUtil.getInteger(lastMarker.getTitle());
                                    DianzhuangBase dianzhuangBase_last = dianzhuangBaseList.get(lastmarkerPositon);
                                    recoverMarker(filterMarker(lastMarker.getTitle()), dianzhuangBase_last, lastmarkerPositon);
                                    DianzhuangBase dianzhuangBase = dianzhuangBaseList.get(position);
                                    // The target marker is looked up by its title among the
                                    // markers currently on screen, so if it is off screen
                                    // filterMarker returns null and nothing is selected.
                                    Marker marker = filterMarker(position + "");
                                    if (marker != null) {
                                        selectMarker(marker, dianzhuangBase, position);
                                    }
                                }
                            }

                            @Override
                            public void onDealing() {

                            }
                        });

                    }
                }
            }
        });

        iv_navi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NaviUtils naviUtils = new NaviUtils(MapRecommendActivity.this);
                // Hands the selected item's raw coordinate string and its name to NaviUtils.
                naviUtils.startNavi(selectDianzhuangBase.getCoordinate(), selectDianzhuangBase.getName());
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to the MapView, which the AMap SDK needs in order to
        // run and release the map.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_map_recommend_location:
                // Re-arms recentering, so the next fix moves the camera back to the user.
                IS_MOVE_TO_USER_POSITION = true;
                LocationUtil.getInstance(this).setOnLocationListener(this);
                break;
            default:
                break;
        }

    }

    private boolean canSelect() {
        String[] s = chargePortType.split("_");
        if (s.length == 1) {
            return false;
        }
        return true;
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The map's own location layer is off; the user is drawn as a plain marker titled "-2"
        // instead.
        aMap.setOnMarkerClickListener(this);
        aMap.setMyLocationEnabled(false);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
        MapUtils.moveToCurrentPositionWithZoom(aMap, NowZoom);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
    }

    public void moveCamera(PoiItem data) {
        // Centres on a search result's point at zoom 18.
        MapUtils.moveToPosition(aMap, data.getLatLonPoint().getLatitude(), data
                .getLatLonPoint().getLongitude(), 18, 1000);
    }

    /**
     * Clears everything drawn on the map, then adds all item markers in one addMarkers batch. An
     * item whose coordinate cannot be read gets no marker, while the others keep their list index
     * as title.
     */
    private void initDZInfo() {
        IS_MARKER_ADDING = true;
        if (dianzhuangBaseList != null) {
            aMap.clear();
            DianzhuangBase dianzhuangBase;
            MarkerOptions markerOptions;
            ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
            for (int i = 0; i < dianzhuangBaseList.size(); i++) {
                dianzhuangBase = dianzhuangBaseList.get(i);
                markerOptions = getMarkerOptions(dianzhuangBase, i, false);
                if (markerOptions != null) {
                    markerOptionsList.add(markerOptions);
                }
            }
            aMap.addMarkers(markerOptionsList, false);
            IS_MARKER_ADDING = false;
        }
    }

    /**
     * The coordinate is a "longitude,latitude" string, so "116.3,39.9" gives lat 39.9 and lng
     * 116.3. Any exception while reading it, such as a string with no comma, returns null. The
     * icon label is index + 1, so item 0 shows 1.
     */
    private MarkerOptions getMarkerOptions(DianzhuangBase dianzhuangBase, int position, boolean isSelect) {
        double lat;
        double lng;
        MarkerOptions markerOptions = null;
        try {
            String[] coordinate = dianzhuangBase.getCoordinate().split(",");
            lat = TxtUtil.getDouble(coordinate[1]);
            lng = TxtUtil.getDouble(coordinate[0]);
        } catch (Exception e) {
            return markerOptions;
        }

        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.title(position + "");
        markerOptions.snippet(dianzhuangBase.getAddress());
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(getBitmapByView(getView(position + 1, getResourceId(dianzhuangBase, isSelect)))));
        return markerOptions;
    }

    /**
     * Picks one of six icons. An active item with free_num above 0 is free; an active item with 0
     * or less is busy; anything else is other. Each kind has a selected variant.
     */
    private int getResourceId(DianzhuangBase dianzhuangBase, boolean isSelect) {
        int id;
        if (dianzhuangBase.getIs_active() == 1) {
            if (TxtUtil.getInteger(dianzhuangBase.getFree_num()) > 0) {
                if (isSelect) {
                    id = R.mipmap.marker_recommed_free_select;
                } else {
                    id = R.mipmap.marker_recommed_free;
                }
            } else {
                if (isSelect) {
                    id = R.mipmap.marker_recommed_busy_select;
                } else {
                    id = R.mipmap.marker_recommed_busy;
                }
            }
        } else {
            if (isSelect) {
                id = R.mipmap.marker_recommed_other_select;
            } else {
                id = R.mipmap.marker_recommed_other;
            }
        }
        return id;
    }

    /**
     * Builds a detached marker face: the given background drawable with the number in white on
     * top.
     */
    public View getView(int num, int bg) {
        View view = getLayoutInflater().inflate(R.layout.view_marker_recommend, null);
        TextView carNumTextView = (TextView) view
                .findViewById(R.id.view_marker_recommend_text);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.view_marker_recommend_bg);
        layout.setBackgroundResource(bg);
        carNumTextView.setText(String.valueOf(num));
        carNumTextView.setTextColor(getResources().getColor(R.color.white));
        return view;
    }

    /**
     * Renders a detached view to a bitmap: UNSPECIFIED specs let it take its natural size, layout
     * gives it those bounds, and the drawing cache then holds the pixels.
     */
    public static Bitmap getBitmapByView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //必须调用measure和layout方法才能成功保存可视组件的截图
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        //调用此方法，获取view的图像缓存
        view.buildDrawingCache();
        //使用getDrawingCache()方法获取view的截图
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosion) {
        isDownAnimRunAble = false;
        if (mapMoveFlag) {
            isDownAnimRunAble = true;
            mapMoveFlag = false;
        }
        setDownLayoutVisiblity(0);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosion) {
        // Reopens both gates so the next move or marker tap can slide the panel, and records the
        // zoom used for the page threshold.
        mapMoveFlag = true;
        isDownAnimRunAble = true;
        NowZoom = cameraPosion.zoom;
    }

    private boolean requestDZAble(double centerLat, double centerLng) {
        if (lastCenterLat == 0 && lastCenterLng == 0) {
            return true;
        } else {
            return ((NowZoom <= 10) || (DistanceUtils.getDistanceFormatRF(DistanceUtils.getDistance(lastCenterLat, lastCenterLng, centerLat, centerLng)) > (10 / NowZoom)));
        }
    }

    @Override
    public void onLocationFinish(AMapLocation aLocation) {
        if (aLocation != null) {
            preferencesManager.putString("dianzhuang_latitude", aLocation.getLatitude() + "");
            preferencesManager.putString("dianzhuang_longtitude", aLocation.getLongitude() + "");
        }
        if (aLocation != null && IS_MOVE_TO_USER_POSITION) {
            MapUtils.moveToPosition(aMap, aLocation.getLatitude(),
                    aLocation.getLongitude(), NowZoom);
            aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(aLocation.getLatitude(), aLocation.getLongitude())).title("-2").snippet("")
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.location_marker)));

            if (!IS_DIANZHUANG_REQUESTED) {
                getDianzhuanglist(aLocation.getLatitude(), aLocation.getLongitude());
            }

            IS_MOVE_TO_USER_POSITION = false;
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A title below zero is the user marker; returning true consumes the tap, so the map's
        // default marker handling does not run.
        if (TxtUtil.getInteger(marker.getTitle()) < 0) {
            return true;
        }
        // The flag is set only when the page will actually change; tapping the current page's
        // marker fires no onPageSelected that would clear it.
        IS_MARKER_CLICK_SELECT = viewPager.getCurrentItem() != TxtUtil.getInteger(marker.getTitle());
        setDownLayoutVisiblity(1);
        // Tapping the index that is already highlighted skips the restore step.
        if (lastMarker != null && !lastMarker.getTitle().equals(marker.getTitle())) {
            int lastmarkerPositon = TxtUtil.getInteger(lastMarker.getTitle());
            DianzhuangBase dianzhuangBase_last = dianzhuangBaseList.get(lastmarkerPositon);
            recoverMarker(filterMarker(lastMarker.getTitle()), dianzhuangBase_last, lastmarkerPositon);
        }

        int markerPositon = TxtUtil.getInteger(marker.getTitle());
        DianzhuangBase dianzhuangBase = dianzhuangBaseList.get(markerPositon);
        selectDianzhuangBase = dianzhuangBase;
        selectMarker(marker, dianzhuangBase, markerPositon);

        // The flag set above makes the resulting onPageSelected skip its reselection.
        viewPager.setCurrentItem(TxtUtil.getInteger(marker.getTitle()), true);
        return true;
    }

    /**
     * Adds a plain marker for the index first. After 50 ms it looks the title up again with
     * filterMarker among on-screen markers and removes the one found. If marker is null, only the
     * add happens.
     */
    private void recoverMarker(final Marker marker, DianzhuangBase dianzhuangBase, int markerPositon) {
        MarkerOptions markerOptions = getMarkerOptions(dianzhuangBase, markerPositon, false);
        aMap.addMarker(markerOptions);
        DelayUtil delayUtil = new DelayUtil();
        delayUtil.delay(50, new DelayUtil.onDelayListener() {
            @Override
            public void onDelayFinish() {
                if (marker != null) {
                    Marker m = filterMarker(marker.getTitle());
                    if (m != null) {
                        m.remove();
                    }
                }
            }

            @Override
            public void onDealing() {

            }
        });
    }

    /**
     * Highlights by animating a copy: it places the marker face in the overlay over the marker's
     * screen point, removes the map marker, plays a shrink-and-bounce, then puts a selected-style
     * marker on the map. Map scrolling is off for the length of the animation.
     */
    private void selectMarker(final Marker marker, final DianzhuangBase dianzhuangBase, final int markerPositon) {
        final View view = getView(markerPositon + 1, getResourceId(dianzhuangBase, true));
        Point point = getMarkerScreenLocation(marker);

        // The copy's bottom edge sits on the marker point. If dip2px gives 30 for 15 dp and 70 for
        // 35 dp, a marker at (400, 600) puts the copy's top-left at (370, 530). The pivot at
        // (half_width, height) scales it about the bottom.
        int half_width = DensityUtil.dip2px(this, 12);
        int half_image_width = DensityUtil.dip2px(this, 15);
        int height = DensityUtil.dip2px(this, 35);
        DensityUtil.dip2px(this, 30);

        view.setTranslationX(point.x - half_image_width);
        view.setTranslationY(point.y - height);
        view.setPivotX(half_width);
        view.setPivotY(height);

        rl_overlay.addView(view);
        // The map marker is removed 50 ms after the copy is added to the overlay.
        DelayUtil delayUtil = new DelayUtil();
        delayUtil.delay(50, new DelayUtil.onDelayListener() {
            @Override
            public void onDelayFinish() {
                marker.remove();
            }

            @Override
            public void onDealing() {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1, 0.7f});
        objectAnimator1.setDuration(100);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1, 0.7f});
        objectAnimator2.setDuration(100);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.7f, 1});
        objectAnimator3.setInterpolator(new OvershootInterpolator(4));
        objectAnimator3.setDuration(200);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.7f, 1});
        objectAnimator4.setInterpolator(new OvershootInterpolator(4));
        objectAnimator4.setDuration(200);

        // Both axes shrink from 1 to 0.7 in 100 ms, then grow back to 1 over 200 ms with an
        // overshoot of tension 4, about 300 ms in all.
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.play(objectAnimator3).after(objectAnimator2);
        animatorSet.play(objectAnimator3).with(objectAnimator4);

        animatorSet.start();
        // 动画期间禁止拖动地图
        aMap.getUiSettings().setScrollGesturesEnabled(false);
        // Adding the listener after start still takes effect, because the set ends on a later
        // frame.
        animatorSet.addListener(new AnimatorFinshAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, the selected-style marker replaces the overlay copy and scrolling is
                // allowed again. The removed marker is kept as lastMarker, whose title later finds
                // the index to restore.
                MarkerOptions markerOptions = getMarkerOptions(dianzhuangBase, markerPositon, true);
                aMap.addMarker(markerOptions);
                rl_overlay.removeAllViews();
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                lastMarker = marker;
            }
        });
    }

    private Point getMarkerScreenLocation(Marker marker) {
        // Uses the current projection, so the point is valid only for the camera as it is now.
        Projection projection = aMap.getProjection();
        LatLng markerLatlng = marker.getPosition();
        Point markerPoint = projection.toScreenLocation(markerLatlng);
        return markerPoint;
    }

    private Marker filterMarker(String title) {
        // Searches only markers on screen and returns the first whose title is exactly equal, or
        // null.
        List<Marker> markerList = aMap.getMapScreenMarkers();
        for (Marker marker : markerList) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map hides the panel, subject to the same gates as every other slide.
        setDownLayoutVisiblity(0);
    }

    private void getDianzhuanglist(double centerLat, double centerLng) {
        if (!IS_DIANZHUANG_REQUESTING) {
            // Opening the gate before asking to hide means a panel that was showing slides away
            // while loading.
            IS_DIANZHUANG_REQUESTING = true;
            isDownAnimRunAble = true;
            setDownLayoutVisiblity(0);
            // The center goes as strings; the remaining filter arguments are fixed values passed
            // as they are.
            NetworkController.getDianzhuangList(this, new ITaskFinishListener() {

                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    IS_DIANZHUANG_REQUESTING = false;
                    if (taskResult != null && taskResult.retObj != null) {
                        IS_DIANZHUANG_REQUESTED = true;
                        // 电桩离线置于最后，空闲>使用>离线
                        List<DianzhuangBase> mDataList = (List<DianzhuangBase>) taskResult.retObj;
                        List<DianzhuangBase> busyList = new ArrayList<DianzhuangBase>();
                        List<DianzhuangBase> freeList = new ArrayList<DianzhuangBase>();
                        List<DianzhuangBase> offlineList = new ArrayList<DianzhuangBase>();
                        DianzhuangBase mDian;
                        for (int i = 0; i < mDataList.size(); i++) {
                            mDian = mDataList.get(i);
                            L.d("i  " + i);
                            if (mDian.getIs_active() == 1) {
                                if (TxtUtil.getInteger(mDian.getFree_num()) > 0) {
                                    freeList.add(mDian);
                                } else {
                                    busyList.add(mDian);
                                }
                            } else {
                                offlineList.add(mDian);
                            }
                        }
                        // The groups are appended to whatever the list already holds.
                        dianzhuangBaseList.addAll(freeList);
                        dianzhuangBaseList.addAll(busyList);
                        dianzhuangBaseList.addAll(offlineList);

                        lastCenterLat = centerLat;
                        lastCenterLng = centerLng;
                        // 生成覆盖物图标
                        initDZInfo();
                        // 缩放级别不大于门限值时隐藏地桩列表
                        if (NowZoom > 10) {
                            if (dianzhuangBaseList.size() > 0) {
                                setViewPagerFragmentsDatas();
                            }
                        } else {
                            setDownLayoutVisiblity(0);
                        }

                        // The panel is then shown and item 0 is highlighted, provided marker "0"
                        // is on screen; an empty result only shows a toast.
                        if (dianzhuangBaseList.size() > 0) {
                            setDownLayoutVisiblity(1);
                            DianzhuangBase dianzhuangBase = dianzhuangBaseList.get(0);
                            Marker marker = filterMarker("0");
                            if (marker != null) {
                                selectMarker(marker, dianzhuangBase, 0);
                            }
                        } else {
                            ToastUtil.show(MapRecommendActivity.this, "这里暂时没有桩哦");
                        }

                    } else {
                        if (MapRecommendActivity.this != null) {
                            Toast.makeText(MapRecommendActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            // Left false, so the next armed location fix tries the request again.
                            IS_DIANZHUANG_REQUESTED = false;
                        }
                    }
                }
            }, centerLat + "", centerLng + "", "1_0", "1_2_3_4", "1", "1_2_3", 1);

        }
    }

    /**
     * Builds one page per item, with the item and its index as arguments, installs a new adapter
     * and makes item 0 the navigation target. This is skipped once the activity is destroyed,
     * since the reply can arrive after that.
     */
    private void setViewPagerFragmentsDatas() {
        if (!isDestroyed()) {
            fragmentList.clear();
            for (int i = 0; i < dianzhuangBaseList.size(); i++) {
                DianzhuangBase dianzhuangBase = dianzhuangBaseList.get(i);
                MapViewPagerFragment mapViewPagerFragment = new MapViewPagerFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(MapViewPagerFragment.VIEWPAGER_FRAGMENT_DZ_KEY, dianzhuangBase);
                bundle.putInt(MapViewPagerFragment.VIEWPAGER_FRAGMENT_ID_KEY, i);
                mapViewPagerFragment.setArguments(bundle);
                fragmentList.add(mapViewPagerFragment);
            }
            fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(fragmentViewPagerAdapter);
            if (dianzhuangBaseList.size() > 0) {
                selectDianzhuangBase = dianzhuangBaseList.get(0);
            }
        }
    }

    /**
     * Mode 0 slides the list down by the panel height and then hides the panel; mode 1 shows the
     * panel and slides the list up; any other mode does nothing. A slide runs only when the panel
     * is in the opposite state, the gate is open and no slide is running. It lasts 500 ms and
     * moves the location button 38 dp in step.
     */
    public void setDownLayoutVisiblity(int mode) {
        switch (mode) {
            case 0:
                if (viewpagerLayout.getVisibility() == View.VISIBLE && isDownAnimRunAble && !isDownAnimRunning) {// 判断View处于显示状态并且可以被操作
                    isDownAnimRunAble = false;
                    isDownAnimRunning = true;
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(downLayout, "translationY", new float[]{0, viewpagerLayout.getHeight()});
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                    objectAnimator.addListener(new AnimatorFinshAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hidden only after the slide ends, so the list stays visible while it
                            // moves down.
                            viewpagerLayout.setVisibility(View.INVISIBLE);
                            isDownAnimRunning = false;

                        }
                    });

                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(locationBtn, "translationY", new float[]{DensityUtil.dip2px(this, 38), 0});
                    objectAnimator1.setDuration(500);
                    objectAnimator1.start();
                }
                break;
            case 1:
                if (viewpagerLayout.getVisibility() == View.INVISIBLE && isDownAnimRunAble && !isDownAnimRunning) {// 判断View处于不显示状态并且可以被操作
                    // Made visible before sliding, so the list can be seen as it rises.
                    viewpagerLayout.setVisibility(View.VISIBLE);
                    isDownAnimRunning = true;
                    isDownAnimRunAble = false;
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(downLayout, "translationY", new float[]{viewpagerLayout.getHeight(), 0});
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                    objectAnimator.addListener(new AnimatorFinshAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isDownAnimRunning = false;
                        }
                    });

                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(locationBtn, "translationY", new float[]{0, DensityUtil.dip2px(this, 38)});
                    objectAnimator1.setDuration(500);
                    objectAnimator1.start();
                }
                break;
            default:
                break;
        }
    }

}
