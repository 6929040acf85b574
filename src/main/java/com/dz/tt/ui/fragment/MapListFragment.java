/*
 * Shows a paged, pull-to-refresh list of DianzhuangBase items and lets the user filter it by four
 * port-type toggles and two switches. Every toggle rebuilds the underscore-joined type code in
 * chargePortType. Closing the filter panel calls onRefresh. getDatas sends the filters, location
 * and page through NetworkController, and onTaskFinished merges the result into stores for the
 * adapter. Vertical drags on the list run a ScrollerUtils animation that slides the whole layout
 * up or down by one bar height and fades the top bar, tracked through DRAG_DIRCTION and isUpShow.
 * As an AMapNaviListener, it opens NaviActivity when a route calculation succeeds.
 */
package com.dz.tt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.DZDetailActivity;
import com.dz.tt.ui.MapSearchActivity;
import com.dz.tt.ui.NaviActivity;
import com.dz.tt.ui.adapter.DZListAdapter;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.ui.fragment.Interface.OnMapShowListener;
import com.dz.tt.ui.listener.OnShowBroadSideListener;
import com.dz.tt.utils.DensityUtil;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.ScreenUtils;
import com.dz.tt.utils.ScrollerUtils;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.widget.ShSwitchView;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MapListFragment extends Fragment implements View.OnClickListener, ITaskFinishListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, AMapNaviListener,
        ScrollerUtils.OnScrollerUtilsListener {
    private TextView charge_port_type = null;
    private RelativeLayout allLayout, mapSearchLayout;// 列表主view
    private ImageView iv_tsl, iv_gb, iv_byd, iv_other;
    private LinearLayout maplistFilter, mapChange;
    private RelativeLayout maplistFilterDownAll;
    private XListView listView;
    /**
     * One-based page sent with each request; 1 means refresh and replaces the list, and onLoadMore
     * raises it before fetching.
     */
    private int page = 1;
    private static int type = 0;

    public OnMapShowListener onMapShowListener = null;

    private boolean canBespeak = false;
    private boolean isBuilding = true;// 是否在建

    private boolean CHARGE_TYPE = false;
    /**
     * Last known coordinates as strings; they stay empty until a location fix exists, and keep the
     * old fix if a later lookup returns none.
     */
    private String latitude = "", longitude = "";
    private LoadViewUtils loadViewUtils;
    private ShSwitchView sv_isactivie, sv_isbuinding;

    /**
     * Distance in pixels the layout slides when the top bar hides, set from 48 dp in initData.
     */
    private int uplayoutHeight = 0;

    private DZListAdapter adapter;
    private List<DianzhuangBase> stores;
    private RelativeLayout captureLayout;
    private WaitDialog waitDialog;
    private Intent intent;

    /**
     * SHeight is screen height minus the status bar, the base size for the enlarged layout params
     * used while the top bar is hidden.
     */
    private int SWidth = 0, SHeight = 0;
    private FrameLayout.LayoutParams params;
    /**
     * Offset of the current touch from the first point of the gesture, used to pick a drag
     * direction.
     */
    private float disX = 0, disY = 0;
    private float downX = 0, downY = 0;
    private RelativeLayout topBarContent;

    private int DRAG_DIRCTION = 0;// 1是上，2是下

    private ScrollerUtils scrollerUtils = null;
    /**
     * True while the top bar is shown; only a drag toward the opposite state starts an animation.
     */
    private boolean isUpShow = true;
    /**
     * Cleared once an animation starts so one gesture cannot start a second one; set again on
     * ACTION_UP and when the animation ends.
     */
    private boolean scrollAble = true;

    /**
     * Marks that the gesture's first point has been captured, so later events measure against it.
     */
    private boolean getDownPoint = false;

    /**
     * All four port types start selected; onClick keeps at least one selected.
     */
    private boolean gbSelect = true, tslSelect = true, bydSelect = true, otherSelect = true;

    /**
     * Port-type code built by dealSelectTxt, such as "1_2_3_4"; getDatas and canSelect expect it
     * to be non-null, so dealSelectTxt runs before the first fetch.
     */
    private StringBuffer chargePortType = null;

    /**
     * These mirror the two switches; IS_BUILDING starts true to match sv_isbuinding.setOn(true)
     * below.
     */
    private boolean IS_ACTIVE = false;
    private boolean IS_BUILDING = true;
    private View filterShadowBg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maplist, null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onFragmentResume() {
        onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOnMapShowListener(OnMapShowListener onMapShowListener) {
        this.onMapShowListener = onMapShowListener;
    }

    private void initView(View v) {
        charge_port_type = (TextView) v.findViewById(R.id.fragment_maplist_select_port_types);
        iv_tsl = (ImageView) v.findViewById(R.id.fragment_maplist_choice_type_tsl);
        iv_gb = (ImageView) v.findViewById(R.id.fragment_maplist_choice_type_gb);
        iv_byd = (ImageView) v.findViewById(R.id.fragment_maplist_choice_type_byd);
        iv_other = (ImageView) v.findViewById(R.id.fragment_maplist_choice_type_other);
        maplistFilter = (LinearLayout) v.findViewById(R.id.fragment_maplist_filtrate);
        maplistFilterDownAll = (RelativeLayout) v.findViewById(R.id.fragment_maplist_filtrate_down_all);
        mapChange = (LinearLayout) v.findViewById(R.id.fragment_maplist_map_btn);
        captureLayout = (RelativeLayout) v.findViewById(R.id.fragmen_maplist_open_broadside_layout);
        allLayout = (RelativeLayout) v.findViewById(R.id.fragment_maplist_all_layout);
        sv_isactivie = (ShSwitchView) v.findViewById(R.id.fragment_maplist_filtrate_show_active_sv);
        sv_isbuinding = (ShSwitchView) v.findViewById(R.id.fragment_maplist_filtrate_show_building_sv);
        topBarContent = (RelativeLayout) v.findViewById(R.id.top_bar_content);

        listView = (XListView) v.findViewById(R.id.fragment_maplist_listview);

        mapSearchLayout = (RelativeLayout) v.findViewById(R.id.fragment_map_search);
        filterShadowBg = v.findViewById(R.id.fragment_maplist_filtrate_shadow_bg);

        loadViewUtils = new LoadViewUtils(v);
    }

    private void initData() {
        type = 0;
        page = 1;
        uplayoutHeight = DensityUtil.dip2px(getActivity(), 48);
        stores = new ArrayList<DianzhuangBase>();
        waitDialog = new WaitDialog(getActivity());
        intent = new Intent();
        scrollerUtils = new ScrollerUtils(getActivity());
        scrollerUtils.setFrame(ScrollerUtils.FRAME100);
        SWidth = ScreenUtils.getScreenWidth(getActivity());
        // Example: a 1920 px screen with a 72 px status bar gives SHeight 1848.
        SHeight = ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.getStatusHeight(getActivity());
        params = new FrameLayout.LayoutParams(SWidth, SHeight);
        iv_tsl.setOnClickListener(this);
        iv_gb.setOnClickListener(this);
        iv_byd.setOnClickListener(this);
        iv_other.setOnClickListener(this);
        maplistFilter.setOnClickListener(this);
        mapChange.setOnClickListener(this);
        captureLayout.setOnClickListener(this);
        maplistFilterDownAll.setOnClickListener(this);
        scrollerUtils.setOnScrollerUtilsListener(this);
        mapSearchLayout.setOnClickListener(this);
        filterShadowBg.setOnClickListener(this);

        sv_isactivie.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                IS_ACTIVE = isOn;
            }
        });

        sv_isbuinding.setOn(true);
        sv_isbuinding.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                IS_BUILDING = isOn;
            }
        });

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new DZListAdapter(stores, getActivity());
        listView.setAdapter(adapter);

        loadViewUtils.requesting(listView);

        dealSelectTxt();
        // Detects a vertical drag on the list and starts the slide animation; returning false lets
        // the list keep handling and scrolling the touch.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX(), y = event.getRawY();
                // The first event after a reset records the reference point, whatever its action,
                // so a gesture missing ACTION_DOWN still has a start.
                if (getDownPoint != true) {
                    downY = y;
                    downX = x;
                    getDownPoint = true;
                }
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    disX = disY = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // Ending the gesture resets the reference point and allows a new animation on
                    // the next drag.
                    getDownPoint = false;
                    scrollAble = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Ignored while an animation runs or after one already started in this
                    // gesture.
                    if (!scrollerUtils.IS_SCROLLING) {
                        if (scrollAble) {
                            disX = x - downX;
                            disY = y - downY;
                            // 捕获竖直滑动
                            if (Math.abs(disX) >= 10 || Math.abs(disY) >= 10) {
                                if (Math.abs(disX) < Math.abs(disY)) {
                                    // Upward hides the top bar only if it is shown; downward shows
                                    // it only if it is hidden.
                                    if (disY < 0) {// 上
                                        DRAG_DIRCTION = 1;
                                        if (isUpShow) {
                                            verticalMove();
                                        }
                                    } else {// 下
                                        DRAG_DIRCTION = 2;
                                        if (!isUpShow) {
                                            verticalMove();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                return false;
            }
        });
        dealSelectTxt();
        getDatas();
    }

    /**
     * 控制列表的上下滑动联动
     */
    public void verticalMove() {
        switch (DRAG_DIRCTION) {
        case 1:// 上，按下缩小
            if (isUpShow) {
                // Before sliding up, the layout is made taller by the slide distance plus the
                // status bar, so its bottom still reaches the screen edge after moving up.
                params.height = SHeight + uplayoutHeight + ScreenUtils.getStatusHeight(getActivity());
                params.width = SWidth;
                allLayout.setLayoutParams(params);
                // Progress arrives through onScrolling and completion through onScrollerEnd, which
                // read DRAG_DIRCTION to pick the direction.
                scrollerUtils.startScroller(uplayoutHeight, 500);
                scrollAble = false;
            }
            break;
        case 2:// 下,按上扩大
            if (!isUpShow) {
                scrollerUtils.startScroller(uplayoutHeight, 500);
                scrollAble = false;
            }
            break;
        }
    }

    @Override
    public void onScrolling(int curr_coe, int totle) {
        // Floats keep the alpha division from truncating to 0.
        float curr = curr_coe;
        float end = totle;
        switch (DRAG_DIRCTION) {
        case 1:
            // Up: layout moves to -curr and the bar fades out; e.g. curr_coe 72 of totle 144 gives
            // Y -72 and alpha 0.5.
            allLayout.setY(-curr_coe);
            topBarContent.setAlpha((end - curr) / end);
            break;
        case 2:
            // Down: layout moves from -uplayoutHeight back toward 0 and the bar fades in; with
            // uplayoutHeight 144 and curr_coe 72, Y is -72 and alpha 0.5.
            allLayout.setY(-uplayoutHeight + curr_coe);
            topBarContent.setAlpha((curr) / end);
            break;
        }
    }

    @Override
    public void onScrollerEnd() {
        // Re-enables gesture detection and records the new shown/hidden state.
        getDownPoint = false;
        scrollAble = true;
        switch (DRAG_DIRCTION) {
        case 1:
            isUpShow = false;
            break;
        case 2:
            isUpShow = true;
            // Once the bar is back, the enlarged size is replaced with MATCH_PARENT so the layout
            // fits its parent again.
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            allLayout.setLayoutParams(params);
            break;
        }
    }

    /**
     * Toggles the filter panel. Opening fades it in. Closing reloads from page 1, which is the
     * only place filter changes reach the server; INVISIBLE matches neither case and does nothing.
     */
    public void setFilterVisibility() {
        switch (maplistFilterDownAll.getVisibility()) {
        case View.GONE:
            FadeInBitmapDisplayer.animate(maplistFilterDownAll, 300);
            maplistFilterDownAll.setVisibility(View.VISIBLE);
            break;
        case View.VISIBLE:
            maplistFilterDownAll.setVisibility(View.GONE);
            onRefresh();
            break;
        }
    }

    private void getDatas() {
        // Only a first-page request shows the full loading state; loading more keeps the current
        // list visible.
        if (page == 1) {
            loadViewUtils.requesting(listView);
        }
        if (LocationUtil.getInstance(getActivity()).getaMapLocation() != null) {
            latitude = LocationUtil.getInstance(getActivity()).getaMapLocation().getLatitude() + "";
            longitude = LocationUtil.getInstance(getActivity()).getaMapLocation().getLongitude() + "";
        }
        // chargePortType must already be built; the switch flags pick between fixed codes passed
        // unchanged to the request.
        NetworkController.getDianzhuangListData(getActivity(), "1_2_3", IS_ACTIVE ? "1" : "1_0", IS_BUILDING ? "1_2_3"
                : "1", latitude, longitude, chargePortType.toString(), page, this);
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // Both pull states are stopped whatever the result, since the request may have come from
        // either gesture.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        if (taskResult != null && taskResult.retObj != null) {
            ArrayList<DianzhuangBase> resList;
            resList = (ArrayList<DianzhuangBase>) taskResult.retObj;
            // Page 1 replaces the list; later pages append.
            if (page == 1) {
                stores.clear();
            }
            // An empty page marks the end, so the list stops offering load-more until a non-empty
            // page arrives.
            if (resList.size() == 0) {
                listView.setNOT_MORE(true);
            } else {
                stores.addAll(resList);
                listView.setNOT_MORE(false);
            }
            // The empty-state view depends on the whole list, not the last page, so an empty later
            // page keeps existing rows shown.
            if (stores.size() == 0) {
                loadViewUtils.requestedZero(listView, "抱歉，还没有这个类型的桩");
            } else {
                loadViewUtils.requestSuccess(listView);
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(getActivity(), R.string.network_error);
            // A null result or retObj shows the error view; its retry repeats the same page, since
            // page is not rolled back.
            loadViewUtils.requesteError(listView, new LoadViewUtils.OnRequestErrorRefreshListener() {
                @Override
                public void onErrorRefresh() {
                    loadViewUtils.requesting(listView);
                    getDatas();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list's header row takes position 0, so tap position i maps to stores index i-1; an
        // index outside stores throws and is caught below, so nothing opens.
        int postion = i - 1;
        try {
            Intent intentDZ = new Intent(getActivity(), DZDetailActivity.class);
            intentDZ.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY, stores.get(postion));
            startActivity(intentDZ);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.fragment_map_search:
            intent = new Intent();
            intent.setClass(getActivity(), MapSearchActivity.class);
            startActivity(intent);
            break;
        case R.id.fragmen_maplist_open_broadside_layout:
            if (onShowBroadSideListener != null) {
                onShowBroadSideListener.onShowBrodside();
            }
            break;
        case R.id.fragment_maplist_map_btn:
            if (onMapShowListener != null) {
                onMapShowListener.onMapShow(true);
            }
            break;
        case R.id.fragment_maplist_filtrate:
            setFilterVisibility();
            break;
        case R.id.fragment_maplist_filtrate_shadow_bg:
            setFilterVisibility();
            break;
        case R.id.fragment_maplist_filtrate_down:
            setFilterVisibility();
            break;
        case R.id.fragment_maplist_choice_type_gb:
            // A selected type may only be turned off if another is still selected; turning a type
            // on is always allowed. After any change, dealSelectTxt rebuilds the label and code.
            if (gbSelect && !canSelect()) {
                ToastUtil.show(getActivity(), "请选择至少一种接口");
            } else {
                gbSelect = !gbSelect;
                dealSelectTxt();
            }
            break;
        case R.id.fragment_maplist_choice_type_tsl:
            if (tslSelect && !canSelect()) {
                ToastUtil.show(getActivity(), "请选择至少一种接口");
            } else {
                tslSelect = !tslSelect;
                dealSelectTxt();
            }
            break;
        case R.id.fragment_maplist_choice_type_byd:
            if (bydSelect && !canSelect()) {
                ToastUtil.show(getActivity(), "请选择至少一种接口");
            } else {
                bydSelect = !bydSelect;
                dealSelectTxt();
            }
            break;
        case R.id.fragment_maplist_choice_type_other:
            if (otherSelect && !canSelect()) {
                ToastUtil.show(getActivity(), "请选择至少一种接口");
            } else {
                otherSelect = !otherSelect;
                dealSelectTxt();
            }
            break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and filter close both restart from page 1.
        page = 1;
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // Load-more raises the page first, so getDatas asks for the next page.
        page++;
        getDatas();
    }

    private boolean canSelect() {
        // True when more than one type is in the code; e.g. "1" splits into one part and blocks
        // deselecting, "1_3" splits into two and allows it.
        return chargePortType == null || chargePortType.toString().split("_").length != 1;
    }

    /**
     * Sets each toggle's on or off image, then builds the shown label and the request code in the
     * same order, each with a separator only between selected entries.
     */
    private void dealSelectTxt() {

        if (gbSelect) {
            iv_gb.setImageResource(R.mipmap.filter_gb_on);
        } else {
            iv_gb.setImageResource(R.mipmap.filter_gb_off);
        }
        if (tslSelect) {
            iv_tsl.setImageResource(R.mipmap.filter_tesla_on);
        } else {
            iv_tsl.setImageResource(R.mipmap.filter_tesla_off);
        }
        if (bydSelect) {
            iv_byd.setImageResource(R.mipmap.filter_byd_on);
        } else {
            iv_byd.setImageResource(R.mipmap.filter_byd_off);
        }
        if (otherSelect) {
            iv_other.setImageResource(R.mipmap.filter_other_on);
        } else {
            iv_other.setImageResource(R.mipmap.filter_other_off);
        }

        // The label starts from the first type, and each later type adds a comma only if some
        // earlier type is selected.
        charge_port_type.setText(gbSelect ? "国标" : "");
        if (gbSelect && tslSelect) {
            charge_port_type.setText(charge_port_type.getText().toString() + ",");
        }
        charge_port_type.setText(charge_port_type.getText().toString() + (tslSelect ? "特斯拉" : ""));

        if ((tslSelect || gbSelect) && bydSelect) {
            charge_port_type.setText(charge_port_type.getText().toString() + ",");
        }
        charge_port_type.setText(charge_port_type.getText().toString() + (bydSelect ? "比亚迪" : ""));

        if ((bydSelect || tslSelect || gbSelect) && otherSelect) {
            charge_port_type.setText(charge_port_type.getText().toString() + ",");
        }
        charge_port_type.setText(charge_port_type.getText().toString() + (otherSelect ? "其他" : ""));

        // Codes are 1 for gb, 2 for tsl, 3 for byd and 4 for other; e.g. only tsl and byd selected
        // gives "2" + "_" + "3" = "2_3".
        chargePortType = new StringBuffer();
        if (gbSelect) {
            chargePortType.append(1);
        }
        if (gbSelect && tslSelect) {
            chargePortType.append("_");
        }
        if (tslSelect) {
            chargePortType.append(2);
        }
        if ((tslSelect || gbSelect) && bydSelect) {
            chargePortType.append("_");
        }
        if (bydSelect) {
            chargePortType.append(3);
        }
        if ((bydSelect || tslSelect || gbSelect) && otherSelect) {
            chargePortType.append("_");
        }
        if (otherSelect) {
            chargePortType.append(4);
        }
    }

    public OnShowBroadSideListener onShowBroadSideListener = null;

    public void setOnShowBroadSideListener(OnShowBroadSideListener onShowBroadSideListener) {
        this.onShowBroadSideListener = onShowBroadSideListener;
    }

    /**
     * The navigation callbacks other than the two route-calculation results do nothing here.
     */
    @Override
    public void onArrivedWayPoint(int arg0) {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
        waitDialog.dismiss();
    }

    @Override
    public void onCalculateRouteSuccess() {
        // The wait dialog is dismissed on both success and failure; success then opens
        // NaviActivity with fixed extras.
        waitDialog.dismiss();
        Intent intent = new Intent(getActivity(), NaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("activityindex", 2);
        bundle.putBoolean("isemulator", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onGetNavigationText(int arg0, String arg1) {

    }

    @Override
    public void onGpsOpenStatus(boolean arg0) {
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation arg0) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo arg0) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo arg0) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onStartNavi(int arg0) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }
}
