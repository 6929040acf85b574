/*
 * Holds one nearby user's fields with getters; isatt is the only field with a setter, so it is the
 * only value a caller can change after the object is filled.
 */
package com.dz.tt.model;

/**
 * A user near me (userlist); isatt 1 = followed.
 */
public class ZhuangyouSimpleInfo {

	/**
	 * user_id is an int here, while Pinglun keeps its user_id as a string.
	 */
	private int user_id;
	private String nickname;
	private String profile_image_url;
	private String gender;
	private String distance;
	private int isatt;
	private String car_modle;
	private String charge_port_type;

	public int getUser_id() {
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

	public int getIsatt() {
		return isatt;
	}

	public void setIsatt(int isatt) {
		this.isatt = isatt;
	}

	public String getCar_modle() {
		return car_modle;
	}

	public String getCharge_port_type() {
		return charge_port_type;
	}
}
