/*
 * Holds a user's int userid, phpssouid, nickname and chatusername; userid and phpssouid have
 * setters but no getters, while nickname and chatusername have both.
 */
package com.dz.tt.model;

public class UserSimpleInfo {

	private int userid;
	private String phpssouid;
	private String nickname;
	private String chatusername;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setPhpssouid(String phpssouid) {
		this.phpssouid = phpssouid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getChatusername() {
		return chatusername;
	}

	public void setChatusername(String chatusername) {
		this.chatusername = chatusername;
	}
}
