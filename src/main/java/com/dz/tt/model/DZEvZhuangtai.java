/*
 * Read-only pile state. bespeak, charge and is_off are strings, so they are compared against text
 * values such as "1" or "2", not numbers.
 */
package com.dz.tt.model;

/**
 * State of a charging pile, as DZEv without its user.
 */
public class DZEvZhuangtai {

	private String evc_number;
	private int charid;
	private String bespeak;
	private String charge;
	private String is_off;
	private String now_user;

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
}
