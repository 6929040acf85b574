/*
 * Holds process-wide static state for the Android app: login and user info, screen metrics, the
 * latest located position and a chat SDK helper. onCreate must run first, because it fills these
 * statics. It starts push, loads the stored user, caches display metrics, requests a location fix
 * with this object as listener, and fetches the car model list, which is saved to the database. It
 * then starts the chat helper and the speech utility. onLocationFinish writes the fix into
 * sLocation and, for a logged-in user, uploads it.
 */
package com.dz.tt;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.db.VarietyDBManager;
import com.dz.tt.domain.User;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.Location;
import com.dz.tt.model.LoginInfo;
import com.dz.tt.model.Variety;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.utils.AMapUtil;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.easemob.EMCallBack;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;

import java.util.ArrayList;
import java.util.Map;

public class DianzhuangApplication extends MultiDexApplication implements LocationUtil.OnLocationListener
{

	/**
	 * Written and read through two pairs of static setters and getters that share this one field.
	 */
	private static LoginInfo sLoginInfo;
	private static int screenHeigth;
	private static int screenWidth;
	private static float density;
	public static Location sLocation = null;
	private static DUserInfo dUserInfo = null;
	//location
	private static LocationManagerProxy sAMapLocManager;

	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	/**
	 * 上下文
	 */
	private static Context applicationContext;
	/**
	 * 程序的实例
	 */
	private static DianzhuangApplication instance = null;
	public static boolean DEVELOPER_MODEL = false; // 开发者模式
	/**
	 * Final instance field assigned in the constructor, so each instance, including the fallback
	 * built by getInstance, holds "username".
	 */
	public final String PREF_USERNAME;

	public DianzhuangApplication()
	{
		PREF_USERNAME = "username";
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		//是否开启debug模式
		JPushInterface.setDebugMode(false);
		//Jpush初始化
		JPushInterface.init(this);
		applicationContext = this;
		instance = this;
		// A fresh Location is created here so that onLocationFinish can fill in its fields;
		// setsLocation can later swap in another object.
		sLocation = new Location();
		//刷新用户信息
		dUserInfo = (new UserDBManager(this)).getUser();
		//初始化设备分辨率参数
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeigth = dm.heightPixels;
		screenWidth = dm.widthPixels;
		density = dm.density;
		SYNCImageView.initImageLoader(getApplicationContext());
		// The request is made before this application is registered as listener; both go through
		// the same LocationUtil instance.
		LocationUtil.getInstance(getApplicationContext()).requestLocated();
		LocationUtil.getInstance(getApplicationContext()).setOnLocationListener(this);
		//初始车型列表
		NetworkController.getCarModelList(this, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult)
			{
				// A null result or null retObj skips the save, so the database keeps whatever
				// variety list it already had.
				if (taskResult != null && taskResult.retObj != null) {
					final ArrayList<Variety> varieties = (ArrayList<Variety>) taskResult.retObj;
					// The database write runs on a new thread rather than inside the network
					// callback.
					new Thread(new Runnable() {

						@Override
						public void run()
						{
							new VarietyDBManager(DianzhuangApplication.this).addVarieties(varieties);
						}
					}).start();
				}
			}
		});

		hxSDKHelper.onInit(applicationContext);
		// The speech SDK is set up with an "appid=" parameter whose value comes from the app_id
		// string resource.
		SpeechUtility.createUtility(DianzhuangApplication.this, "appid=" + getString(R.string.app_id));
		//设置logcat是否输出
		Setting.showLogcat(false);
	}

	/*
	 * 返回应用上下文
	 */
	public static Context getAppContext()
	{
		return applicationContext;
	}

	/**
	 * 设置登陆信息
	 */
	public static void setLoginInfo(LoginInfo loginInfo)
	{
		sLoginInfo = loginInfo;
	}

	/**
	 * 返回登陆信息
	 */
	public static LoginInfo getLoginInfo()
	{
		return sLoginInfo;
	}

	/**
	 * 返回屏幕高度
	 */
	public static int getScreenHeigth()
	{
		return screenHeigth;
	}

	/**
	 * 返回屏幕宽度
	 */
	public static int getScreenWidth()
	{
		return screenWidth;
	}

	/**
	 * 返回当前密度
	 */
	public static float getDensity()
	{
		return density;
	}

	/**
	 * 返回用户信息
	 */
	public static DUserInfo getdUserInfo()
	{
		return dUserInfo;
	}

	/**
	 * 设置用户信息
	 */
	public static void setdUserInfo(DUserInfo d)
	{
		dUserInfo = d;
	}

	/**
	 * 返回登陆信息
	 */
	public static LoginInfo getsLoginInfo()
	{
		return sLoginInfo;
	}

	/**
	 * 设置登陆信息
	 */
	public static void setsLoginInfo(LoginInfo d)
	{
		sLoginInfo = d;
	}

	/**
	 * 返回程序实例
	 */
	public static DianzhuangApplication getInstance()
	{
		// instance is assigned in onCreate; before that a fresh, uninitialised object is returned
		// rather than the running application.
		return instance == null ? new DianzhuangApplication() : instance;
	}

	/**
	 * 获取内存中好友user list
	 */
	public Map<String, User> getContactList()
	{
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置好友user list到内存中
	 */
	public void setContactList(Map<String, User> contactList)
	{
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName()
	{
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getPassword()
	{
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 */
	public void setUserName(String username)
	{
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 */
	public void setPassword(String pwd)
	{
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(EMCallBack emCallBack)
	{
		hxSDKHelper.logout(emCallBack);
	}

	public static void setsLocation(Location loc)
	{
		sLocation = loc;
	}

	public static Location getsLocation()
	{
		return sLocation;
	}

	@Override
	public void onLocationFinish(AMapLocation amapLcation)
	{
		// Calls removeLocation on LocationUtil with this listener before the result is handled.
		LocationUtil.getInstance(DianzhuangApplication.getAppContext()).removeLocation(this);
		if (amapLcation != null) {
			// desc starts empty and is replaced by the "desc" extra when the fix carries an extras
			// bundle.
			String desc = "";
			Bundle locBundle = amapLcation.getExtras();
			if (locBundle != null) {
				locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			sLocation.city = amapLcation.getCity();
			sLocation.province = amapLcation.getProvince();
			// The description is shortened by AMapUtil using the fix, and then trimmed before it
			// is stored as the address.
			desc = AMapUtil.getShortAddress(desc, amapLcation);
			sLocation.address = desc.trim();
			// Coordinates are stored as strings by concatenation, so a latitude of 31.5 becomes
			// "31.5".
			sLocation.lat = "" + amapLcation.getLatitude();
			sLocation.lng = "" + amapLcation.getLongitude();
			try {
				// The upload is made only for a logged-in user, and any exception thrown here is
				// caught and dropped.
				if (LoginStateUtil.getInstance().isLogined(getApplicationContext())) {
					if (sLocation == null) {
						return;
					}
					// The user id is turned into a string by concatenation, and the server's reply
					// is ignored by an empty listener.
					NetworkController.UpdateUserLocation(DianzhuangApplication.getAppContext(),
							getdUserInfo().getUser_id() + "", sLocation, new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult)
					{
					}
				});
				}
			} catch (Exception e) {
			}
		}
	}

	private void closeAllActivity()
	{
	}
}
