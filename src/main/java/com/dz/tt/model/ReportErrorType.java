/*
 * Holds one error_type string, readable only through its getter.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class ReportErrorType implements Serializable {

	private String error_type;

	public String getError_type() {
		return error_type;
	}
}
