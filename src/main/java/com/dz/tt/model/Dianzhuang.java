/*
 * Holds one station's detail as plain fields with getters, adding to DianzhuangBase the
 * coordinates as text, contact and operator strings, an int isrenzheng and three nested values: an
 * Image list, a DianzhuangPinglun list and a Seeker. No method here computes or checks anything,
 * and each getter returns its field as stored, so a list or seeker that was never filled comes
 * back null.
 */
package com.dz.tt.model;

import java.util.ArrayList;

/**
 * The detail of a station (dianzhuanginfo): the base fields plus its pictures, comments and
 * the user who reported it (seeker).
 */
public class Dianzhuang extends DianzhuangBase {

	/**
	 * id, oper_name, oper_tel, verifiable and the three nested fields have a getter but no setter,
	 * so no method of this class can change them.
	 */
	private int id;
	private String title;
	private String lat;
	private String lng;
	private String tel;
	private String oper_name;
	private String oper_tel;
	private String chexing;
	private String pingfen;
	private int isrenzheng;
	private String price;
	private String verifiable;
	private ArrayList<Image> pics;
	private ArrayList<DianzhuangPinglun> pinglunlist;
	private Seeker seeker;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getOper_name() {
		return oper_name;
	}

	public String getOper_tel() {
		return oper_tel;
	}

	public String getChexing() {
		return chexing;
	}

	public void setChexing(String chexing) {
		this.chexing = chexing;
	}

	public String getPingfen() {
		return pingfen;
	}

	public void setPingfen(String pingfen) {
		this.pingfen = pingfen;
	}

	public int getIsrenzheng() {
		return isrenzheng;
	}

	public void setIsrenzheng(int isrenzheng) {
		this.isrenzheng = isrenzheng;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVerifiable() {
		return verifiable;
	}

	public ArrayList<Image> getPics() {
		return pics;
	}

	public ArrayList<DianzhuangPinglun> getPinglunlist() {
		return pinglunlist;
	}

	public Seeker getSeeker() {
		return seeker;
	}
}
