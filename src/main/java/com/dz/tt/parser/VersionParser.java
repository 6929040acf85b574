/*
 * Maps the whole response string, not just its data member, to a Version with JsonUtils.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Version;
import com.dz.tt.utils.JsonUtils;

import org.json.JSONException;

public class VersionParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		Version version = JsonUtils.fromJson(jsonString, Version.class);
		return version;
	}
}
