/*
 * Holds a post's title, its Image list, the Pet that wrote it, and its like and comment totals as
 * ints, each read through a getter only.
 */
package com.dz.tt.model;

import java.util.ArrayList;

/**
 * A post with its author.
 */
public class Feed {

	private String title;
	private ArrayList<Image> imgs;
	private Pet pet;
	private int like_sum;
	private int comment_sum;

	public String getTitle() {
		return title;
	}

	public ArrayList<Image> getImgs() {
		return imgs;
	}

	public Pet getPet() {
		return pet;
	}

	public int getLike_sum() {
		return like_sum;
	}

	public int getComment_sum() {
		return comment_sum;
	}
}
