/*
 * Wraps one private SharedPreferences file, named by PREFER_NAME, behind a process-wide instance,
 * with typed get/put helpers and named keys for login, location, payment and push settings. The
 * generic put methods write through one shared Editor and commit at once. The guide, version and
 * push-id helpers each open their own Editor. The new-version flag is kept per app version by
 * appending a version string to its key.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * <br>
 * 功能描述： <br>
 * Preferences 管理器
 * <p>
 * Preferences 管理器,此类简化 Preferences
 * 的存取对象及提供固定的键值。
 * </p>
 */
public class PreferencesManager {
	/**
	 * Built on the first getInstance call; the synchronized getter stops two threads from both
	 * creating it.
	 */
	private static PreferencesManager instance;
	private SharedPreferences mPrefer;
	/**
	 * Reused by putString and putBoolean; each commit writes its change synchronously before the
	 * method returns.
	 */
	private Editor editor;

	public static final String PREFER_NAME = "sports_cool_prefer";
	// 密码
	public static final String PRE_LOGIN_PASSWORD = "dianzhuang_pre_login_password";
	// 登录手机号
	public static final String PRE_LOGIN_PHONE = "dianzhuang_pre_login_phone";

	// 经纬度
	public static final String PRE_LATITUDE = "dianzhuang_latitude";
	public static final String PRE_LONGTITUDE = "dianzhuang_longtitude";

	// 用户常用支付方式
	public static final String PRE_USER_PAY_CARD = "dianzhuang_userpaycard";

	// 别名是否设置成功
	public static final String PRE_IS_ALISE_SUCCESS = "dianzhuang_pre_is_alise_success";
	// tag是否设置成功
	public static final String PRE_IS_TAG_SUCCESS = "dianzhuang_pre_is_tag_success";

	/**
	 * 判断是否显示引导页
	 */
	public static final String KEY_IS_SHOW_GUIDE_VIEW = "key_is_show_guide_view";
	/**
	 * 百度id 唯一标识
	 */
	public static final String KEY_BAIDU_USER_ID = "key_baidu_user_id";
	/**
	 * 百度id 唯一标识
	 */
	public static final String KEY_BAIDU_CHANNEL_ID = "key_baidu_channel_id";
	/**
	 * 判断是否显示新版特性页(引导页只有安装启动后显示一次，之后升级后显示一次)
	 */
	public static String KEY_IS_SHOW_NEW_VERSION_VIEW = "key_is_show_new_version_view";

	public PreferencesManager(Context context) {
		mPrefer = context.getSharedPreferences(PREFER_NAME,
				Context.MODE_PRIVATE);
		editor = mPrefer.edit();
	}

	public static final synchronized PreferencesManager getInstance(
			Context context) {
		if (instance == null) {
			instance = new PreferencesManager(context);
		}
		return instance;
	}

	public void putString(String name, String values) {
		editor.putString(name, values);
		editor.commit();
	}

	public String getString(String name, String defValue) {
		return mPrefer.getString(name, defValue);
	}

	public boolean getBoolean(String name, boolean defValue) {
		return mPrefer.getBoolean(name, defValue);
	}

	public void putBoolean(String name, boolean values) {
		editor.putBoolean(name, values);
		editor.commit();
	}

	/**
	 * 设置是否显示引导页
	 * <p>
	 * ****(true：还未显示，显示 , false : 已经显示过，不显示)
	 * 
	 * @param isShowGuideView
	 *            是否显示引导页
	 */
	public void setIsShowGuideView(boolean isShowGuideView) {
		Editor edit = mPrefer.edit();
		edit.putBoolean(KEY_IS_SHOW_GUIDE_VIEW, isShowGuideView);
		edit.commit();
	}

	/**
	 * 是否显示引导页
	 * 
	 * @return true : 未显示引导页需要显示，false : 已显示过引导页，不显示
	 */
	public boolean isShowGuideView() {
		// Defaults to true, so the guide shows until setIsShowGuideView(false) has been stored.
		return mPrefer.getBoolean(KEY_IS_SHOW_GUIDE_VIEW, true);
	}

	/**
	 * 设置是否显示新版特性页
	 * 
	 * @param isShowGuideView
	 *            是否显示当前版本的新版特性页
	 */
	public void setIsShowVersionView(boolean isShowGuideView, Context context) {
		Editor edit = mPrefer.edit();
		// The key is the base key plus whatever UpdateUtils.getVersionName returns. If that string
		// is "2.1", the key is "key_is_show_new_version_view2.1", so each new version starts with
		// no stored value and shows its page.
		edit.putBoolean(KEY_IS_SHOW_NEW_VERSION_VIEW
				+ UpdateUtils.getVersionName(context), isShowGuideView);
		edit.commit();
	}

	/**
	 * 判断对应版本的引导页是否已经显示过
	 * 
	 * @return true：还未显示，显示 , false : 已经显示过，不显示
	 */
	public boolean isShowVersionView(Context context) {
		// Reads the same composed key as setIsShowVersionView and returns true for a key that was
		// never written.
		return mPrefer.getBoolean(
				KEY_IS_SHOW_NEW_VERSION_VIEW
						+ UpdateUtils.getVersionName(context), true);
	}

	/**
	 * 存储百度push服务的userid和chanleid
	 */
	public void setBaiduId(String userId, String channleId) {
		// Both ids are written in one commit, so they are stored together.
		Editor edit = mPrefer.edit();
		edit.putString(KEY_BAIDU_USER_ID, userId);
		edit.putString(KEY_BAIDU_CHANNEL_ID, channleId);
		edit.commit();
	}

	/**
	 * 获取百度userId
	 */
	public String getBaiduId() {
		return mPrefer.getString(KEY_BAIDU_USER_ID, "");
	}

	/**
	 * 获取百度channelId
	 */
	public String getChannelId() {
		return mPrefer.getString(KEY_BAIDU_CHANNEL_ID, "");
	}
}
