/*
 * Lets a signed-in user change their password and then forces a fresh login. initView binds the
 * old, new and repeat fields that onClick reads, and initListener wires the submit button to
 * onClick. A submit that passes the local checks sends the user id and all three entries through
 * NetworkController.Editpasword behind a progress dialog. The callback either shows the server's
 * message or, on code 200, wipes the saved login password, closes the screen and logs out about
 * 100 ms later.
 */
package com.dz.tt.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.DelayUtil;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.ToastUtil;

/**
 * The activity is its own View.OnClickListener, so the single onClick handles every view
 * registered in initListener, and only the submit button is registered.
 */
public class EditPassWordActivity extends BaseNewActivity implements View.OnClickListener{

    /**
     * Bound in initView and read by onClick on every submit, so they must be bound before the
     * first click can be handled.
     */
    private EditText password, repassword, oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_editpwd;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        password = (EditText) this.findViewById(R.id.act_editpwd_pwd);
        repassword = (EditText) this.findViewById(R.id.act_editpwd_pwd2);
        oldPassword = (EditText) this.findViewById(R.id.act_editpwd_oldpwd);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tijiaoanniu).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by finishing and returning true, so the parent's back handling
        // never runs for this key; every other key goes to the parent.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tijiaoanniu://提交按钮
                // The checks run in order, and the first failure shows its toast and breaks out of
                // the switch without sending anything. Lengths count characters: an old password
                // of 5 characters stops here, and a new password must be 6 to 20 characters, so 6
                // and 20 pass while 21 is rejected by the next check.
                if (oldPassword.getText().length()<6) {
                    showToast("历史密码不能低于6位!");
                    break;
                }
                if (password.getText().length()<6) {
                    showToast("新密码不能低于6位!");
                    break;
                }
                if (password.getText().length()>20) {
                    showToast("新密码不能大于20位!");
                    break;
                }
                if (oldPassword.getText().toString().equals("")) {//判断原密码是否为空
                    showToast("历史密码不能为空！");
                    break;
                }
                if (password.getText().toString().equals("")) {//判断新密码是否为空
                    showToast("新密码不能为空！");
                    break;
                }
                // The new and repeat entries must match exactly as typed, case and spaces
                // included, because String.equals compares them character by character. After
                // that, a new password equal to the old one is rejected.
                if (!password.getText().toString().equals(repassword.getText().toString())) {
                    showToast("两次输入新密码不一致！");
                    break;
                }
                if (oldPassword.getText().toString().equals(password.getText().toString())) {
                    showToast("新密码不能和历史密码相同！");
                    break;
                }

                // The user id is read from the application's stored user info, so this path
                // expects a logged-in user.
                String userid = DianzhuangApplication.getdUserInfo().getUser_idStr();
                showProgressDialog("请稍后...");
                NetworkController.Editpasword(this, userid, oldPassword.getText().toString(),
                        password.getText().toString(), repassword.getText().toString(), new ITaskFinishListener() {
                            @Override
                            public void onTaskFinished(TaskResult result) {
                                // The dialog is dismissed first so it closes on every outcome,
                                // including a null result, which is reported as a network error.
                                dismissProgressDialog();
                                if(result == null || result.retObj == null){
                                    showToast(R.string.network_error);
                                    return;
                                }

                                BaseResponse response = (BaseResponse) result.retObj;
                                // Only code 200 counts as success. Any other code shows the
                                // server's message and leaves the screen open for another try.
                                if(response.getCode() == 200){
                                    ToastUtil.show(EditPassWordActivity.this,"修改成功，请重新登录");
                                    //清除登录后保存的密码
                                    PreferencesManager.getInstance(EditPassWordActivity.this).putString("dianzhuang_pre_login_password", "");
                                    // The saved password under that key is emptied before
                                    // finishing. LoginUtil.outAndClearLoginData then runs from the
                                    // DelayUtil callback about 100 ms later, still using this
                                    // activity as its context.
                                    finish();
                                    new DelayUtil().delayByThread(100, new DelayUtil.onDelayListener() {
                                        @Override
                                        public void onDealing() {
                                        }

                                        @Override
                                        public void onDelayFinish() {
                                            LoginUtil.outAndClearLoginData(EditPassWordActivity.this, true);
                                        }
                                    });



                                }else{
                                    ToastUtil.show(EditPassWordActivity.this, response.getMsg());
                                }
                            }
                        });
                break;
        }
    }
}
