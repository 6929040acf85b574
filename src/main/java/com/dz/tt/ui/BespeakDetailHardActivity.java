/*
 * Shows one reservation for a charging pile passed in the launching intent, counts down to its
 * expiry against server time, and lets the user cancel it, start charging or phone a number. The
 * pile's state is held in CURR_STATE, written both by the network poll in updateZhuangtai and by
 * push messages in onState. Cancelling repeats the close request every 10 seconds through
 * startCloseYuyue while that state still reads as reserved by the user, up to MaxRequest attempts.
 * Once the pile reads idle after the first state load, the activity finishes and, unless charging
 * was chosen, reports the cancel as successful. initObject must run first, since every other step
 * reads the pile number or the reservation it takes from the intent.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.CharStateDetail;
import com.dz.tt.model.DZHaveBespeak;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.push.Interface.OnDZRealTimeBespeakCancle;
import com.dz.tt.push.analysis.PushAnalysis;
import com.dz.tt.push.domain.PushMsg;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.utils.CycleUtile;
import com.dz.tt.utils.DelayUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.TimeRevUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.UserCardUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BespeakDetailHardActivity extends BaseNewActivity implements
        View.OnClickListener, CycleUtile.onCycleListener, OnDZRealTimeBespeakCancle,
        TimeRevUtil.TimeChangeListener, TimeRevUtil.OnTimeFinishListener {

    private TextView time, balance_time, sum;

    private LinearLayout ll_tel;
    private Button yuyueClose, charge;
    private Intent intent;
    private DZHaveBespeak bespeak;
    /**
     * Replaced in initObject by the reservation's pile number; it keys the state and close
     * requests and ends the charge URL.
     */
    private String danzhuanghao = "0";

    private TimeUtils timeUtils;
    private DelayUtil delayUtil;
    private CycleUtile cycleUtile;
    private TimeRevUtil revUtil;

    private WaitDialog waitDialog;

    private ArrayList<CharStateDetail> list;
    private static final long UPDATE_DURATION = 2000;
    /**
     * Allows one state request in flight; every response path, including a null result, clears it
     * at the end of the callback.
     */
    private boolean IS_UPDATEING = false;
    /**
     * Stays true until the first non-empty state response, so an idle pile seen on that first load
     * does not close the screen.
     */
    private boolean IS_FIRST_IN = true;

    /**
     * Set when the charge button is pressed so that leaving for charging does not also show the
     * cancel-success toast.
     */
    private boolean IS_CHARGE_CLICK = false;

    /**
     * Holds one of the Chinese state labels; the close retry loop only continues while it equals
     * the reserved-by-me label.
     */
    private String CURR_STATE = "";

    /**
     * Counts close attempts in the current cancel run; it is reset when retries end and when a
     * push or poll reports reserved, charging or idle.
     */
    private int requestCount = 0;
    private int MaxRequest = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_bespeak_detail_hard;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {

        time = (TextView) findViewById(R.id.act_yuyuexiangqing_hard_time);
        balance_time = (TextView) findViewById(R.id.act_yuyuexiangqing_hard_balance_time);
        sum = (TextView) findViewById(R.id.act_yuyuexiangqing_hard_sum);

        yuyueClose = (Button) findViewById(R.id.act_yuyuexiangqing_hard_yuyue_close);
        charge = (Button) findViewById(R.id.act_yuyuexiangqing_hard_charge);
        ll_tel = (LinearLayout) findViewById(R.id.act_bespeak_detail_hard_tel_layout);

        yuyueClose.setOnClickListener(this);
        charge.setOnClickListener(this);
        ll_tel.setOnClickListener(this);
    }

    private void initObject() {

        delayUtil = new DelayUtil();
        cycleUtile = new CycleUtile();
        intent = getIntent();
        timeUtils = new TimeUtils();
        revUtil = new TimeRevUtil();
        list = new ArrayList<CharStateDetail>();

        waitDialog = new WaitDialog(this);

        bespeak = (DZHaveBespeak) intent.getSerializableExtra("dianzhuang");
        danzhuanghao = "" + bespeak.getDianzhuanghao();

        PushAnalysis.getInstance(this).setOnDZRealTimeBespeakCancle(this);

    }

    @Override
    protected void initData() {

        // Must come first because the reservation and pile number it reads from the intent are
        // used by every line below.
        initObject();
        updateZhuangtai();
        getServerTime();

        // Both buttons stay hidden until the server-time callback finds an active reservation with
        // time left or result code "100".
        yuyueClose.setVisibility(View.GONE);
        charge.setVisibility(View.GONE);

        time.setText(bespeak.getBespeak_end_time());
        sum.setText(new DecimalFormat("0.00").format(bespeak.getBespeak_charge()) + "元");

    }

    // 获取服务器时间
    private void getServerTime() {

        NetworkController.getServerTime(this, new ITaskFinishListener() {

            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult == null || taskResult.retObj == null) {
                    ToastUtil.show(BespeakDetailHardActivity.this,
                            R.string.network_error);
                    return;
                }
                BaseResponse baseResponse = (BaseResponse) taskResult.retObj;

                if (baseResponse.getCode() == 200) {

                    // 服务器当前时间（秒）
                    long serverTime = Long.parseLong(baseResponse.getMsg());

                    // 表示当前预约中
                    if (bespeak.getIs_bespeaking() == 1) {
                        // End time in milliseconds is divided by 1000 and the server seconds
                        // subtracted; e.g. 1,000,600,000 ms gives 1,000,600 s, minus 1,000,000 s
                        // leaves rev = 600 seconds.
                        long rev = TimeUtils.getTimestamp(bespeak
                                .getBespeak_end_time()) / 1000
                                - serverTime;
                        // When rev is zero or negative the countdown is never started and the
                        // buttons stay hidden, showing the expired label in red.
                        if (rev > 0) {
                            revUtil.startTime(rev);
                            balance_time.setText(TimeRevUtil.getTimeRect(rev)
                                    + "后您的预约将过期");
                            yuyueClose.setVisibility(View.VISIBLE);
                            charge.setVisibility(View.VISIBLE);
                        } else {
                            balance_time.setText("已过期");
                            balance_time.setTextColor(getResources().getColor(
                                    R.color.red_little));
                        }
                        // Listeners are attached in both branches, but they only fire after
                        // startTime has run.
                        revUtil.setChangeListener(BespeakDetailHardActivity.this);
                        revUtil.setOnTimeFinishListener(BespeakDetailHardActivity.this);

                    } else {

                        // 当前电桩预约已经关闭
                        if (bespeak.getBespeak_result().equals("101")) {
                            balance_time.setText("已过期");
                            balance_time.setTextColor(getResources().getColor(
                                    R.color.red_little));
                            yuyueClose.setVisibility(View.GONE);
                            charge.setVisibility(View.GONE);
                            return;
                        }

                        if (bespeak.getBespeak_result().equals("102")) {
                            balance_time.setText("已取消");
                            balance_time.setTextColor(getResources().getColor(
                                    R.color.gray_normal));
                            yuyueClose.setVisibility(View.GONE);
                            charge.setVisibility(View.GONE);
                        }

                        if (bespeak.getBespeak_result().equals("103")) {
                            balance_time.setText("出错");
                            balance_time.setTextColor(getResources().getColor(
                                    R.color.red_little));
                            yuyueClose.setVisibility(View.GONE);
                            charge.setVisibility(View.GONE);
                        }

                        if (bespeak.getBespeak_result().equals("104")) {
                            balance_time.setText("已完成");
                            balance_time.setTextColor(getResources().getColor(
                                    R.color.gray_normal));
                            yuyueClose.setVisibility(View.GONE);
                            charge.setVisibility(View.GONE);
                        }

                        if (bespeak.getBespeak_result().equals("200")) {
                            balance_time.setText("已成功");
                            balance_time.setTextColor(getResources().getColor(
                                    R.color.gray_normal));
                            yuyueClose.setVisibility(View.GONE);
                            charge.setVisibility(View.GONE);
                        }

                        // Of all the result codes, only "100" shows the cancel and charge buttons.
                        if (bespeak.getBespeak_result().equals("100")) {
                            // 预约中
                            balance_time.setText("预约中");
                            balance_time.setTextColor(getResources().getColor(
                                    R.color.blue_little));
                            yuyueClose.setVisibility(View.VISIBLE);
                            charge.setVisibility(View.VISIBLE);
                        }

                    }

                } else {
                    balance_time.setText("时间获取异常，请重试");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v == yuyueClose) {
            waitDialog.setMessage("正在取消，请您耐心等待");
            waitDialog.show();
            // The wait dialog stays up until the retry loop ends or a push reports the pile idle.
            startCloseYuyue();
        } else if (v == charge) {// 立即充电
            IS_CHARGE_CLICK = true;
            // Reuses the launching intent, so its reservation extra travels on to ChargeActivity
            // together with the pile URL.
            intent.setClass(this, ChargeActivity.class);
            intent.putExtra(DZCaptureActivity.DANZHUANG_KEY,
                    "http://id.pile.example/" + danzhuanghao);
            startActivity(intent);
            // finish also stops the cycle helper through the override below.
            finish();
        } else if (v == ll_tel) {
            HintDialog hintDialog = new HintDialog(this);
            hintDialog.setContentString("是否拨打电话 ");
            hintDialog.show();
            hintDialog.setOnEnterClickListener(new OnEnterClickListener() {

                @Override
                public void onEnter() {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // on Android needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + "4000000000"));
                    startActivity(intent);
                }
            });
        }

    }

    // 剩余时间改变的变化
    @Override
    public void timeChange(long hour) {

        // A negative remaining time stops the countdown and hides both buttons, but leaves the
        // last text shown.
        if (hour < 0) {
            revUtil.stopTime();

            yuyueClose.setVisibility(View.GONE);
            charge.setVisibility(View.GONE);

        } else {
            balance_time.setText(TimeRevUtil.getTimeRect(hour) + "后您的预约到期");
        }

    }

    // 剩余时间结束
    @Override
    public void timeFinish() {
        // Unlike timeChange, this also replaces the text with the expired message.
        revUtil.stopTime();
        balance_time.setText("该预约已过期");

        yuyueClose.setVisibility(View.GONE);
        charge.setVisibility(View.GONE);

    }

    // 轮询
    @Override
    public void onCycle() {

        // Each cycle tick reuses the guarded state request, so ticks that arrive while a request
        // is pending are dropped.
        updateZhuangtai();

    }

    // 推送
    @Override
    public void onState(PushMsg msg) {

        // Reserved is checked before charging, and either state resets requestCount, so a running
        // cancel loop starts counting again from zero.
        if (msg.getBespeak().equals("1")) {// 预约
            CURR_STATE = "被我预约";
            requestCount = 0;
            return;
        }

        if (msg.getCharge().equals("1")) {

            requestCount = 0;

            CURR_STATE = "我正在充电";
            return;
        }

        // Any push that is neither reserved nor charging counts as idle; after the first load this
        // dismisses the dialog and closes the screen.
        CURR_STATE = "空闲中";
        if (!IS_FIRST_IN) {
            waitDialog.dismiss();
            finish();

            if (!IS_CHARGE_CLICK) {
                ToastUtil.show(BespeakDetailHardActivity.this, "取消预约成功");
            }
        }

    }

    // 更新桩状态
    private void updateZhuangtai() {

        // Returns at once while a previous request is pending, so overlapping polls never run
        // together.
        if (IS_UPDATEING)
            return;
        IS_UPDATEING = true;

        NetworkController.getCharStateDetail(this, danzhuanghao,
                new ITaskFinishListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {

                        if (taskResult != null && taskResult.retObj != null) {

                            ArrayList<CharStateDetail> list = (ArrayList<CharStateDetail>) taskResult.retObj;

                            // An empty list leaves CURR_STATE and IS_FIRST_IN unchanged, so the
                            // first load is retried on the next poll.
                            if (list.size() == 0) {
                                IS_UPDATEING = false;
                                return;
                            }

                            BespeakDetailHardActivity.this.list = list;

                            // 首先判断桩是否被预约
                            String isBespeak = list.get(0).getBespeak();
                            String isCharging = list.get(0).getCharge();

                            // Only the first entry is read, and the reservation flag takes
                            // precedence over the charging flag.
                            if (isBespeak.equals("1")) {

                                // 判断预约人是否是当前用户
                                if (PreferencesManager.getInstance(
                                        BespeakDetailHardActivity.this).getString(
                                        "dianzhuang_userpaycard", "").equals(
                                        list.get(0).getNow_user())) {// 表示当前电桩是被我预约的
                                    CURR_STATE = "被我预约";
                                } else {// 表示当前不是我预约的电桩
                                    CURR_STATE = "别人预约";
                                }

                            } else {

                                if (isCharging.equals("1")) {

                                    // 判断充电人是否是当前用户
                                    if (PreferencesManager.getInstance(
                                            BespeakDetailHardActivity.this)
                                            .getString("dianzhuang_userpaycard",
                                                    "").equals(
                                                    list.get(0).getNow_user())) {
                                        // 表示当前电桩是我在充电
                                        CURR_STATE = "我正在充电";
                                    } else {
                                        // 表示当前是别人在充电
                                        CURR_STATE = "别人在充";
                                    }

                                } else {
                                    CURR_STATE = "空闲中";

                                    if (IS_CHARGE_CLICK) {

                                    }

                                    // An idle pile after the first load means the reservation is
                                    // gone, so the screen closes; the toast is skipped when the
                                    // user left to charge.
                                    if (!IS_FIRST_IN) {
                                        finish();

                                        if (!IS_CHARGE_CLICK) {
                                            ToastUtil.show(
                                                    BespeakDetailHardActivity.this,
                                                    "取消预约成功");
                                        }
                                    }

                                    requestCount = 0;

                                }
                            }

                            // Clearing the flag here is what arms the idle-closes-screen behaviour
                            // in both this callback and onState.
                            if (IS_FIRST_IN) {
                                IS_FIRST_IN = false;
                                waitDialog.dismiss();
                            }

                        }

                        IS_UPDATEING = false;

                    }
                });
    }

    // 关闭预约
    private void startCloseYuyue() {

        // Counted before the card check, so the first call makes it 1, and an empty card aborts
        // after counting.
        requestCount++;
        String userpaycard = UserCardUtils.getIntance(BespeakDetailHardActivity.this).getUserPayCard();

        if (TxtUtil.isEmpty(userpaycard)) {
            ToastUtil.show(BespeakDetailHardActivity.this, "用户卡号未找到，请重新登录或重启软件！");
            waitDialog.dismiss();
            return;
        }

        NetworkController.getBespeakClose(this, danzhuanghao, userpaycard,
                new ITaskFinishListener() {

                    @Override
                    public void onTaskFinished(TaskResult taskResult) {

                        // Whatever the close response was, even null, the loop waits 10000 ms and
                        // then judges by CURR_STATE, which push and poll update meanwhile.
                        delayUtil.delay(10000, new DelayUtil.onDelayListener() {

                            @Override
                            public void onDelayFinish() {

                                // Any state other than reserved by me ends the retries and
                                // dismisses the wait dialog; the push or polling path handles
                                // closing.
                                if (!CURR_STATE.equals("被我预约")) {
                                    requestCount = 0;
                                    waitDialog.dismiss();
                                   
                                    return;
                                } else {
                                    // Example: attempts 1 through 4 each see a count below 5 and
                                    // resend; after the fifth request's wait the count is 5 and
                                    // the loop ends with a timeout toast, so at most five requests
                                    // go out over about 50 seconds.
                                    if (requestCount >= MaxRequest) {
                                        ToastUtil.show(BespeakDetailHardActivity.this,
                                                "请求超时 ");
                                        requestCount = 0;
                                        waitDialog.dismiss();
                                    } else {

                                        // After the second attempt's wait, a fresh state poll runs
                                        // before the third request is sent.
                                        if (requestCount == 2) {
                                            updateZhuangtai();
                                        }
                                        if (requestCount == 5) {
                                            updateZhuangtai();
                                        }
                                        startCloseYuyue();

                                    }
                                    return;
                                }

                            }

                            @Override
                            public void onDealing() {

                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        cycleUtile.stopCycle();
        // Clearing the push listener stops push messages from reaching this activity after it is
        // destroyed.
        PushAnalysis.getInstance(this).setOnDZRealTimeBespeakCancle(null);

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Stopping the cycle here covers every path that closes the screen through finish, not
        // only onDestroy.
        cycleUtile.stopCycle();
        super.finish();
    }

}
