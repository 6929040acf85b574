/*
 * Re-serializes the "data" object and maps it to one Yuyue with JsonUtils, the single-item
 * counterpart of YuyueListParser for the same type.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Yuyue;
import com.dz.tt.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YuyueParser extends BaseParser{
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject dataObj = new JSONObject(jsonString).optJSONObject("data");
		String json = dataObj.toString();
		Yuyue yuyue = JsonUtils.fromJson(json, Yuyue.class);
		return yuyue;
	}
}
