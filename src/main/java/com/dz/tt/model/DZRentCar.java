/*
 * Holds one rental order. Only rentalCarInfo has a setter and is filled in after parsing. Writing
 * the order as Serializable also writes that RentalCarInfo, so it must be serializable too.
 */
package com.dz.tt.model;

import java.io.Serializable;

/**
 * A car rental order of order_list; its "carinfo" is set by RentCarParser.
 */
public class DZRentCar implements Serializable {

	private String orderid;
	private int orderstatus;
	private String takestationname;
	private String backdstationname;
	private RentalCarInfo rentalCarInfo;

	public String getOrderid() {
		return orderid;
	}

	public int getOrderstatus() {
		return orderstatus;
	}

	public String getTakestationname() {
		return takestationname;
	}

	public String getBackdstationname() {
		return backdstationname;
	}

	public RentalCarInfo getRentalCarInfo() {
		return rentalCarInfo;
	}

	public void setRentalCarInfo(RentalCarInfo rentalCarInfo) {
		this.rentalCarInfo = rentalCarInfo;
	}
}
