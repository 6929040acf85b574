/*
 * Wraps a response whose "data" member is a single object into a list of one DianzhuangBase, the
 * same ArrayList shape the array parsers in this package return.
 */
package com.dz.tt.parser;

import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleInfoRecentlyParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		ArrayList<DianzhuangBase> selectCollectionArrayList = new ArrayList<DianzhuangBase>();
		String jsonObject = obj.getString("data");
		// An empty data string leaves the list empty.
		if (jsonObject != null && jsonObject.length() > 0) {
			DianzhuangBase dz = JsonUtils.fromJson(jsonObject, DianzhuangBase.class);
			selectCollectionArrayList.add(dz);
		}
		return selectCollectionArrayList;
	}

}
