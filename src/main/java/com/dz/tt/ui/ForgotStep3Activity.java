/*
 * Sets the new password in the recovery flow, using the phone number passed from the previous step
 * under INTENT_PHONE. The next button checks that the first entry is 6 to 20 characters and that
 * the confirmation is non-empty. It then sends phone, password and confirmation through
 * NetworkController.forgotModifyPwd. On code 200 it clears the saved login password and returns to
 * a fresh LoginUsernameActivity.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.TxtUtil;

/**
 * 修改密码
 */
public class ForgotStep3Activity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Extra key under which ForgotStep1Activity passes the verified phone number.
     */
    public static final String INTENT_PHONE = "intent_phone";

    private EditText pwdEdt, pwdVerifyEdt;

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
        phone = getIntent().getStringExtra(INTENT_PHONE);
        // Views are bound here, after super.onCreate, rather than in an initView override.
        pwdEdt = (EditText) findViewById(R.id.forget_pwd_edt);
        pwdVerifyEdt = (EditText) findViewById(R.id.forget_pwd_verify_edt);
        findViewById(R.id.top_bar_next_btn).setOnClickListener(this);
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_forgot_modify;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_next_btn:
                String pwd = pwdEdt.getText().toString();
                if (TxtUtil.isEmpty(pwd)) {
                    showToast("密码不能为空");
                    return;
                }
                // Length bounds are inclusive: 6 and 20 characters pass, while 5 and 21 are
                // rejected.
                if (pwd.length() < 6) {
                    showToast("密码最少六位数");
                    return;
                }
                if (pwd.length() > 20) {
                    showToast("密码最多20位数");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入新密码~");
                    return;
                }
                String pwdVerify = pwdVerifyEdt.getText().toString();
                // The two entries are not compared here; both are sent exactly as entered.
                if (TextUtils.isEmpty(pwdVerify)) {
                    showToast("请确认新密码~");
                    return;
                }
                showProgressDialog("请稍候...");
                NetworkController.forgotModifyPwd(this, phone, pwd, pwdVerify, new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult result) {
                        dismissProgressDialog();

                        if(result == null || result.retObj == null){
                            showToast(R.string.network_error);
                            return;
                        }
                        BaseResponse response = (BaseResponse) result.retObj;
                        if (response.getCode() == 200) {
                            // The existing login screen is finished through its static instance
                            // before a new one is started with CLEAR_TOP, and this screen finishes
                            // too. Any other code shows the server's message.
                            Intent intent = new Intent(ForgotStep3Activity.this, LoginUsernameActivity.class);
                            LoginUsernameActivity.instance.finish();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            //清除登录后保存的密码
                            PreferencesManager.getInstance(ForgotStep3Activity.this).putString("dianzhuang_pre_login_password", "");
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                });
                break;
        }
    }
}
