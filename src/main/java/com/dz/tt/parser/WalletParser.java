/*
 * Re-serializes the "data" object to text and maps that to a Wallet with JsonUtils, returning the
 * single wallet rather than a list.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Wallet;
import com.dz.tt.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletParser extends BaseParser{
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject dataObj = new JSONObject(jsonString).optJSONObject("data");
		String json = dataObj.toString();
		Wallet wallet = JsonUtils.fromJson(json, Wallet.class);
		return wallet;
	}
}
