/*
 * Holds one shop review as the reply gives it, with the creation time as a string. It has only
 * getters, so nothing in this class changes a field.
 */
package com.dz.tt.model;

/**
 * A review of a shop.
 */
public class Comment {

	private String nickname;
	private String user_avatar;
	private String comment_txt;
	private String from;
	private String create_time;

	public String getNickname() {
		return nickname;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getComment_txt() {
		return comment_txt;
	}

	public String getFrom() {
		return from;
	}

	public String getCreate_time() {
		return create_time;
	}
}
