/*
 * Returns the "data" member as plain text, or an empty string when it is absent.
 */
package com.dz.tt.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCardParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		String userCard = obj.optString("data");
		return userCard;
	}

}
