/*
 * Holds app version data. A new instance has code -1, empty strings for lowest version, download
 * link and content, and update time "0".
 */
package com.dz.tt.model;

/**
 * 版本信息
 */
public class Version {

	private int code = -1;// 应用程序的版本号
	private String ver_lowest = "";// 最低版本
	private String ver_down = "";// 下载地址
	private String ver_updatetime = "0";// 更新时间
	private String ver_content = "";// 版本描述
	/**
	 * Has no default and stays null until set, unlike the other string fields.
	 */
	private String ver_version; // 字符串 版本号;

	public Version() {

	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getVer_lowest() {
		return ver_lowest;
	}

	public void setVer_lowest(String ver_lowest) {
		this.ver_lowest = ver_lowest;
	}

	public String getVer_down() {
		return ver_down;
	}

	public void setVer_down(String ver_down) {
		this.ver_down = ver_down;
	}

	public String getVer_updatetime() {
		return ver_updatetime;
	}

	public void setVer_updatetime(String ver_updatetime) {
		this.ver_updatetime = ver_updatetime;
	}

	public String getVer_content() {
		return ver_content;
	}

	public void setVer_content(String ver_content) {
		this.ver_content = ver_content;
	}

	public String getVer_version() {
		return ver_version;
	}

	public void setVer_version(String ver_version) {
		this.ver_version = ver_version;
	}

}
