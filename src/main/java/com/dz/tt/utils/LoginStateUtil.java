/*
 * Decides whether a user counts as logged in and, for an Activity, opens the username login screen
 * when not. The check needs stored login info, a stored user with a positive id and a non-empty
 * saved phone, all at once. When it passes, the login info is also pushed to the application.
 */
package com.dz.tt.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.LoginInfo;
import com.dz.tt.ui.LoginUsernameActivity;

@TargetApi(9)
public class LoginStateUtil {

    static LoginStateUtil loginStateUtil = null;

    /**
     * 获取自身的单利引用
     */
    public static LoginStateUtil getInstance() {
        if (loginStateUtil == null) {
            loginStateUtil = new LoginStateUtil();
        }
        return loginStateUtil;
    }

    /**
     * 用户是否已经登录状态，未登录时跳转到登录页
     *
     * @param activity 当前Activity
     * @return 返回是否已经登录
     */
    public boolean isLoginedToLogin(Activity activity) {
        // On failure the login screen slides in with the given transition and the caller gets
        // false, so it can stop its own action.
        if (isLogined(activity)) {
            return true;
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, LoginUsernameActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.down_to_center, R.anim.keep);
            return false;
        }
    }

    /**
     * 判断是否已经登录
     */
    public boolean isLogined(Context context) {
        LoginInfo loginInfo = LoginUtil.getLoginInfo(context);
        DUserInfo userInfo = new UserDBManager(context).getUser();
        String phone = PreferencesManager.getInstance(context).getString("dianzhuang_pre_login_phone", "");
        PreferencesManager.getInstance(context).getString("dianzhuang_pre_login_password", "");
        boolean isLogined;
        // Example: a stored user with id 0, or an empty saved phone, fails the check even when
        // login info exists.
        if (loginInfo != null && userInfo != null
                && userInfo.getUser_id() > 0
                && !phone.isEmpty()
                ) {
            // Each passing check also refreshes the application's login info.
            DianzhuangApplication.setLoginInfo(loginInfo);
            isLogined = true;
        } else {
            isLogined = false;
        }
        return isLogined;
    }
}
