package com.dz.tt.model;

/**
 * A position sent in a chat message (its content as JSON).
 */
public class ChatPosition {

	/**
	 * Unset coordinates read as 0, 0.
	 */
	private double lat;
	private double lng;
	private String address;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getAddress() {
		return address;
	}
}
