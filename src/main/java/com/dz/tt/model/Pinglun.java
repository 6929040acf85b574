/*
 * Holds one post comment as nine read-only strings, with userid and user_id kept as two separate
 * values. The class has only getters.
 */
package com.dz.tt.model;

/**
 * A comment (or a like) on a post; parentuserid "0" when it answers no one.
 */
public class Pinglun {

	private String id;
	private String userid;
	private String user_id;
	private String nickname;
	private String profile_image_url;
	private String content;
	private String addtime;
	private String parentuserid;
	private String parentnickname;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getParentuserid() {
		return parentuserid;
	}

	/**
	 * The getter is named getParentNickname while the field is parentnickname; it returns that
	 * field unchanged.
	 */
	public String getParentNickname() {
		return parentnickname;
	}
}
