package com.dz.tt.model;

/**
 * A picture or voice note of a chat message (its content as JSON).
 */
public class ChatFile {

	private String path;
	private String url;
	/**
	 * second and size are 0 unless set; the class has only getters.
	 */
	private int second;
	private int size;

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public int getSecond() {
		return second;
	}

	public int getSize() {
		return size;
	}
}
