/*
 * Holds the result of a login: its kind, set to one of the official, Weibo or QQ constants, the
 * third-party access token, the token's expiry both as the returned string of seconds and as a
 * long timestamp, and the third-party id and nickname.
 */
package com.dz.tt.model;

/**
 * 存储登录信息.Bean类
 */
public class LoginInfo {

	/**
	 * 登录类型：官方登录
	 */
	public static final int LOGIN_TYPE_OFFICAL = 100;

	/**
	 * 登录类型：微博登录
	 */
	public static final int LOGIN_TYPE_WEIBO = 101;

	/**
	 * 登录类型：QQ登录
	 */
	public static final int LOGIN_TYPE_QQ = 102;

	/**
	 * 登录类型(官方 = 100; 微博登录 = 101; qq登录 = 102)
	 */
	private int login_type;
	/**
	 * 第三方 accessToken,为当前用户唯一身份
	 */
	private String access_token;
	/**
	 * 第三方 accessToken 过期的时间.单位:秒
	 */
	private String expires_in;
	/**
	 * accessToken 过期的时间戳
	 */
	private long expires_time;
	/**
	 * 第三方 登录返回的 other_id
	 */
	private String other_id;
	/**
	 * 第三方 登录返回的 nick_name
	 */
	private String nick_name;
	
	/**
	 * Accessor names use camel case while the fields keep underscores, and toString prints the
	 * underscore names.
	 */
	public String getAccessToken() {
		return access_token;
	}

	public void setAccessToken(String accessToken) {
		this.access_token = accessToken;
	}

	/**
	 * Returns expires_in, the seconds string; expires_time is set separately and is never derived
	 * from it in this class.
	 */
	public String getExpires() {
		return expires_in;
	}

	public void setExpires(String expires) {
		this.expires_in = expires;
	}

	public String getOtherId() {
		return other_id;
	}

	public void setOtherId(String uid) {
		this.other_id = uid;
	}

	public int getLoginType() {
		return login_type;
	}

	public void setLoginType(int login_type) {
		this.login_type = login_type;
	}

	public long getExpires_time() {
		return expires_time;
	}

	public void setExpires_time(long expires_time) {
		this.expires_time = expires_time;
	}

	public String getNickName() {
		return nick_name;
	}

	public void setNickName(String nickName) {
		this.nick_name = nickName;
	}

	/**
	 * Prints every field, with string values wrapped in single quotes.
	 */
	@Override
	public String toString() {
		return "LoginInfo{" +
				"login_type=" + login_type +
				", access_token='" + access_token + '\'' +
				", expires_in='" + expires_in + '\'' +
				", expires_time=" + expires_time +
				", other_id='" + other_id + '\'' +
				", nick_name='" + nick_name + '\'' +
				'}';
	}

}
