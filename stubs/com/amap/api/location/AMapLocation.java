// Stand-in for AMap's location SDK (the device's position fix): a Location with the city fields the app reads.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String city;
	private String province;
	private String address;
	private String cityCode;

	public AMapLocation(String provider, double lat, double lng, String city, String province, String address,
			String cityCode) {
		super(provider);
		setLatitude(lat);
		setLongitude(lng);
		this.city = city;
		this.province = province;
		this.address = address;
		this.cityCode = cityCode;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddress() {
		return address;
	}

	public String getCityCode() {
		return cityCode;
	}
}
