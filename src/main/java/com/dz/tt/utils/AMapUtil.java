package com.dz.tt.utils;

import com.amap.api.location.AMapLocation;

public class AMapUtil {

	/**
	 * 去掉地址前面的省、市名称；没有描述时用定位的地址，都没有时返回空串
	 */
	public static String getShortAddress(String desc, AMapLocation location) {
		// location must not be null. It supplies the province and city even when desc is given.
		String address = desc != null ? desc : location.getAddress();
		if (address == null) {
			return "";
		}
		String province = location.getProvince();
		// The province is stripped before the city. An address of province + city + "Road X"
		// becomes "Road X", and one that starts with the city alone also loses it.
		if (province != null && province.length() > 0 && address.startsWith(province)) {
			address = address.substring(province.length());
		}
		String city = location.getCity();
		if (city != null && city.length() > 0 && address.startsWith(city)) {
			address = address.substring(city.length());
		}
		return address;
	}
}
