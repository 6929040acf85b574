/*
 * Lets a user reserve a charging pile for a chosen duration, pay the shown fee, and wait for the
 * pile's state to confirm the reservation. initData reads the pile from the launching intent and
 * fills the views. It defaults the duration to 15 minutes, fetches the pile state over the network
 * and registers for push state updates. Preset buttons and a time picker set addHour and
 * addMinute, from which calculateTime shows the end time and calculateSum the price. Confirming
 * the fee runs startBespeak, which sends a prepare request, then the reservation request, and 10
 * seconds after each reply retries while CURR_STATE is still idle. CURR_STATE is written by both
 * updateZhuangtai and onState and is the signal the retry loop reads; a reserved or charging state
 * closes the screen.
 */
package com.dz.tt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.CharStateDetail;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.push.Interface.OnDZRealTimeBespeak;
import com.dz.tt.push.analysis.PushAnalysis;
import com.dz.tt.push.domain.PushMsg;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.TimePickerDialog;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.utils.CalendarUtils;
import com.dz.tt.utils.DelayUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.UserCardUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 硬件预约界面
 *
 */
@SuppressLint("SimpleDateFormat")
public class BespeakHardActivity extends BaseNewActivity implements View.OnClickListener, OnDZRealTimeBespeak {
    private Intent intent;
    private TextView timeTxt, sumTxt, dianzhuanghaoTxt, typeTextView, zhuangweiid;
    private TextView time15, time30, time45, time60, title;
    private Button yuyueBtn;
    private RelativeLayout time_select;
    /**
     * The chosen duration is kept as hours plus minutes. Every caller resets both together, so a
     * preset or a picked time never mixes with an earlier choice; 15 minutes is the starting
     * choice.
     */
    private int dianzhanid = 0, addHour = 0, addMinute = 15;
    /**
     * These starting values are replaced by the intent extras in initData.
     */
    private String danzhuanghao = "002800000312", zwid = "0";
    private ArrayList<CharStateDetail> list;
    /**
     * Set while a state request is in flight so that overlapping calls to updateZhuangtai are
     * skipped instead of sending a second request.
     */
    private boolean IS_UPDATEING = false;
    /**
     * Compared against "空闲中" by the retry loop in startBespeak, so the exact Chinese strings
     * written here act as state codes.
     */
    private String CURR_STATE = "";  //当前桩的状态
    private WaitDialog waitDialog;
    private DelayUtil delayUtil;
    private final int MAXRequest = 6;  //最大重试次数
    private int requestCount = 0;   //预约请求次数
    private DianzhuangBase dianzhuang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
        initView();
        initData();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_bespeak_hard;
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void initView() {
        timeTxt = (TextView) findViewById(R.id.act_yuyue_hard_time);
        sumTxt = (TextView) findViewById(R.id.act_yuyue_hard_sum);
        yuyueBtn = (Button) findViewById(R.id.act_yuyue_hard_yuyue);
        time_select = (RelativeLayout) findViewById(R.id.act_yuyue_hard_time_select);
        zhuangweiid = (TextView) findViewById(R.id.act_yuyue_hard_id);
        dianzhuanghaoTxt = (TextView) findViewById(R.id.act_yuyue_hard_dianzhuanghao);
        typeTextView = (TextView) findViewById(R.id.act_yuyue_hard_type_text);
        time15 = (TextView) findViewById(R.id.act_bespeak_heard_time15);
        time30 = (TextView) findViewById(R.id.act_bespeak_heard_time30);
        time45 = (TextView) findViewById(R.id.act_bespeak_heard_time45);
        time60 = (TextView) findViewById(R.id.act_bespeak_heard_time60);
        title = (TextView) findViewById(R.id.act_bespeak_hard_title);

    }

    @Override
    protected void initData() {
        delayUtil = new DelayUtil();
        intent = getIntent();
        list = new ArrayList<CharStateDetail>();
        waitDialog = new WaitDialog(this);
        // The launching intent must carry a DianzhuangBase under "dianzhuang"; every later field
        // access on it assumes it is present.
        dianzhuang = (DianzhuangBase) intent.getSerializableExtra("dianzhuang");
        dianzhanid = intent.getIntExtra("dianzhuangid", 0);
        danzhuanghao = intent.getStringExtra("dianzhuanghao");
        zwid = intent.getStringExtra("zhuangweiid");


        int type = dianzhuang.getCharge_port_type();
        // The port type label is shown only when current_state is 1; otherwise the pile is
        // labelled as under construction. A type outside 1 to 4 leaves the label as the layout set
        // it.
        if (dianzhuang.getCurrent_state() == 1) {
            switch (type) {
                case 1:
                    typeTextView.setText("国标");
                    break;
                case 2:
                    typeTextView.setText("特斯拉");
                    break;
                case 3:
                    typeTextView.setText("比亚迪");
                    break;
                case 4:
                    typeTextView.setText("其他");
                    break;
                default:
                    break;
            }
        } else {
            typeTextView.setText("建设中");
        }

        zhuangweiid.setText(zwid);
        dianzhuanghaoTxt.setText("" + danzhuanghao);
        title.setText(dianzhuang.getName());
        // This current-time text is overwritten by calculateTime below whenever its parse
        // succeeds.
        timeTxt.setText(CalendarUtils.getInstance().getNowTime(2));
        // Clearing all four presets first, then highlighting the 15-minute one, mirrors the time15
        // click so the screen opens in the same state as after that click.
        initTimeSelect();
        time15.setSelected(true);
        time15.setTextColor(getResources().getColor(R.color.white));
        addMinute = 15;
        addHour = 0;
        calculateTime();
        calculateSum();
        // The initial state fetch sets CURR_STATE, which startBespeak's retry loop needs to be
        // "空闲中" before it will retry.
        updateZhuangtai();
        PushAnalysis.getInstance(this).setOnDZRealTimeBespeak(this);

        yuyueBtn.setOnClickListener(this);
        time_select.setOnClickListener(this);
        time15.setOnClickListener(this);
        time30.setOnClickListener(this);
        time45.setOnClickListener(this);
        time60.setOnClickListener(this);
    }

    /**
     * 设置预约时间
     */
    private Date calculateTime() {

        // The end time is built by adding the offsets to the hour and minute numbers as text and
        // reparsing. The formatter is lenient by default, so out-of-range sums roll over: 14:50
        // plus 15 minutes becomes "14:65", which parses as 15:05.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        //当前时间的小时
        SimpleDateFormat simpleDateFormatHH = new SimpleDateFormat("HH");
        String curHH = simpleDateFormatHH.format(calendar.getTime());
        int houri = Integer.parseInt(curHH);
        houri += addHour;
        //当前时间的分钟
        SimpleDateFormat simpleDateFormatmm = new SimpleDateFormat("m");
        String curmm = simpleDateFormatmm.format(calendar.getTime());
        int minute = Integer.parseInt(curmm);
        minute += addMinute;

        //当前日期
        SimpleDateFormat dateFormatymd = new SimpleDateFormat("y-M-d ");
        String qian = dateFormatymd.format(calendar.getTime());
        String all = qian + " " + houri + ":" + minute;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = formatter.parse(all);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the displayed time stays unchanged and null is returned.
        if (date != null) {
            all = formatter.format(date);
            timeTxt.setText(all);
        }
        return date;
    }

    /**
     * 计算所需花费
     */
    private void calculateSum() {

        // The price is 0.8 per started 15-minute block, with an hour counting as 4 blocks. For
        // example, 1 hour 20 minutes gives 3.2 + 0.8 × 2 = 4.8, shown as "4.8元".
        float sum = 0.8f, now;
        now = addHour * sum * 4;
        int time = addMinute / 15;
        if (addMinute % 15 > 0) {
            now += sum * (time + 1);
        } else {
            now += sum * (time);
        }
        BigDecimal b = new BigDecimal(now);
        // The float sum is rounded half-up to two decimals so float error such as 3.2000000476
        // does not reach the label.
        double rounded = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        sumTxt.setText(rounded + "元");
    }

    /**
     * 更新状态
     */
    private void updateZhuangtai() {
        if (!IS_UPDATEING) {
            IS_UPDATEING = true;
            NetworkController.getCharStateDetail(this, danzhuanghao, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if (taskResult == null || taskResult.retObj == null) {

                    } else {
                        @SuppressWarnings("unchecked")
                        ArrayList<CharStateDetail> list2 = (ArrayList<CharStateDetail>) taskResult.retObj;
                        // An empty result ends the callback at once, leaving CURR_STATE and the
                        // dialog as they were.
                        if (list2.size() == 0) {
                            return;
                        }
                        list = list2;
                        String bes = list.get(0).getBespeak();
                        String com = list.get(0).getCharge();
                        // For a reserved or charging pile, comparing the stored user pay card with
                        // now_user tells whether it is this user's session. The screen closes in
                        // both cases, since there is nothing left to reserve.
                        if (bes.equals("1")) {
                            if (PreferencesManager.getInstance(BespeakHardActivity.this).getString("dianzhuang_userpaycard", "").equals(list.get(0).getNow_user())) {
                                CURR_STATE = "被我预约";
                            } else {
                                CURR_STATE = "别人预约";
                                ToastUtil.show(BespeakHardActivity.this, "您下手慢啦，已被别人预约了!");
                            }
                            finish();
                        } else if (com.equals("1")) {
                            if (PreferencesManager.getInstance(BespeakHardActivity.this).getString("dianzhuang_userpaycard", "").equals(list.get(0).getNow_user())) {
                                CURR_STATE = "我正在充电";
                                ToastUtil.show(BespeakHardActivity.this, "您已经开始充电了");
                            } else {
                                CURR_STATE = "别人在充";
                                ToastUtil.show(BespeakHardActivity.this, "您下手慢啦，刚才别人已经开始充电了");
                            }
                            finish();
                        } else {
                            //空闲的
                            CURR_STATE = "空闲中";

                        }
                        if (list.size() == 0) {
                            //从服务器获取的桩数据为空
                            //结束请求，消除小菊花
                            requestCount = 0;
                            waitDialog.dismiss();
                        } else if (!list.get(0).getCharge().equals(list2.get(0).getCharge()) || !list.get(0).getBespeak().equals(list2.get(0).getBespeak())) {
                            requestCount = 0;
                            waitDialog.dismiss();
                        }
                    }
                    IS_UPDATEING = false;
                }
            });
        }
    }

    /**
     * 实时长链接返回的桩状态
     *
     * @param pushMsg 指定需要返回的数据
     */
    @Override
    public void onState(PushMsg pushMsg) {
        // The push goes to this user's pay card alias, so a bespeak flag of "1" is taken as this
        // user's reservation succeeding, and the screen closes.
        if (pushMsg.getBespeak().equals("1")) {
            requestCount = 0;
            CURR_STATE = "被我预约";
            ToastUtil.show(this, "预约成功");
            finish();
        } else if (pushMsg.getCharge().equals("1")) {
            requestCount = 0;
            CURR_STATE = "别人在充";
            ToastUtil.show(this, "该电桩已被其他用户占用");
            finish();
        } else {
            //空闲的
            CURR_STATE = "空闲中";
        }
        // The wait dialog is dismissed for every state, including idle, even though an idle state
        // also lets the retry loop continue.
        waitDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == yuyueBtn) {
            // Nothing happens unless the login check passes.
            if (LoginStateUtil.getInstance().isLoginedToLogin(BespeakHardActivity.this)) {
                // The picker can set both offsets to zero, so a zero-length reservation is refused
                // before any dialog or request.
                if (addHour == 0 && addMinute == 0) {
                    ToastUtil.show(BespeakHardActivity.this, "请选择正确的时间");
                } else {
                    HintDialog hintDialog = new HintDialog(BespeakHardActivity.this);
                    hintDialog.setContentString("预约费用" + sumTxt.getText().toString() + ",确定支付");
                    hintDialog.show();
                    hintDialog.setOnEnterClickListener(new OnEnterClickListener() {

                        @Override
                        public void onEnter() {
                            // Each confirmation starts a fresh retry budget, so a run that ended
                            // by timeout can be started again from zero.
                            requestCount = 0;
                            startBespeak();
                        }
                    });
                }

            }
        } else if (v.getId() == time_select.getId()) {
            TimePickerDialog dialog = new TimePickerDialog(this);
            dialog.setOnTimeSelectFinishListener(new TimePickerDialog.OnTimeSelectFinishListener() {

                @Override
                public void onSelect(String year, String month, String day, String hour, String minute) {
                    // Presets are cleared even if the picked time is later rejected, so no preset
                    // stays highlighted.
                    initTimeSelect();
                    String end = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
                    // The gap from now to the picked time is in milliseconds. For example, 90
                    // minutes gives h = 1 and m = 30; exactly 6 hours passes, but 6 hours 1 minute
                    // or any time not later than now is rejected.
                    long res = TimeUtils.differShort(CalendarUtils.getInstance().getNowTime(2), end);
                    int m = (int) (res / (1000 * 60)) % 60;
                    int h = (int) (res / (1000 * 60 * 60));
                    if (h > 6 || res <= 0 || (h == 6 && m != 0)) {
                        ToastUtil.show(BespeakHardActivity.this, "时间最多6小时，并且要大于当前时间。");
                    } else {
                        addHour = h;
                        addMinute = m;
                        calculateTime();
                        calculateSum();
                    }

                }
            });
            dialog.show();
        } else if (v.getId() == time15.getId()) {
            initTimeSelect();
            time15.setSelected(true);
            time15.setTextColor(getResources().getColor(R.color.white));
            addMinute = 15;
            addHour = 0;
            calculateTime();
            calculateSum();
        } else if (v.getId() == time30.getId()) {
            initTimeSelect();
            time30.setSelected(true);
            time30.setTextColor(getResources().getColor(R.color.white));
            addMinute = 30;
            addHour = 0;
            calculateTime();
            calculateSum();

        } else if (v.getId() == time45.getId()) {
            initTimeSelect();
            time45.setSelected(true);
            time45.setTextColor(getResources().getColor(R.color.white));
            addMinute = 45;
            addHour = 0;
            calculateTime();
            calculateSum();
        } else if (v.getId() == time60.getId()) {
            initTimeSelect();
            time60.setSelected(true);
            time60.setTextColor(getResources().getColor(R.color.white));
            // One hour is stored as addHour = 1 with addMinute = 0, which calculateSum prices as 4
            // blocks, 3.2.
            addMinute = 0;
            addHour = 1;
            calculateTime();
            calculateSum();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the push listener registered in initData.
        PushAnalysis.getInstance(this).setOnDZRealTimeBespeak(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initTimeSelect() {
        time15.setSelected(false);
        time15.setTextColor(getResources().getColor(R.color.gray_4));
        time30.setSelected(false);
        time30.setTextColor(getResources().getColor(R.color.gray_4));
        time45.setSelected(false);
        time45.setTextColor(getResources().getColor(R.color.gray_4));
        time60.setSelected(false);
        time60.setTextColor(getResources().getColor(R.color.gray_4));
    }

    /**
     * 优先执行预约动作
     */
    private void startBespeak() {
        // Counts every attempt, including retries made from the delay callback; it is reset when
        // the user confirms, on success, on a push state change or on timeout.
        requestCount++;
        // Without a stored pay card no request is sent; the attempt still counts toward
        // requestCount.
        final String userPayCardID = UserCardUtils.getIntance(this).getUserPayCard();
        if (TxtUtil.isEmpty(userPayCardID)) {
            ToastUtil.show(this, "用户卡号未找到，请重新登录或重启软件！");
            waitDialog.dismiss();
        } else {

            long sysTime = CalendarUtils.getInstance().getCalendar().getTime().getTime();// 获取当前毫秒数
            // The reservation number is the current time in whole seconds followed by the stored
            // login phone. It is built once per attempt, so each retry sends a new number.
            final StringBuilder bespeakNum = new StringBuilder(sysTime / 1000 + "");
            String phone = PreferencesManager.getInstance(this).getString("dianzhuang_pre_login_phone", "");
            bespeakNum.append(phone);


            //创建订单
            waitDialog.setMessage("正在准备预约数据");
            waitDialog.show();
            //小时化成分钟的计算
            NetworkController.getBespeakPrepare(this, DianzhuangApplication.getdUserInfo().getUser_idStr(), danzhuanghao, userPayCardID, (addHour * 60 + addMinute) + "", new ITaskFinishListener() {

                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if (taskResult == null || taskResult.retObj == null) {
                        ToastUtil.show(BespeakHardActivity.this, R.string.network_error);
                        waitDialog.dismiss();
                    } else {
                        BaseResponse response = (BaseResponse) taskResult.retObj;
                        // Only a 200 prepare response goes on to the reservation request; any
                        // other code shows the server message and ends the attempt.
                        if (response.getCode() == 200) {
                            waitDialog.setMessage("正在预约");
                            NetworkController.getBespeak(BespeakHardActivity.this, DianzhuangApplication.getdUserInfo().getUser_idStr(), danzhuanghao, (addHour * 60 + addMinute) + "", userPayCardID, bespeakNum.toString(), new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    // 10秒后检查桩状态，仍空闲则重试
                                    delayUtil.delay(10000, new DelayUtil.onDelayListener() {
                                        @Override
                                        public void onDelayFinish() {

                                            // With any other CURR_STATE, including its initial
                                            // value, the loop stops here without dismissing the
                                            // dialog; onState or the state refresh does that.
                                            if (CURR_STATE.equals("空闲中")) {
                                                // Any count at or past the limit ends the retries.
                                                if (requestCount >= MAXRequest) {
                                                    ToastUtil.show(BespeakHardActivity.this, "请求超时!");
                                                    requestCount = 0; //重置

                                                    waitDialog.dismiss();
                                                } else {
                                                    // On the second attempt the pile state is also
                                                    // re-fetched, so a missed push can still move
                                                    // CURR_STATE off idle before the next check.
                                                    if (requestCount == 2) {
                                                        updateZhuangtai();
                                                    }
                                                    if (requestCount == 5) {
                                                    }
                                                    // A retry goes straight to the prepare step again
                                                    // without another fee confirmation, and the loop
                                                    // ends once requestCount reaches 6.
                                                    startBespeak();
                                                }


                                            }

                                        }

                                        @Override
                                        public void onDealing() {
                                        }
                                    });
                                }

                            });
                        } else {
                            ToastUtil.show(BespeakHardActivity.this, response.getMsg());
                            waitDialog.dismiss();
                        }
                    }
                }
            });
        }


    }

}
