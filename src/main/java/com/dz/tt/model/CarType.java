/*
 * Serializable bean of four String fields, each reached through a getter and setter pair that
 * performs no checks. The fields start null, and each getter returns whatever value was last
 * stored, including null.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class CarType implements Serializable
{
	private String ct_id;
	private String ct_type;
	private String eletype_num;
	private String vendor_id;
	
	public String getCt_id() {
		return ct_id;
	}
	public void setCt_id(String ct_id) {
		this.ct_id = ct_id;
	}
	public String getCt_type() {
		return ct_type;
	}
	public void setCt_type(String ct_type) {
		this.ct_type = ct_type;
	}
	public String getEletype_num() {
		return eletype_num;
	}
	public void setEletype_num(String eletype_num) {
		this.eletype_num = eletype_num;
	}
	public String getVendor_id() {
		return vendor_id;
	}
	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
	}


}
