/*
 * Parses a nearby-users reply into a NearbyResponse that holds two lists built from the same
 * "data" array. When "data" is missing or is not an array, the response still carries two empty
 * lists rather than nulls.
 */
package com.dz.tt.parser;

import com.dz.tt.model.NearbyResponse;
import com.dz.tt.model.Pet;
import com.dz.tt.model.ZhuangyouSimpleInfo;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyParser extends BaseParser {

	/**
	 * Each user of "data" is read both as a friend (Pet) and as a nearby user
	 * (ZhuangyouSimpleInfo).
	 */
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
		ArrayList<Pet> pets = new ArrayList<Pet>();
		ArrayList<ZhuangyouSimpleInfo> simpleInfos = new ArrayList<ZhuangyouSimpleInfo>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				pets.add(JsonUtils.fromJson(json, Pet.class));
				simpleInfos.add(JsonUtils.fromJson(json, ZhuangyouSimpleInfo.class));
			}
		}
		// The two lists stay parallel: index i of each comes from element i of "data". An example
		// is element 0 giving both pets.get(0) and simpleInfos.get(0).
		NearbyResponse response = new NearbyResponse();
		response.setPets(pets);
		response.setSimpleInfos(simpleInfos);
		return response;
	}
}
