/*
 * Lets a signed-in user pick a pickup and return time for one rental car at one site and submit a
 * booking. The car and site arrive as serializable intent extras, fill the detail views, and
 * supply the ids sent in the request. Each time picker checks the chosen time against the opening
 * hours and stores it both as screen text and as a string field, where null means the time is
 * unset. The book button checks these fields, asks for confirmation, then posts the request and on
 * success opens the order detail screen and closes this one.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.RentalCarInfo;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.CarBookHintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.TimePickerDialog;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.CalendarUtils;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.NaviUtils;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;

import java.util.Calendar;
import java.util.Locale;

public class RentCarBookActivity extends BaseNewActivity implements View.OnClickListener{
    public static final String	SITE_KEY =  "site";
    /**
     * Intent extra key for the RentalCarInfo being booked; the same object is passed on to the
     * order detail screen after a successful booking.
     */
    public static final String RENTAL_CAR_INFO_KEY = "RentalCarInfoKey";
    private RentalCarInfo rentalCarInfo = null;
    private static Calendar sCalendar ;

    private SYNCImageView syncCarImg;
    private TextView tvGetCarDate,tvGetCarTime ;
    private TextView tvReturnCarDate,tvReturnCarTime ;
    private TextView tvCarName,tvCarCruising,tvCarByPersonCount,tvCarPrice,tvBillType;
    private TextView tvSiteName,tvSiteAddress;
    private ImageView linLayoutNavigation;
    private TextView tvImmediateBook;
    private LinearLayout reLayoutGetCarTime,reLayoutReturnCarTime;
    /**
     * Pickup (getCarEnd) and return (takeCarEnd) times as "year-month-day hour:minute:00" strings,
     * with month and day left unpadded; null means not chosen or cleared after failing a check,
     * and the book button refuses to continue while either is null.
     */
    private String getCarEnd,takeCarEnd;
    private DianzhuangBase dianzhuangBase;
    private String carid;
    /**
     * Site coordinate and name kept from the site extra so the navigation button can hand them to
     * NaviUtils.
     */
    private String coordinate;
    /**
     * Wait dialog shown when the booking is confirmed and cancelled in the network callback,
     * whatever the outcome.
     */
    private WaitDialog dialog;
    private String siteName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();

    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_rentcar_book;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
            // Binds every view used later; initData writes to the site text views, so it relies on
            // this having run first.
            tvGetCarDate = findViewById(R.id.act_rentcar_book_get_car_date);
            tvGetCarTime = findViewById(R.id.act_rentcar_book_get_car_time);
            tvReturnCarDate = findViewById(R.id.act_rentcar_book_return_car_date);
            tvReturnCarTime = findViewById(R.id.act_rentcar_book_return_car_time);
            tvCarName = findViewById(R.id.act_rentcar_book_car_name);
            tvCarCruising = findViewById(R.id.act_rentcar_book_car_cruising);
            tvCarByPersonCount = findViewById(R.id.act_rentcar_book_car_bypersoncount);
            tvSiteName = findViewById(R.id.act_rentcar_book_site_name);
            tvSiteAddress = findViewById(R.id.act_rentcar_book_site_address);
            tvCarPrice = findViewById(R.id.view_item_lease_car_price);
            syncCarImg = findViewById(R.id.act_rentcar_book_car_image);
            reLayoutGetCarTime = findViewById(R.id.act_rentcar_book_get_car_time_layout);
            reLayoutReturnCarTime = findViewById(R.id.act_rentcar_book_return_car_time_layout);
            linLayoutNavigation = findViewById(R.id.act_rentcar_book_navigation);
            tvImmediateBook = findViewById(R.id.act_rentcar_book_immediate_book);
            tvBillType = findViewById(R.id.act_rentcar_book_billing);
    }

    @Override
    protected void initClass() {
        sCalendar = Calendar.getInstance(Locale.CHINA);
        dialog = new WaitDialog(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the car and site extras; the car id is kept for the booking request and the site
        // supplies name, address, coordinate and, later, the station id.
        Intent intent = getIntent();
        if (intent != null) {
            rentalCarInfo = (RentalCarInfo) intent.getSerializableExtra(RENTAL_CAR_INFO_KEY);
            if (rentalCarInfo != null) {
                carid = rentalCarInfo.getCarid();
            }
            dianzhuangBase = (DianzhuangBase) intent.getSerializableExtra(SITE_KEY);
            siteName = dianzhuangBase.getName();
            tvSiteName.setText(siteName);
            tvSiteAddress.setText(dianzhuangBase.getAddress());
            coordinate = dianzhuangBase.getCoordinate();
        }
        initRentCarDetail(rentalCarInfo);
    }

    @Override
    protected void initListener() {
        linLayoutNavigation.setOnClickListener(this);
        tvImmediateBook.setOnClickListener(this);
        reLayoutGetCarTime.setOnClickListener(this);
        reLayoutReturnCarTime.setOnClickListener(this);
        tvBillType.setOnClickListener(this);
    }

    /**
     * Fills the car card from the passed info; the price is shown as its plain string form, and
     * range and seat count are wrapped in fixed labels with "km" and person units.
     */
    private void initRentCarDetail(RentalCarInfo rentalCarInfo) {
        syncCarImg.loadImageFromURL(rentalCarInfo.getImg());//加载图片
        tvCarName.setText(rentalCarInfo.getCarname());
        tvCarPrice.setText(rentalCarInfo.getLeaseprice() + "");
        tvCarCruising.setText("续航 " + rentalCarInfo.getCruising() + "km");
        tvCarByPersonCount.setText("可载 " + rentalCarInfo.getBypersoncount() + "人");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_rentcar_book_return_car_time_layout:
                // Each tap creates a new picker, and its callback replaces any previously chosen
                // return time.
                TimePickerDialog returnTimeDialog = new TimePickerDialog(this);
                returnTimeDialog.show();
                returnTimeDialog.setOnTimeSelectFinishListener(new TimePickerDialog.OnTimeSelectFinishListener() {
                    @Override
                    public void onSelect(String year, String month, String day, String hour, String minute) {
                        // Accepts 08:00 through 20:00 inclusive, with 20:00 as the only allowed
                        // time in hour 20: hour 20 minute 0 passes, hour 20 minute 30 fails, hour
                        // 7 fails.
                        if (TxtUtil.getInteger(hour) >= 8 && TxtUtil.getInteger(hour) <= 20 && !(TxtUtil.getInteger(hour) == 20 && TxtUtil.getInteger(minute) != 0)) {
                            // Zero-pads month and day for display only, so month "3" and day "5"
                            // show as "03" and "05", while takeCarEnd keeps the picker's raw
                            // values.
                            String date = year + "-" + (month.length() == 1 ? ("0" + month) : month) + "-" + (day.length() == 1 ? ("0" + day) : day);
                            String time = hour + ":" + minute;
                            takeCarEnd = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
                            tvReturnCarDate.setText(date);
                            tvReturnCarTime.setText(time);
                        }else{
                            // Outside opening hours the return time is cleared in both the field
                            // and the views, so a stale valid time cannot survive a rejected pick.
                            ToastUtil.show(RentCarBookActivity.this , "营业时间：08：00 - 20：00");
                            takeCarEnd = null;
                            tvReturnCarDate.setText("");
                            tvReturnCarTime.setText("");
                        }
                    }
                });
                break;
            case R.id.act_rentcar_book_navigation:
                new NaviUtils(this).startNavi(coordinate,siteName);
                break;
            case R.id.act_rentcar_book_get_car_time_layout:
                TimePickerDialog getTimeDialog = new TimePickerDialog(this);
                getTimeDialog.show();
                getTimeDialog.setOnTimeSelectFinishListener(new TimePickerDialog.OnTimeSelectFinishListener() {
                    @Override
                    public void onSelect(String year, String month, String day, String hour, String minute) {
                        // Same opening-hours rule as the return picker, applied to the pickup
                        // time.
                        if (TxtUtil.getInteger(hour) >= 8 && TxtUtil.getInteger(hour) <= 20 && !(TxtUtil.getInteger(hour) == 20 && TxtUtil.getInteger(minute) != 0)) {
                            String date = year + "-" + (month.length() == 1 ? ("0" + month) : month) + "-" + (day.length() == 1 ? ("0" + day) : day);
                            String time = hour + ":" + minute;
                            getCarEnd = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
                            tvGetCarDate.setText(date);
                            tvGetCarTime.setText(time);

                        }else{
                            // A rejected pickup time clears getCarEnd and its views, forcing a new
                            // pick before booking.
                            ToastUtil.show(RentCarBookActivity.this , "营业时间：08：00 - 20：00");
                            getCarEnd = null;
                            tvGetCarDate.setText("");
                            tvGetCarTime.setText("");
                        }
                    }
                });
                break;
            case R.id.act_rentcar_book_billing:
                // The billing page address comes from a system property when set, otherwise from
                // the built-in default, and is shown in WebviewActivity with a fixed title.
                String url = System.getProperty("dianzhuang.billing.url", "http://203.0.113.10:8080/lease/billing.html");
                Intent intent = new Intent(this,WebviewActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title","计费详情");
                startActivity(intent);
                break;
            case R.id.act_rentcar_book_immediate_book:
                // Booking proceeds only when the login check passes; otherwise nothing further
                // happens here.
                if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
                    if(getCarEnd == null){
                        ToastUtil.show(RentCarBookActivity.this,"请设置预计取车时间");
                        return;
                    }
                    if(takeCarEnd == null){
                        ToastUtil.show(RentCarBookActivity.this,"请设置预计还车时间");
                        return;
                    }
                    // Time from now to pickup must be positive and at most 86,400,000, one day in
                    // milliseconds, so pickup must lie in the next 24 hours.
                    long mss = TimeUtils.differShort(CalendarUtils.getInstance().getNowTime(2),getCarEnd);
                    if (mss > 0 && mss <= 24 * 60 * 60 * 1000) {
                        // The return time must come strictly after pickup; an equal or earlier
                        // return clears only the return time and keeps the valid pickup.
                        long whichLonger = TimeUtils.differShort(getCarEnd, takeCarEnd);
                        if (whichLonger > 0){
                            CarBookHintDialog carBookHintDialog = new CarBookHintDialog(this);
                            // The confirmation text is built from the displayed, zero-padded
                            // pickup date and time, not from getCarEnd.
                            String contentString = "点击预约后，电桩将为您保留车辆至" + tvGetCarDate.getText().toString() + " " + tvGetCarTime.getText().toString() + "。";
                            carBookHintDialog.setContentString(contentString);
                            carBookHintDialog.setOnEnterClickListener(new OnEnterClickListener() {
                                @Override
                                public void onEnter() {
                                    // The request is sent only after the user confirms in the hint
                                    // dialog; the wait dialog is shown first and dismissed in the
                                    // callback.
                                    dialog.show();
                                    getData();
                                }
                            });
                            carBookHintDialog.show();
                        }else{
                            takeCarEnd = null;
                            tvReturnCarDate.setText("");
                            tvReturnCarTime.setText("");
                            ToastUtil.show(this, "预计还车时间需大于预计取车时间");
                        }
                    } else {
                        // A pickup in the past or more than a day away clears the pickup time so
                        // the user must choose again.
                        getCarEnd = null;
                        tvGetCarDate.setText("");
                        tvGetCarTime.setText("");
                        ToastUtil.show(this, "预约时间需大于当前时间，且预约取车时间不能超过24小时");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the booking request built from the current screen state and handles its single
     * response.
     */
    private void getData() {
        // Timestamps are rebuilt from the padded date and time shown in the views plus ":00", not
        // from getCarEnd and takeCarEnd.
        String getCarTimeStr = tvGetCarDate.getText().toString() + " " + tvGetCarTime.getText().toString() + ":00";
        String returnCarTimeStr = tvReturnCarDate.getText().toString()+ " " + tvReturnCarTime.getText().toString() + ":00";
        long getCarTime = TimeUtils.getTimestamp(getCarTimeStr);
        long returnCarTime = TimeUtils.getTimestamp(returnCarTimeStr);
        // Every request from this screen is sent with order type 1.
        int ordertype = 1;
        NetworkController.getBespeakRentCar(this,
                DianzhuangApplication.getdUserInfo().getUser_idStr(),
                carid,
                dianzhuangBase.getCharge_station_id(),
                PreferencesManager.getInstance(this).getString("dianzhuang_pre_login_phone", ""),
                getCarTime,
                returnCarTime,
                ordertype,
                new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        // The wait dialog is cancelled before any branch, so it closes on success,
                        // error code and network failure alike.
                        dialog.cancel();
                        if (taskResult != null && taskResult.retObj != null) {
                            BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                            // The code is compared as text, so a numeric 200 and a string "200"
                            // are both accepted.
                            if ("200".equals(baseResponse.getCode() + "")) {
                                Intent intent = new Intent(RentCarBookActivity.this, MyRentCarDetailActivity.class);
                                // On success the message field is passed on as the order id,
                                // together with the booked car, and this screen finishes so Back
                                // does not return to a completed booking.
                                intent.putExtra("orderIdKey" , baseResponse.getMsg());
                                intent.putExtra("carInfo" , rentalCarInfo);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other code shows the server message as a toast and leaves
                                // the screen and the chosen times in place for a retry.
                                ToastUtil.show(RentCarBookActivity.this, baseResponse.getMsg());
                            }
                        } else {
                            // A null result or empty payload is reported as a network error.
                            ToastUtil.show(RentCarBookActivity.this, R.string.network_error);
                        }
                    }
                });
    }
}
