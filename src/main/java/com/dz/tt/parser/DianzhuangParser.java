/*
 * Reads the "data" object of a reply body into one Dianzhuang. getJSONObject throws JSONException
 * when "data" is missing or is not an object.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Dianzhuang;
import com.dz.tt.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DianzhuangParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject dataObj = new JSONObject(jsonString).getJSONObject("data");
		Dianzhuang dianzhuang = JsonUtils.fromJson(dataObj.toString(), Dianzhuang.class);
		return dianzhuang;
	}
}
