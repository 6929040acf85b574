/*
 * Holds a user's profile, including chat credentials, car and charging-port choices and pets. It
 * is Serializable so ChatActivity can pass it as the "userInfo" extra. Serializing it also writes
 * the pets list, so Pet must be Serializable too or that write fails. Several getters return or
 * derive their value from the same field.
 */
package com.dz.tt.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user: the "data" of login and the row of dz_user.
 */
public class DUserInfo implements Serializable {

	/**
	 * An int, so a missing id stays 0; getUser_idStr and getUid both turn it into text, e.g. 42
	 * becomes "42".
	 */
	private int user_id;
	private String nickname;
	private String profile_image_url;
	private String gender;
	private String address;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String location;
	/**
	 * Doubles here, while dz_user stores lat and lng as TEXT.
	 */
	private double lat;
	private double lng;
	private String signature;
	private String car_modle;
	private int car_modle_id;
	private String charge_port_type;
	private int charge_port_type_id;
	/**
	 * The chat account name: ChatActivity uses it to address messages, to key the conversation and
	 * to tell sent messages from received ones.
	 */
	private String im_username;
	private String im_password;
	private String pay_card;
	private int setpwdflag;
	private String phone;
	private int isatt;
	/**
	 * No setter in this class; only its getter reads it.
	 */
	private ArrayList<Pet> pets;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCar_modle() {
		return car_modle;
	}

	public void setCar_modle(String car_modle) {
		this.car_modle = car_modle;
	}

	public int getCar_modle_id() {
		return car_modle_id;
	}

	public void setCar_modle_id(int car_modle_id) {
		this.car_modle_id = car_modle_id;
	}

	public String getCharge_port_type() {
		return charge_port_type;
	}

	public void setCharge_port_type(String charge_port_type) {
		this.charge_port_type = charge_port_type;
	}

	public int getCharge_port_type_id() {
		return charge_port_type_id;
	}

	public void setCharge_port_type_id(int charge_port_type_id) {
		this.charge_port_type_id = charge_port_type_id;
	}

	public String getIm_username() {
		return im_username;
	}

	public void setIm_username(String im_username) {
		this.im_username = im_username;
	}

	public String getIm_password() {
		return im_password;
	}

	public void setIm_password(String im_password) {
		this.im_password = im_password;
	}

	public String getPay_card() {
		return pay_card;
	}

	public void setPay_card(String pay_card) {
		this.pay_card = pay_card;
	}

	public int getSetpwdflag() {
		return setpwdflag;
	}

	public void setSetpwdflag(int setpwdflag) {
		this.setpwdflag = setpwdflag;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getIsatt() {
		return isatt;
	}

	public void setIsatt(int isatt) {
		this.isatt = isatt;
	}

	public ArrayList<Pet> getPets() {
		return pets;
	}

	/**
	 * ChatActivity.StartChat compares this with the target id to refuse a chat with oneself.
	 */
	public String getUser_idStr() {
		return String.valueOf(user_id);
	}

	public String getUid() {
		return String.valueOf(user_id);
	}

	/**
	 * Returns the same field as getProfile_image_url.
	 */
	public String getUserProfileUrl() {
		return profile_image_url;
	}
}
