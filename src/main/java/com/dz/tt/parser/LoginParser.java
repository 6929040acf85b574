package com.dz.tt.parser;

import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends BaseParser {

	/**
	 * code and msg come from the body, the user from its "data" object (null when there is none,
	 * as in a refused login).
	 */
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		// The body is read twice: whole into LoginResponse for code and msg, then "data" on its
		// own into the user.
		LoginResponse response = JsonUtils.fromJson(jsonString, LoginResponse.class);
		JSONObject dataObj = obj.optJSONObject("data");
		if (dataObj != null) {
			response.setdUserInfo(JsonUtils.fromJson(dataObj.toString(), DUserInfo.class));
		}
		return response;
	}

}
