/*
 * Serializable bean of fifteen fields (eleven Strings, two floats and two ints), each with a
 * getter and setter that perform no checks. There is only the default constructor, and there is no
 * toString, equals or hashCode, so two instances compare equal only when they are the same object.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class DZHaveBespeak implements Serializable{

	private String dianzhuanghao;
	/**
	 * The time fields are plain Strings, so no format is enforced here and any text, including
	 * null, is stored as given.
	 */
	private String update_time;
	private String bespeak_start_time;
	private String bespeak_end_time;
	/**
	 * These count-like values are Strings, so no parsing or range check happens in this class;
	 * callers needing a number must parse the text themselves.
	 */
	private String bespeak_current_num;
	/**
	 * Both charges are binary floats, so a value such as 0.1 is held approximately, and each reads
	 * 0.0f until set.
	 */
	private float service_charge;
	private float bespeak_charge;
	private String operate_current_num;
	private String dianzhanid;
	/**
	 * The ints read 0 until set, so an unset object cannot be told apart from one explicitly given
	 * 0.
	 */
	private int is_bespeaking;
	private int user_id;
	private String user_pay_card_id;
	private String charid;
	private String title;
	private String bespeak_result;

	
	public String getBespeak_result() {
		return bespeak_result;
	}

	public void setBespeak_result(String bespeak_result) {
		this.bespeak_result = bespeak_result;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_pay_card_id() {
		return user_pay_card_id;
	}

	public void setUser_pay_card_id(String user_pay_card_id) {
		this.user_pay_card_id = user_pay_card_id;
	}

	public String getDianzhuanghao() {
		return dianzhuanghao;
	}

	public void setDianzhuanghao(String dianzhuanghao) {
		this.dianzhuanghao = dianzhuanghao;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getBespeak_start_time() {
		return bespeak_start_time;
	}

	public void setBespeak_start_time(String bespeak_start_time) {
		this.bespeak_start_time = bespeak_start_time;
	}

	public String getBespeak_end_time() {
		return bespeak_end_time;
	}

	public void setBespeak_end_time(String bespeak_end_time) {
		this.bespeak_end_time = bespeak_end_time;
	}

	public String getBespeak_current_num() {
		return bespeak_current_num;
	}

	public void setBespeak_current_num(String bespeak_current_num) {
		this.bespeak_current_num = bespeak_current_num;
	}

	public float getService_charge() {
		return service_charge;
	}

	public void setService_charge(float service_charge) {
		this.service_charge = service_charge;
	}

	public float getBespeak_charge() {
		return bespeak_charge;
	}

	public void setBespeak_charge(float bespeak_charge) {
		this.bespeak_charge = bespeak_charge;
	}

	public String getOperate_current_num() {
		return operate_current_num;
	}

	public void setOperate_current_num(String operate_current_num) {
		this.operate_current_num = operate_current_num;
	}

	public String getDianzhanid() {
		return dianzhanid;
	}

	public void setDianzhanid(String dianzhanid) {
		this.dianzhanid = dianzhanid;
	}

	public int getIs_bespeaking() {
		return is_bespeaking;
	}

	public void setIs_bespeaking(int is_bespeaking) {
		this.is_bespeaking = is_bespeaking;
	}

	public String getCharid() {
		return charid;
	}

	public void setCharid(String charid) {
		this.charid = charid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
