/*
 * Pairs a cooperation type's numeric id with its name; read-only and Serializable.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class CooperationType implements Serializable {

	private int id;
	private String type_name;

	public int getId() {
		return id;
	}

	public String getType_name() {
		return type_name;
	}
}
