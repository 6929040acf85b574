/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code
 * and submits it. reSendVerifyCode checks the number and requests a code. On success it starts a
 * Timer that counts the time field down once a second and posts to the main-thread handler, which
 * redraws the send label. While time is above zero, further sends are ignored. VerifyCode checks
 * the inputs and sends the phone saved by the last send attempt together with the code; on code
 * 200 it moves to ForgotStep3Activity with that phone.
 */
package com.dz.tt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.utils.TxtUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class ForgotStep1Activity extends BaseNewActivity implements View.OnClickListener{

    private EditText phoneEdt;
    /**
     * Seconds left before another code may be requested, where 0 or less means sending is allowed.
     * The timer thread writes it, and the click handler and main-thread handler read it.
     */
    private int time = 0;
    private Timer timer;
    private TextView sendCode;
    private EditText vcodeEdt;

    /**
     * The what code sent to the handler on each tick. The handler ignores the what value and
     * redraws from time alone.
     */
    private static final int HANDLER_TIMER = 100;
    private static final int MAX_RESEND_TIME = 60;

    /**
     * Phone number captured by reSendVerifyCode on each send attempt. VerifyCode's request and the
     * step-3 intent both use this value.
     */
    private String phone = "";

    /**
     * Created with the activity on the main thread, so label updates posted from the timer thread
     * run on the UI thread. At time 0 or below the label invites a resend in the main color.
     * Otherwise it shows the seconds left in gray, for example "重新发送(42)" when 42 seconds remain.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (time == 0 || time < 0) {
                sendCode.setText("重新发送");
                sendCode.setTextColor(getResources().getColor(R.color.app_main_color));
            } else {
                sendCode.setText("重新发送(" + time + ")");
                sendCode.setTextColor(getResources().getColor(R.color.gray_normal));
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
        findViewById(R.id.top_bar_next_btn).setOnClickListener(this);
        // sendCode is assigned in initView, so this line depends on initView having run inside
        // super.onCreate. Otherwise it would throw a NullPointerException.
        sendCode.setOnClickListener(this);
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_forgot_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        phoneEdt = (EditText) findViewById(R.id.forget_phone_edt);
        sendCode = (TextView) findViewById(R.id.act_forget_code_send);
        vcodeEdt = (EditText) findViewById(R.id.act_forget_code_vcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_next_btn:
                VerifyCode();
                break;
            case R.id.act_forget_code_send:
                reSendVerifyCode();
                break;
        }
    }

    /**
     * 校验验证码
     */
    private void VerifyCode() {
        String vcode = vcodeEdt.getText().toString();
        String phone = phoneEdt.getText().toString();
        // The number must pass TxtUtil.isMobileNum and the code must be non-empty before any
        // request is made.
        if (!(TxtUtil.isMobileNum(phone))) {
            showToast("请输入正确的手机号");
            return;
        }
        if (TxtUtil.isEmpty(vcode)) {
            showToast("请输入验证码");
            return;
        }
        showProgressDialog("请稍候...");
        NetworkController.forgotGetVerify(ForgotStep1Activity.this, this.phone, vcode, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult result) {
                dismissProgressDialog();
                if(result == null || result.retObj == null){
                    showToast(R.string.network_error);
                    return;
                }

                BaseResponse response = (BaseResponse) result.retObj;
                // On 200, the next step is opened with CLEAR_TOP, this screen is finished and the
                // slide animation replaces the default one. Any other code shows the server's
                // message and keeps the user here.
                if(response.getCode() == 200){
                    Intent intent = new Intent(ForgotStep1Activity.this, ForgotStep3Activity.class);
                    intent.putExtra(ForgotStep3Activity.INTENT_PHONE, ForgotStep1Activity.this.phone);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                }else{
                    showToast(response.getMsg());
                }
            }
        });
    }

    /**
     * 重新发送短信验证码
     */
    private void reSendVerifyCode() {
        // The field is overwritten before validation, so even a rejected number replaces the
        // previously stored phone.
        phone = phoneEdt.getText().toString();
        if (!TxtUtil.isMobileNum(phone)) {
            showToast("请输入正确的手机号");
            return;
        }

        // During the cooldown, while time is above 0, a click does nothing at all and shows no
        // toast.
        if (time <= 0) {
            sendCode.setText("发送中");
            NetworkController.getPasswordVerifyCode(ForgotStep1Activity.this, phone,
                    new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult result) {
                            dismissProgressDialog();

                            // A failed request restores the label to its initial text and color so
                            // the user can try again; time stays unchanged.
                            if(result == null || result.retObj == null){
                                showToast(R.string.network_error);
                                sendCode.setText("获取验证码");
                                sendCode.setTextColor(getResources().getColor(R.color.app_main_color));
                                return;
                            }

                            BaseResponse response = (BaseResponse) result.retObj;
                            if (response.getCode() == 200) {
                                showToast("验证码已发送成功");

                                // Starts the 60-second cooldown before the timer's first tick,
                                // which runs at once on the timer's thread. The label then counts
                                // down one second per tick.
                                time = MAX_RESEND_TIME;

                                // 每秒倒计时，结束前不能重新发送验证码
                                timer = new Timer(true);
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // As a worked example, the first tick takes 60 to 59 and
                                        // shows 59. The tick at about 59 s reaches 0 and shows the
                                        // plain resend label. The next tick would go to -1, so
                                        // time is clamped to 0 and the task cancels itself without
                                        // posting.
                                        time--;
                                        if (time < 0) {
                                            time = 0;
                                            this.cancel();
                                        } else {
                                            handler.sendEmptyMessage(HANDLER_TIMER);
                                        }
                                    }
                                }, 0, 1000);
                            } else {
                                // Any non-200 reply is handled as an unregistered number: the
                                // phone field is cleared and the label reset. A hint dialog then
                                // offers to open RegisterPhoneActivity when confirmed.
                                phoneEdt.setText("");
                                sendCode.setText("获取验证码");
                                sendCode.setTextColor(getResources().getColor(R.color.app_main_color));
                                final HintDialog hintDialog = new HintDialog(ForgotStep1Activity.this);
                                hintDialog.setContentString("该手机号尚未注册，是否现在注册？");
                                hintDialog.show();
                                hintDialog.setOnEnterClickListener(new OnEnterClickListener() {
                                    @Override
                                    public void onEnter() {
                                        hintDialog.dismiss();
                                        Intent intent = new Intent(ForgotStep1Activity.this, RegisterPhoneActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    });
        }
    }
}
