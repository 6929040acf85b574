/*
 * Lets the user find charging sites around a place. Typing runs an AMap POI keyword search;
 * picking a POI or a stored history entry sends its coordinates to the station-list request, and
 * the returned sites are listed with filters for port type, networked state and construction
 * state. The screen switches among three panels tracked by statePage (1 history with two summary
 * cards as its header, 2 POI suggestions, 3 nearby sites) through changeView, and onBackPressed
 * walks back through them. SEARCH_ABLE lets a setText from code skip the search that onTextChanged
 * would start. The port filter is four flags that dealSelectTxt turns into a label and an
 * underscore-joined code string read by searchDzList.
 */
package com.dz.tt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.SearchHistoryDBManager;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.SearchHistory;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.adapter.DZListAdapter;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.QuickBespeakUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.widget.ShSwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图查找Activity
 */
public class MapSearchActivity extends BaseNewActivity implements
        AdapterView.OnItemClickListener, TextWatcher,
        PoiSearch.OnPoiSearchListener, View.OnClickListener {
    /**
     * Header view holding the recent-collection and most-used cards; it is inflated on its own and
     * attached to the history list in initData, so it shifts history row positions by one.
     */
    private View simpleInfoView;
    private ListView lvSearchHistory;
    private ListView listviewAroundResult;
    private RelativeLayout poiSearchLayout;
    private RelativeLayout aroundResultLayout;
    private ListView lv_poiSearch;
    private ProgressBar progressBar;
    private SearchAdapter searchAdapter;
	private SearchHistoryAdapter searchHistoryAdapter;
    private RelativeLayout mLayoutSearchResultFilter;
    private RelativeLayout mLayoutSearchResultFilterDown;
    private RelativeLayout rFilterGrayBackground;
    private DZListAdapter dzListAdapter = null;
    /**
     * Local search-history store: rows are added when a POI or history entry is picked, read when
     * panel 1 opens, and deleted from the history adapter's delete icon.
     */
    private SearchHistoryDBManager dbManager = new SearchHistoryDBManager(this);
	private List<SearchHistory> searchHistoryList = null;
    /**
     * Stations returned by the last successful station-list request; replaced on each response and
     * read by position when a row of the nearby-sites list is tapped.
     */
    public static List<DianzhuangBase> dianzhuangBaseList = null;
    /**
     * Coordinates of the last accepted station search; closing the filter panel searches again
     * with them. While both are 0, searchDzList does nothing.
     */
    public static double lastLat = 0,lastLng = 0;
    private String keyWord = "";
    private ProgressDialog progDialog = null;
    private PoiResult poiResult;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private int currentPage = 0;
    private AutoCompleteTextView searchText;
    /**
     * When false, the next onTextChanged only sets it back to true and starts no POI search; code
     * sets it to false just before calling setText on the search box.
     */
    private boolean SEARCH_ABLE = true;
    /**
     * Set when a history row starts the station search, so that Back goes from the sites panel
     * straight to the history panel instead of to the POI suggestions.
     */
    private boolean IS_HISTORY_CLICK = false;
    /**
     * Written only by changeView; onBackPressed decreases it by one to go back a panel.
     */
    private int statePage = 1;//当前状态（1=历史记录，2=搜索结果，3=查找数据）
    /**
     * Port-type filter flags for national standard, Tesla, BYD and other; they all start selected,
     * and onClick refuses to clear the last one that is selected.
     */
    private boolean gbSelect=true, tslSelect=true, bydSelect=true, otherSelect=true;
    private TextView tvFilterChargeType;
    /**
     * Underscore-joined port codes built by dealSelectTxt from the four flags, e.g. "1_2_3_4" when
     * all are selected; null until dealSelectTxt first runs, and searchDzList calls toString on
     * it.
     */
    private StringBuffer chargePortType=null;
    private ImageView iv_tsl;
    private ImageView iv_gb;
    private ImageView iv_byd;
    private ImageView iv_other;
    /**
     * Filter switches: IS_ACTIVE narrows the networked filter sent to the server, and IS_BUILDING
     * widens the state filter; each is updated by its ShSwitchView listener.
     */
    private boolean IS_ACTIVE = false,IS_BUILDING=true;
    private ShSwitchView sv_isactive,sv_buildeing;
    /**
     * First entry of the recent-collection response; shown in the first card and handed to the
     * detail screen and to the quick-booking helper.
     */
    private DianzhuangBase base_collect;
    private DianzhuangBase base_use;
    private TextView tvRecentCollectName;//最近收藏名称
    private TextView tvRecentCollectAddress;//最近收藏地址
    private TextView tvRecentCollectDistance;//最近收藏距离
    private TextView tvRecentCollectIsActive;//最近收藏是否联网
    private TextView tvRecentCollectPileNumber;//最近收藏电桩数量
    private TextView tvRecentCollectFreeNum;//最近收藏空闲桩数
    private TextView tvRecentCollectAppointmentCharge;//最近收藏预约充电按钮
    private TextView tvRecentCollectIsRent;//最近收藏是否开启预约充电
    private ImageView ivRecentCollectTypeGbIc;//最近收藏国标类型
    private ImageView ivRecentCollectTypeTeslaIc;//最近收藏特斯拉类型
    private ImageView ivRecentCollectIsActiveIc;//最近收藏联网状态信息
    private ImageView ivRecentCollectFreeNumIc;//最近收藏空闲状态信息
    private TextView tvOftenUseName;//常用名称
    private TextView tvOftenUseAddress;//常用地址
    private TextView tvOftenUseDistance;//常用距离
    private TextView tvOftenUseIsActive;//常用是否联网
    private TextView tvOftenUsePileNumber;//常用电桩数量
    private TextView tvOftenUseFreeNum;//常用空闲桩数
    private TextView tvOftenUseAppointmentCharge;//常用预约充电按钮
    private TextView tvOftenUseIsRent;//常用是否开启预约充电
    private ImageView ivOftenUseTypeGbIc;//常用国标类型
    private ImageView ivOftenUseTypeTeslaIc;//常用特斯拉类型
    private ImageView ivOftenUseIsActiveIc;//常用联网状态
    private ImageView ivOftenUseFreeNumIc;//常用空闲状态
    private LinearLayout llCollect;
    private LinearLayout llOftenuse;
    private TextView tvRecentCollectCheckAll;//最近收藏查看全部按钮
    private LinearLayout llRecentCollectIsRentLayout;
    private LinearLayout llOftenUseIsRentLayout;
    private TextView mapBtn;
    private View vCollectLine;//两个View之间的黑线
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

	@Override
	protected int setLayoutID()
	{
		return R.layout.act_map_search;
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
        searchText = (AutoCompleteTextView) findViewById(R.id.act_map_search_keyWord);
        progressBar = (ProgressBar) findViewById(R.id.act_map_search_progressBar);
        poiSearchLayout = (RelativeLayout) findViewById(R.id.act_map_search_poi_search_layout);
        aroundResultLayout = (RelativeLayout) findViewById(R.id.act_map_search_around_result_layout);
        // Inflated with no parent because the list adds it as a header later; the card fields
        // below are looked up inside it, not in the activity layout.
        simpleInfoView = getLayoutInflater().inflate(R.layout.view_map_search_simple_info, null);
        tvRecentCollectCheckAll = (TextView)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_check_all);
        tvRecentCollectName = (TextView) simpleInfoView.findViewById(R.id.view_map_search_recentcollect_name);
        tvRecentCollectAddress = (TextView)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_address);
        tvRecentCollectDistance = (TextView)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_distance);
        tvRecentCollectIsActive = (TextView) simpleInfoView.findViewById(R.id.view_map_search_recentcollect_is_active);
        tvRecentCollectPileNumber = (TextView) simpleInfoView.findViewById(R.id.view_map_search_recentcollect_ev_nums);
        tvRecentCollectFreeNum = (TextView) simpleInfoView.findViewById(R.id.view_map_search_recentcollect_free_num);
        tvRecentCollectAppointmentCharge = (TextView)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_appointment_charge);
        tvRecentCollectIsRent = (TextView)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_is_rent);
        llRecentCollectIsRentLayout = (LinearLayout)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_is_rent_layout);
        ivRecentCollectIsActiveIc = (ImageView)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_is_active_ic);
        ivRecentCollectTypeGbIc = (ImageView)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_type_gb_ic);
        ivRecentCollectTypeTeslaIc = (ImageView)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_type_tesla_ic);
        ivRecentCollectFreeNumIc = (ImageView)simpleInfoView.findViewById(R.id.view_map_search_recentcollect_free_num_ic);
        llCollect = (LinearLayout) simpleInfoView.findViewById(R.id.view_map_search_simple_info_collect_layout);
        vCollectLine = simpleInfoView.findViewById(R.id.view_map_search_simple_info_line);
        tvOftenUseName = (TextView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_name);
        tvOftenUseAddress = (TextView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_address);
        tvOftenUseDistance = (TextView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_distance);
        tvOftenUseIsActive = (TextView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_is_active);
        tvOftenUsePileNumber = (TextView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_ev_nums);
        tvOftenUseFreeNum = (TextView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_free_num);
        tvOftenUseAppointmentCharge = (TextView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_appointment_charge);
        tvOftenUseIsRent = (TextView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_is_rent);
        llOftenUseIsRentLayout = (LinearLayout)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_is_rent_layout);
        ivOftenUseIsActiveIc = (ImageView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_is_active_ic);
        ivOftenUseTypeGbIc = (ImageView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_type_gb_ic);
        ivOftenUseTypeTeslaIc = (ImageView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_type_tesla_ic);
        ivOftenUseFreeNumIc = (ImageView)simpleInfoView.findViewById(R.id.view_map_search_oftenuse_free_num_ic);
        llOftenuse = (LinearLayout) simpleInfoView.findViewById(R.id.view_map_search_simple_info_oftenuse_layout);
        lvSearchHistory = (ListView) findViewById(R.id.act_map_search_history_listview);
        listviewAroundResult = (ListView) findViewById(R.id.act_map_search_around_result_listview);
        mLayoutSearchResultFilter = (RelativeLayout)findViewById(R.id.act_map_search_result_filter_layout);
        mLayoutSearchResultFilterDown = (RelativeLayout)findViewById(R.id.act_map_search_result_filter_down_layout);
        tvFilterChargeType = (TextView)findViewById(R.id.act_map_search_filter_charge_type);
		lv_poiSearch = (ListView) findViewById(R.id.act_map_search_input_listview);
		mapBtn = (TextView)findViewById(R.id.act_map_search_map_btn);
        sv_isactive = (ShSwitchView) findViewById(R.id.act_map_search_isactive_sv);
        sv_buildeing = (ShSwitchView)findViewById(R.id.act_map_search_isbuilding_sv);
        iv_tsl = (ImageView)findViewById(R.id.act_map_search_charge_type_tesla);
        iv_gb = (ImageView)findViewById(R.id.act_map_search_charge_type_gb);
        iv_byd = (ImageView)findViewById(R.id.act_map_search_charge_type_byd);
        iv_other = (ImageView)findViewById(R.id.act_map_search_charge_type_other);
        rFilterGrayBackground = (RelativeLayout)findViewById(R.id.act_map_search_gray_layout);
	}

	@Override
	protected void initClass()
	{
		
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both summary cards each time the screen comes back to the front, so changes
        // made on other screens appear.
        getSimpleInfoDatas();
    }

	@Override
	protected void initData(Bundle savedInstanceState)
	{
        progressBar.setVisibility(View.GONE);
        // The header must be added here, before changeView sets an adapter on this list.
        lvSearchHistory.addHeaderView(simpleInfoView);
        // statePage starts at 1, so the history panel is shown first.
        changeView(statePage);
        // Builds chargePortType from the four flags that start as true; searchDzList reads it, so
        // it must exist before any station search.
        dealSelectTxt();
	}
	
	@Override
	protected void initListener()
	{
        /*
         * 最近选择收藏点查看全部按钮
         */
        tvRecentCollectCheckAll.setOnClickListener(this);
        /*
		 * poiSearch查询结果ListView的单击监听
		 */
		lv_poiSearch.setOnItemClickListener(this);
		/*
		 * 搜索框的文字监听
		 */
		searchText.addTextChangedListener(this);

        //筛选条件的点击事件
        mLayoutSearchResultFilter.setOnClickListener(this);
        tvRecentCollectAppointmentCharge.setOnClickListener(this);
        tvOftenUseAppointmentCharge.setOnClickListener(this);
        iv_tsl.setOnClickListener(this) ;
        iv_gb.setOnClickListener(this) ;
        // Only records the switch state; the new value takes effect the next time searchDzList
        // runs, for example when the filter panel closes.
        sv_isactive.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                IS_ACTIVE = isOn;
            }
        });
        // Turned on so the switch matches IS_BUILDING, which starts as true.
        sv_buildeing.setOn(true);
        sv_buildeing.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                IS_BUILDING = isOn;
            }
        });
        iv_tsl.setOnClickListener(this);
        iv_gb.setOnClickListener(this) ;
        iv_byd.setOnClickListener(this) ;
        iv_other.setOnClickListener(this) ;
        rFilterGrayBackground.setOnClickListener(this);
        mLayoutSearchResultFilterDown.setOnClickListener(this);
        mapBtn.setOnClickListener(this);
        // The tapped position indexes the shared station list directly. If that list is not loaded
        // yet or the index is out of range, the exception is caught and no detail screen opens.
        listviewAroundResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                try {
                    Intent intent = new Intent(MapSearchActivity.this, DZDetailActivity.class);
                    intent.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY, dianzhuangBaseList.get(postion));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // Hides the soft keyboard on any touch; returning false leaves the event to the list, so
        // scrolling and item clicks still work.
        lvSearchHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                return false;
            }
        });
        lv_poiSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                return false;
            }
        });
        listviewAroundResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                return false;
            }
        });
		lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                // Position 0 is the summary header, so row n of the list is history entry n - 1.
                // Tapping the first history row gives position 1 and index 0; a tap on the header
                // is ignored.
                if(position - 1 >= 0){//历史记录从1开始
                    SearchHistory searchHistory=searchHistoryList.get(position - 1);
                    // Marks that the sites panel was reached from history, which onBackPressed
                    // uses to skip panel 2.
                    IS_HISTORY_CLICK = true;
                    // Stops the setText on the next line from starting a POI search and switching
                    // to panel 2.
                    SEARCH_ABLE = false;
                    searchText.setText(searchHistory.getName());
                    progressBar.setVisibility(View.VISIBLE);
                    searchDzList(searchHistory.getLat(),searchHistory.getLng());
                    changeView(3);
                    // Saves the tapped entry again as a new object that does not carry the tapped
                    // row's id.
                    storeSearchHistory(searchHistory);
                }
			}
		});
	}

    /**
     * When logged in, sends two independent requests with the user id and the current location;
     * each callback fills one card from the first returned site, and a null result shows a
     * network-error toast and leaves that card as it was. When logged out, both cards and their
     * divider are hidden.
     */
    private void getSimpleInfoDatas(){
        if(LoginStateUtil.getInstance().isLogined(this)){
            NetworkController.getRecentlySelectCollectionList(this, DianzhuangApplication.getdUserInfo().getUser_idStr(),
                    DianzhuangApplication.getsLocation().getLat(), DianzhuangApplication.getsLocation().getLng(), new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {

                            if (taskResult == null || (taskResult.retObj == null)) {
                                ToastUtil.show(MapSearchActivity.this, R.string.network_error);
                            } else {

                                ArrayList<DianzhuangBase> list = (ArrayList<DianzhuangBase>) taskResult.retObj;

                                initRecentlyCollectionInfo(list);
                            }
                        }
                    });
            NetworkController.getUseTimesMostPoint(this, DianzhuangApplication.getdUserInfo().getUser_idStr(),
                    DianzhuangApplication.getsLocation().getLat(), DianzhuangApplication.getsLocation().getLng(), new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {

                            if (taskResult == null || (taskResult.retObj == null)) {
                                ToastUtil.show(MapSearchActivity.this, R.string.network_error);
                            } else {

                                ArrayList<DianzhuangBase> list = (ArrayList<DianzhuangBase>) taskResult.retObj;

                                initUseTimesMostInfo(list);
                            }
                        }
                    });
        }else{
            llCollect.setVisibility(View.GONE);
            vCollectLine.setVisibility(View.GONE);
            llOftenuse.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化最近选择充电点信息
     * @param list
     */
    private void initRecentlyCollectionInfo(ArrayList<DianzhuangBase> list){

        // An empty or null list hides the card and the divider line that separates it from the
        // most-used card.
        if(null == list || list.size() == 0){
            llCollect.setVisibility(View.GONE);
            vCollectLine.setVisibility(View.GONE);
        }else{
            llCollect.setVisibility(View.VISIBLE);
            vCollectLine.setVisibility(View.VISIBLE);
            base_collect = list.get(0);
            // The booking row is shown only when is_rent is exactly the string "1"; any other
            // value or null hides it.
            if(!"1".equals(base_collect.getIs_rent())){
                llRecentCollectIsRentLayout.setVisibility(View.GONE);
            }else{
                llRecentCollectIsRentLayout.setVisibility(View.VISIBLE);
            }
            if(base_collect == null){
                llCollect.setVisibility(View.GONE);
            }else{
                llCollect.setVisibility(View.VISIBLE);
                tvRecentCollectName.setText(base_collect.getName());
                tvRecentCollectAddress.setText(base_collect.getAddress());
                tvRecentCollectDistance.setText(base_collect.getDistance()+"km");
                // Only is_active values 0 and 1 are handled; for any other value, the icons, text
                // and button keep whatever an earlier refresh set.
                switch (base_collect.getIs_active()){
                    case 0:
                        ivRecentCollectIsActiveIc.setImageResource(R.mipmap.ic_nowifi);
                        tvRecentCollectIsActive.setText("未联网");
                        ivRecentCollectFreeNumIc.setImageResource(R.mipmap.ic_dz_not_book);
                        tvRecentCollectFreeNum.setText("不支持预约");
                        tvRecentCollectAppointmentCharge.setBackgroundResource(R.drawable.corner_gray_bg);
                        tvRecentCollectAppointmentCharge.setEnabled(false);
                        break;
                    case 1:
                        ivRecentCollectIsActiveIc.setImageResource(R.mipmap.ic_wifi);
                        tvRecentCollectIsActive.setText("已联网");
                        // The booking button is enabled only for a networked site whose ev_nums
                        // parses to more than 0; an offline site always has it disabled and grey.
                        if (TxtUtil.getInteger(base_collect.getEv_nums()) > 0) {
                            tvRecentCollectAppointmentCharge.setBackgroundResource(R.drawable.corner_green_bg);
                            tvRecentCollectAppointmentCharge.setEnabled(true);
                        } else {
                            tvRecentCollectAppointmentCharge.setBackgroundResource(R.drawable.corner_gray_bg);
                            tvRecentCollectAppointmentCharge.setEnabled(false);
                        }
                        break;
                }
                // Any current_state other than 1 shows the construction label. For a networked
                // site the block below then rewrites this text, so the label stays only when
                // is_active is not 1.
                if(base_collect.getCurrent_state() != 1){
                    tvRecentCollectFreeNum.setText("建设中");
                    ivRecentCollectFreeNumIc.setImageResource(R.mipmap.ic_dz_building);
                }
                if (base_collect.getIs_active() == 1) {//已联网
                    tvRecentCollectPileNumber.setText(base_collect.getEv_nums() + "个电桩");
                    if (TxtUtil.getInteger(base_collect.getEv_nums()) > 0) {//有电桩
                        tvRecentCollectFreeNum.setText("有空闲桩");
                        ivRecentCollectFreeNumIc.setImageResource(R.mipmap.ic_dz_free);
                    } else {
                        tvRecentCollectFreeNum.setText("无空闲桩");
                        ivRecentCollectFreeNumIc.setImageResource(R.mipmap.ic_dz_busy);
                    }
                }else{//未联网
                    // For an offline site the count is the sum of fast and slow piles: with 2 fast
                    // and 3 slow, the two ints are added before the string is appended, giving
                    // "5个电桩".
                    tvRecentCollectPileNumber.setText(TxtUtil.getInteger(base_collect.getCharge_fast_num())
                            + TxtUtil.getInteger(base_collect.getCharge_slow_num()) + "个电桩");
                }
                //显示充电点类型
                switch (base_collect.getCharge_port_type()) {
                    // Port-type values other than 1, 2 and 3 leave both icons as an earlier
                    // refresh set them.
                    case 1://国标
                        ivRecentCollectTypeGbIc.setVisibility(View.VISIBLE);
                        ivRecentCollectTypeTeslaIc.setVisibility(View.GONE);
                        break;
                    case 2://特斯拉
                        ivRecentCollectTypeGbIc.setVisibility(View.GONE);
                        ivRecentCollectTypeTeslaIc.setVisibility(View.VISIBLE);
                        break;
                    case 3://双枪都有
                        ivRecentCollectTypeGbIc.setVisibility(View.VISIBLE);
                        ivRecentCollectTypeTeslaIc.setVisibility(View.VISIBLE);
                        break;
                }

                // The listener reads the field when tapped, so it opens the site loaded by the
                // latest refresh.
                llCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MapSearchActivity.this, DZDetailActivity.class);
                        intent.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY, base_collect);
                        startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Fills the most-used card from the first entry of its list, using the same rules as the
     * recent-collection card: a booking row only when is_rent is "1", a button enabled only for a
     * networked site with ev_nums above 0, pile count from ev_nums or from fast plus slow, and
     * port icons for types 1 to 3.
     */
    private void initUseTimesMostInfo(ArrayList<DianzhuangBase> list){
        // An empty or null list hides only this card; the divider line is handled by the
        // recent-collection card.
        if(null == list || list.size() == 0){
            llOftenuse.setVisibility(View.GONE);
        }else{
            llOftenuse.setVisibility(View.VISIBLE);
            base_use = list.get(0);
            if(!"1".equals(base_use.getIs_rent())){
                llOftenUseIsRentLayout.setVisibility(View.GONE);
            }else{
                llOftenUseIsRentLayout.setVisibility(View.VISIBLE);
            }
            if(base_use == null){
                llOftenuse.setVisibility(View.GONE);
            }else{
                llOftenuse.setVisibility(View.VISIBLE);
                tvOftenUseName.setText(base_use.getName());
                tvOftenUseAddress.setText(base_use.getAddress());
                tvOftenUseDistance.setText(base_use.getDistance()+"km");
                switch (base_use.getIs_active()){
                    case 0:
                        ivOftenUseIsActiveIc.setImageResource(R.mipmap.ic_nowifi);
                        tvOftenUseIsActive.setText("未联网");
                        ivOftenUseFreeNumIc.setImageResource(R.mipmap.ic_dz_not_book);
                        tvOftenUseFreeNum.setText("不支持预约");
                        tvOftenUseAppointmentCharge.setBackgroundResource(R.drawable.corner_gray_bg);
                        tvOftenUseAppointmentCharge.setEnabled(false);
                        break;
                    case 1:
                        ivOftenUseIsActiveIc.setImageResource(R.mipmap.ic_wifi);
                        tvOftenUseIsActive.setText("已联网");
                        if (TxtUtil.getInteger(base_use.getEv_nums()) > 0) {
                            tvOftenUseAppointmentCharge.setBackgroundResource(R.drawable.corner_green_bg);
                            tvOftenUseAppointmentCharge.setEnabled(true);
                        } else {
                            tvOftenUseAppointmentCharge.setBackgroundResource(R.drawable.corner_gray_bg);
                            tvOftenUseAppointmentCharge.setEnabled(false);
                        }
                        break;
                }
                // As in the other card, a networked site's free-slot text below replaces this
                // construction label.
                if(base_use.getCurrent_state() != 1){
                    tvOftenUseFreeNum.setText("建设中");
                    ivOftenUseFreeNumIc.setImageResource(R.mipmap.ic_dz_building);
                }
                if (base_use.getIs_active() == 1) {//已联网
                    tvOftenUsePileNumber.setText(base_use.getEv_nums() + "个电桩");
                    if (TxtUtil.getInteger(base_use.getEv_nums()) > 0) {//有电桩
                        tvOftenUseFreeNum.setText("有空闲桩");
                        ivOftenUseFreeNumIc.setImageResource(R.mipmap.ic_dz_free);
                    } else {
                        tvOftenUseFreeNum.setText("无空闲桩");
                        ivOftenUseFreeNumIc.setImageResource(R.mipmap.ic_dz_busy);
                    }
                }else{//未联网
                    // Offline sites sum fast and slow pile counts as ints, e.g. 1 fast and 4 slow
                    // gives "5个电桩".
                    tvOftenUsePileNumber.setText(TxtUtil.getInteger(base_use.getCharge_fast_num())
                            + TxtUtil.getInteger(base_use.getCharge_slow_num()) + "个电桩");
                }

                //显示充电点类型
                switch (base_use.getCharge_port_type()) {
                    case 1://国标
                        ivOftenUseTypeGbIc.setVisibility(View.VISIBLE);
                        ivOftenUseTypeTeslaIc.setVisibility(View.GONE);
                        break;
                    case 2://特斯拉
                        ivOftenUseTypeGbIc.setVisibility(View.GONE);
                        ivOftenUseTypeTeslaIc.setVisibility(View.VISIBLE);
                        break;
                    case 3://双枪都有
                        ivOftenUseTypeGbIc.setVisibility(View.VISIBLE);
                        ivOftenUseTypeTeslaIc.setVisibility(View.VISIBLE);
                        break;
                }
                // Opens the detail screen with whatever base_use holds at the moment of the tap.
                llOftenuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MapSearchActivity.this, DZDetailActivity.class);
                        intent.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY, base_use);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Handles a tap on a POI suggestion: the POI is saved to history, its title fills the search
     * box without starting a new POI search, and a station search runs at its coordinates.
     * IS_HISTORY_CLICK is not set here, so Back from panel 3 returns to these suggestions.
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PoiItem poiItem = searchAdapter.getItem(position);
		storeSearchHistory(poiItem);
		SEARCH_ABLE = false;
		searchText.setText(poiItem.getTitle());
		searchDzList(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude());
		// Switches to the sites panel at once; the list is filled when the station request
		// answers.
		changeView(3);
	}

    /**
     * Requests stations around a point with the current filters and shows them in the nearby-sites
     * list. The point is stored in lastLat and lastLng so a closed filter panel can search again.
     */
    private void searchDzList(double lat, double lng){
        // A latitude or longitude of exactly 0 means no usable point, so no request is sent and
        // the coordinates are not stored.
        if(lat != 0 && lng != 0){
            lastLat = lat;
            lastLng = lng;
            progressBar.setVisibility(View.VISIBLE);
            // The filter arguments are underscore-joined codes: networked "1" when the switch is
            // on, otherwise "1_0"; chargePortType from dealSelectTxt; a state filter of "1" only,
            // or "1_2_3" when construction sites are included. A failed request keeps the previous
            // list and adapter.
            NetworkController.getDianzhuangList(MapSearchActivity.this, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {

                    progressBar.setVisibility(View.GONE);
                    if (taskResult == null || (taskResult.retObj == null)) {
                        Toast.makeText(MapSearchActivity.this, "获取电桩列表失败 2131165262", Toast.LENGTH_SHORT).show();
                    } else {

                        // Kept in the static field so the row click handler can look up the tapped
                        // station by position.
                        dianzhuangBaseList = (ArrayList<DianzhuangBase>) taskResult.retObj;


                        dzListAdapter = new DZListAdapter(dianzhuangBaseList,MapSearchActivity.this);

                        listviewAroundResult.setAdapter(dzListAdapter);

                    }
                }
            }, lat+"", lng+"", IS_ACTIVE ?  "1":"1_0", chargePortType.toString(), IS_BUILDING?"1_2_3":"1","1_2_3", 1);
        }

    }

	/**
	 * 储存历史记录
	 * 
	 * @param poiItem
	 */
	private void storeSearchHistory(PoiItem poiItem) {
		// Builds the stored address by joining province, city, district and snippet with no
		// separator, e.g. "浙江省" + "杭州市" + "西湖区" + "文三路" gives "浙江省杭州市西湖区文三路".
		StringBuilder address = new StringBuilder();
		address.append(poiItem.getProvinceName().isEmpty() ? "" : poiItem.getProvinceName());
		address.append(poiItem.getCityName().isEmpty() ? "" : poiItem.getCityName());
		address.append(poiItem.getAdName().isEmpty() ? "" : poiItem.getAdName());
		address.append(poiItem.getSnippet().isEmpty() ? "" : poiItem.getSnippet());
		SearchHistory searchHistory = new SearchHistory();
		searchHistory.setName(poiItem.getTitle());
		searchHistory.setAddress(address.toString());
		searchHistory.setLat(poiItem.getLatLonPoint().getLatitude());
		searchHistory.setLng(poiItem.getLatLonPoint().getLongitude());
		dbManager.addSearchItem(searchHistory);
	}

    /**
     * 储存历史记录
     *
     * @param poiItem
     */
    private void storeSearchHistory(SearchHistory poiItem) {
        // Copies only name, address and coordinates into a new object, so the store receives it as
        // a new entry rather than as the existing row.
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setName(poiItem.getName());
        searchHistory.setAddress(poiItem.getAddress());
        searchHistory.setLat(poiItem.getLat());
        searchHistory.setLng(poiItem.getLng());
        dbManager.addSearchItem(searchHistory);
    }

	/**
	 * 切换显示页面
	 *
	 * @param type
	 */
	public void changeView(int type) {
        // statePage is set even when the target panel is already visible, so Back always works
        // from the requested panel.
        statePage = type;
		switch (type) {
			case 1:
				// Each panel is switched to only when it is hidden. Calling changeView(1) while
				// history is already visible does not reload the list from the database.
				if (lvSearchHistory.getVisibility() == View.GONE) {// 历史记录
					lvSearchHistory.setVisibility(View.VISIBLE);
					poiSearchLayout.setVisibility(View.GONE);
					aroundResultLayout.setVisibility(View.GONE);
                    // The activity's list and the adapter share this same list object, so a delete
                    // in the adapter also removes the entry the row click handler indexes.
                    searchHistoryList = dbManager.getSearchHistoryList();
					searchHistoryAdapter = new SearchHistoryAdapter(searchHistoryList);
					lvSearchHistory.setAdapter(searchHistoryAdapter);
                    // The map button is shown only with the nearby-sites panel.
                    mapBtn.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (poiSearchLayout.getVisibility() == View.GONE) {// 搜索结果
					lvSearchHistory.setVisibility(View.GONE);
					poiSearchLayout.setVisibility(View.VISIBLE);
					aroundResultLayout.setVisibility(View.GONE);
                    mapBtn.setVisibility(View.GONE);
				}
				break;
			case 3:
				if (aroundResultLayout.getVisibility() == View.GONE) {// 周边充电点
					lvSearchHistory.setVisibility(View.GONE);
					poiSearchLayout.setVisibility(View.GONE);
					aroundResultLayout.setVisibility(View.VISIBLE);
                    mapBtn.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Trims the box text. A blank keyword sets an empty adapter, which clears old suggestions;
	 * otherwise a fresh first-page POI search starts.
	 */
	public void search() {
		keyWord = searchText.getText().toString().trim();
		if ("".equals(keyWord)) {
			searchAdapter = new SearchAdapter(null);
			lv_poiSearch.setAdapter(searchAdapter);
		} else {
			doSearchQuery();
		}
	}

	/**
	 * 下一页
	 */
	public void nextButton() {
		// Loads the next result page only if a query, search object and result all exist and a
		// page remains. With 3 pages, currentPage goes 0, 1, 2 and then stops.
		if (query != null && poiSearch != null && poiResult != null) {
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);// 设置查后一页
				poiSearch.searchPOIAsyn();
			}
		}
	}

	protected void doSearchQuery() {
        progressBar.setVisibility(View.VISIBLE);
        // Each new keyword search starts again from page 0, so nextButton counts pages for the
        // latest query only.
        currentPage = 0;
        // With no current location the city stays empty, which the inline comment below says
        // searches all of China.
        String city = "";
        if (LocationUtil.getInstance(this).getaMapLocation() != null) {
            city = LocationUtil.getInstance(this).getaMapLocation().getCity();
        }
        query = new PoiSearch.Query(keyWord, "", city);// 第一个参数表示查询关键字，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        // Results come back to onPoiSearched on this activity, which was registered as the
        // listener just before the search starts.
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
	}

	private void showSuggestCity(List<SuggestionCity> cities) {
		// Builds one line per suggested city with its name, area code and adcode, and shows them
		// all in a single toast.
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.show(MapSearchActivity.this, infomation);

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A setText from code arrives here; the flag is restored and no search runs, so the next
        // change typed by the user searches again.
        if (!SEARCH_ABLE) {
            SEARCH_ABLE = true;
		}else{
            // Blank text goes back to history and anything else shows the suggestions panel;
            // search then clears the list or queries AMap.
            if(searchText.getText().toString().trim().length() == 0){
                changeView(1);
            }else{
                changeView(2);
            }
            search();
        }
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only result code 0 is handled. On other codes nothing changes, and the progress bar
		// stays visible.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				progressBar.setVisibility(View.GONE);
				// Compares with the latest query so a late answer for an older keyword does not
				// replace newer suggestions.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时的推荐城市
					// An empty page keeps the previous adapter, so the old suggestions stay on
					// screen.
					if (poiItems != null && poiItems.size() > 0) {
						searchAdapter = new SearchAdapter(poiItems);
						lv_poiSearch.setAdapter(searchAdapter);
					}
				}
			}
		}
	}

	/**
	 * 查找适配器
	 */
	public class SearchAdapter extends BaseAdapter {
		/**
		 * May be null, as search passes null for a blank keyword; getCount then returns 0.
		 */
		private List<PoiItem> poiItems;
		private ViewHolder holder = null;

		public SearchAdapter(List<PoiItem> poiItems) {
			this.poiItems = poiItems;
		}

		@Override
		public int getCount() {
			return this.poiItems == null ? 0 : this.poiItems.size();
		}

		@Override
		public PoiItem getItem(int position) {
			return this.poiItems == null ? null : this.poiItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.view_item_search, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.view_item_search_title);
				holder.address = (TextView) convertView
						.findViewById(R.id.view_item_search_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// holder was just set above for this row view, and initData writes into that holder,
			// so the two calls must stay in this order.
			initData(position);
			return convertView;
		}

		private void initData(int position) {
			holder.title.setText(poiItems.get(position).getTitle());
			StringBuilder address = new StringBuilder();
			address.append(poiItems.get(position).getProvinceName().isEmpty() ? "" : poiItems.get(position).getProvinceName());
			address.append(poiItems.get(position).getCityName().isEmpty() ? "" : poiItems.get(position).getCityName());
			address.append(poiItems.get(position).getAdName().isEmpty() ? "" : poiItems.get(position).getAdName());
			address.append(poiItems.get(position).getSnippet().isEmpty() ? "" : poiItems.get(position).getSnippet());
			holder.address.setText(address.toString());
		}

		class ViewHolder {
			TextView title;
			TextView address;
		}
	}

	/**
	 * 历史记录适配器
	 */
    public class SearchHistoryAdapter extends BaseAdapter {
		private List<SearchHistory> searchHistoryList;
		private ViewHolder holder = null;

		public SearchHistoryAdapter(List<SearchHistory> searchHistoryList) {
			this.searchHistoryList = searchHistoryList;
		}

		@Override
		public int getCount() {
			// The list must not be null; changeView passes whatever the history store returns.
			return this.searchHistoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.searchHistoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.view_item_search_history, null);
				holder = new ViewHolder();
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.view_item_search_address);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.view_item_search_name);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.view_item_search_history_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			initData(position);
			return convertView;
		}

		/**
		 * Binds a history row. The delete icon gets a new listener on every bind, so it acts on
		 * the position the view was last bound to.
		 */
		private void initData(final int position) {
			holder.tv_address.setText(searchHistoryList.get(position).getAddress());
			holder.tv_name.setText(searchHistoryList.get(position).getName());
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the database row first, then the entry from the shared list, then
					// redraws, so the screen and the row click mapping stay aligned.
					dbManager.deleteById(searchHistoryList.get(position).getId());
					searchHistoryList.remove(position);
					notifyDataSetChanged();
				}
			});
		}

		class ViewHolder {
			TextView tv_address;
			TextView tv_name;
			ImageView iv_delete;
		}
	}

    @Override
    public void onClick(View v) {
        // Handles every button click in the screen: map, opening and closing the filter, the four
        // port toggles, view-all and the two quick-booking buttons.
        switch (v.getId()) {
            case R.id.act_map_search_map_btn:
                Intent intent = new Intent(MapSearchActivity.this, MapShowActivity.class);
                startActivity(intent);
                break;
            case R.id.act_map_search_result_filter_layout:
                setFilterVisibility();
                break;
            case R.id.act_map_search_gray_layout:
                setFilterVisibility();
                break;
            case R.id.act_map_search_charge_type_gb://国标
                // A selected port may be cleared only when canSelect says another is still
                // selected; a port that is not selected can always be turned on.
                if (gbSelect && !canSelect()) {
                    ToastUtil.show(this, "请选择至少一个接口");
                    return;
                }
                gbSelect = !gbSelect;
                dealSelectTxt();
                break;
            case R.id.act_map_search_charge_type_tesla://特斯拉
                if (tslSelect && !canSelect()) {
                    ToastUtil.show(this, "请选择至少一个接口");
                    return;
                }
                tslSelect = !tslSelect;
                dealSelectTxt();
                break;
            case R.id.act_map_search_charge_type_byd://比亚迪
                if (bydSelect && !canSelect()) {
                    ToastUtil.show(this, "请选择至少一个接口");
                    return;
                }
                bydSelect = !bydSelect;
                dealSelectTxt();
                break;
            case R.id.act_map_search_charge_type_other://其他
                if (otherSelect && !canSelect()) {
                    ToastUtil.show(this, "请选择至少一个接口");
                    return;
                }
                otherSelect = !otherSelect;
                dealSelectTxt();
                break;
            case R.id.view_map_search_recentcollect_check_all:
                //查看全部按钮
                if(LoginStateUtil.getInstance().isLoginedToLogin(this)){
                    startActivity(new Intent(this,CollectionInfoActivity.class));
                }
                break;
            case R.id.view_map_search_recentcollect_appointment_charge:
                //最近收藏预约充电按钮点击事件
                new QuickBespeakUtil(this,base_collect).quickBespeak();
                break;
            case R.id.view_map_search_oftenuse_appointment_charge:
                //最近常用预约充电按钮点击事件
                new QuickBespeakUtil(this,base_use).quickBespeak();
                break;
        }
    }

    /**
     * 是否可以取消一个接口（至少保留一个已选接口）
     *
     * @return
     */
    private boolean canSelect() {
        // Counts the selected ports by splitting chargePortType on "_". With "2" the split has one
        // part, so it returns false and the last selected port cannot be cleared; with "1_4" it
        // has two parts and returns true.
        return chargePortType == null || chargePortType.toString().split("_").length != 1;
    }

    /**
     * 处理选择状态
     */
    private void dealSelectTxt() {
        //图标选择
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
        //文字组织
        tvFilterChargeType.setText(gbSelect ? "国标" : "");
        // A comma goes between names only when there is an earlier selected name; the same pattern
        // repeats for each later name.
        if(tslSelect && gbSelect)
            tvFilterChargeType.setText(tvFilterChargeType.getText().toString() + ",");
        tvFilterChargeType.setText(tvFilterChargeType.getText().toString() + (tslSelect ? "特斯拉" : ""));
        if((tslSelect || gbSelect) && bydSelect)
            tvFilterChargeType.setText(tvFilterChargeType.getText().toString() + ",");
        tvFilterChargeType.setText(tvFilterChargeType.getText().toString() + (bydSelect ? "比亚迪" : ""));
        if((bydSelect || tslSelect || gbSelect) && otherSelect)
            tvFilterChargeType.setText(tvFilterChargeType.getText().toString() + ",");
        tvFilterChargeType.setText(tvFilterChargeType.getText().toString() + (otherSelect ? "其他" : ""));
        //字符串拼接
        chargePortType = new StringBuffer();
        // Codes are 1 national standard, 2 Tesla, 3 BYD, 4 other, joined by "_" only between
        // selected ones. With national standard and BYD selected this gives "1_3", and the label
        // reads "国标,比亚迪".
        if (gbSelect)
            chargePortType.append(1);
        if (gbSelect && tslSelect)
            chargePortType.append("_");
        if (tslSelect)
            chargePortType.append(2);
        if ((tslSelect || gbSelect) && bydSelect)
            chargePortType.append("_");
        if (bydSelect)
            chargePortType.append(3);
        if ((bydSelect || tslSelect || gbSelect) && otherSelect)
            chargePortType.append("_");
        if (otherSelect)
            chargePortType.append(4);
    }

    /**
     * 显示或隐藏 筛选条件
     */
    public void setFilterVisibility() {
        // Toggles the filter drop-down and the grey backdrop together; the backdrop click comes
        // here as well, so tapping outside closes the panel.
        switch (mLayoutSearchResultFilterDown.getVisibility()) {
            case View.VISIBLE:
                mLayoutSearchResultFilterDown.setVisibility(View.GONE);
                rFilterGrayBackground.setVisibility(View.GONE);
                // Closing the panel applies the filters by searching again at the last point;
                // before any point was chosen, the coordinates are 0 and nothing is sent.
                searchDzList(lastLat,lastLng);
                break;
            case View.GONE:
                // Starts a 300 ms fade-in on the panel as it appears.
                FadeInBitmapDisplayer.animate(mLayoutSearchResultFilterDown, 300);
                mLayoutSearchResultFilterDown.setVisibility(View.VISIBLE);
                rFilterGrayBackground.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes from panel 3 to 2 and from 2 to 1; only on panel 1 does the activity itself
        // close.
        if (statePage != 1) {
            // Coming from a history tap, Back skips the POI panel and goes straight to history,
            // then clears the flag.
            if (IS_HISTORY_CLICK) {
                IS_HISTORY_CLICK = false;
                changeView(1);
                getSimpleInfoDatas();
            } else {
                // Decrements statePage first, so changeView receives the previous panel number,
                // e.g. 3 becomes 2.
                changeView(--statePage);
            }
            if (statePage == 3) {
                searchText.setText("");
            }
            // Reaching history refreshes the summary cards in its header.
            if(statePage == 1){
                getSimpleInfoDatas();
            }
        } else {
            // Leaves the screen only when history is already showing.
            super.onBackPressed();
        }
    }
}
