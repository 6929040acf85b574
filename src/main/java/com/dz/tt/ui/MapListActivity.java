/*
 * Shows a paged, filterable list of charging locations near the user's stored position, and lets
 * each row open a detail screen or start navigation. Every fetch goes through getDatas, which
 * sends the current filter type, the two switch states, the coordinates and the page to
 * NetworkController. onTaskFinished receives the result and either replaces the list (page 1) or
 * appends to it. The filter popup, the two switches, pull-to-refresh and load-more each change
 * some of the shared fields type, page, canBespeak, isBuilding, latitude and longitude before
 * calling getDatas. The inner adapter binds each Dianzhuang to a row and wires its click targets.
 * In-app navigation registers this activity as the AMapNavi listener, and a successful route
 * calculation opens NaviActivity.
 */
package com.dz.tt.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Dianzhuang;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.NaviSelectDialog;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.ui.fragment.MapFragment;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.utils.DensityUtil;
import com.dz.tt.utils.TTSController;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.ShSwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MapListActivity extends BaseActivity implements View.OnClickListener, ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, AMapNaviListener {


    private RelativeLayout top_bar_map_btn;
    private TextView titletxt;
    private XListView listView;
    private WaitDialog waitDialog;
    private PetsAdapter adapter;
    /**
     * Filter type: 0 means all and 1 to 3 are the single categories chosen in the popup. Being
     * static, it is shared by every instance of the activity, so onCreate resets it to 0.
     */
    private static int type = 0;
    /**
     * Page requested by the next fetch. Page 1 makes onTaskFinished clear the list, and any higher
     * page appends to it.
     */
    private int page = 1;
    /**
     * Backing list for the adapter. It is created in onCreate before the first fetch, and the
     * adapter returns a count of 0 while it is still null.
     */
    private List<Dianzhuang> stores;
    /**
     * Defaults match the popup switches' initial states set in initPopWindow: booking off and
     * building on.
     */
    private boolean canBespeak = false;
    private boolean isBuilding = true;
    private PopupWindow popupWindow;
    private RelativeLayout quanbuLayout;
    private RelativeLayout gbLayout;
    private RelativeLayout tslLayout;
    private RelativeLayout bydLayout;
    private ShSwitchView canBespeakSwitchView;
    private ShSwitchView isBulidingSwitchView;
    /**
     * Coordinates sent with every fetch. They are read from the application location in onCreate
     * and read again only on pull-to-refresh, so load-more reuses the values from the last
     * refresh.
     */
    String latitude = null;
    String longitude = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the first fetch, because onTaskFinished uses listView and
		// adapter. stores and waitDialog must also exist by then, since the callback clears or
		// appends to the list and dismisses the dialog.
		setContentView(R.layout.activity_map_list);
		initView();
		initTopBar();
        latitude = DianzhuangApplication.getsLocation().getLat();
        longitude = DianzhuangApplication.getsLocation().getLng();
        type = 0;
        page = 1;
        stores = new ArrayList<Dianzhuang>();
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        getDatas();
	}

    private void initView() {
        top_bar_map_btn = (RelativeLayout) findViewById(R.id.top_bar_map_btn);
        titletxt = (TextView) findViewById(R.id.titletxt);
        findViewById(R.id.top_bar_map_btn).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.pet_list_listview);
        // Builds the filter popup early so that onClick and showPop can use popupWindow and its
        // filter rows.
        initPopWindow();
        // Pull-to-refresh calls onRefresh and loading more calls onLoadMore, because this activity
        // is registered as the XListView listener.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new PetsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initPopWindow() {
        LayoutInflater inflater = getLayoutInflater();
        View popView = inflater.inflate(R.layout.pop_windows_maplist, null);
        // The popup is 150 dp wide, converted to pixels, and as tall as its content. A transparent
        // background drawable is set so it can be dismissed.
        popupWindow = new PopupWindow(popView, DensityUtil.dip2px(this, 150), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.AnimFade);
        quanbuLayout = (RelativeLayout) popView.findViewById(R.id.pop_window_quanbu_layout);
        gbLayout = (RelativeLayout) popView.findViewById(R.id.pop_window_gb_layout);
        tslLayout = (RelativeLayout) popView.findViewById(R.id.pop_window_tsl_layout);
        bydLayout = (RelativeLayout) popView.findViewById(R.id.pop_window_byd_layout);
        canBespeakSwitchView = (ShSwitchView) popView.findViewById(R.id.pop_window_canbespeak_switch);
        isBulidingSwitchView = (ShSwitchView) popView.findViewById(R.id.pop_window_isbuilding_switch);

        quanbuLayout.setOnClickListener(this);
        gbLayout.setOnClickListener(this);
        tslLayout.setOnClickListener(this);
        bydLayout.setOnClickListener(this);
        // The initial switch states mirror the field defaults, so the first request and the
        // switches agree.
        canBespeakSwitchView.setOn(false, true);
        isBulidingSwitchView.setOn(true, true);
        canBespeakSwitchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Any switch change restarts at page 1, so the new response replaces the list
                // instead of appending to it.
                canBespeak = isOn;
                page = 1;
                getDatas();
            }
        });
        isBulidingSwitchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                isBuilding = isOn;
                page = 1;
                getDatas();
            }
        });
    }

    /**
     * Clears the highlight on all four filter rows so that showPop can mark just one.
     */
    private void initFilterItem() {
        quanbuLayout.setSelected(false);
        gbLayout.setSelected(false);
        tslLayout.setSelected(false);
        bydLayout.setSelected(false);
    }

    /**
     * Toggles the popup: a second tap on the filter button dismisses it. The highlight is applied
     * in both cases.
     */
    public void showPop(View parent, int x, int y) {
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(parent,x,y);
            popupWindow.setFocusable(true); // 设置允许在外点击消失
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }
        // The highlight follows the type set in onClick: byd is 2 and tsl is 3. For example, after
        // the tsl row is tapped, type is 3 and tslLayout is selected the next time the popup
        // opens.
        switch (type) {
            case 0://quanbu
                initFilterItem();
                quanbuLayout.setSelected(true);
                break;
            case 1://gb
                initFilterItem();
                gbLayout.setSelected(true);
                break;
            case 2://byd
                initFilterItem();
                bydLayout.setSelected(true);
                break;
            case 3://tsl
                initFilterItem();
                tslLayout.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void getDatas(){
        // Types 1, 2 and 3 match the getType() values 1, 2 and 3 tested in getView, where
        // they are labelled 充电点, 家庭点 and 充电站.
        String typestring ;
        // Type 0 is sent as an empty string, and types 1 to 3 as their digit.
        if (type == 0) {
            typestring = "";
        } else {
            typestring = type + "";
        }
        // The booking flag is sent as "1" only when its switch is on, and the building flag as "1"
        // only when its switch is off. For example, type 3 with booking on and building off sends
        // "3", "1", "1". The result arrives in onTaskFinished.
        NetworkController.getDianzhuangListData(this, typestring, canBespeak ? "1" : "", isBuilding ? "" : "1", latitude, longitude, "", page, this);
    }

	@Override
	public void onTaskFinished(TaskResult taskResult) {
        // Both list indicators are stopped and the dialog is dismissed whether the request
        // succeeded or not.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        waitDialog.dismiss();
        if (taskResult!=null && taskResult.retObj != null) {
            // Only a page-1 response replaces the existing rows. For example, refresh followed by
            // two load-mores gives pages 1, 2 and 3 appended in that order.
            if (page == 1) {
                stores.clear();
            }
            // retObj is cast to a list of Dianzhuang, so the network layer must return that type
            // for this request.
            List<Dianzhuang>  newList = (ArrayList<Dianzhuang>) taskResult.retObj;
            stores.addAll(newList);
            adapter.notifyDataSetChanged();
        } else {
            // On a null result the toast is shown and the existing rows stay as they were.
            showToast(R.string.network_error);
        }
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // Subtracts one from the list position before indexing stores. If the lookup or the start
        // fails, the exception is swallowed and nothing happens.
        int postion = position - 1;
        try {
            Intent intent = new Intent(MapListActivity.this,DianzhuangDetailActivity.class);
            intent.putExtra("dianzhuangid", stores.get(postion).getId());
            startActivity(intent);
        }catch (Exception e){
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_map_btn://shaixuan
                // The filter button opens or closes the popup anchored just below it.
                showPop(top_bar_map_btn,0,0);
                break;
            case R.id.pop_window_quanbu_layout://全部
                // Each filter row sets its type and restarts at page 1, so the fetched list
                // replaces the current one. It then closes the popup before fetching.
                type = 0;
                page = 1;
                popupWindow.dismiss();
                getDatas();
                break;
            case R.id.pop_window_gb_layout://充电点
                type = 1;
                page = 1;
                popupWindow.dismiss();
                getDatas();
                break;
            case R.id.pop_window_byd_layout://家庭点
                type = 2;
                page = 1;
                popupWindow.dismiss();
                getDatas();
                break;
            case R.id.pop_window_tsl_layout://充电站
                type = 3;
                page = 1;
                popupWindow.dismiss();
                getDatas();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh re-reads the application location so that distances and ordering follow the
        // user's current position.
        page = 1;
        latitude = DianzhuangApplication.getsLocation().getLat();
        longitude = DianzhuangApplication.getsLocation().getLng();
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the fetch, so the response is appended.
        page++;
        getDatas();
    }

    public void showPopup(View v) {

    }

    @Override
    public void onArrivedWayPoint(int arg0) {

    }


    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
        // Called after a route calculation started from onInlayClick fails. It only releases the
        // blocking dialog shown there.
        waitDialog.dismiss();
    }

    @Override
    public void onCalculateRouteSuccess() {
        // Called after a successful route calculation. It dismisses the non-cancelable dialog and
        // opens NaviActivity with index 2 and emulation off.
        waitDialog.dismiss();
        Intent intent = new Intent(this, NaviActivity.class);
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


    /**
     * Binds stores to rows and attaches the per-row click handlers, reading the list fields of the
     * enclosing activity directly.
     */
    private class PetsAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be set before stores is created.
            return stores != null ? stores.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return stores != null ? stores.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            PetsAdapter.ViewHolder holder;
            // A new row is inflated only when no recycled view is given. Its child views are
            // cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MapListActivity.this).inflate(R.layout.view_dianzhuang_marker_detail1, null);
                holder = new PetsAdapter.ViewHolder();
                holder.nameTxt = (TextView) convertView.findViewById(R.id.marker_name);
                holder.ev_nums = (TextView) convertView.findViewById(R.id.view_dz_marker_detail1_zhuangwei_num);
                holder.telTxt = (TextView) convertView.findViewById(R.id.view_dz_marker_detail1_type_tel);
                holder.nums_miaoshu = (TextView) convertView.findViewById(R.id.view_dz_marker_detail1_nums_miaoshu);
                holder.addressTxt = (TextView) convertView.findViewById(R.id.marker_address);
                holder.linearLayout6 = (LinearLayout) convertView.findViewById(R.id.linearLayout6);
                holder.linearLayout7 = (LinearLayout) convertView.findViewById(R.id.linearLayout7);
                holder.marker_jili= (TextView) convertView.findViewById(R.id.marker_jili);
                holder.chongdianleiixng= (TextView) convertView.findViewById(R.id.chongdianleiixng);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.row_dz_list_layout);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.view_dz_marker_detail1_type_icon);
                holder.wifi = (TextView) convertView.findViewById(R.id.view_dz_marker_detail1_type_wifi);
                holder.charge_layout1 = (LinearLayout)convertView.findViewById(R.id.view_dz_marker_detail1_charge_layout1);
                holder.charge_layout2 = (LinearLayout)convertView.findViewById(R.id.view_dz_marker_detail1_charge_layout2);
                holder.fast_num = (TextView)convertView.findViewById(R.id.view_dz_marker_detail1_fast_num);
                holder.slow_num = (TextView)convertView.findViewById(R.id.view_dz_marker_detail1_slow_num);
                convertView.setTag(holder);
            } else {
                holder = (PetsAdapter.ViewHolder) convertView.getTag();
            }

            final Dianzhuang store = stores.get(position);
            // The current store is put into the tags of the three clickable areas. Their click
            // listeners read it back from the view, so a recycled row always opens the store it
            // now shows.
            holder.linearLayout6.setTag(store);
            holder.linearLayout7.setTag(store);
            holder.layout.setTag(store);

            holder.telTxt.setText(store.getTel());

            holder.nameTxt.setText(store.getTitle());
            // Cleared first because recycled rows keep the label of the store they showed before.
            holder.chongdianleiixng.setText("");
            if (store.getCurrent_state() == 1) {
                // The label is written only for types "1" to "3". For any other type, the row
                // keeps the empty text set above.
                if (store.getType() == 1) {
                    holder.chongdianleiixng.setText("充电点");
                    if (store.getIs_active() == 1) {
                        // An active store (getIs_active 1) uses the _w2 icon variant of its
                        // category. Stores not in state 1 use the building icons whatever their
                        // type.
                        holder.typeIcon.setImageBitmap(MapFragment.typeGbIcon_w2);
                    } else {
                        holder.typeIcon.setImageBitmap(MapFragment.typeGbIcon);
                    }
                } else if (store.getType() == 2) {
                    holder.chongdianleiixng.setText("家庭点");
                    if (store.getIs_active() == 1) {
                        holder.typeIcon.setImageBitmap(MapFragment.typeBydIcon_w2);
                    } else {
                        holder.typeIcon.setImageBitmap(MapFragment.typeBydIcon);
                    }
                } else if (store.getType() == 3) {
                    holder.chongdianleiixng.setText("充电站");
                    if (store.getIs_active() == 1) {
                        holder.typeIcon.setImageBitmap(MapFragment.typeTslIcon_w2);
                    } else {
                        holder.typeIcon.setImageBitmap(MapFragment.typeTslIcon);
                    }
                }
            } else {
                if (store.getIs_active() == 1) {
                    holder.typeIcon.setImageBitmap(MapFragment.typeBuildingIcon_w2);
                } else {
                    holder.typeIcon.setImageBitmap(MapFragment.typeBuildingIcon);
                }
            }

            // The address is passed through StringFilter and then ToDBC before it is shown.
            holder.addressTxt.setText(TxtUtil.ToDBC(TxtUtil.StringFilter(store.getAddress())));
            holder.marker_jili.setText(TxtUtil.getNum(store.getDistance()));


            if (store.getCurrent_state() == 1) {
                //状态等于1时显示快慢充或充电桩数量，否则归为建设中
                if (store.getCharge_fast_num().equals("no")&&store.getCharge_slow_num().equals("no")) {
                    holder.charge_layout1.setVisibility(View.GONE);
                    holder.charge_layout2.setVisibility(View.VISIBLE);
                    holder.nums_miaoshu.setText("待审");
                    holder.ev_nums.setVisibility(View.GONE);
                    holder.linearLayout7.setBackgroundResource(R.drawable.btn_orange_selector);
                } else {
                    holder.charge_layout1.setVisibility(View.VISIBLE);
                    holder.charge_layout2.setVisibility(View.GONE);
                    holder.fast_num.setText(store.getCharge_fast_num() + "个快充");
                    holder.slow_num.setText("," + store.getCharge_slow_num() + "个慢充");
                    holder.linearLayout7.setBackgroundResource(R.drawable.btn_orange_selector);
                }
                // An active store then overrides the branch above: it switches to the second
                // layout showing the charger count (for example, 4 gives "4" and "个充电桩") and uses
                // the blue background.
                if (store.getIs_active() == 1) {
                    holder.charge_layout1.setVisibility(View.GONE);
                    holder.charge_layout2.setVisibility(View.VISIBLE);
                    holder.ev_nums.setVisibility(View.VISIBLE);
                    holder.nums_miaoshu.setVisibility(View.VISIBLE);
                    holder.nums_miaoshu.setText("个充电桩");
                    holder.ev_nums.setText(store.getEv_nums() + "");
                    holder.linearLayout7.setBackgroundResource(R.drawable.btn_blue_selector);
                }
            } else {
                holder.charge_layout1.setVisibility(View.GONE);
                holder.charge_layout2.setVisibility(View.VISIBLE);
                holder.nums_miaoshu.setText("建设中");
                holder.ev_nums.setVisibility(View.GONE);
                holder.linearLayout7.setBackgroundResource(R.drawable.btn_gray_selector);
            }

            // The wifi label appears only for active stores.
            if (store.getIs_active() == 1) {
                holder.wifi.setVisibility(View.VISIBLE);
                holder.linearLayout7.setOnClickListener(null);
            } else {
                holder.wifi.setVisibility(View.GONE);
            }


            //导航功能
            holder.linearLayout6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap creates a new cancelable dialog that offers an external map app or
                    // in-app navigation.
                    NaviSelectDialog naviSelectDialog = new NaviSelectDialog(MapListActivity.this);
                    naviSelectDialog.setCancelable(true);
                    naviSelectDialog.show();
                    naviSelectDialog.setListener(new NaviSelectDialog.OnNaviClickListener() {
                        @Override
                        public void onOutlayClick() {
                            // Builds a geo URI from the store's latitude, longitude and title, for
                            // example "geo:?q=30.1,120.2,Name". If no installed app can handle it,
                            // startActivity throws and the second toast is shown.
                            ToastUtil.show(MapListActivity.this,"本软件目前暂支持高德地图导航，请选择高德地图！");
                            try {
                                Uri uri = Uri.parse("geo:?q="+store.getLat()+","+store.getLng()+","+store.getTitle());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }  catch (Exception e) {
                                ToastUtil.show(MapListActivity.this,"未找到导航软件");
                            }
                        }

                        @Override
                        public void onInlayClick() {
                            // Starts the speech engine and registers this activity as the AMapNavi
                            // listener, so the route callbacks above receive the result.
                            TTSController mTtsManager = TTSController.getInstance(MapListActivity.this);
                            mTtsManager.startSpeaking();
                            AMapNavi.getInstance(MapListActivity.this).setAMapNaviListener(MapListActivity.this);
                            ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
                            ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
                            // Both the current location and the store coordinates are parsed with
                            // Double.parseDouble, so they must be numeric strings.
                            double startLat = Double.parseDouble(DianzhuangApplication.getInstance().getsLocation().getLat());
                            double startLng = Double.parseDouble(DianzhuangApplication.getInstance().getsLocation().getLng());
                            mStartPoints.add(new NaviLatLng(startLat, startLng));
                            double endLat = Double.parseDouble(store.getLat());
                            double endLng = Double.parseDouble(store.getLng());
                            mEndPoints.add(new NaviLatLng(endLat, endLng));
                            AMapNavi.getInstance(MapListActivity.this).calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
                            // The wait dialog is made non-cancelable until onCalculateRouteSuccess
                            // or onCalculateRouteFailure dismisses it.
                            waitDialog.show();
                            waitDialog.setCancelable(false);
                        }


                    });
                }
            });
            //进入详情
            holder.linearLayout7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A charger count that TxtUtil.getInteger reads as 0 opens the station detail
                    // screen, and any other count opens ZhuangWeiDetailActivity. Both pass the id
                    // of the store taken from the view's tag.
                    if (TxtUtil.getInteger(store.getEv_nums()) == 0) {
                        Dianzhuang store1 = (Dianzhuang)v.getTag();
                        Intent intent = new Intent(MapListActivity.this,DianzhuangDetailActivity.class);
                        intent.putExtra("dianzhuangid",store1.getId());
                        startActivity(intent);
                    } else {
                        Dianzhuang store1 = (Dianzhuang)v.getTag();
                        Intent intent = new Intent(MapListActivity.this,ZhuangWeiDetailActivity.class);
                        intent.putExtra("dianzhuangid",store1.getId());
                        startActivity(intent);
                    }
                }
            });

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // A tap anywhere else on the row always opens the station detail screen
                        // for the store in the tag.
                        Dianzhuang store1 = (Dianzhuang)v.getTag();
                        Intent intent = new Intent(MapListActivity.this,DianzhuangDetailActivity.class);
                        intent.putExtra("dianzhuangid",store1.getId());
                        startActivity(intent);
                }
            });

            return convertView;
        }


        /**
         * Caches the views looked up once per inflated row, so rebinding a recycled row needs no
         * findViewById calls.
         */
        private class ViewHolder {
            public TextView nameTxt;
            public SyncCircleImageView headImg;
            public ImageView typeIcon;
            public TextView addressTxt;
            public TextView telTxt;
            public TextView nums_miaoshu;
            public TextView ev_nums;
            public LinearLayout linearLayout6;
            public LinearLayout linearLayout7;
            public LinearLayout layout;
            public TextView marker_jili;
            public TextView chongdianleiixng;
            public TextView wifi;
            public LinearLayout charge_layout1;
            public LinearLayout charge_layout2;
            public TextView fast_num;
            public TextView slow_num;

        }
    }
}
