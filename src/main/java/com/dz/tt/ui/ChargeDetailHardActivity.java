/*
 * Shows the details of one charging record passed in through the launching intent. initView binds
 * the labels and stores the intent, and initData then reads the DZHaveCharge from it and formats
 * each field. initData depends on both the intent and the views, so it must run after initView.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.DZHaveCharge;
import com.dz.tt.utils.TimeUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.TxtUtil;

import java.text.DecimalFormat;

/**
 * 充电详情界面
 *
 */
public class ChargeDetailHardActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * A caller must put a DZHaveCharge under this key before starting the screen, or initData
     * fails on the first field access.
     */
    public static final String HAVE_CHARGE_KEY = "have_charge_key";

    private TextView charid, time, chargeTime, charge, em, serviceCharge, evNum;
    private Intent intent;
    private DZHaveCharge dzHaveCharge = null;
    private TimeUtils timeUtils;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_charge_detail_hard;
    }

    @Override
    protected void initView() {
        intent = getIntent();
        timeUtils = new TimeUtils();

        title = (TextView) findViewById(R.id.act_charge_detail_hard_title);
        charid = (TextView) findViewById(R.id.act_charge_detail_hard_charid);
        time = (TextView) findViewById(R.id.act_charge_detail_hard_time);
        chargeTime = (TextView) findViewById(R.id.act_charge_detail_hard_charge_time);
        charge = (TextView) findViewById(R.id.act_charge_detail_hard_charge);
        em = (TextView) findViewById(R.id.act_charge_detail_hard_em);
        serviceCharge = (TextView) findViewById(R.id.act_charge_detail_hard_service_charge);
        evNum = (TextView) findViewById(R.id.act_charge_detail_hard_evnum);

    }

    @Override
    protected void initData() {
        dzHaveCharge = (DZHaveCharge) intent.getSerializableExtra(HAVE_CHARGE_KEY);
        title.setText(dzHaveCharge.getTitle());
        charid.setText(dzHaveCharge.getCharid() + "号");
        time.setText(dzHaveCharge.getStart_time());
        // The amount strings are parsed as floats and printed with two decimals, so "12.5" shows
        // as "12.50元"; non-numeric text makes parseFloat throw.
        serviceCharge.setText(new DecimalFormat("0.00").format(Float.parseFloat(dzHaveCharge.getService_charge())) + "元");
        evNum.setText(dzHaveCharge.getEvc_number());
        // Total charge time is divided by 1000 with integer division before TimeUtil.getTimeRect
        // formats it; for example, 5400000 becomes 5400.
        chargeTime.setText("" + TimeUtil.getTimeRect(TxtUtil.getInteger(dzHaveCharge.getTotal_charge_time()) / 1000));
        charge.setText(new DecimalFormat("0.00").format(Float.parseFloat(dzHaveCharge.getElectric_charge())) + "元");
        em.setText(dzHaveCharge.getEm() + "kW·h");
    }

    @Override
    public void onClick(View v) {

    }

}
