/*
 * Phone-number registration screen: three text fields are validated on every edit, the send-code
 * and next buttons are enabled or greyed out from the results, and submitting registers through
 * NetworkController. Each validator caches its verdict in a boolean field, and isNext combines the
 * fields with isVCodeSend to enable the next button. A successful code request starts a 60-step
 * countdown: a Timer thread decrements time and posts to handler, which relabels the send button
 * and re-enables it at zero. A successful registration stores the login in preferences, LoginUtil,
 * the user table and the application, then opens the main tab screen and finishes.
 */
package com.dz.tt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.LoginInfo;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class RegisterPhoneActivity extends BaseNewActivity implements
        View.OnClickListener {
    private UserDBManager userDBManager = new UserDBManager(this);
    private EditText phoneEdt, pwdEdt, verifyEdt;
    private TextView sendVCode, nextStepTv;
    private Timer timer;
    /**
     * Seconds left before another code may be requested. The Timer thread decrements it and the
     * handler reads it; zero or below means no countdown is running.
     */
    private int time = 0;
    private final static int MAX_RESEND_TIME = 60;
    private final static int HANDLER_TIMER = 100;
    private boolean isShowPwd = false;
    private String phone;
    /**
     * Cleared while a code request is in flight or a countdown runs. With time it keeps
     * reSendVerifyCode from issuing a second request.
     */
    private boolean sendCodeAble = true;
    /**
     * Cached results of isTelLegal, isPwdLegal and isVCodeLegal, written by the text watchers and
     * read by isNext and onClick.
     */
    private boolean isTelLegal = false;
    private boolean isPwdLegal = false;
    private boolean isVCodeLegal = false;
    /**
     * Set only when a code request gets a response, and cleared when the phone field becomes a
     * valid number again. Without it the code field never counts as legal.
     */
    private boolean isVCodeSend = false;
    private ImageView pwdShow;
    // 此处修改验证码的长度
    private final int VERIFY_CODE_LENGTH = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_register_telphone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTopBar();

        findViewById(R.id.top_bar_next_btn).setOnClickListener(this);
        phoneEdt = (EditText) findViewById(R.id.register_phone_edt);
        pwdEdt = (EditText) findViewById(R.id.register_phone_pwd);
        verifyEdt = (EditText) findViewById(R.id.register_phone_verify);
        sendVCode = (TextView) findViewById(R.id.act_register_telphone_send_vcode);
        nextStepTv = (TextView) findViewById(R.id.top_bar_next_btn);
        pwdShow = (ImageView) findViewById(R.id.register_phone_pwd_show);
        // Both buttons start greyed out and unclickable until the validators enable them.
        sendVCode.setClickable(false);
        sendVCode
                .setTextColor(getResources().getColor(R.color.gray_5));
        nextStepTv.setClickable(false);
        nextStepTv.setTextColor(getResources()
                .getColor(R.color.gray_5));

    }

    @Override
    protected void initClass() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initListener() {
        sendVCode.setOnClickListener(this);
        pwdShow.setOnClickListener(this);
        phoneEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Any edit that leaves a valid number voids the earlier send, so a code has to be
                // requested again for the number now shown.
                if (isTelLegal(s.toString())) {
                    isVCodeSend = false;
                }
                isNext();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Password edits only refresh isPwdLegal and the next button state.
        pwdEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                isPwdLegal(s.toString());
                isNext();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The code field counts as legal only after a send, so a code typed before requesting one
        // keeps next disabled.
        verifyEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                isVCodeLegal(s.toString());
                isNext();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_next_btn:

                // The flags are checked again even though next is only clickable when isNext
                // passed.
                if (isTelLegal&&isPwdLegal&&isVCodeLegal) {
                    verifyCode();
                }
                break;
            case R.id.register_phone_pwd_show:
                if (isShowPwd) {
                    isShowPwd = false;
                    // Hiding combines the text class with the password variation, while showing
                    // uses the visible-password variation alone.
                    pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Puts the cursor back at the end of the text after the input type changes.
                    pwdEdt.setSelection(pwdEdt.length());
                    pwdShow.setImageResource(R.mipmap.ic_pw_invisible);

                } else {
                    isShowPwd = true;
                    pwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEdt.setSelection(pwdEdt.length());
                    pwdShow.setImageResource(R.mipmap.ic_pw_visible);
                }
                break;
            case R.id.act_register_telphone_send_vcode:// 发送验证码
                // Sending needs an 11-digit number starting with 1. reSendVerifyCode adds its own
                // countdown and in-flight check.
                if(isTelLegal){
                    reSendVerifyCode();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 判断手机号是否合法
     */
    private boolean isTelLegal(String txtInput) {
        boolean isLegal = true;
        String tel = txtInput.toString().trim();
        int length = tel.length();
        // Lengths 1 to 10 and the empty field take the two reset branches, and only length 11 is
        // checked further. For example "1380013" (7 digits) disables sending and returns false.
        if (length > 0 && length <= 11) {
            if (length == 11) {
                String headTel = tel.substring(0, 1);

                if ("1".equals(headTel)) {
                    isTelLegal = true;
                    sendVCode.setClickable(true);
                    sendVCode
                            .setTextColor(getResources().getColor(R.color.app_main_color));
                } else {
                    isLegal = false;
                    ToastUtil.show(this, "手机号码应该是1开头");
                }
            } else {
                // A phone number of the wrong length also clears the password field, which in turn
                // fires the password watcher.
                pwdEdt.setText("");
                isTelLegal = false;
                isLegal = false;
                sendVCode.setClickable(false);
                sendVCode
                        .setTextColor(getResources().getColor(R.color.gray_5));
            }
        } else {
            pwdEdt.setText("");
            isLegal = false;
            isTelLegal = false;
            sendVCode.setClickable(false);
            sendVCode
                    .setTextColor(getResources().getColor(R.color.gray_5));
        }
        return isLegal;
    }

    /**
     * 判断密码是否合法
     */
    private boolean isPwdLegal(String txtInput) {
        boolean isLegal = true;
        String pwd = txtInput.toString().trim();
        int length = pwd.length();
        // Accepts 6 to 20 characters after trimming, so "abc12" fails and "abc123" passes.
        if (length < 6 || length > 20) {
            isPwdLegal = false;
            isLegal = false;
        } else {
            isPwdLegal = true;
        }
        return isLegal;
    }

    /**
     * 判断验证码是否合法
     */
    private boolean isVCodeLegal(String txtInput) {
        boolean isLegal = true;
        String vCode = txtInput.toString().trim();
        int length = vCode.length();
        // Needs a sent code and exactly VERIFY_CODE_LENGTH characters after trimming. Otherwise
        // the flag is cleared.
        if (isVCodeSend) {
            if (length == VERIFY_CODE_LENGTH) {
                isLegal = true;
                isVCodeLegal = true;
            } else {
                isVCodeLegal = false;
                isLegal = false;
            }

        } else {
            isVCodeLegal = false;
            isLegal = false;
        }
        return isLegal;
    }

    /**
     * Enables next (white text) only when all three flags and isVCodeSend hold, and greys it out
     * otherwise. The return value is true only in the enabled case.
     */
    private boolean isNext() {
        boolean isLegal = true;
        if (isTelLegal && isPwdLegal && isVCodeLegal && isVCodeSend) {
            nextStepTv.setClickable(true);
            nextStepTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            nextStepTv.setClickable(false);
            nextStepTv.setTextColor(getResources().getColor(R.color.gray_5));
            isLegal = false;
        }
        return isLegal;
    }

    /**
     * Re-runs all three validators on the current text instead of reading the cached flags. A code
     * typed before the response arrived was judged while isVCodeSend was false, and this refreshes
     * that verdict.
     */
    private boolean isNextAfterSendVCode(boolean hasSendVerifyCode) {
        boolean isLegal = true;
        if (isTelLegal(phoneEdt.getText().toString()) && isPwdLegal(pwdEdt.getText().toString()) && isVCodeLegal(verifyEdt.getText().toString()) && isVCodeSend) {
            nextStepTv.setClickable(true);
            nextStepTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            nextStepTv.setClickable(false);
            nextStepTv.setTextColor(getResources().getColor(R.color.gray_5));
            isLegal = false;
        }
        return isLegal;
    }


    /**
     * 提交验证码并注册
     */
    private void verifyCode() {
        String vCode = verifyEdt.getText().toString();
        phone = phoneEdt.getText().toString();
        final String password = pwdEdt.getText().toString();
        // getInstance is called before getaMapLocation reads the last location.
        LocationUtil.getInstance(this);
        final AMapLocation lastAmapLocation = LocationUtil.getaMapLocation();
        showProgressDialog("验证中");
        // Latitude and longitude are sent as strings made by appending "" to the numbers. The
        // address and city code come from the same location fix.
        NetworkController.doRegister(this, phone, vCode, lastAmapLocation.getLatitude() + "", lastAmapLocation.getLongitude() + "", lastAmapLocation.getAddress(), password, lastAmapLocation.getCityCode(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();
                // A null result or missing retObj is treated as a network error. Otherwise retObj
                // is cast to LoginResponse.
                if (taskResult != null && taskResult.retObj != null) {
                    LoginResponse loginResponse = (LoginResponse) taskResult.retObj;
                    // Only code 200 counts as success. Any other code shows the server's message
                    // and leaves the form as it was.
                    if (loginResponse.getCode() == 200) {
                        showToast("注册成功!");
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setNickName(phone);
                        loginInfo.setLoginType(100);
                        // Remembers the phone for later logins and stores an empty password under
                        // the password key.
                        PreferencesManager.getInstance(RegisterPhoneActivity.this).putString("dianzhuang_pre_login_phone", phone);
                        PreferencesManager.getInstance(RegisterPhoneActivity.this).putString("dianzhuang_pre_login_password", "");
                        LoginUtil.saveLoginInfo(loginInfo);
                        DianzhuangApplication.setsLoginInfo(loginInfo);
                        DUserInfo dUserInfo = loginResponse.getdUserInfo();

                        userDBManager.addUserInof(dUserInfo);
                        DianzhuangApplication.setdUserInfo(dUserInfo);
                        DianzhuangApplication.currentUserNick = dUserInfo.getNickname();
                        Intent intent = new Intent();
                        LoginUtil.loginHX(RegisterPhoneActivity.this);
                        // Result OK goes to the activity that started registration, the main tab
                        // screen is opened, and this screen finishes.
                        setResult(Activity.RESULT_OK);
                        intent.setClass(RegisterPhoneActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.show(RegisterPhoneActivity.this, loginResponse.getMsg());
                    }
                } else {
                    showToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * 重新发送验证码
     */
    private void reSendVerifyCode() {
        phone = phoneEdt.getText().toString();

        // Runs only when no countdown is active and no request is pending, so repeated taps send
        // one request.
        if (time <= 0 && sendCodeAble) {
            // Cleared before the request, and set back to true on a failed response so the user
            // can retry.
            sendCodeAble = false;
            sendVCode.setText("发送中");
            sendVCode
                    .setTextColor(getResources().getColor(R.color.gray_normal));
            NetworkController.getVerifyCode(this, phone, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if (taskResult != null && taskResult.retObj != null) {
                        // Marks the code as sent once any response object arrives, before its code
                        // is checked. The next-button state is then recomputed from the live field
                        // text.
                        isVCodeSend = true;
                        isNextAfterSendVCode(isVCodeSend);
                        BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                        if (baseResponse.getCode() == 200) {
                            sendCodeAble = false;
                            showToast(baseResponse.getMsg());
                            // Starts the countdown at 60 and ticks every 1000 ms with no initial
                            // delay.
                            time = MAX_RESEND_TIME;
                            timer = new Timer(true);
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    // Ticks display 59 down to 1. The tick that reaches 0 posts a
                                    // message that re-enables sending. The following tick drives
                                    // time to -1, resets it to 0 and cancels the task.
                                    time--;
                                    if (time < 0) {
                                        time = 0;
                                        cancel();
                                    } else {
                                        handler.sendEmptyMessage(HANDLER_TIMER);
                                    }
                                }
                            }, 0, 1000);

                        } else {
                            // A non-200 reply restores the send button so another request can be
                            // made.
                            sendCodeAble = true;
                            showToast(baseResponse.getMsg());
                            sendVCode.setText("发送验证码");
                            sendVCode
                                    .setTextColor(getResources().getColor(R.color.app_main_color));
                        }
                    } else {
                        sendCodeAble = true;
                        showToast(R.string.network_error);
                        sendVCode.setText("发送验证码");
                        sendVCode
                                .setTextColor(getResources().getColor(R.color.app_main_color));
                    }
                }
            });
        }
    }

    /**
     * Created on the activity's thread, so the Timer thread's messages update the button on that
     * thread rather than on the timer's own.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // At zero the button reads "重新发送" and sendCodeAble is restored. Above zero it shows
            // the seconds left in grey, for example "重新发送(42)".
            if (time == 0 || time < 0) {
                sendCodeAble = true;
                sendVCode.setText("重新发送");
                sendVCode
                        .setTextColor(getResources().getColor(R.color.app_main_color));
            } else {
                sendVCode.setText("重新发送(" + time + ")");
                sendVCode.setTextColor(getResources().getColor(
                        R.color.gray_normal));
            }

            return true;
        }
    });

}
