/*
 * Re-serializes the "data" object and maps it to a single Zhuangyou with JsonUtils;
 * ZhuangyouquanListParser handles the array form of the same type.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Zhuangyou;
import com.dz.tt.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuangyouquanParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject dataObj = new JSONObject(jsonString).optJSONObject("data");
		String json = dataObj.toString();
		Zhuangyou zhuangyou = JsonUtils.fromJson(json, Zhuangyou.class);
		return zhuangyou;
	}
}
