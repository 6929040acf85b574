/*
 * Keeps the login session in a private SharedPreferences file, mirrors it into
 * DianzhuangApplication's in-memory login info, and decides whether the stored token is still
 * usable. isValidAccessToken checks the in-memory copy first. It then falls back to the stored
 * copy, installing that copy in memory when it is valid and wiping storage when it is not.
 * loginApp does a silent re-login by phone: on success it saves the session and user info and
 * handles the pay card, then calls loginHX to sign into the chat SDK and rebuild the contact list.
 * On a rejected login it calls outAndClearLoginData, which empties local tables before calling
 * logout.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.FriendDBManager;
import com.dz.tt.db.InviteMessgeDao;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.db.UserDao;
import com.dz.tt.domain.User;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.LoginInfo;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.LoginUsernameActivity;
import com.dz.tt.ui.dialog.SimpleHintDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LoginUtil {

    /**
     * Name of the preferences file that every read, write and clear in this class uses, so all of
     * them act on the same store.
     */
    public static final String LOGIN_INFO = "login_info";
    private final static String TAG = "Login";
    private final static String KEY_USER_ID = "key_user_id";
    private final static String KEY_LOGIN_PHONE = "key_login_phone";
    private final static String KEY_LOGIN_PASSWORD = "key_login_password";
    private final static String KEY_LOGIN_TYPE = "key_login_type";
    private final static String KEY_NICKNAME = "nickname";
    private final static String KEY_ACCESS_TOKEN = "access_token";
    /**
     * The expiry is kept twice: as a string under KEY_EXPRIES and as epoch milliseconds under
     * KEY_EXPRIES_TIME. Only the long form is used to decide validity.
     */
    private final static String KEY_EXPRIES = "expires";
    private final static String KEY_EXPRIES_TIME = "expires_time";
    private final static String KEY_BALANCE = "balance";
    private final static String KEY_ISSUED_AT = "issued_at";

    private final static String KEY_QQ_ID = "key_qq_id";
    private final static String KEY_QQ_ACCESS_TOKEN = "key_qq_access_token";
    private final static String KEY_QQ_EXPIRES_IN = "key_qq_expires_in";

    private final static String KEY_WEIBO_ID = "key_weibo_id";
    private final static String KEY_WEIBO_ACCESS_TOKEN = "key_weibo_access_token";
    private final static String KEY_WEIBO_EXPIRES_IN = "key_weibo_expires_in";
    private final static String KEY_WEIBO_EXPIRES_TIME = "key_weibo_expires_time";

    /**
     * Writes the id, type, token, expiry and nickname through the application context, so callers
     * need no Context. With null input nothing is put, but commit still runs and existing values
     * stay as they were. The phone and password keys are not written here.
     */
    public static void saveLoginInfo(LoginInfo loginInfo) {
        SharedPreferences sp = DianzhuangApplication.getAppContext()
                .getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (loginInfo != null) {
            editor.putString(KEY_USER_ID, loginInfo.getOtherId());
            editor.putInt(KEY_LOGIN_TYPE, loginInfo.getLoginType());

            editor.putString(KEY_ACCESS_TOKEN, loginInfo.getAccessToken());
            editor.putString(KEY_EXPRIES, loginInfo.getExpires());
            editor.putLong(KEY_EXPRIES_TIME, loginInfo.getExpires_time());

            editor.putString(KEY_NICKNAME, loginInfo.getNickName());
        }
        // commit is synchronous, so a getLoginInfo call right after this sees the new values.
        editor.commit();
    }

    /**
     * Clears cookies, stored and in-memory session, and the chat session, then optionally opens
     * the login screen. Any exception is swallowed, so a failure in an earlier step silently skips
     * the later ones, including the screen change.
     */
    public static void logout(final Context context, boolean is2Login) {
        //启动登录界面
        try {
            LoginUtil.clearCookies(context);
            // clearLoginInfoFromPre also nulls the in-memory info and clears cookies again, so
            // reset on the next line repeats that work.
            LoginUtil.clearLoginInfoFromPre(context);
            LoginUtil.reset();
            // Chat logout is asynchronous and every outcome is ignored, so the login screen is
            // started without waiting for it.
            EMChatManager.getInstance().logout(new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
            if (is2Login == true) {
                Intent intent = new Intent(context, LoginUsernameActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, for example
                // an application context; without it startActivity throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            //强制退出，保证退出
        }

    }

    /**
     * Clears only the in-memory session; the preferences file keeps its values.
     */
    public static void reset() {
        DianzhuangApplication.setLoginInfo(null);
    }

    /**
     * editor.clear removes every key in the file, not only the login keys. The passed context is
     * used only for the cookie step.
     */
    public static void clearLoginInfoFromPre(Context context) {
        SharedPreferences sp = DianzhuangApplication.getAppContext()
                .getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        DianzhuangApplication.setLoginInfo(null);
        clearCookies(context);
    }


    public static void clearCookies(Context context) {
        // CookieSyncManager.createInstance must run before CookieManager is used on older Android
        // releases; removeAllCookie drops WebView cookies for all sites.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

    }

    /**
     * Always returns an object when reading succeeds, even if nothing was saved. In that case it
     * holds token "", type -1, id "", expires "", expires_time -1 and nickname "". It returns null
     * only when a read throws, such as a key stored with a different type.
     */
    public static LoginInfo getLoginInfo(Context context) {
        LoginInfo loginInfo = null;
        SharedPreferences sp = context.getSharedPreferences(
                LOGIN_INFO, Context.MODE_PRIVATE);
        try {
            String accessToken = sp.getString(KEY_ACCESS_TOKEN, "");
            loginInfo = new LoginInfo();
            loginInfo.setAccessToken(accessToken);

            loginInfo.setLoginType(sp.getInt(KEY_LOGIN_TYPE, -1));

            loginInfo.setOtherId(sp.getString(KEY_USER_ID, ""));
            loginInfo.setExpires(sp.getString(KEY_EXPRIES, ""));
            loginInfo.setExpires_time(sp.getLong(KEY_EXPRIES_TIME, -1));

            loginInfo.setNickName(sp.getString(KEY_NICKNAME, ""));
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            loginInfo = null;
        }

        return loginInfo;
    }


    /***
     * 判断登录信息是否存在
     *
     * @return
     */
    public static boolean hasLoginInfo() {
        // Starts as true, so when the application context is still null the method reports that
        // login info exists.
        boolean isExist = true;
        if (DianzhuangApplication.getAppContext() != null) {
            SharedPreferences sp = DianzhuangApplication.getAppContext()
                    .getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
            try {
                String accessToken = sp.getString(KEY_ACCESS_TOKEN, "");
                // A missing key reads as "", so a never-saved or cleared file gives false here.
                if (Util.isNullOrEmpty(accessToken)) {
                    isExist = false;
                }
            } catch (Exception e) {
                isExist = false;
            }

        }
        return isExist;
    }


    /**
     * 判断当前token是否有效
     *
     * @return true:有效;false:验证未通过，退出登录
     */
    public static boolean isValidAccessToken(Context context) {
        //是否有有效期内的token
        boolean isValid = true;
        // Boxed Long so the null checks below can treat a missing expiry as a separate case.
        Long expires_time;
        String expiresTime;

        // First phase checks the in-memory session. An expiry of 0 means no expiry. For example, a
        // non-empty token with expires_time 0 returns true at once, while the default -1 fails
        // because the current time is never below -1.
        if (DianzhuangApplication.getAppContext() != null) {
            expires_time = DianzhuangApplication.getLoginInfo().getExpires_time();
            if (expires_time != null) {
                // The formatted date is used only for the debug log line.
                expiresTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
                        .format(new Date(expires_time));
                LogUtil.d(TAG, "有效期：" + expiresTime);
                if (!Util.isNullOrEmpty(DianzhuangApplication.getLoginInfo().getAccessToken()) &&
                        (expires_time == 0
                                || System.currentTimeMillis() < expires_time)) {
                    return isValid;
                }
                // Once the in-memory copy fails, storage is wiped. The fallback read below then
                // gets defaults (empty token, -1) and the method returns false.
                LoginUtil.clearLoginInfoFromPre(context);
            }
        }
        // Second phase runs when the app context is null, the in-memory expiry is null, or the
        // first check failed.
        LoginInfo loginInfo = LoginUtil.getLoginInfo(context);
        if (loginInfo != null) {
            expires_time = loginInfo.getExpires_time();
            if (expires_time != null) {
                expiresTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
                        .format(new Date(expires_time));
                LogUtil.d(TAG, "有效期：" + expiresTime);
                // && binds tighter than ||, so this reads: the token is empty, or the expiry is
                // non-zero and already passed. For example, expires_time 1000 with current time
                // 2000 gives false.
                if (Util.isNullOrEmpty(loginInfo.getAccessToken()) ||
                        expires_time != 0
                                && System.currentTimeMillis() >= expires_time) {
                    isValid = false;
                }
                if (isValid) {
                    // A valid stored session is put in memory, so the next call can return from
                    // the first phase.
                    DianzhuangApplication.setLoginInfo(loginInfo);
                } else {
                    LoginUtil.clearLoginInfoFromPre(context);
                }
            } else {
                isValid = false;
            }
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Full sign-out: empties the user, friend, contact and invite tables, then runs logout, resets
     * the push alias, broadcasts the logout and blanks the stored pay card. One catch covers all
     * of it, so an exception in any step silently skips the rest.
     */
    public static void outAndClearLoginData(final Context context, boolean is2login) {
        try {
            UserDBManager userDBManager = new UserDBManager(context);
            userDBManager.deleteAll();
            FriendDBManager friendDBManager = new FriendDBManager(context);
            friendDBManager.deleteAll();
            UserDao userDao = new UserDao(context);
            userDao.deleteAll();
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(context);
            inviteMessgeDao.deleteAll();
            LoginUtil.logout(context, is2login);
            // Replaces the alias that loginApp sets from the pay card with this fixed value.
            JPushUtils.getInstance(context).setAlias("loginout");
            BroadcastUtil.getInstance().sendEmptyBoradcast(context, "dianzhuang_broadcast_loginout");
            PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
            // Blanks the value that loginApp stores under this key when the server returns a pay
            // card.
            preferencesManager.putString("dianzhuang_userpaycard", "");
        } catch (Exception e) {
        }

    }

    /**
     * Reads the IM credentials from DianzhuangApplication.getdUserInfo, so setdUserInfo must have
     * run first, as loginApp does before calling this.
     */
    public static void loginHX(final Context context){
        //登录环信账号
        EMChatManager.getInstance().login(DianzhuangApplication.getdUserInfo().getIm_username(),
                DianzhuangApplication.getdUserInfo().getIm_password(),new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        try {
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();

                            // Each contact becomes a bare User keyed by username, so a repeated
                            // username keeps one entry.
                            List<String> usernames = EMContactManager.getInstance().getContactUserNames();
                            EMLog.d("roster", "contacts size: " + usernames.size());
                            Map<String, User> userlist = new HashMap<String, User>();
                            for (String username : usernames) {
                                User user = new User();
                                user.setUsername(username);
                                userlist.put(username, user);
                            }
                            // 添加user"申请与通知"
                            User newFriends = new User();
                            // Two synthetic entries with fixed usernames are added alongside real
                            // contacts, giving rows for invitations and group chat; they are also
                            // saved to the database.
                            newFriends.setUsername("item_new_friends");
                            newFriends.setNick("申请与通知");
                            newFriends.setHeader("");
                            userlist.put("item_new_friends", newFriends);
                            // 添加"群聊"
                            User groupUser = new User();
                            groupUser.setUsername("item_groups");
                            groupUser.setNick("群聊");
                            groupUser.setHeader("");
                            userlist.put("item_groups", groupUser);

                            // 存入内存
                            DianzhuangApplication.getInstance().setContactList(userlist);
                            // 存入db
                            UserDao dao = new UserDao(context);
                            // The memory list is set before the database save, so the in-memory
                            // list is already updated if saving throws.
                            List<User> users = new ArrayList<User>(userlist.values());
                            dao.saveContactList(users);

                            EMGroupManager.getInstance().getGroupsFromServer();

                        } catch (Exception e) {
                            // Errors in the sync are only printed, and the nickname update below
                            // still runs.
                            e.printStackTrace();
                        }

                        // 更新当前用户的nickname
                        boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                                DianzhuangApplication.currentUserNick);
                        if (!updatenick) {
                            EMLog.e("LoginActivity", "update current user nick fail");
                        }
                        L.d( "login hs success");
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        // A failed chat login is only logged and not retried.
                        L.d( "login hs fail");
                    }
                });
    }

    /**
     * Silent re-login using the phone saved in preferences. Nothing happens if it is empty.
     */
    public static void loginApp(final Context context){
        // The stored phone defaults to ""; an empty value skips the whole request.
        final String phone = PreferencesManager.getInstance(context).getString("dianzhuang_pre_login_phone","");

        if(!phone.isEmpty()) {

            L.d( "login background");
            NetworkController.getUserInfoByPhone(context, phone,new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    try {
                        // A null result or payload is treated as a failed request: it is only
                        // logged, and the stored session is left alone.
                        if ((taskResult != null) && (taskResult.retObj != null)) {
                            LoginResponse loginResp = (LoginResponse) taskResult.retObj;
                            if (loginResp.getCode() == 200) {
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setOtherId(loginResp.getdUserInfo().getUser_idStr());
                                loginInfo.setNickName(phone);
                                // Type 100 marks this phone-based login. No token or expiry is
                                // set, so saveLoginInfo writes whatever LoginInfo holds for those
                                // by default.
                                loginInfo.setLoginType(100);
                                LoginUtil.saveLoginInfo(loginInfo);

                                // The session goes to setsLoginInfo, a different setter from the
                                // setLoginInfo that reset and isValidAccessToken use.
                                DianzhuangApplication.setsLoginInfo(loginInfo);//保存主要要用的信息
                                DUserInfo srcUserInfo = loginResp.getdUserInfo();
                                UserDBManager mUserDBManager = new UserDBManager(context);
                                mUserDBManager.addUserInof(srcUserInfo);//保存用户信息
                                DianzhuangApplication.setdUserInfo(srcUserInfo);
                                DianzhuangApplication.currentUserNick = srcUserInfo.getNickname();

                                // With no pay card, card creation is started. Otherwise the card
                                // is stored and used as the push alias.
                                if(loginResp.getdUserInfo().getPay_card().isEmpty())
                                {
                                    UserCardUtils.getIntance(context).startCreateCard();
                                }else{
                                    PreferencesManager.getInstance(context).putString("dianzhuang_userpaycard",loginResp.getdUserInfo().getPay_card());
                                    JPushUtils.getInstance(context).setAlias(loginResp.getdUserInfo().getPay_card());
                                }

                                // Called last because loginHX reads dUserInfo and currentUserNick,
                                // which were set just above.
                                loginHX(context);

                                L.d( "login background success");
                            }else{
                                // A non-200 reply shows the server message, then wipes local data
                                // without opening the login screen (is2login false).
                                SimpleHintDialog simpleHintDialog = new SimpleHintDialog(context);
                                simpleHintDialog.setContentString(loginResp.getMsg());
                                simpleHintDialog.show();

                                outAndClearLoginData(context,false);
                            }

                        } else {
                            L.d( "login background fail");
                        }
                    } catch (Exception e) {
                        // Any exception in the handler surfaces only as a toast of its message.
                        ToastUtil.show(context, e.getMessage());
                    }
                }
            });

        }
    }

}
