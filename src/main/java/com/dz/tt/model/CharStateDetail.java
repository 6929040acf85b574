/*
 * Mutable bean of one int and twelve Strings with getters and setters that perform no checks, plus
 * a toString that prints only part of the state.
 */
package com.dz.tt.model;

public class CharStateDetail {
	/**
	 * -1 stands for an id that was never set, and getId returns -1 until setId is called.
	 */
	private int id = -1;
	/**
	 * These eight Strings start empty rather than null, so their getters return "" until a setter
	 * replaces the value.
	 */
	private String charge = "";
	private String bespeak = "";
	private String time = "";
	private String now_money = "";
	private String now_kwh = "";
	private String now_user = "";
	private String time_last = "";
	private String is_off = "";
	/**
	 * These four fields have no initializer, so their getters return null until set.
	 */
	private String char_id;
	private String name;
	private String charge_port_type;
	private String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCharge_port_type() {
		return charge_port_type;
	}

	public void setCharge_port_type(String charge_port_type) {
		this.charge_port_type = charge_port_type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharge() {
		return charge;
	}

	/**
	 * No null guard: setCharge(null) makes getCharge return null, which replaces the empty-string
	 * default; the other setters behave the same way.
	 */
	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getBespeak() {
		return bespeak;
	}

	public void setBespeak(String bespeak) {
		this.bespeak = bespeak;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNow_money() {
		return now_money;
	}

	public void setNow_money(String now_money) {
		this.now_money = now_money;
	}

	public String getNow_kwh() {
		return now_kwh;
	}

	public void setNow_kwh(String now_kwh) {
		this.now_kwh = now_kwh;
	}

	public String getNow_user() {
		return now_user;
	}

	public void setNow_user(String now_user) {
		this.now_user = now_user;
	}

	public String getTime_last() {
		return time_last;
	}

	public void setTime_last(String time_last) {
		this.time_last = time_last;
	}

	public String getIs_off() {
		return is_off;
	}

	public void setIs_off(String is_off) {
		this.is_off = is_off;
	}

	/**
	 * Prints id and the eight default-initialized Strings only; char_id, name, charge_port_type
	 * and type never appear, even when they are set.
	 */
	@Override
	public String toString() {
		return "CharStateDetail [id=" + id + ", charge=" + charge
				+ ", bespeak=" + bespeak + ", time=" + time + ", now_money="
				+ now_money + ", now_kwh=" + now_kwh + ", now_user=" + now_user
				+ ", time_last=" + time_last + ", is_off=" + is_off + "]";
	}

	public String getChar_id() {
		return char_id;
	}

	public void setChar_id(String char_id) {
		this.char_id = char_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
