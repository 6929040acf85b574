/*
 * Maps the whole reply body onto one DzPointDetailImgUrl with JsonUtils.fromJson, rather than only
 * its "data" field.
 */
package com.dz.tt.parser;

import com.dz.tt.model.DzPointDetailImgUrl;
import com.dz.tt.utils.JsonUtils;

import org.json.JSONException;

public class DzPointDetailImgUrlParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		DzPointDetailImgUrl imgUrl = JsonUtils.fromJson(jsonString, DzPointDetailImgUrl.class);
		return imgUrl;
	}
}
