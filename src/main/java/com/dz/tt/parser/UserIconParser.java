/*
 * Maps each element of the optional "data" array to a DZUserIcon with JsonUtils, in array order.
 */
package com.dz.tt.parser;

import com.dz.tt.model.DZUserIcon;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserIconParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONArray array = new JSONObject(jsonString).optJSONArray("data");
		ArrayList<DZUserIcon> list=new ArrayList<DZUserIcon>();
		// Without a data array the list comes back empty rather than null, so callers can iterate
		// it directly.
		if (array!=null) {
			int lenth = array.length();
			for (int i = 0; i < lenth; i++) {
				String string = array.getString(i);
				DZUserIcon usericon = JsonUtils.fromJson(string, DZUserIcon.class);
				list.add(usericon);
			}
		}
		return list;
	}

}
