package com.dz.tt.push.domain;

/**
 * An official message (push_msg); push_action 300-302 point review, 400-402 picture review.
 */
public class PushNotification {

	/**
	 * push_time stays the server's text; nothing here parses it into a date.
	 */
	private int push_action;
	private String push_time;

	public int getPush_action() {
		return push_action;
	}

	public String getPush_time() {
		return push_time;
	}
}
