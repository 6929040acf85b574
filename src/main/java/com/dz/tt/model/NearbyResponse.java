package com.dz.tt.model;

import java.util.ArrayList;

/**
 * The users of userlist / myfriends, read as friends (pets) and as nearby users (simpleInfos).
 */
public class NearbyResponse {

	private ArrayList<Pet> pets;
	private ArrayList<ZhuangyouSimpleInfo> simpleInfos;

	public ArrayList<Pet> getPets() {
		return pets;
	}

	public void setPets(ArrayList<Pet> pets) {
		this.pets = pets;
	}

	public ArrayList<ZhuangyouSimpleInfo> getSimpleInfos() {
		return simpleInfos;
	}

	public void setSimpleInfos(ArrayList<ZhuangyouSimpleInfo> simpleInfos) {
		this.simpleInfos = simpleInfos;
	}
}
