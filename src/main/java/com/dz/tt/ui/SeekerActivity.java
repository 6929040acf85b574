/*
 * Collects a user's report of a charging-pile site and submits it in two network steps. The report
 * holds name, address, pile count, one charge-port type, charging-line and public-access choices,
 * opening times, fees, payment and service text, a call-back choice and up to nine pictures.
 * Clicks routed through onClick keep each choice in a field and restyle the matching views, while
 * the time and price dialogs write their result straight into TextViews that are read back as
 * strings at submit time. Pictures arrive through onActivityResult and fill a fixed pool of ten
 * slot views, tracked by three lists that must stay index-aligned. Submit validates, uploads the
 * picture copies, then sends the form with the returned image URL and closes on code 200.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DianZhuangPointDetail;
import com.dz.tt.model.DzPointDetailImgUrl;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.PricePickerSeekerDialog;
import com.dz.tt.ui.dialog.TimePickerSeekerDialog;
import com.dz.tt.ui.view.PointDetailsPictureView;
import com.dz.tt.utils.BitmapUtil;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.StorageUtil;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 找电桩提交数据
 */
public class SeekerActivity extends BaseNewActivity implements View.OnClickListener{

    private EditText etSiteName; //站点名称
    private EditText etSiteAddress; //站点地址
    private EditText etMoreDeviceInfo; //更多设备信息
    private EditText etChargePayManner; // 充电支付方式
    private EditText etOpService; // 运营服务

    private TextView tvChargeLineHave; //有充电线
    private TextView tvChargeLineHaveNo; //无充电线
    private TextView tvDzNum; //电桩数量
    private TextView tvOpenOutsideYes; //对外开放-是
    private TextView tvOpenOutsideNo; //对外开放-否
    private TextView tvWorkingdayText; //工作日
    private TextView tvWorkingdayOpenTime; //工作日营业时间
    private TextView tvHolidaysText; //节假日
    private TextView tvHolidaysOpenTime; //节假日营业时间
    private TextView tvParkingfee; //停车费用
    private TextView tvChargefee; //充电费用
    private RelativeLayout reLayoutPointInfoSubmit; //提交

    private ImageView ivDzNumReduce; //电桩数量减
    private ImageView ivDzNumAdd; //电桩数量加
    private ImageView ivChargePortGb; //充电口 - GB
    private ImageView ivChargePortTesla; //充电口 - Tesla
    private ImageView ivChargePortByd; //充电口 - Byd
    private ImageView ivChargePortOther; //充电口 - 其他
    private ImageView ivAcceptCall; //接受回电

    private RelativeLayout reLayoutWorkingdayOpenTime; //工作日开放时间
    private RelativeLayout reLayoutHolidaysOpenTime; //节假日开放时间
    private RelativeLayout reLayoutParkingfee; //停车费用
    private RelativeLayout reLayoutChargefee; //充电费用
    private LinearLayout linLayoutAcceptCall; //是否接受回电
    private LinearLayout linLayoutPointDetilsPicture; //电桩详细图片

    private ScrollView svPortInfo;

    private LinearLayout linLayoutPriceInput;

    /**
     * Through iconSelectedStatus at most one of these four flags is true at a time, because
     * selecting a new port first resets all of them. getChargePortType turns whichever are set
     * into the submitted port code.
     */
    private boolean gbSelectedFlag; // 选中充电口 GB
    private boolean teslaSelectedFlag; //选中充电口 TESLA
    private boolean bydSelectedFlag; // 选中充电口 BYD
    private boolean otherSelectedFlag; // 选中充电口 其他

    /**
     * Starts at 0 and is clamped at 0 on decrement. It has no upper bound, and
     * checkRequiredContent refuses submission while it is 0.
     */
    private int dzNum; // 电桩数量
    private int chargeLineStatus = -1; //有无充电线 -1 未选中 0 无充电线 1 有充电线
    private int openOutsideStatus = -1; //是否对外开放 -1 未选中 0 不开放 1 开放
    private int acceptCallBackStatus = 1; // 接受回电 1 接受 0 不接受

    /**
     * Intent extra keys read in initData to prefill the site name and address fields. A missing
     * extra gives null, which leaves the field empty.
     */
    public static final String DZ_NAME = "dz_name";
    public static final String DZ_ADDRESS = "dz_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_seeker_info;
    }

    @Override
    protected void initClass() {

    }

    /**
     * Every view lookup happens here; initListener and initData dereference these fields, so they
     * must run after this method or they hit null views.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        etSiteName = (EditText) findViewById(R.id.act_seeker_info_site_name);
        etSiteAddress = (EditText) findViewById(R.id.act_seeker_info_site_address);
        etMoreDeviceInfo = (EditText) findViewById(R.id.act_seeker_info_more_device_info);
        etChargePayManner = (EditText) findViewById(R.id.act_seeker_info_charge_pay_manner);
        etOpService = (EditText) findViewById(R.id.act_seeker_info_op_service);

        tvChargeLineHave = (TextView) findViewById(R.id.act_seeker_info_charge_line_have);
        tvChargeLineHaveNo = (TextView) findViewById(R.id.act_seeker_info_charge_line_have_no);
        tvDzNum = (TextView) findViewById(R.id.act_seeker_info_dznum);

        tvOpenOutsideYes = (TextView) findViewById(R.id.act_seeker_info_open_outside_yes);
        tvOpenOutsideNo = (TextView) findViewById(R.id.act_seeker_info_open_outside_no);

        tvWorkingdayText = (TextView) findViewById(R.id.act_seeker_info_workingday_text);
        tvWorkingdayOpenTime = (TextView) findViewById(R.id.act_seeker_info_workingday_open_time);
        tvHolidaysText = (TextView) findViewById(R.id.act_seeker_info_holidays_text);
        tvHolidaysOpenTime = (TextView) findViewById(R.id.act_seeker_info_holidays_open_time);

        tvParkingfee = (TextView) findViewById(R.id.act_seeker_info_parking_fee);
        tvChargefee = (TextView) findViewById(R.id.act_seeker_info_charge_fee);
        reLayoutPointInfoSubmit = (RelativeLayout) findViewById(R.id.act_seeker_info_submit_layout);

        ivDzNumReduce = (ImageView) findViewById(R.id.act_seeker_info_dznum_input_reduce);
        ivDzNumAdd = (ImageView) findViewById(R.id.act_seeker_info_dznum_input_add);
        ivChargePortGb = (ImageView) findViewById(R.id.act_seeker_info_charge_port_gb);
        ivChargePortTesla = (ImageView) findViewById(R.id.act_seeker_info_charge_port_tesla);
        ivChargePortByd = (ImageView) findViewById(R.id.act_seeker_info_charge_port_byd);
        ivChargePortOther = (ImageView) findViewById(R.id.act_seeker_info_charge_port_other);
        ivAcceptCall = (ImageView) findViewById(R.id.act_seeker_info_accept_call_btn);

        reLayoutWorkingdayOpenTime = (RelativeLayout) findViewById(R.id.act_seeker_info_workingday_open_time_layout);
        reLayoutHolidaysOpenTime = (RelativeLayout) findViewById(R.id.act_seeker_info_holidays_open_time_layout);
        reLayoutParkingfee = (RelativeLayout) findViewById(R.id.act_seeker_info_parking_fee_layout);
        reLayoutChargefee = (RelativeLayout) findViewById(R.id.act_seeker_info_charge_fee_layout);
        linLayoutAcceptCall = (LinearLayout) findViewById(R.id.act_seeker_info_accept_call_layout);
        linLayoutPointDetilsPicture = (LinearLayout) findViewById(R.id.act_seeker_info_accept_details_layout);
        svPortInfo = (ScrollView) findViewById(R.id.act_seeker_info_scrollview);
    }

    /**
     * All these views share this activity as listener, so every click is dispatched by view id in
     * onClick. The picture slots are wired separately in initData.
     */
    @Override
    protected void initListener() {
        tvChargeLineHave.setOnClickListener(this);
        tvChargeLineHaveNo.setOnClickListener(this);
        tvOpenOutsideYes.setOnClickListener(this);
        tvOpenOutsideNo.setOnClickListener(this);

        ivDzNumReduce.setOnClickListener(this);
        ivDzNumAdd.setOnClickListener(this);
        ivChargePortGb.setOnClickListener(this);
        ivChargePortTesla.setOnClickListener(this);
        ivChargePortByd.setOnClickListener(this);
        ivChargePortOther.setOnClickListener(this);

        reLayoutWorkingdayOpenTime.setOnClickListener(this);
        reLayoutHolidaysOpenTime.setOnClickListener(this);
        reLayoutParkingfee.setOnClickListener(this);
        reLayoutChargefee.setOnClickListener(this);
        reLayoutPointInfoSubmit.setOnClickListener(this);
        linLayoutAcceptCall.setOnClickListener(this);
    }

    /**
     * Fixed pool of all ten slot views, built once in initData; element i is created with position
     * i. Slots 0 to 8 hold pictures, and slot 9 is the add tile that opens the album.
     */
    private List<PointDetailsPictureView> pointDetailsPictureViewList = new ArrayList<>();
    /**
     * Slot views currently showing a picture, in the order they were filled. Index k here must
     * match index k in bitmaps and bitmapPaths, because deletion removes the same index from all
     * three.
     */
    private List<PointDetailsPictureView> pictureViewList = new ArrayList<>();
    /**
     * Size of the slot pool; totalView - 1 (9) is the index and position of the add tile.
     */
    private int totalView = 10;
    /**
     * Largest number of pictures the form holds; the album is opened with this minus the pictures
     * already shown.
     */
    private int maxBmpSize = 9;

    /**
     * Builds the slot pool and puts only the add tile into the layout, so the picture strip starts
     * empty. Picture slots are added later by addViewAndUpdateImage.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        // Creates the ten slot views, passing each its index as its position. Later lookups use
        // getPosition as an index into this list.
        for (int i = 0; i < totalView; i++)
        {
            pointDetailsPictureViewList.add(new PointDetailsPictureView(SeekerActivity.this, i));
        }

        // Right padding goes on slots 0 to 7 only, so the last picture slot (8) and the add tile
        // (9) get no trailing gap.
        for (int i = 0; i < totalView - 2; i++)
        {
            pointDetailsPictureViewList.get(i).setPadding(0, 0, 16, 0);
        }

        // Long-pressing any picture slot (0 to 8) enters delete mode; the add tile gets no
        // long-press handler.
        for (int i = 0; i < totalView - 1; i++)
        {
            pointDetailsPictureViewList.get(i).setImageOnLongClickListener(new MyOnLongClickLister());
        }

        // Each picture slot's delete control gets a listener carrying its own index, which
        // MyOnClickLister uses to find and remove that slot.
        for (int i = 0; i < totalView - 1; i++)
        {
            pointDetailsPictureViewList.get(i).setImageDeleteOnClickListener(new MyOnClickLister(i));
        }

        // The add tile shares MyOnClickLister; its id of totalView - 1 is what routes the click to
        // the album branch instead of deletion.
        pointDetailsPictureViewList.get(totalView - 1).setImageOnClickListener(new MyOnClickLister(totalView - 1));
        linLayoutPointDetilsPicture.addView(pointDetailsPictureViewList.get(pointDetailsPictureViewList.size() - 1));


        // Prefills name and address from the launching intent when extras were passed under
        // DZ_NAME and DZ_ADDRESS.
        Intent intent = getIntent();
        if (intent != null) {
            etSiteName.setText(intent.getStringExtra(DZ_NAME));
            etSiteAddress.setText(intent.getStringExtra(DZ_ADDRESS));
        }
    }




    /**
     * Shared long-press handler for picture slots: it turns on delete mode unless it is already
     * on. It returns false, so the long press is reported as not consumed.
     */
    private class MyOnLongClickLister implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            if (!deletePictureFlag)
            {
                showDeletePictureView();
            }
            return false;
        }
    }

    /**
     * Click handler bound to one slot index. The add-tile index opens the album, and any other
     * index deletes that slot's picture.
     */
    private class MyOnClickLister implements View.OnClickListener
    {
        int id = 0;

        public MyOnClickLister(int _id)
        {
            id = _id;
        }

        @Override
        public void onClick(View v)
        {
            // Leaving delete mode before opening the album keeps stale delete badges from showing
            // when new pictures are added.
            if (id == totalView - 1)
            {
                hideDeletePictureView();
                // childCount includes the add tile, so childCount - 1 is the number of shown
                // pictures. For example, with three pictures childCount is 4 and the picker allows
                // 9 - 3 = 6 more.
                openPhotoAlbum(maxBmpSize - (linLayoutPointDetilsPicture.getChildCount() - 1));
            } else {
                // Takes the slot view out of the layout but keeps it in the pool;
                // setPictureViewBmp can reuse it because its position no longer appears in
                // pictureViewList.
                linLayoutPointDetilsPicture.removeView(pointDetailsPictureViewList.get(id));

                // Positions are unique in pictureViewList, so at most one index matches. Removing
                // that same index from bitmaps and bitmapPaths keeps the three lists aligned.
                for (int i = 0; i < pictureViewList.size(); i++)
                {
                    if (pictureViewList.get(i).getPosition() == id)
                    {
                        pictureViewList.remove(i);
                        bitmaps.remove(i);
                        bitmapPaths.remove(i);
                    }
                }

                // After a deletion there is room for another picture, so the add tile hidden at
                // nine pictures is shown again.
                if (pointDetailsPictureViewList.get(totalView - 1).getVisibility() == View.GONE)
                {
                    pointDetailsPictureViewList.get(totalView - 1).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * True while delete badges are shown. It makes a long press idempotent and lets the back key
     * leave delete mode instead of the screen.
     */
    private boolean deletePictureFlag;

    /**
     * Single dispatcher for every form control registered in initListener; it branches on the
     * clicked view's id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.act_seeker_info_submit_layout:
                // Pictures are uploaded first, and the form itself is sent only from that upload's
                // success callback, so nothing reaches the server when validation fails.
                if (checkRequiredContent()) {
                    uploadDzPointDetailImg();
                }
                break;
            case R.id.act_seeker_info_dznum_input_reduce: // 减少电桩数量
                // Decrement then clamp, so pressing minus at 0 leaves the count and its label at
                // 0.
                dzNum --;
                if (dzNum < 0) {
                    dzNum = 0;
                }
                tvDzNum.setText(String.valueOf(dzNum));
                break;
            case R.id.act_seeker_info_dznum_input_add: // 添加电桩数量
                // No upper limit is applied to the pile count.
                dzNum ++;
                tvDzNum.setText(String.valueOf(dzNum));
                break;
            case R.id.act_seeker_info_charge_port_gb: // 选择充电口-GB
                iconSelectedStatus(ivChargePortGb, id);
                break;
            case R.id.act_seeker_info_charge_port_tesla: // 选择充电口-Tesla
                iconSelectedStatus(ivChargePortTesla, id);
                break;
            case R.id.act_seeker_info_charge_port_byd: // 选择充电口-Byd
                iconSelectedStatus(ivChargePortByd, id);
                break;
            case R.id.act_seeker_info_charge_port_other: // 选择充电口-其他
                iconSelectedStatus(ivChargePortOther, id);
                break;
            case R.id.act_seeker_info_charge_line_have: // 选择充电线-有
                chargeLineStatus = 1;
                selectChargeLineStatus();
                break;
            case R.id.act_seeker_info_charge_line_have_no: // 选择充电线-没有
                chargeLineStatus = 0;
                selectChargeLineStatus();
                break;
            case R.id.act_seeker_info_open_outside_yes: // 选择对外开放-是
                openOutsideStatus = 1;
                selectOpenOutsideStatus();
                break;
            case R.id.act_seeker_info_open_outside_no: // 选择对外开放-否
                openOutsideStatus = 0;
                selectOpenOutsideStatus();
                break;
            case R.id.act_seeker_info_workingday_open_time_layout: // 选择工作日开放时间
                showSelectTimeDialog(tvWorkingdayOpenTime);
                break;
            case R.id.act_seeker_info_holidays_open_time_layout: // 选择节假日开放时间
                showSelectTimeDialog(tvHolidaysOpenTime);
                break;
            case R.id.act_seeker_info_parking_fee_layout: // 选择停车费用
                showSelectPriceDialog(tvParkingfee, id);
                break;
            case R.id.act_seeker_info_charge_fee_layout: // 选择充电费用
                showSelectPriceDialog(tvChargefee, id);
                break;
            case R.id.act_seeker_info_accept_call_layout: // 选择是否接受回电
                iconSelectedStatus(ivAcceptCall, id);
                break;
        }
    }

    /**
     * Opening times can only be picked while the site is marked open to outsiders; otherwise the
     * user is told input is not allowed. selectOpenOutsideStatus clears any earlier value when
     * access is switched off.
     */
    private void showSelectTimeDialog(final TextView textView) {
        if (openOutsideStatus == 1) { // 表示允许对外开放
            TimePickerSeekerDialog timePickerSeekerDialog = new TimePickerSeekerDialog(this);
            timePickerSeekerDialog.setOnTimeSelectFinishListener(new TimePickerSeekerDialog.OnTimeSelectFinishListener() {
                @Override
                public void onSelect(String hourStart, String minuteStart, String day, String hour, String minute) {
                    // The day value from the picker is ignored. Picker values 08, 00, 22 and 00
                    // give the label "08:00~22:00", which is submitted as entered.
                    String timeSlot = hourStart + ":" + minuteStart + "~" + hour + ":" + minute;
                    textView.setText(timeSlot);
                }
            });
            timePickerSeekerDialog.show();
        } else {
            ToastUtil.show(this, "非对外开放不能输入！");
        }
    }

    /**
     * The clicked layout id is passed into the dialog, so the same dialog class serves both the
     * parking-fee and charging-fee rows.
     */
    private void showSelectPriceDialog(final TextView textView, int id) {
        PricePickerSeekerDialog timePickerSeekerDialog = new PricePickerSeekerDialog(this, id);
        timePickerSeekerDialog.setOnTimeSelectFinishListener(new PricePickerSeekerDialog.OnTimeSelectFinishListener() {
            @Override
            public void onSelect(String yuan, String dime, String penny, String price) {
                // Builds the label from the three digit parts plus the extra price string. Parts
                // "1", "2", "5" produce "1.25" followed by whatever the price argument holds; the
                // label is submitted as is.
                String priceText = yuan + "." + dime + penny + price;
                textView.setText(priceText);
            }
        });
        timePickerSeekerDialog.show();
    }

    private void iconSelectedChargePortStatus(ImageView imageView, int id) {

        switch (id) {
            case R.id.act_seeker_info_charge_port_gb:
                if(!gbSelectedFlag) {
                    gbSelectedFlag = true;
                }
                break;
            case R.id.act_seeker_info_charge_port_tesla:
                if (!teslaSelectedFlag) {
                    teslaSelectedFlag = true;
                }
                break;
            case R.id.act_seeker_info_charge_port_byd:
                if(!bydSelectedFlag) {
                    bydSelectedFlag = true;
                }
                break;
            case R.id.act_seeker_info_charge_port_other:
                if(!otherSelectedFlag) {
                    otherSelectedFlag = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Clears all four port flags and shows every port icon in its off image. iconSelectedStatus
     * calls this before selecting a different port.
     */
    private void setDefaultSelectedStatus() {
        gbSelectedFlag = false;
        teslaSelectedFlag = false;
        bydSelectedFlag = false;
        otherSelectedFlag = false;
        ivChargePortGb.setImageResource(R.mipmap.filter_gb_off);
        ivChargePortTesla.setImageResource(R.mipmap.filter_tesla_off);
        ivChargePortByd.setImageResource(R.mipmap.filter_byd_off);
        ivChargePortOther.setImageResource(R.mipmap.filter_other_off);
    }

    /**
     * Sets an icon from the clicked id. Ports behave like radio buttons: tapping an unselected
     * port resets all ports and turns it on, and tapping the selected one keeps it on. The
     * call-back row toggles between 1 and 0.
     */
    private void iconSelectedStatus(ImageView imageView, int id) {
        int resId = 0;

        switch (id) {
            case R.id.act_seeker_info_charge_port_gb:
                if(gbSelectedFlag) {
                    resId = R.mipmap.filter_gb_on;
                } else {
                    // The reset also switches the other three icons off, so only the icon set at
                    // the end of this method stays on.
                    setDefaultSelectedStatus();
                    gbSelectedFlag = true;
                    resId = R.mipmap.filter_gb_on;
                }
                break;
            case R.id.act_seeker_info_charge_port_tesla:
                if (teslaSelectedFlag) {
                    resId = R.mipmap.filter_tesla_on;
                } else {
                    setDefaultSelectedStatus();
                    teslaSelectedFlag = true;
                    resId = R.mipmap.filter_tesla_on;
                }
                break;
            case R.id.act_seeker_info_charge_port_byd:
                if(bydSelectedFlag) {
                    resId = R.mipmap.filter_byd_on;
                } else {
                    setDefaultSelectedStatus();
                    bydSelectedFlag = true;
                    resId = R.mipmap.filter_byd_on;
                }
                break;
            case R.id.act_seeker_info_charge_port_other:
                if(otherSelectedFlag) {
                    resId = R.mipmap.filter_other_on;
                } else {
                    setDefaultSelectedStatus();
                    otherSelectedFlag = true;
                    resId = R.mipmap.filter_other_on;
                }
                break;
            case R.id.act_seeker_info_accept_call_layout:
                // acceptCallBackStatus starts at 1, so the first tap sets it to 0 with the
                // not-selected image, and the next tap restores 1.
                if(acceptCallBackStatus == 1) {
                    acceptCallBackStatus = 0;
                    resId = R.mipmap.ic_input_not_selected;
                } else {
                    acceptCallBackStatus = 1;
                    resId = R.mipmap.ic_input_selected;
                }
                break;
            default:
                break;
        }

        imageView.setImageResource(resId);
    }

    /**
     * Highlights the chosen option and dims the other. Any value other than 1 styles "no line" as
     * chosen; it is only called after a click has set 0 or 1.
     */
    private void selectChargeLineStatus() {
        if (chargeLineStatus == 1) {
            tvChargeLineHave.setTextColor(getResources().getColor(R.color.blue_half));
            tvChargeLineHave.setBackgroundResource(R.drawable.btn_rem_select_shape);
            tvChargeLineHaveNo.setTextColor(getResources().getColor(R.color.gray_much));
            tvChargeLineHaveNo.setBackgroundResource(R.drawable.btn_rem_normal_shape);
        } else {
            tvChargeLineHave.setTextColor(getResources().getColor(R.color.gray_much));
            tvChargeLineHave.setBackgroundResource(R.drawable.btn_rem_normal_shape);
            tvChargeLineHaveNo.setTextColor(getResources().getColor(R.color.blue_half));
            tvChargeLineHaveNo.setBackgroundResource(R.drawable.btn_rem_select_shape);
        }
    }

    /**
     * Restyles the yes/no pair and the opening-time rows. Open access shows the time rows in the
     * normal colour; closed access greys them.
     */
    private void selectOpenOutsideStatus() {
        if (openOutsideStatus == 1) {
            tvOpenOutsideYes.setTextColor(getResources().getColor(R.color.blue_half));
            tvOpenOutsideYes.setBackgroundResource(R.drawable.btn_rem_select_shape);
            tvOpenOutsideNo.setTextColor(getResources().getColor(R.color.gray_much));
            tvOpenOutsideNo.setBackgroundResource(R.drawable.btn_rem_normal_shape);

            tvWorkingdayText.setTextColor(getResources().getColor(R.color.gray_much));
            tvWorkingdayOpenTime.setTextColor(getResources().getColor(R.color.gray_much));
            tvHolidaysText.setTextColor(getResources().getColor(R.color.gray_much));
            tvHolidaysOpenTime.setTextColor(getResources().getColor(R.color.gray_much));

        } else {
            tvOpenOutsideYes.setTextColor(getResources().getColor(R.color.gray_much));
            tvOpenOutsideYes.setBackgroundResource(R.drawable.btn_rem_normal_shape);
            tvOpenOutsideNo.setTextColor(getResources().getColor(R.color.blue_half));
            tvOpenOutsideNo.setBackgroundResource(R.drawable.btn_rem_select_shape);

            // Clearing both times on "not open" keeps an earlier pick from being submitted, since
            // validation only asks for times when access is open.
            tvWorkingdayOpenTime.setText("");
            tvHolidaysOpenTime.setText("");

            tvWorkingdayText.setTextColor(getResources().getColor(R.color.gray_small));
            tvWorkingdayOpenTime.setTextColor(getResources().getColor(R.color.gray_small));
            tvHolidaysText.setTextColor(getResources().getColor(R.color.gray_small));
            tvHolidaysOpenTime.setTextColor(getResources().getColor(R.color.gray_small));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Paths returned by the last picker run. It is emptied after processing, so later runs pass no
     * default list.
     */
    private ArrayList<String> mSelectPath;

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_IMAGE = 1000;

    /**
     * Starts the multi-select picker capped at maxNum, passing any previous selection as its
     * default list. The result comes back in onActivityResult under REQUEST_IMAGE.
     */
    private void openPhotoAlbum(int maxNum)  {
        // select mode: 1 = multi select
        int selectedMode = 1;
        Intent intent = new Intent(SeekerActivity.this, MultiImageSelectorActivity.class);
        // max select image amount
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", selectedMode);
        // default select images (support array list)
        if(mSelectPath != null && mSelectPath.size()>0){
            // Only sent when a previous selection is still held; normally it has been cleared
            // after processing.
            intent.putExtra("default_list", mSelectPath);
        }
        // The picker's answer is handled in onActivityResult, which matches this request code.
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Screen-scaled bitmaps for display, one per shown picture and index-aligned with
     * pictureViewList.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Paths of the JPEG copies written in onActivityResult. These copies, not the picked
     * originals, are what uploadDzPointDetailImg sends.
     */
    private ArrayList<String> bitmapPaths = new ArrayList<>();

    /**
     * Nothing runs unless the result is RESULT_OK. Each picked path is decoded, copied to a new
     * JPEG and appended to bitmaps and bitmapPaths, and then the slot views are refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {

                // When exactly nine bitmaps are held they are all let go before new ones are
                // added: bitmaps, bitmapPaths and the shown pictures together, and the add tile
                // shows again.
                if (bitmaps.size() == 9) {
                    bitmaps.clear(); // 已满9张时清空
                    bitmapPaths.clear();
                    for (PointDetailsPictureView picture : pictureViewList) {
                        linLayoutPointDetilsPicture.removeView(picture);
                    }
                    pictureViewList.clear();
                    pointDetailsPictureViewList.get(totalView - 1).setVisibility(View.VISIBLE);
                }

                // The picker returns the full selection, including paths passed back in as
                // "default_list", so mSelectPath is emptied after each run and only new picks come
                // back.
                mSelectPath = data.getStringArrayListExtra("select_result");

                try {
                    for (String item : mSelectPath) { // 处理照片路径
                        // Scaled to the screen size for the preview held in bitmaps.
                        Bitmap bitmap = BitmapUtil.getBitmapByPath(item, BitmapUtil.getOptions(item), DianzhuangApplication.getScreenWidth(), DianzhuangApplication.getScreenHeigth());
                        // A second decode at full size is used only as the source of the upload
                        // copy.
                        Bitmap bitmap1 = BitmapFactory.decodeFile(item);
                        bitmaps.add(bitmap);

                        // 拷贝上传图片
                        String fileName = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
                        // The copy is named by the current millisecond inside the directory
                        // StorageUtil returns for type 1.
                        File file = new File(fileName);
                        file.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(file);
                        // JPEG at quality 80. The stream is flushed and closed before
                        // BitmapUtil.setExif reads the new file.
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();
                        // Receives the original path and the copy's path after the copy is fully
                        // written.
                        BitmapUtil.setExif(item, fileName);

                        // Added in the same iteration as its bitmap, so bitmaps and bitmapPaths
                        // stay the same length and order.
                        bitmapPaths.add(fileName);
                    }
                    // Only reached when every path was processed; an IOException skips the rest of
                    // the loop, this refresh and the clearing of mSelectPath.
                    updateImage(bitmaps);
                    mSelectPath.clear();
                } catch (FileNotFoundException e) {
                    // The error is only printed; no message is shown to the user.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The add tile is taken out and re-added after the new slots, so it always stays the last
     * child of the strip.
     */
    private void updateImage(ArrayList<Bitmap> bitmaps) {
        linLayoutPointDetilsPicture.removeView(pointDetailsPictureViewList.get(totalView - 1));

        addViewAndUpdateImage(bitmaps);
        // Re-adding the tile brings childCount back to pictures + 1, which the check below and the
        // picker limit rely on.
        linLayoutPointDetilsPicture.addView(pointDetailsPictureViewList.get(totalView - 1));

        // Ten children means nine pictures plus the tile, so the tile is hidden and no more
        // pictures can be added.
        if (linLayoutPointDetilsPicture.getChildCount() == totalView)
        {
            pointDetailsPictureViewList.get(totalView - 1).setVisibility(View.GONE);
        }
    }

    /**
     * Creates views only for bitmaps that have no slot yet, meaning the indexes from
     * pictureViewList.size() up to bitmaps.size(). Both lists grow in step, which preserves their
     * alignment.
     */
    private void addViewAndUpdateImage(ArrayList<Bitmap> bitmaps) {
        // With no pictures shown every slot is free, so bitmap i goes straight into slot i.
        if (pictureViewList.size() == 0) {
            for (int i = 0; i < bitmaps.size(); i++) {
                pointDetailsPictureViewList.get(i).setPointDetailsPictureBmp(bitmaps.get(i));
                pictureViewList.add(pointDetailsPictureViewList.get(i));
                linLayoutPointDetilsPicture.addView(pointDetailsPictureViewList.get(i));
            }
        } else {
            // After deletions the free slots can be scattered, so each new bitmap takes the
            // lowest-indexed free slot. For example, with slots 0 and 2 in use, the next bitmap
            // lands in slot 1.
            for (int i = pictureViewList.size(); i < bitmaps.size(); i++) {
                setPictureViewBmp(bitmaps.get(i));
            }
        }
    }

    /**
     * Places one bitmap in the first pool slot whose position no shown picture uses, then appends
     * that slot to pictureViewList and to the layout.
     */
    private void setPictureViewBmp(Bitmap bitmap)
    {
        for (int i = 0; i < pointDetailsPictureViewList.size(); i++)
        {
            // Scanning in list order finds free picture slots before the add tile, and at most
            // nine pictures are held, so the tile's slot is not taken here.
            if (isSlotFree(pointDetailsPictureViewList.get(i).getPosition()))
            {
                pointDetailsPictureViewList.get(i).setPointDetailsPictureBmp(bitmap);
                pictureViewList.add(pointDetailsPictureViewList.get(i));
                linLayoutPointDetilsPicture.addView(pointDetailsPictureViewList.get(i));
                break;
            }
        }
    }

    /**
     * Returns true when no shown picture uses this slot position, meaning the slot is free.
     */
    private boolean isSlotFree(int position)
    {
        boolean notExist = true;
        for (int j = 0; j < pictureViewList.size(); j++)
        {
            if (pictureViewList.get(j).getPosition() == position)
            {
                notExist = false;
                break;
            }
        }
        return notExist;
    }

    /**
     * The back key leaves the screen only when delete mode is off; otherwise it just hides the
     * delete badges. Other keys return false without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Outside delete mode the default handling runs, which normally leaves the activity.
            if (!deletePictureFlag)
            {
                return super.onKeyDown(keyCode, event);
            } else {
                hideDeletePictureView();
                return false;
            }

        } else {
            // Non-back keys are reported as not handled, and the superclass does not see them.
            return false;
        }
    }

    /**
     * Clears delete mode and hides the delete control on every picture slot, whether or not it is
     * shown.
     */
    private void hideDeletePictureView()
    {
        deletePictureFlag = false;
        // Slots 0 to 8 only; the add tile has no delete control.
        for (int i = 0; i < totalView - 1; i++)
        {
            pointDetailsPictureViewList.get(i).setDeleteViewVisible(View.GONE);
        }
    }

    /**
     * Shows delete controls only on slots that hold a picture, so free pooled slots stay
     * unchanged.
     */
    private void showDeletePictureView()
    {
        deletePictureFlag = true;
        for (int i = 0; i < pictureViewList.size(); i++)
        {
            // Looks the slot up by its position in the full pool; because slot i was created with
            // position i, this reaches the same view.
            pointDetailsPictureViewList.get(pictureViewList.get(i).getPosition()).setDeleteViewVisible(View.VISIBLE);
        }
    }

    /**
     * 上送数据
     */
    private void uploadPointData(String imgurl) {
        // The form is built from the current field values when the image upload returns, not when
        // submit is pressed.
        DianZhuangPointDetail dianZhuangPointDetail = getDzPointDetail(imgurl);
        // Nothing is sent when isLogined returns false; no message is shown here in that case.
        if (LoginStateUtil.getInstance().isLogined(this)) {
            NetworkController.getSeekerSubmitDZ(this, dianZhuangPointDetail, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult result) {
                    if (result != null && result.retObj != null) {
                        BaseResponse response = (BaseResponse) (result.retObj);
                        // Only code 200 closes the screen; any other code shows the server's
                        // message and keeps the form for another try.
                        if (response.getCode() == 200) { // 上传成功
                            showToast(response.getMsg());
                            finish();
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                    else {
                        ToastUtil.show(SeekerActivity.this, R.string.network_error);
                    }
                }
            });
        }
    }

    /**
     * 上传电桩详情图片
     */
    private void uploadDzPointDetailImg() {
        // The second step, uploadPointData, is reached only from this callback, after the picture
        // upload succeeds and returns a non-empty URL.
        if (LoginStateUtil.getInstance().isLogined(this)) {
            // Sends the compressed copies in bitmapPaths; checkRequiredContent has already made
            // sure at least one picture exists.
            NetworkController.uploadDzPointDetailImg(this, bitmapPaths, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult result) {
                    if (result != null && result.retObj != null) {
                        DzPointDetailImgUrl response = (DzPointDetailImgUrl) (result.retObj);
                        if (response.getCode() == 200) { // 上传成功
                            if(!TxtUtil.isEmpty(response.getImg_url())) {
                                // The server-side image URL becomes the photo field of the
                                // submitted report.
                                uploadPointData(response.getImg_url());
                            } else {
                                showToast("图片地址获取失败，请重新上传！");
                            }
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                    else {
                        ToastUtil.show(SeekerActivity.this, R.string.network_error);
                    }
                }
            });
        }
    }

    /**
     * 获取对象数据
     */
    private DianZhuangPointDetail getDzPointDetail(String imgurl) {
        // Converts the form and location state into the request object. Unset selections go
        // through as their raw values, and validation runs before this is reached.
        DianZhuangPointDetail dianZhuangPointDetail = new DianZhuangPointDetail();
        // Appending "" turns the numeric user id into the String the setter takes.
        dianZhuangPointDetail.setUser_id(DianzhuangApplication.getdUserInfo().getUser_id() + "");
        // Falls back to an empty string when no login phone is stored under that preference key.
        dianZhuangPointDetail.setUser_phone(PreferencesManager.getInstance(this).getString("dianzhuang_pre_login_phone", ""));
        // Coordinate is longitude, then latitude, joined by "_" and taken from the application's
        // stored location.
        dianZhuangPointDetail.setCoordinate(DianzhuangApplication.getsLocation().getLng() + "_" + DianzhuangApplication.getsLocation().getLat());
        // "0" is the area sent when LocationUtil has no current location.
        String area = "0";
        if(LocationUtil.getInstance(this).getaMapLocation() != null) {
            area = LocationUtil.getInstance(this).getaMapLocation().getCityCode() + "";
        }
        dianZhuangPointDetail.setArea(area);
        dianZhuangPointDetail.setProvince(DianzhuangApplication.getsLocation().getProvince());
        dianZhuangPointDetail.setCity(DianzhuangApplication.getsLocation().getCity());
        dianZhuangPointDetail.setName(etSiteName.getText().toString());
        dianZhuangPointDetail.setAddress(etSiteAddress.getText().toString());
        dianZhuangPointDetail.setEv_nums(dzNum);
        dianZhuangPointDetail.setCharge_port_type(getChargePortType());
        dianZhuangPointDetail.setCharge_line(chargeLineStatus);
        dianZhuangPointDetail.setDescribes(etMoreDeviceInfo.getText().toString());
        dianZhuangPointDetail.setOpen_outside(openOutsideStatus);
        dianZhuangPointDetail.setOt_workingday(tvWorkingdayOpenTime.getText().toString());
        dianZhuangPointDetail.setOt_holidays(tvHolidaysOpenTime.getText().toString());
        dianZhuangPointDetail.setPark_fee(tvParkingfee.getText().toString());
        dianZhuangPointDetail.setCharger_fee(tvChargefee.getText().toString());
        dianZhuangPointDetail.setPay_manner(etChargePayManner.getText().toString());
        dianZhuangPointDetail.setOp_service(etOpService.getText().toString());
        dianZhuangPointDetail.setCall_back(acceptCallBackStatus);
        dianZhuangPointDetail.setPhoto(imgurl);
        // Fast and slow charger counts are always sent as "0"; the form has no input for them.
        dianZhuangPointDetail.setCharge_fast_num("0");
        dianZhuangPointDetail.setCharge_slow_num("0");
        return dianZhuangPointDetail;
    }

    /**
     * Joins the copy paths with ";" after each entry, so two paths a and b give "a;b;" and an
     * empty list gives "".
     */
    private String getPhotoPath()
    {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bitmapPaths.size(); i++)
        {
            stringBuilder.append(bitmapPaths.get(i));
            stringBuilder.append(";");
        }
        return stringBuilder.toString();
    }

    /**
     * Joins the codes of the selected ports (GB 1, Tesla 2, BYD 3, other 4) in that fixed order
     * with "_". For example, GB and BYD selected gives "1_3", and no selection gives "".
     */
    private String getChargePortType() {
        StringBuilder chargePortType = new StringBuilder();
        if(gbSelectedFlag) {
            chargePortType.append("1");
            // A separator is added only when a later port is also selected, so the string never
            // ends with "_".
            if (teslaSelectedFlag || bydSelectedFlag || otherSelectedFlag) {
                chargePortType.append("_");
            }
        }
        if(teslaSelectedFlag) {
            chargePortType.append("2");
            if (bydSelectedFlag || otherSelectedFlag) {
                chargePortType.append("_");
            }
        }
        if(bydSelectedFlag) {
            chargePortType.append("3");
            if (otherSelectedFlag) {
                chargePortType.append("_");
            }
        }
        if(otherSelectedFlag) {
            chargePortType.append("4");
        }
        return chargePortType.toString();
    }

    /**
     * 必填项检查
     */
    private boolean checkRequiredContent() {
        // Checks run in a fixed order and only the first missing item is reported by toast; the
        // method returns true only when all checks pass.
        boolean submitFlag = false;
        // Name and address are read as typed; text made only of spaces is passed to
        // TxtUtil.isEmpty as it stands.
        if (TxtUtil.isEmpty(etSiteName.getText().toString())) {
            ToastUtil.show(this, "请填写站点名称。");
        } else if(TxtUtil.isEmpty(etSiteAddress.getText().toString())) {
            ToastUtil.show(this, "请填写站点地址。");
        } else if (dzNum == 0) {
            ToastUtil.show(this, "请填写电桩数量。");
        } else if(!gbSelectedFlag && !teslaSelectedFlag && !bydSelectedFlag && !otherSelectedFlag) {
            ToastUtil.show(this, "请填写可充接口。");
        } else if(chargeLineStatus == -1) {
            ToastUtil.show(this, "请选择有无充电线。");
        } else if (openOutsideStatus == -1) {
            ToastUtil.show(this, "请选择是否对外开放。");
        } else if(openOutsideStatus == 1 && (TxtUtil.isEmpty(tvWorkingdayOpenTime.getText().toString()) || TxtUtil.isEmpty(tvHolidaysOpenTime.getText().toString()))) {
            ToastUtil.show(this, "请填写完整开放时间。");
        } else if(TxtUtil.isEmpty(tvParkingfee.getText().toString()) || TxtUtil.isEmpty(tvChargefee.getText().toString())) {
            ToastUtil.show(this, "请填写完整收费方式。");
        } else if (TxtUtil.isEmpty(etChargePayManner.getText().toString())) {
            ToastUtil.show(this, "请填写充电支付方式。");
        } else if (bitmaps.size() == 0) {
            ToastUtil.show(this, "请添加图片信息。");
        } else {
            submitFlag = true;
        }
        return submitFlag;
    }
}
