/*
 * Holds one booking as read-only fields that are returned as stored. Every field is a string
 * except dianzhuangid, so times, price and distance arrive as unparsed text.
 */
package com.dz.tt.model;

/**
 * A booking of a private station; status is the text shown ("待处理", "已接受", ...).
 */
public class Yuyue {

	private String id;
	private String userid;
	private String nickname;
	private String profile_image_url;
	private String tel;
	private String chexing;
	/**
	 * Being an int, dianzhuangid reads as 0 when it is missing, rather than null like the string
	 * fields around it.
	 */
	private int dianzhuangid;
	private String dianzhuangname;
	private String dianzhuangzhu;
	private String zhuangzhuid;
	private String yuyueshijian;
	private String price;
	private String distance;
	private String addtime;
	/**
	 * Code that branches on status must compare it with the exact strings, because it holds
	 * display text.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getTel() {
		return tel;
	}

	public String getChexing() {
		return chexing;
	}

	public int getDianzhuangid() {
		return dianzhuangid;
	}

	public String getDianzhuangname() {
		return dianzhuangname;
	}

	public String getDianzhuangzhu() {
		return dianzhuangzhu;
	}

	public String getZhuangzhuid() {
		return zhuangzhuid;
	}

	public String getYuyueshijian() {
		return yuyueshijian;
	}

	public String getPrice() {
		return price;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getStatus() {
		return status;
	}
}
