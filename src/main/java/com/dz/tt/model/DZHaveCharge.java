/*
 * Serializable bean of fifteen fields (thirteen Strings, one int and one float), each with a
 * getter and setter that perform no checks. toString prints twelve of them.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class DZHaveCharge implements Serializable{

	
	private String charging_id;
	private String evc_number;
	private String user_pay_card_id;
	private String start_time;
	private String end_time;
	/**
	 * Unlike the float fields with the same names in DZHaveBespeak, these are Strings, so copying
	 * between the two classes needs Float.parseFloat or String.valueOf, and parseFloat throws
	 * NumberFormatException on text that is not numeric.
	 */
	private String service_charge;
	private String bespeak_charge;
	/**
	 * ischarging reads 0 until set, and the setter accepts any int value.
	 */
	private int ischarging;
	private String error;
	private String dianzhanid;
	private String title;
	private String charid;
	private String electric_charge;
	/**
	 * em is the only float field here and defaults to 0.0f.
	 */
	private float em;
	private String total_charge_time;
	
	public String getTotal_charge_time() {
		return total_charge_time;
	}

	public void setTotal_charge_time(String total_charge_time) {
		this.total_charge_time = total_charge_time;
	}

	public float getEm() {
		return em;
	}

	public void setEm(float em) {
		this.em = em;
	}

	public String getElectric_charge() {
		return electric_charge;
	}

	public void setElectric_charge(String electric_charge) {
		this.electric_charge = electric_charge;
	}

	public int getIscharging() {
		return ischarging;
	}

	public void setIscharging(int ischarging) {
		this.ischarging = ischarging;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getCharging_id() {
		return charging_id;
	}

	public void setCharging_id(String charging_id) {
		this.charging_id = charging_id;
	}

	public String getEvc_number() {
		return evc_number;
	}

	public void setEvc_number(String evc_number) {
		this.evc_number = evc_number;
	}

	public String getUser_pay_card_id() {
		return user_pay_card_id;
	}

	public void setUser_pay_card_id(String user_pay_card_id) {
		this.user_pay_card_id = user_pay_card_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getError() {
		return error;
	}

	public String getService_charge() {
		return service_charge;
	}

	public void setService_charge(String service_charge) {
		this.service_charge = service_charge;
	}

	public String getBespeak_charge() {
		return bespeak_charge;
	}

	public void setBespeak_charge(String bespeak_charge) {
		this.bespeak_charge = bespeak_charge;
	}

	/**
	 * setError is paired with getError above; it sits apart from it, but the two read and write
	 * the same field.
	 */
	public void setError(String error) {
		this.error = error;
	}

	public String getDianzhanid() {
		return dianzhanid;
	}

	public void setDianzhanid(String dianzhanid) {
		this.dianzhanid = dianzhanid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCharid() {
		return charid;
	}

	public void setCharid(String charid) {
		this.charid = charid;
	}

	/**
	 * The output covers charging_id through charid, twelve fields in all; electric_charge, em and
	 * total_charge_time never appear.
	 */
	@Override
	public String toString() {
		return "DZHaveCharge [charging_id=" + charging_id + ", evc_number="
				+ evc_number + ", user_pay_card_id=" + user_pay_card_id
				+ ", start_time=" + start_time + ", end_time=" + end_time
				+ ", service_charge=" + service_charge + ", bespeak_charge="
				+ bespeak_charge + ", ischarging=" + ischarging + ", error="
				+ error + ", dianzhanid=" + dianzhanid + ", title=" + title
				+ ", charid=" + charid + "]";
	}
	
}
