/*
 * Holds one user from a station's charging history, with distance as a string. is_att is the only
 * field with a setter, so the follow flag is the one value that can change after the object is
 * built, e.g. to 1 once the user is followed.
 */
package com.dz.tt.model;

/**
 * A user who charged at a station (history_charge); is_att 1 = followed.
 */
public class DZUserIcon {

	private String user_id;
	private String nickname;
	private String profile_image_url;
	private String gender;
	private String distance;
	private int is_att;
	private String car_modle;
	private String charge_port_type;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getGender() {
		return gender;
	}

	public String getDistance() {
		return distance;
	}

	public int getIs_att() {
		return is_att;
	}

	public void setIs_att(int is_att) {
		this.is_att = is_att;
	}

	public String getCar_modle() {
		return car_modle;
	}

	public String getCharge_port_type() {
		return charge_port_type;
	}
}
