package com.dz.tt.model;

/**
 * A charging pile of a station (get_evnumber): "1" in bespeak/charge means booked/charging,
 * now_user is the card of its user, is_off "0" online, "1" offline, "2" fault.
 */
public class DZEv {

	/**
	 * bespeak, charge and is_off are strings, so test them against "1" or "2" as text, not as
	 * numbers. now_user holds the card of the user, not a user id.
	 */
	private String evc_number;
	private int charid;
	private String bespeak;
	private String charge;
	private String is_off;
	private String now_user;
	private String user_id;
	private String gender;
	private String profile_image_url;
	private String signature;

	public String getEvc_number() {
		return evc_number;
	}

	public int getCharid() {
		return charid;
	}

	public String getBespeak() {
		return bespeak;
	}

	public String getCharge() {
		return charge;
	}

	public String getIs_off() {
		return is_off;
	}

	public String getNow_user() {
		return now_user;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getGender() {
		return gender;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getSignature() {
		return signature;
	}
}
