/*
 * Describes one followed person: id, nickname, signature, head image, distance and gender, all
 * held as strings with plain getters and setters.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class MyFocusPeople implements  Serializable{
private String  att_auid;
private String  att_nick;
private String  att_sign;
private String  att_head;
private String  distance;
private String  gender;
public String getAtt_auid() {
	return att_auid;
}
public void setAtt_auid(String att_auid) {
	this.att_auid = att_auid;
}
public String getGender() {
	return gender;
}
public void setGender(String gender) {
	this.gender = gender;
}
public String getAtt_nick() {
	return att_nick;
}
public void setAtt_nick(String att_nick) {
	this.att_nick = att_nick;
}
public String getAtt_sign() {
	return att_sign;
}
public void setAtt_sign(String att_sign) {
	this.att_sign = att_sign;
}
public String getAtt_head() {
	return att_head;
}
public void setAtt_head(String att_head) {
	this.att_head = att_head;
}
/**
 * Distance is returned as stored text, with no unit or parsing applied.
 */
public String getDistance() {
	return distance;
}
public void setDistance(String distance) {
	this.distance = distance;
}

	
}
