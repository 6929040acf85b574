package com.dz.tt.model;

/**
 * A post in the "my car" feed.
 */
public class Wodeche {

	private String content;
	/**
	 * day and time are separate strings; no date value is built here.
	 */
	private String day;
	private String time;

	public String getContent() {
		return content;
	}

	public String getDay() {
		return day;
	}

	public String getTime() {
		return time;
	}
}
