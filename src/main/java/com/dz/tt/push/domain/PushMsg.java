package com.dz.tt.push.domain;

/**
 * A pile state pushed while booking or charging: "1" in bespeak/charge means booked/charging.
 */
public class PushMsg {

	/**
	 * Kept as strings, so compare them with "1", not as numbers.
	 */
	private String bespeak;
	private String charge;

	public String getBespeak() {
		return bespeak;
	}

	public String getCharge() {
		return charge;
	}
}
