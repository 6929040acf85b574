/*
 * Holds one news item's id, title, image, intro and add time as read-only strings; Serializable,
 * so it can be written whole.
 */
package com.dz.tt.model;

import java.io.Serializable;

/**
 * A news item (dz_oliolist).
 */
public class DianZhuangNews implements Serializable {

	private String id;
	private String title;
	private String img;
	private String intro;
	private String addtime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getIntro() {
		return intro;
	}

	public String getAddtime() {
		return addtime;
	}
}
