/*
 * Holds one activity as read-only strings, including state as "0", "1" or "2" and addtime as
 * given. It is Serializable, so it can be written whole, for example as an Intent extra.
 */
package com.dz.tt.model;

import java.io.Serializable;

/**
 * An activity (dz_oiaylist, dz_myactivity); state 0 not started, 1 ongoing, 2 finished.
 */
public class DianZhuangActive implements Serializable {

	private String aid;
	private String title;
	private String intro;
	private String address;
	private String addtime;
	private String state;
	private String aypt_sum;

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	public String getAddress() {
		return address;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getState() {
		return state;
	}

	public String getAypt_sum() {
		return aypt_sum;
	}
}
