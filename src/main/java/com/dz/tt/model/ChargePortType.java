/*
 * Serializable pair of Strings, eletype and eletype_num, stored and returned unchanged; both are
 * null until their setters run.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class ChargePortType implements Serializable 
{
	private String eletype;
	private String eletype_num;
	
	public String getEletype() {
		return eletype;
	}
	public void setEletype(String eletype) {
		this.eletype = eletype;
	}
	public String getEletype_num() {
		return eletype_num;
	}
	public void setEletype_num(String eletype_num) {
		this.eletype_num = eletype_num;
	}
	
	
}
