/*
 * Adds the logged-in user's info to the shared fields of BaseResponse.
 */
package com.dz.tt.model;

/**
 * 登录服务器返回数据
 */
public class LoginResponse extends BaseResponse {

    private DUserInfo dUserInfo;

    public DUserInfo getdUserInfo() {
        return dUserInfo;
    }

    public void setdUserInfo(DUserInfo dUserInfo) {
        this.dUserInfo = dUserInfo;
    }
}
