package com.dz.tt.parser;

import com.dz.tt.model.Dianzhuang;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of stations. Each is read as a Dianzhuang (a DianzhuangBase with the detail fields), since the
 * older list screen (MapListActivity) reads those fields off the list.
 */
public class DianzhuangListParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
		// The list is typed as DianzhuangBase, but every element is a Dianzhuang, so callers may
		// cast. A missing "data" gives an empty list.
		ArrayList<DianzhuangBase> list = new ArrayList<DianzhuangBase>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				list.add(JsonUtils.fromJson(json, Dianzhuang.class));
			}
		}
		return list;
	}

}
