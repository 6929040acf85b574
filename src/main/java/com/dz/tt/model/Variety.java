/*
 * Holds one picker entry: an int id, varietyId and petId, a name, an index string and ct_id, all
 * set through unchecked setters.
 */
package com.dz.tt.model;

import java.io.Serializable;

/**
 * A car model of the picker (getchexing, t_variety); index is the first letter of its pinyin.
 */
public class Variety implements Serializable {

	/**
	 * id has a setter but no getter, so once set it cannot be read back through this class;
	 * varietyId is a separate field.
	 */
	private int id;
	private int varietyId;
	private int petId;
	private String name;
	private String index;
	private String ct_id;

	public void setId(int id) {
		this.id = id;
	}

	public int getVarietyId() {
		return varietyId;
	}

	public void setVarietyId(int varietyId) {
		this.varietyId = varietyId;
	}

	public int getPetId() {
		return petId;
	}

	public void setPetId(int petId) {
		this.petId = petId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getCt_id() {
		return ct_id;
	}

	public void setCt_id(String ct_id) {
		this.ct_id = ct_id;
	}
}
