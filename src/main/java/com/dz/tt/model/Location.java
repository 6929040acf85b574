package com.dz.tt.model;

/**
 * The last location fix, as the strings sent to the server.
 */
public class Location {


	/**
	 * Public fields that are written directly. address has no getter.
	 */
	public String address;

	public String city;

	public String province;

	public String lat;

	public String lng;

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
