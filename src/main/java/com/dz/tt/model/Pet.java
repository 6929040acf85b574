/*
 * Holds one friend entry as ten strings: the uid and pid ids, name, profile_url, signature,
 * gender, distance, lat, lng and chatuseranme. Every field except pid has a setter as well as a
 * getter, so pid can be read but not changed through this class.
 */
package com.dz.tt.model;

import java.io.Serializable;

/**
 * A user in the friends list (userlist / myfriends, t_friend).
 */
public class Pet implements Serializable {

	private String uid;
	private String pid;
	private String name;
	private String profile_url;
	private String signature;
	private String gender;
	/**
	 * distance, lat and lng are strings, so no unit or number format is enforced here; a caller
	 * that compares or sorts by them must parse them first.
	 */
	private String distance;
	private String lat;
	private String lng;
	private String chatuseranme;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfile_url() {
		return profile_url;
	}

	public void setProfile_url(String profile_url) {
		this.profile_url = profile_url;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getChatuseranme() {
		return chatuseranme;
	}

	public void setChatuseranme(String chatuseranme) {
		this.chatuseranme = chatuseranme;
	}
}
