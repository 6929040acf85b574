/*
 * Copies fields of the "data" object into a new DUserInfo one by one, using the opt getters so an
 * absent key gives 0, NaN or an empty string instead of an error.
 */
package com.dz.tt.parser;

import com.dz.tt.model.DUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDataParser extends BaseParser{

		@Override
		protected Object parseDataContent(String jsonString)
				throws JSONException {
			JSONObject dataObj = new JSONObject(jsonString).optJSONObject("data");
			DUserInfo userInfo = new DUserInfo();
			userInfo.setUser_id(dataObj.optInt("user_id"));
			userInfo.setNickname(dataObj.optString("nickname"));
			userInfo.setProfile_image_url(dataObj.optString("profile_image_url"));
			userInfo.setGender(dataObj.optString("gender"));
			userInfo.setAddress(dataObj.optString("address"));
			userInfo.setLat(dataObj.optDouble("lat"));
			userInfo.setLng(dataObj.optDouble("lng"));
			userInfo.setLocation(dataObj.optString("location"));
			userInfo.setSignature(dataObj.optString("signature"));
			// The JSON keys chexing and chongdianleixing feed the car_modle and charge_port_type
			// fields, so each pair must stay in step if either side is renamed.
			userInfo.setCar_modle(dataObj.optString("chexing"));
			userInfo.setCharge_port_type(dataObj.optString("chongdianleixing"));
			userInfo.setIm_username(dataObj.optString("im_username"));
			userInfo.setIm_password(dataObj.optString("im_password"));
			userInfo.setPay_card(dataObj.optString("pay_card"));
			userInfo.setSetpwdflag(dataObj.optInt("setpwdflag"));
			userInfo.setIsatt(dataObj.optInt("isatt"));
			return userInfo;
		}

}
