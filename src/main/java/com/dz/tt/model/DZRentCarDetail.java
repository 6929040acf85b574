/*
 * Serializable bean of two floats, one String, five longs, one int and two DianzhuangBase
 * references, all behind getters and setters that perform no checks.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class DZRentCarDetail implements Serializable {

	private float amount;
	private float actual;
	private String orderid;
	/**
	 * The time fields are longs that read 0 until set; this class fixes no unit or epoch for them.
	 */
	private long begintime;
	private long endtime;
	/**
	 * orderstatus accepts any int and reads 0 when unset.
	 */
	private int orderstatus;
	private long ordertime;
	private long realbegintime;
	private long realendtime;
	/**
	 * Serializing this bean also serializes these references, which throws
	 * NotSerializableException unless each is null or its class is Serializable.
	 */
	private DianzhuangBase takestationinfo;
	private DianzhuangBase backstationinfo;
	
	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getActual() {
		return actual;
	}

	public void setActual(float actual) {
		this.actual = actual;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public long getBegintime() {
		return begintime;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public int getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}

	public long getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(long ordertime) {
		this.ordertime = ordertime;
	}

	public long getRealbegintime() {
		return realbegintime;
	}

	public void setRealbegintime(long realbegintime) {
		this.realbegintime = realbegintime;
	}

	public long getRealendtime() {
		return realendtime;
	}

	public void setRealendtime(long realendtime) {
		this.realendtime = realendtime;
	}

	public DianzhuangBase getTakestationinfo() {
		return takestationinfo;
	}

	/**
	 * The setter stores the given reference rather than a copy, so later changes to that object
	 * show through this bean.
	 */
	public void setTakestationinfo(DianzhuangBase takestationinfo) {
		this.takestationinfo = takestationinfo;
	}

	public DianzhuangBase getBackstationinfo() {
		return backstationinfo;
	}

	public void setBackstationinfo(DianzhuangBase backstationinfo) {
		this.backstationinfo = backstationinfo;
	}

}
