/*
 * Maps each element of the "data" array to a DZRentCar, attaches its nested carinfo object mapped
 * separately as RentalCarInfo, and returns the cars in array order.
 */
package com.dz.tt.parser;

import com.dz.tt.model.DZRentCar;
import com.dz.tt.model.RentalCarInfo;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentCarParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONArray array = new JSONObject(jsonString).getJSONArray("data");
		ArrayList<DZRentCar> rentCarArrayList = new ArrayList<DZRentCar>();
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				String json = array.getString(i);
				DZRentCar rentCar = JsonUtils.fromJson(json, DZRentCar.class);
				// Reads the same element again as an object to pull out carinfo; if an element
				// lacks that key, get throws JSONException.
				RentalCarInfo rentalCarInfo = JsonUtils.fromJson(array.getJSONObject(i).get("carinfo").toString(), RentalCarInfo.class);
				rentCar.setRentalCarInfo(rentalCarInfo);
				rentCarArrayList.add(rentCar);
			}
		}
		return rentCarArrayList;
	}

}
