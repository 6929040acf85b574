package com.dz.tt.parser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStationNumParser extends BaseParser {

	/**
	 * The pile counts of one station: [total, free] from data{ev_nums, free_num}.
	 */
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject dataObj = new JSONObject(jsonString).getJSONObject("data");
		// Callers read by position: index 0 is the total, 1 the free count. A missing key throws
		// JSONException.
		ArrayList<String> nums = new ArrayList<String>();
		nums.add(dataObj.getString("ev_nums"));
		nums.add(dataObj.getString("free_num"));
		return nums;
	}
}
