/*
 * Handles login by phone number and one-time SMS code: the user asks for a code, then submits
 * phone plus code to log in. Tapping the get-code text calls getQuickLoginCode, which validates
 * the number, locks further sends and starts a 60-second countdown on success; a Timer thread
 * decrements the shared time field and posts to handler, which redraws the button on the main
 * thread and unlocks it at zero. Tapping login calls quickLogin, which validates input, calls the
 * server and, on code 200, saves the login and user info in preferences, the local database and
 * application-wide fields before returning RESULT_OK.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.utils.JPushUtils;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.UserCardUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速登录界面
 */


public class QuickLoginActivity extends BaseNewActivity implements View.OnClickListener {

    private LinearLayout loginLayout;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeTxt;

    /**
     * Local user store; quickLogin adds the user info returned by a successful login here.
     */
    private UserDBManager userDBManager = new UserDBManager(this);
    private DUserInfo dUserInfo;

    /**
     * Message code posted by the countdown task; handler redraws on any message and does not check
     * it.
     */
    private static final int HANDLER_TIMER = 100;
    /**
     * Length of the resend countdown in seconds, one tick per second.
     */
    private static final int MAX_RESEND_TIME = 60;
    private Timer timer;
    /**
     * Seconds left before a code may be resent; written by the Timer thread and read by handler on
     * the main thread.
     */
    private int time = 0;

    /**
     * Set from the phone field by both actions, so the login callback stores the number that was
     * actually submitted.
     */
    private String phone = "";

    /**
     * Guard against a second code request while one is pending or the countdown runs; cleared on
     * failure or when the countdown hits zero.
     */
    private boolean sendCodeAble = true;


    /**
     * Runs on the main thread because the Timer task cannot touch views; each tick shows the
     * remaining seconds in gray, and at zero shows a plain resend label in the main color.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Same as time > 0; when time has just reached 0 the else branch unlocks sending.
            if (time != 0 && time >= 0) {
                getCodeTxt.setText("重新发送(" + time + ")");
                getCodeTxt.setTextColor(getResources().getColor(R.color.gray_normal));
            } else {
                sendCodeAble = true;
                getCodeTxt.setText("重新发送");
                getCodeTxt.setTextColor(getResources().getColor(R.color.app_main_color));
            }

            return true;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.act_quick_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        phoneEdit = (EditText) findViewById(R.id.act_quick_loading_phone_edit);
        codeEdit = (EditText) findViewById(R.id.act_quick_loading_code_edit);
        getCodeTxt = (TextView) findViewById(R.id.act_quick_loading_get_code);
        loginLayout = (LinearLayout) findViewById(R.id.act_quick_loading_quick_login);
    }

    @Override
    protected void initClass() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // Only the login row and the get-code text are clickable; both dispatch through onClick.
        loginLayout.setOnClickListener(this);
        getCodeTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_quick_loading_get_code:
                getQuickLoginCode();
                break;

            case R.id.act_quick_loading_quick_login:
                quickLogin();
                break;

            default:
                break;
        }

    }

    /**
     * Checks run in order (phone empty, phone format, code empty) and only the first failing one
     * shows a toast; the network call happens only when all pass.
     */
    private void quickLogin() {
        phone = phoneEdit.getText().toString();
        String verifyCode = codeEdit.getText().toString();

        if (TxtUtil.isEmpty(phone)) {
            ToastUtil.show(this, "请您输入手机号");
        } else if (!TxtUtil.isMobileNum(phone)) {
            ToastUtil.show(this, "您输入的手机号有误");
        } else if (TxtUtil.isEmpty(verifyCode)) {
            ToastUtil.show(this, "请您输入验证码");
        } else {
            // Not cancellable by touching outside, so the user cannot fire a second login while
            // this one is in flight.
            final WaitDialog pd = new WaitDialog(this);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("正在登录...");
            pd.show();

            NetworkController.quickLoginByCode(this, phone, verifyCode, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    try {
                        // A null result or null payload is treated as a network error and only
                        // dismisses the dialog.
                        if (taskResult != null && taskResult.retObj != null) {
                            LoginResponse lResponse = (LoginResponse) taskResult.retObj;
                            // Only code 200 counts as success; any other code shows the server's
                            // message.
                            if (lResponse.getCode() == 200) {
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setNickName(phone);
                                // Login type 100 is the value this code-based login stores with
                                // the saved login info.
                                loginInfo.setLoginType(100);
                                PreferencesManager.getInstance(QuickLoginActivity.this).putString("dianzhuang_pre_login_phone", phone);
                                // The stored password is cleared because this login uses a code,
                                // not a password.
                                PreferencesManager.getInstance(QuickLoginActivity.this).putString("dianzhuang_pre_login_password", "");
                                LoginUtil.saveLoginInfo(loginInfo);
                                DianzhuangApplication.setsLoginInfo(loginInfo);
                                // The returned user info goes to the local database, the
                                // application-wide user and the current nickname, in that order.
                                dUserInfo = lResponse.getdUserInfo();
                                userDBManager.addUserInof(dUserInfo);
                                DianzhuangApplication.setdUserInfo(dUserInfo);
                                DianzhuangApplication.currentUserNick = dUserInfo.getNickname();

                                // With no pay card yet, card creation is started; otherwise the
                                // card is stored and used as the push alias.
                                if (lResponse.getdUserInfo().getPay_card().isEmpty()) {
                                    UserCardUtils.getIntance(QuickLoginActivity.this).startCreateCard();
                                } else {
                                    PreferencesManager.getInstance(QuickLoginActivity.this).putString("dianzhuang_userpaycard", lResponse.getdUserInfo().getPay_card());
                                    JPushUtils.getInstance(QuickLoginActivity.this).setAlias(lResponse.getdUserInfo().getPay_card());
                                }
                                LoginUtil.loginHX(QuickLoginActivity.this);

                                // The wait dialog is not dismissed on this path; the activity
                                // finishes with RESULT_OK instead.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(lResponse.getMsg());
                                pd.dismiss();
                            }
                        } else {
                            showToast(R.string.network_error);
                            pd.dismiss();
                        }
                    } catch (Exception e) {
                        showToast(e.getMessage());
                        pd.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Validates the phone like quickLogin but without checking a code; the request is sent only if
     * sendCodeAble is still true.
     */
    private void getQuickLoginCode() {
        phone = phoneEdit.getText().toString();

        if (TxtUtil.isEmpty(phone)) {
            ToastUtil.show(this, "请输入手机号");
        } else if (!TxtUtil.isMobileNum(phone)) {
            ToastUtil.show(this, "您输入的手机号有误");
        } else {
            if (!sendCodeAble) {
                return;
            }
            getCodeTxt.setText("发送中");
            getCodeTxt.setTextColor(getResources().getColor(R.color.gray_normal));

            // Locked before the request so repeated taps during the network call return early at
            // the check above.
            sendCodeAble = false;
            NetworkController.sendQuickLoginCode(this, phone, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if (taskResult != null && taskResult.retObj != null) {
                        BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                        if (baseResponse.getCode() == 200) {
                            showToast(baseResponse.getMsg());

                            // Example: time starts at 60; the first run is immediate, so the
                            // button shows 59, then 58 each second, down to 1; at 0 handler
                            // unlocks sending, and the next run takes time to -1, resets it to 0
                            // and cancels.
                            time = MAX_RESEND_TIME;
                            // A daemon Timer, so its thread does not keep the process alive.
                            timer = new Timer(true);
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    time--;
                                    if (time < 0) {
                                        time = 0;
                                        cancel();
                                    } else {
                                        handler.sendEmptyMessage(HANDLER_TIMER);
                                    }
                                }
                            }, 0, 1000);

                            // Stays locked until the countdown reaches zero in handler.
                            sendCodeAble = false;
                        } else {
                            showToast(baseResponse.getMsg());

                            // Server refusal: unlock at once and restore the original send label
                            // so the user can retry.
                            sendCodeAble = true;
                            getCodeTxt.setText("发送验证码");
                            getCodeTxt.setTextColor(getResources().getColor(R.color.app_main_color));
                        }
                    } else {
                        // Null result or payload: same recovery as a refusal, with the network
                        // error string instead of a server message.
                        sendCodeAble = true;
                        showToast(R.string.network_error);
                        getCodeTxt.setText("发送验证码");
                        getCodeTxt.setTextColor(getResources().getColor(R.color.app_main_color));
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
