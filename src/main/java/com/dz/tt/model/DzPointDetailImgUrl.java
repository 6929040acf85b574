package com.dz.tt.model;

/**
 * Reply of dzele_img: {code,msg,img_url}.
 */
public class DzPointDetailImgUrl extends BaseResponse {

	/**
	 * Not initialised, so it is null unless the reply sets it.
	 */
	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
