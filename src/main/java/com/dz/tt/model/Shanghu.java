/*
 * Holds one shop's read-only data: text fields including distance, xing and position, numeric
 * latitude and longitude, and a list of pics strings.
 */
package com.dz.tt.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shop (companylist); xing is its star rating, position "lng,lat" for navigation.
 */
public class Shanghu implements Serializable {

	private String title;
	private String address;
	private String tel;
	private String fax;
	/**
	 * latitude and longitude are doubles, while position holds a location as text; the two are
	 * separate fields and nothing here keeps them in step.
	 */
	private double latitude;
	private double longitude;
	private String thumb;
	private ArrayList<String> pics;
	private String distance;
	private String xing;
	private String position;
	private String shanghumiaoshu;

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getFax() {
		return fax;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getThumb() {
		return thumb;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public String getDistance() {
		return distance;
	}

	public String getXing() {
		return xing;
	}

	public String getPosition() {
		return position;
	}

	public String getShanghumiaoshu() {
		return shanghumiaoshu;
	}
}
