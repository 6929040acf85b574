package com.dz.tt.model;

/**
 * Reply envelope of the app server: {"code":200,"msg":"..."}; 200 means success.
 */
public class BaseResponse {

	/**
	 * A new instance has code 0, so it counts as success only once code is set to 200.
	 */
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
