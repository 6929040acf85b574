/*
 * Static helpers that read facts about the app and device from Android system services: the app's
 * version name, the telephony device ID, the secure Android ID, the Wi-Fi MAC address, and whether
 * a package is installed. Every string getter turns a null result into an empty string. The
 * version, IMEI and MAC getters also catch any Throwable, log it through LogUtil and return empty
 * instead of throwing.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class AppUtils {
	
	/**
	 * 获取程序版本号
	 * @return 版本号，空串或 xx.xx.xx 这种形式的版本号字符串（非系统 versionCode）
	 */
	public static String getAppVersionName(Context context) {
		String versionName = null;
		try {
			// Flag 0 asks for no extra package details, since only versionName is read.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Throwable e) {
			LogUtil.e("AppUtils", "Get application version name failed! error: " + e.getMessage());
		}
		return versionName == null ? "" : versionName;
	}
	
	/**
	 * 获取设备唯一标识IMEI
	 * @return imei or empty string
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Throwable e) {
			LogUtil.e("AppUtils", "Get IMEI failed! error: " + e.getMessage());
		}
		return imei == null ? "" : imei;
	}
	
	/**
	 * 获取android id
	 */
	public static String getAndroidId(Context context) {
		// There is no try block here, so an exception from the content resolver reaches the
		// caller.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}
	
	public static String getMacAddress(Context context) {
		String macAdress = null;
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAdress = info.getMacAddress();
		} catch (Throwable e) {
			LogUtil.e("AppUtils", "Get mac address failed! error: " + e.getMessage());
		}
		return macAdress == null ? "" : macAdress;
	}
	
	public static boolean checkApplicationExist(Context context, String pkgName) 
	   { 
	       // A null or empty name returns false without asking the package manager.
	       if (pkgName == null || "".equals(pkgName)) 
	           return false; 
	       try { 
	           // Existence is judged only by whether this lookup throws NameNotFoundException. The
	           // returned info is discarded.
	           context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES); 
	           return true; 
	       } catch (PackageManager.NameNotFoundException e) { 
	           return false; 
	       } 
	   }
}
