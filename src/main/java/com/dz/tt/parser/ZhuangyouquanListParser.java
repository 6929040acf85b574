/*
 * Maps each element of the optional "data" array to a Zhuangyou with JsonUtils, keeping array
 * order.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Zhuangyou;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuangyouquanListParser extends BaseParser {

	@Override
	public ArrayList<Zhuangyou> parseDataContent(String jsonString) throws JSONException {
		JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
		ArrayList<Zhuangyou> zhuangyouList = new ArrayList<Zhuangyou>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				Zhuangyou zhuangyou = JsonUtils.fromJson(json, Zhuangyou.class);
				zhuangyouList.add(zhuangyou);
			}
		}
		return zhuangyouList;
	}

}
