/*
 * Holds one post read-only: author fields, text, an Image list, three time strings, two int
 * counters and two Pinglun lists. The counters are separate from the lists, so like_count need not
 * equal the size of dianzanlist, nor pinglun_count that of pinglunlist, and nothing here
 * reconciles them.
 */
package com.dz.tt.model;

import java.util.ArrayList;

/**
 * A post of the drivers' circle with its likes (dianzanlist) and comments.
 */
public class Zhuangyou {

	private int id;
	private String userid;
	private String user_id;
	private String username;
	private String userphoto;
	private String gender;
	private String title;
	private String content;
	private ArrayList<Image> pics;
	private String addtime;
	private String day;
	private String time;
	private int like_count;
	private int pinglun_count;
	/**
	 * Likes use the same Pinglun type as comments, so a like entry is read through the same
	 * getters as a comment.
	 */
	private ArrayList<Pinglun> dianzanlist;
	private ArrayList<Pinglun> pinglunlist;

	public int getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public String getGender() {
		return gender;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<Image> getPics() {
		return pics;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getDay() {
		return day;
	}

	public String getTime() {
		return time;
	}

	public int getLike_count() {
		return like_count;
	}

	public int getPinglun_count() {
		return pinglun_count;
	}

	public ArrayList<Pinglun> getDianzanlist() {
		return dianzanlist;
	}

	public ArrayList<Pinglun> getPinglunlist() {
		return pinglunlist;
	}
}
