/*
 * Lets the user choose a recharge amount and pay it through Alipay. The amount is picked from an
 * animated pop-up list of preset labels, and the chosen label is copied into sum_text; the go
 * button shows a progress dialog and calls goRecharge, which branches on RECHARGE_TYPE. For Alipay
 * the amount is parsed from sum_text and passed, with the current user id, to AlipayUtil, which
 * reports back through alipayHandler; the result status decides the toast and whether the screen
 * finishes. The other two payment types only report that they are not available yet.
 */
package com.dz.tt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.adapter.AnimFinishAdapter;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.alipay.AlipayUtil;
import com.dz.tt.utils.alipay.PayResult;

public class RechargeActivity extends BaseNewActivity implements View.OnClickListener {

    private LinearLayout sum_layout;
    private LinearLayout alipay_layout;
    private Button go_btn;

    private RelativeLayout selecter_layout;
    private LinearLayout selecter_layout2;
    private TextView s01;
    private TextView s10;
    private TextView s20;
    private TextView s50;
    private TextView s100;

    private TextView sum_text;

    private ImageView alipay_gou;

    private ProgressDialog dialog;

    /**
     * Selected payment type, starting as Alipay; compared in goRecharge against the literals 1, 2
     * and 3, which match the three constants below.
     */
    private int RECHARGE_TYPE = 1;
    private int ALIPAY = 1;
    private int WEIXIN = 2;
    private int UNIONPAY = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_recharge;
    }

    @Override
    protected void initView() {
        sum_layout = (LinearLayout) findViewById(R.id.act_recharge_sum_layout);
        alipay_layout = (LinearLayout) findViewById(R.id.act_recharge_alipay_layout);
        go_btn = (Button) findViewById(R.id.act_recharge_go_btn);

        selecter_layout = (RelativeLayout) findViewById(R.id.act_recharge_selecter_layout);
        selecter_layout2 = (LinearLayout) findViewById(R.id.act_recharge_selecter_layout2);
        s01 = (TextView) findViewById(R.id.act_recharge_selecter_001);
        s10 = (TextView) findViewById(R.id.act_recharge_selecter_10);
        s20 = (TextView) findViewById(R.id.act_recharge_selecter_20);
        s50 = (TextView) findViewById(R.id.act_recharge_selecter_50);
        s100 = (TextView) findViewById(R.id.act_recharge_selecter_100);

        sum_text = (TextView) findViewById(R.id.act_recharge_sum_text);
        alipay_gou = (ImageView) findViewById(R.id.act_recharge_alipay_gou);

        // The default amount is the first option's label, except outside developer mode, where
        // that option is hidden and the next label is used instead.
        sum_text.setText(s01.getText().toString());

        if (!DianzhuangApplication.DEVELOPER_MODEL) {
            s01.setVisibility(View.GONE);
            sum_text.setText(s10.getText().toString());
        }
    }

    @Override
    protected void initClass() {
        // One dialog instance is reused for every payment attempt.
        dialog = new ProgressDialog(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        sum_layout.setOnClickListener(this);
        alipay_layout.setOnClickListener(this);
        go_btn.setOnClickListener(this);
        s01.setOnClickListener(this);
        s10.setOnClickListener(this);
        s20.setOnClickListener(this);
        s50.setOnClickListener(this);
        s100.setOnClickListener(this);
        selecter_layout.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        // Alipay payment leaves the dialog showing, since neither goRecharge nor alipayHandler
        // dismiss it on that path; it is closed here when the activity pauses.
        dialog.dismiss();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Both the amount row and the pop-up background toggle the list, so tapping outside the
        // options closes it.
        switch (view.getId()) {
            case R.id.act_recharge_sum_layout:
                setSelecterVisibility();
                break;

            case R.id.act_recharge_alipay_layout:
                // Clears every check mark before showing the chosen one; Alipay is the only option
                // here.
                clearAllCheck();
                alipay_gou.setVisibility(View.VISIBLE);
                RECHARGE_TYPE = ALIPAY;
                break;

            case R.id.act_recharge_go_btn:
                // The dialog is shown before goRecharge runs; the unavailable types dismiss it
                // right away.
                dialog.setMessage("支付中...");
                dialog.show();
                goRecharge();
                break;

            case R.id.act_recharge_selecter_layout:
                setSelecterVisibility();
                break;

            case R.id.act_recharge_selecter_001:
                // The option's label text becomes the amount; goRecharge later extracts the number
                // from this text.
                sum_text.setText(s01.getText().toString());
                setSelecterVisibility();
                break;

            case R.id.act_recharge_selecter_10:
                sum_text.setText(s10.getText().toString());
                setSelecterVisibility();
                break;

            case R.id.act_recharge_selecter_20:
                sum_text.setText(s20.getText().toString());
                setSelecterVisibility();
                break;

            case R.id.act_recharge_selecter_50:
                sum_text.setText(s50.getText().toString());
                setSelecterVisibility();
                break;

            case R.id.act_recharge_selecter_100:
                sum_text.setText(s100.getText().toString());
                setSelecterVisibility();

                break;
            default:
                break;

        }

    }

    private void clearAllCheck() {
        alipay_gou.setVisibility(View.GONE);
    }

    /**
     * Toggles the pop-up list by its current visibility: closing slides the panel down and hides
     * both layers only when the animation ends, while opening shows both at once as the panel
     * slides up.
     */
    private void setSelecterVisibility() {
        if (selecter_layout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.center_to_down);
            selecter_layout2.startAnimation(animation);
            animation.setAnimationListener(new AnimFinishAdapter() {
                @Override
                public void end() {
                    selecter_layout.setVisibility(View.GONE);
                    selecter_layout2.setVisibility(View.GONE);
                }
            });
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_to_center);
            selecter_layout2.startAnimation(animation);
            selecter_layout.setVisibility(View.VISIBLE);
            selecter_layout2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Works off RECHARGE_TYPE; types 2 and 3 only close the dialog and show a not-available toast.
     */
    private void goRecharge() {
        switch (RECHARGE_TYPE) {
            case 1://alipay
                AlipayUtil ali = new AlipayUtil(this);
                String sum = sum_text.getText().toString();
                sum.trim();
                // Subject and body are the amount label plus a suffix, the price is the number
                // TxtUtil.getNum extracts from that label, and the user id ties the payment to the
                // logged-in user, whose info must already be set.
                ali.pay(sum + "充值卡", sum + "充值卡，支付宝在线支付", TxtUtil.getNum(sum), DianzhuangApplication.getdUserInfo().getUser_idStr(), alipayHandler);
                break;

            case 2:
                dialog.dismiss();
                ToastUtil.show(this, "暂未开通!");
                break;

            case 3:
                dialog.dismiss();
                ToastUtil.show(this, "暂未开通!");
                break;
            default:
                break;

        }

    }

    /**
     * Receives AlipayUtil's callbacks on the main thread; what 1 carries the raw pay result
     * string, what 2 a check result shown as is.
     */
    private Handler alipayHandler = new Handler() {
        private static final int SDK_PAY_FLAG = 1;
        private static final int SDK_CHECK_FLAG = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw string is parsed into PayResult so its status code can be read.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // Only status 9000 closes the screen; 8000 and any other status leave it
                        // open with a toast.
                        Toast.makeText(RechargeActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechargeActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                }
                // Shows the check result as given, with no branching on its value.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
