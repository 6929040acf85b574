/*
 * Builds UserSimpleInfo objects field by field from each element of the "data" array, copying
 * userid, phpssouid, nickname and chatusername.
 */
package com.dz.tt.parser;

import com.dz.tt.model.UserSimpleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class USimpleInfoParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		JSONArray arrayObj = obj.optJSONArray("data");
		int length = arrayObj.length();
		ArrayList<UserSimpleInfo> us = new ArrayList<UserSimpleInfo>();
		for (int i = 0; i < length; i++) {
			// Each element is cast to JSONObject, so an element of any other type throws
			// ClassCastException.
			JSONObject item = (JSONObject) arrayObj.get(i);
			UserSimpleInfo simpleInfo = new UserSimpleInfo();
			// The opt getters fill defaults for absent keys: 0 for userid and an empty string for
			// the text fields.
			simpleInfo.setUserid(item.optInt("userid"));
			simpleInfo.setPhpssouid(item.optString("phpssouid"));
			simpleInfo.setNickname(item.optString("nickname"));
			simpleInfo.setChatusername(item.optString("chatusername"));
			us.add(simpleInfo);
		}
		return us;
	}

}
