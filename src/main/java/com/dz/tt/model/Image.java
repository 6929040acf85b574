package com.dz.tt.model;

import java.io.Serializable;

/**
 * A picture of a station or a post: small and large URLs and the pixel size.
 */
public class Image implements Serializable {

	/**
	 * Both smallImg and smallurl exist; nothing here says which one is filled.
	 */
	private String smallImg;
	private String smallurl;
	private String largeurl;
	/**
	 * width and height are ints, so they are 0 when never set.
	 */
	private int width;
	private int height;

	public String getSmallImg() {
		return smallImg;
	}

	public String getSmallurl() {
		return smallurl;
	}

	public String getLargeurl() {
		return largeurl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
