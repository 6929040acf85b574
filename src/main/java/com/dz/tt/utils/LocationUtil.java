/*
 * Wraps the AMap location client. requestLocated starts network ("lbs") updates every 10 s or 15
 * m, and each fix becomes the app's Location model, which is stored on the application and in a
 * static field and then sent to registered listeners. setOnLocationListener registers a listener
 * once and, if a fix already exists, replays it at once. requestLocated must run before either
 * listener method, because it creates the listener list. stopLocation turns updates off and
 * releases the manager.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.model.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationUtil implements AMapLocationListener {
	private LocationManagerProxy sAMapLocManager;
	private List<OnLocationListener> onLocationListeners = null;
	private Context context;
	/**
	 * Last fix received. It is static, so it outlives stopLocation and is what getaMapLocation
	 * returns.
	 */
	public static AMapLocation aMapLocation = null;
	private static LocationUtil locationUtil = null;
	public LocationUtil(Context context){
		this.context = context;
	}
	
	/**
	 * 单利获取获取Location定位Util对象
	 */
	public static LocationUtil getInstance(Context context) {
		// The context passed on the first call is kept; later arguments are ignored.
		if (locationUtil == null) {
			locationUtil = new LocationUtil(context);
		}
		return locationUtil;
	}
	
	/**
	 * 移除OnLocationListener
	 * 
	 * @param onLocationListener
	 *            待移除的listener事件
	 */
	public void removeLocation(OnLocationListener onLocationListener) {
		onLocationListeners.remove(onLocationListener);
	}

	/**
	 * 退出是停止搜索
	 */
	public void stopLocation() {
		// When the manager is already null, only the assignment below runs.
		if (sAMapLocManager != null) {
			sAMapLocManager.setGpsEnable(false);
			sAMapLocManager.removeUpdates(this);
			sAMapLocManager.destory();
		}
		sAMapLocManager = null;
	}

	/**
	 * 开启定位
	 */
	public void requestLocated() {
		// The list is created on the first call and kept afterwards, so registered listeners remain.
		if (onLocationListeners == null) {
			onLocationListeners = new ArrayList<OnLocationListener>();
		}
		// A new manager is fetched on every call.
		sAMapLocManager = LocationManagerProxy.getInstance(context);
		sAMapLocManager.setGpsEnable(true);
		// 参数依次为定位provider、最短时间间隔(毫秒)、距离间隔(米)、定位监听者
		sAMapLocManager.requestLocationUpdates("lbs", 10000, 15, this);
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	Location sLocation = null;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			String desc = "";
			Bundle locBundle = amapLocation.getExtras();
			// Coordinates are stored as decimal strings built by string concatenation.
			String sLatitude = amapLocation.getLatitude() + "";
			String sLongitude = amapLocation.getLongitude() + "";
			if (locBundle != null) {
				/**
				 * 获取城市区号
				 */
				locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			aMapLocation = amapLocation;
			sLocation = new Location();
			sLocation.city = amapLocation.getCity();
			sLocation.province = amapLocation.getProvince();
				// desc starts empty and is set from the fix only when it carries an extras bundle;
				// AMapUtil then shortens it.
				desc = AMapUtil.getShortAddress(desc, amapLocation);
			sLocation.address = desc.trim();
			sLocation.lat = sLatitude;
			sLocation.lng = sLongitude;
			DianzhuangApplication.setsLocation(sLocation);
			if (onLocationListeners.size() > 0) {
				// Iterating over a copy lets a listener remove itself inside onLocationFinish
				// without breaking the loop.
				for (OnLocationListener onLocationListener : new ArrayList<OnLocationListener>(onLocationListeners)) {
					onLocationListener.onLocationFinish(amapLocation);
				}
			}
		}
	}

	/**
	 * 定位结果回调
	 */
	public void setOnLocationListener(OnLocationListener onLocationListener) {
		// A listener already in the list is not added twice. The replay below goes to every
		// registered listener, so earlier ones receive the cached fix again.
		if (!onLocationListeners.contains(onLocationListener)) {
			onLocationListeners.add(onLocationListener);
		}
		if (aMapLocation != null) {
			for (OnLocationListener onLocationListener1 : new ArrayList<OnLocationListener>(onLocationListeners)) {
				onLocationListener1.onLocationFinish(aMapLocation);
			}
		}
	}

	/**
	 * 当前位置点监听事件
	 *
	 */
	public interface OnLocationListener {
		/**
		 * 定位完成事件
		 */
		void onLocationFinish(AMapLocation aMapLocation);
	}

	/**
	 * 获取当前的定位信息，如果没有返回null
	 */
	public static AMapLocation getaMapLocation() {
		// Null until the first fix arrives.
		return aMapLocation;
	}
}
