/*
 * Maps the object under the reply's "data" key to AndroidFileUrl; getJSONObject throws when that
 * key is missing or is not an object, and BaseParser then returns null.
 */
package com.dz.tt.parser;

import com.dz.tt.model.AndroidFileUrl;
import com.dz.tt.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidFileParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject dataObj = new JSONObject(jsonString).getJSONObject("data");
		AndroidFileUrl androidFileUrl = JsonUtils.fromJson(dataObj.toString(), AndroidFileUrl.class);
		return androidFileUrl;
	}
}
