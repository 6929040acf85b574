/*
 * Holds one station comment as five strings with getters only: the author's id, nickname and
 * picture URL, the text, and addtime as unparsed text.
 */
package com.dz.tt.model;

import java.io.Serializable;

/**
 * A comment on a station (charge_feedback, Dianzhuang.pinglunlist).
 */
public class DianzhuangPinglun implements Serializable {

	private String userid;
	private String nickname;
	private String profile_image_url;
	private String content;
	private String addtime;

	public String getUserid() {
		return userid;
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
}
