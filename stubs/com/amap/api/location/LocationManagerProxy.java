// Stand-in for AMap's location SDK, i.e. the device's position. A request is answered once, on the main
// thread, with the fix that the system properties dianzhuang.location.lat and .lng give (with .city,
// .province, .address and .citycode); without them the device has no fix and the listener hears nothing.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	/**
	 * minTime and minDistance are ignored and one fix is posted; AMap repeats fixes every minTime
	 * ms.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		String lat = System.getProperty("dianzhuang.location.lat");
		String lng = System.getProperty("dianzhuang.location.lng");
		if (lat == null || lng == null) {
			return;
		}
		final AMapLocation fix = new AMapLocation(provider, Double.parseDouble(lat), Double.parseDouble(lng),
				System.getProperty("dianzhuang.location.city", ""),
				System.getProperty("dianzhuang.location.province", ""),
				System.getProperty("dianzhuang.location.address", ""),
				System.getProperty("dianzhuang.location.citycode", ""));
		Bundle extras = new Bundle();
		extras.putString("citycode", fix.getCityCode());
		extras.putString("desc", fix.getAddress());
		fix.setExtras(extras);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(fix);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
	}
}
