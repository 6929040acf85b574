/*
 * Approximates the distance in metres between two latitude/longitude points by treating a small
 * patch of a sphere of radius R as flat. It also converts metres to kilometres rounded to two
 * decimals, as a string or as a float.
 */
package com.dz.tt.utils;

import java.math.BigDecimal;

/**
 * 距离计算工具类
 */
public class DistanceUtils {

	private static final double PI = Math.PI;
	// 地球半径（米）
	private static final double R = 6371229;

	/**
	 * 计算两点之间的距离（米）
	 * @param   lat1  纬度
	 * @param  longt1 经度
	 */
	public static double getDistance(double lat1, double longt1, double lat2, double longt2) {
		double la1 = lat1;
		double ln1 = longt1;
		double la2 = lat2;
		double ln2 = longt2;

		// Degrees become arc length via π·R/180, which is about 111,199 m per degree. The
		// longitude span is shrunk by the cosine of the mean latitude before Math.hypot combines
		// both legs.
		double x = (ln2 - ln1) * PI * R * Math.cos(((la1 + la2) / 2) * PI / 180) / 180; 
		double y = ((la2 - la1) * PI * R) / 180;
		return Math.hypot(x, y) ;
	}
	public static double getDistance(String lat1, String longt1, String lat2, String longt2) {
		double la1 = 0, ln1 = 0, la2 = 0, ln2 = 0;
		try {
			la1 = Double.parseDouble(lat1);
			ln1 = Double.parseDouble(longt1);
			la2 = Double.parseDouble(lat2);
			ln2 = Double.parseDouble(longt2);
		} catch (Exception e) {
			// If any parse fails, ln2 was either never reached or failed itself, so all four
			// values are 0 and the result is 0.
			la1 = 0;
			ln1 = 0;
			la2 = 0;
		}

		double x = (ln2 - ln1) * PI * R * Math.cos(((la1 + la2) / 2) * PI / 180) / 180;
		double y = ((la2 - la1) * PI * R) / 180;
		return Math.hypot(x, y);
	}

	/**
	 * 将距离（米）转换为公里，保留两位小数
	 */
	public static String getDistanceFormatRS(double distance) {
		// The distance is cut to whole metres before dividing. For example, 1234.9 becomes 1234,
		// then 1.234, and is rounded half-up to 1.23.
		int d = (int) distance;
		float res = d / 1000.00f;
		res = (float) new BigDecimal(res).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return res + "";
	}
	public static float getDistanceFormatRF(double distance) {
		int d = (int) distance;
		float res = d / 1000.00f;
		res = (float) new BigDecimal(res).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return res;
	}
}
