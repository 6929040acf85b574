/*
 * Turns a response whose "data" member is one object into a list holding a single DZRentCarDetail,
 * or an empty list when the data text is empty.
 */
package com.dz.tt.parser;

import com.dz.tt.model.DZRentCarDetail;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RentCarDetailParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		String jsonObject = obj.getString("data");
		JSONObject object = obj.getJSONObject("data");
		ArrayList<DZRentCarDetail> dzRentCarDetails = new ArrayList<DZRentCarDetail>();
		if (jsonObject != null && jsonObject.length() > 0) {
			DZRentCarDetail rentalCarInfo = JsonUtils.fromJson(jsonObject, DZRentCarDetail.class);
			// The two station objects are mapped on their own as DianzhuangBase and then set onto
			// the detail, so those fields come from this separate mapping of the nested objects.
			DianzhuangBase backstationinfo = JsonUtils.fromJson(object.get("backstationinfo").toString(), DianzhuangBase.class);
			DianzhuangBase takestationinfo = JsonUtils.fromJson(object.get("takestationinfo").toString(), DianzhuangBase.class);
			rentalCarInfo.setBackstationinfo(backstationinfo);
			rentalCarInfo.setTakestationinfo(takestationinfo);
			dzRentCarDetails.add(rentalCarInfo);
		}
		return dzRentCarDetails;
	}

}
