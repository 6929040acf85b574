/*
 * Reads the array stored under key "1" inside the "data" object and turns each element into a
 * Variety, copying id, pid, name and index.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Variety;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VarietyParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		ArrayList<Variety> varieties = new ArrayList<Variety>();
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray oneObj = jsonObject.optJSONObject("data").optJSONArray("1");
		int length = oneObj.length();
		for (int i = 0; i < length; i++) {
			JSONObject object = oneObj.getJSONObject(i);
			Variety variety = new Variety();
			// JSON id goes to varietyId and pid to petId; absent numbers become 0 and absent text
			// an empty string.
			variety.setVarietyId(object.optInt("id"));
			variety.setPetId(object.optInt("pid"));
			variety.setName(object.optString("name"));
			variety.setIndex(object.optString("index"));
			varieties.add(variety);
		}
		return varieties;
	}

}
