/*
 * Shows one rental order in detail: car details passed in the launching intent are drawn first,
 * then the order is fetched by its id, together with the current position when a location fix
 * exists, and its status, stations, times and price are rendered. The fetched order's two station
 * objects are held in fields. Navigation reads the pickup station, and only a returned order shows
 * the return station. A confirmed cancellation sends a cancel request and then fetches the order
 * again, so status and buttons redraw from fresh data.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DZRentCarDetail;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.RentalCarInfo;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnCancelClickListener;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.NaviUtils;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Description: 详情
 */
public class MyRentCarDetailActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Intent extra keys. The list screen puts the order id and the car info under these names
     * before starting this activity.
     */
    public static final String CAR_INFO_KEY = "carInfo";
    public static final String ORDER_ID_KEY = "orderIdKey";

    private ImageView navigationImg;
    private TextView tvCarStatus, tvCarName, tvCarCuring, tvCarByPersonCount, tvCarPrice, tvOrderTime, tvOrderId,
            tvSiteName, tvSiteAddress, tvGetCarDate, tvReturnCarDate, tvCancleBespeak, tvReturnName, tvReturnAddress;
    private TextView tvTotalPrice, tvGetCarTitle, tvReturnCarTitle;
    private LinearLayout llPriceLayout;
    private ImageView imgReturnCarTime;
    private RelativeLayout rlReturnCarAddress;// 还车地点
    private SYNCImageView carImg;
    private WaitDialog waitDialog;
    private String orderId;
    private ScrollView scrollView;
    private LoadViewUtils loadViewUtils;
    private RentalCarInfo rentalCarInfo;
    /**
     * Both are copied from the fetched order in getData. The pickup station feeds the site labels
     * and navigation, and the return station is only shown when the status code is 4.
     */
    private DianzhuangBase takestationinfo, backstationinfo;

    // 我当前的经度纬度
    private String lat = null;
    private String lng = null;

    /**
     * Holds the first element of the latest non-empty detail response. An empty response leaves
     * the previous value in place, so the screen keeps its last rendering.
     */
    private DZRentCarDetail dzRentCarDetail;

    /**
     * Indexes 0 to 5 match server status codes 0 to 5. Code -1 is mapped to index 6 in
     * upDataOrderInfo.
     */
    private String[] orderStatus = {"未取车", "逾期未取", "使用中", "逾期未还", "已还车", "换车中", "已取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_rent_car_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvCarStatus = (TextView) findViewById(R.id.act_rent_car_detail_car_status);
        tvCarName = (TextView) findViewById(R.id.act_rent_car_detail_car_name);
        tvCarCuring = (TextView) findViewById(R.id.act_rent_car_detail_distanse);
        tvCarByPersonCount = (TextView) findViewById(R.id.act_rent_car_detail_bypersoncount);
        tvCarPrice = (TextView) findViewById(R.id.view_item_lease_car_price);
        tvOrderTime = (TextView) findViewById(R.id.act_rent_car_detail_date);
        tvOrderId = (TextView) findViewById(R.id.act_rent_car_detail_orderid);
        tvSiteName = (TextView) findViewById(R.id.act_rent_car_detail_site_name);
        tvSiteAddress = (TextView) findViewById(R.id.act_rent_car_detail_site_address);
        tvGetCarDate = (TextView) findViewById(R.id.act_rent_car_detail_get_car_date);
        tvReturnCarDate = (TextView) findViewById(R.id.act_rent_car_detail_return_car_date);
        tvCancleBespeak = (TextView) findViewById(R.id.act_rent_car_detail_cancle_bespeak);
        carImg = (SYNCImageView) findViewById(R.id.act_rent_car_detail_car_image);
        navigationImg = (ImageView) findViewById(R.id.act_rent_car_detail_navigation);
        rlReturnCarAddress = (RelativeLayout) findViewById(R.id.act_rent_car_detail_return_address_layout);
        tvReturnName = (TextView) findViewById(R.id.act_rent_car_detail_site_name_re);
        tvReturnAddress = (TextView) findViewById(R.id.act_rent_car_detail_site_address_re);
        tvTotalPrice = (TextView) findViewById(R.id.act_rent_car_detail_price);
        tvGetCarTitle = (TextView) findViewById(R.id.act_rent_car_detail_get_car_title);
        tvReturnCarTitle = (TextView) findViewById(R.id.act_rent_car_detail_return_car_title);
        llPriceLayout = (LinearLayout) findViewById(R.id.act_rent_car_detail_price_layout);
        imgReturnCarTime = (ImageView) findViewById(R.id.act_rent_car_detail_img2);
        scrollView = (ScrollView) findViewById(R.id.act_rent_car_detail_all_layout);
    }

    @Override
    protected void initClass() {
        waitDialog = new WaitDialog(this);
        loadViewUtils = new LoadViewUtils(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra(ORDER_ID_KEY);
            rentalCarInfo = (RentalCarInfo) intent.getSerializableExtra(CAR_INFO_KEY);
            // The car section is filled from the serialized intent extra right away, without
            // waiting for the network.
            upDateCarInfo();
        }

        // 拿到我当前的经度纬度
        LocationUtil.getInstance(this);
        // Position is read once, here. If no location fix is available, lat and lng stay null and
        // getData sends them as null.
        AMapLocation aMapLocation = LocationUtil.getaMapLocation();
        if (aMapLocation != null) {
            LocationUtil.getInstance(this);
            // Concatenating with "" turns the double into its decimal text, e.g. 31.2 becomes
            // "31.2".
            lat = "" + LocationUtil.getaMapLocation().getLatitude();
            LocationUtil.getInstance(this);
            lng = "" + LocationUtil.getaMapLocation().getLongitude();
        }

        getData();

    }

    @Override
    protected void initListener() {
        tvCancleBespeak.setOnClickListener(this);
        navigationImg.setOnClickListener(this);

    }

    /**
     * Renders only the car part from rentalCarInfo. It must run after rentalCarInfo is set from
     * the intent, because every line dereferences it.
     */
    private void upDateCarInfo() {
        carImg.loadImageFromURL(rentalCarInfo.getImg());
        tvCarName.setText(rentalCarInfo.getCarname());
        tvCarCuring.setText("续航 " + rentalCarInfo.getCruising() + "km");
        tvCarByPersonCount.setText("可载" + rentalCarInfo.getBypersoncount() + "人");
        tvCarPrice.setText(rentalCarInfo.getLeaseprice() + "");
    }

    /**
     * Renders the order part from dzRentCarDetail and the station fields, so getData must assign
     * all three first. The status code decides several things: whether the return-station block
     * shows, whether the cancel button shows, whether the price row shows, and whether actual or
     * scheduled times are displayed.
     */
    private void upDataOrderInfo() {

        int code = dzRentCarDetail.getOrderstatus();
        if (code == 4) {
            rlReturnCarAddress.setVisibility(View.VISIBLE);
            if (backstationinfo != null) {
                tvReturnName.setText(backstationinfo.getName());
                tvReturnAddress.setText(backstationinfo.getAddress());
            }
        } else {
            rlReturnCarAddress.setVisibility(View.GONE);
        }

        // Cancelling is offered only for codes 0 and 1, the two "not picked up" states in
        // orderStatus.
        if (code == 0 || code == 1) {
            tvCancleBespeak.setVisibility(View.VISIBLE);
        } else {
            tvCancleBespeak.setVisibility(View.GONE);
        }

        // Maps the code to a label. For example, -1 gives orderStatus[6], "已取消", and 4 gives
        // orderStatus[4], "已还车".
        tvCarStatus.setText(code == -1 ? orderStatus[6] : orderStatus[code]);

        if (code == 4) {
            llPriceLayout.setVisibility(View.VISIBLE);
            imgReturnCarTime.setVisibility(View.INVISIBLE);
            // The actual price is formatted with two decimals, so 12.5 becomes "12.50元".
            tvTotalPrice.setText(new DecimalFormat("0.00").format(dzRentCarDetail.getActual()) + "元");
            tvReturnCarTitle.setText("还车时间");
        } else {
            llPriceLayout.setVisibility(View.GONE);
            imgReturnCarTime.setVisibility(View.VISIBLE);
        }

        // The pickup title changes only for codes above 1. Otherwise it keeps the text it already
        // has.
        if (code > 1) {
            tvGetCarTitle.setText("取车时间");
        }

        tvOrderTime.setText(TimeUtils.getTimeStringByTimetamp(dzRentCarDetail.getOrdertime()));
        tvOrderId.setText(dzRentCarDetail.getOrderid());
        tvSiteName.setText(takestationinfo.getName());
        tvSiteAddress.setText(takestationinfo.getAddress());

        // 设置取车、还车时间
        if (code >= 2) {
            tvGetCarDate.setText(TimeUtils.getTimeStringByTimetamp(dzRentCarDetail.getRealbegintime()));
        } else {
            tvGetCarDate.setText(TimeUtils.getTimeStringByTimetamp(dzRentCarDetail.getBegintime()));
        }
        if (code == 4) {
            tvReturnCarDate.setText(TimeUtils.getTimeStringByTimetamp(dzRentCarDetail.getRealendtime()));
        } else {
            tvReturnCarDate.setText(TimeUtils.getTimeStringByTimetamp(dzRentCarDetail.getEndtime()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.act_rent_car_detail_navigation:// 导航
                // Navigation is skipped until a detail response has supplied the pickup station.
                if (takestationinfo != null) {
                    NaviUtils naviUtils = new NaviUtils(this);
                    naviUtils.startNavi(takestationinfo.getCoordinate(), takestationinfo.getName());
                }
                break;
            case R.id.act_rent_car_detail_cancle_bespeak:

                // Confirmation dialog. "算了" only closes it. Confirming shows the wait dialog and
                // sends the cancel request, whose callback closes the wait dialog again.
                final HintDialog hintDialog = new HintDialog(this);
                hintDialog.setCancleTxt("算了");
                hintDialog.setContentString("您确定要取消预约吗？");
                hintDialog.show();
                hintDialog.setOnCancelClickListener(new OnCancelClickListener() {
                    @Override
                    public void onCancel() {
                        hintDialog.cancel();
                    }
                });
                hintDialog.setOnEnterClickListener(new OnEnterClickListener() {
                    @Override
                    public void onEnter() {
                        if (waitDialog != null) {
                            waitDialog.show();
                        }
                        getCancleOrder();
                    }
                });

                break;

        }
    }

    /**
     * Fetches the order by orderId, sending lat and lng as read in initData. A non-null result
     * marks the view as loaded and renders it. A null result shows the error state, whose refresh
     * handler calls this method again.
     */
    private void getData() {
        loadViewUtils.requesting(scrollView);
        NetworkController.getOrderDetail(this, orderId, lat, lng, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult != null && taskResult.retObj != null) {

                    loadViewUtils.requestSuccess(scrollView);
                    // Only the first element of the returned list is used. An empty list shows
                    // "获取数据异常" instead.
                    ArrayList<DZRentCarDetail> list = (ArrayList<DZRentCarDetail>) taskResult.retObj;
                    if (list != null && list.size() > 0) {
                        dzRentCarDetail = list.get(0);
                    } else {

                        // 如果数据是0，提示
                        loadViewUtils.requestedZero(scrollView, "获取数据异常");
                    }

                    // This can also be reached with a detail left over from an earlier load when
                    // the new list was empty. In that case that older detail is rendered again.
                    if (dzRentCarDetail != null) {
                        takestationinfo = dzRentCarDetail.getTakestationinfo();
                        backstationinfo = dzRentCarDetail.getBackstationinfo();
                        upDataOrderInfo();
                    }

                } else {
                    loadViewUtils.requesteError(scrollView, new LoadViewUtils.OnRequestErrorRefreshListener() {

                        @Override
                        public void onErrorRefresh() {
                            getData();
                        }
                    });
                }
            }
        });
    }

    private void getCancleOrder() {
        NetworkController.getCancleBespeakRentCar(this, orderId, new ITaskFinishListener() {

            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // The wait dialog is closed before the result is examined, so it is dismissed on
                // success, on server refusal and on network failure alike.
                waitDialog.cancel();

                if (taskResult != null && taskResult.retObj != null) {
                    BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                    // Appending "" lets the comparison with "200" work on the code as text,
                    // whatever type getCode returns.
                    if ("200".equals(baseResponse.getCode() + "")) {
                        ToastUtil.show(MyRentCarDetailActivity.this, "取消成功");
                        // After a successful cancel the detail is reloaded. The new status then
                        // drives the label and hides the cancel button.
                        getData();
                    } else {
                        ToastUtil.show(MyRentCarDetailActivity.this, "取消失败");
                    }
                } else {
                    ToastUtil.show(MyRentCarDetailActivity.this, R.string.network_error);
                }

            }
        });
    }

}
