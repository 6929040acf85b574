/*
 * Creates a user pay card from the device's location and keeps its number locally. startCreateCard
 * registers this object with LocationUtil. onLocationFinish unregisters it and, for a logged-in
 * user, sends the user ID and the location's citycode extra to the server. It then stores the
 * returned card number in preferences and sets it as the push alias. getUserPayCard returns the
 * stored number only while the alias-success flag is set.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;

/**
 * 用户缴费卡管理工具类
 */
public class UserCardUtils implements LocationUtil.OnLocationListener {
    private static UserCardUtils intance = null;
    private Context context;
    public UserCardUtils(Context context) {
        this.context = context;
    }
    /**
     * Keeps the context passed on the first call; later calls return the same instance with that
     * first context.
     */
    public static UserCardUtils getIntance(Context context){
        if(intance ==null){
            intance = new UserCardUtils(context);
        }
        return intance;
    }

    /**
     * 获取本地存储的用户卡号
     */
    public String getUserPayCard(){
        // Returns "" when no number is stored. A stored number is also replaced by "", with a
        // toast, when the alias flag is false.
        String userPayCardID = PreferencesManager.getInstance(context).getString("dianzhuang_userpaycard", "");
        boolean isAlias = PreferencesManager.getInstance(context).getBoolean("dianzhuang_pre_is_alise_success", false);
        if(!isAlias){
            ToastUtil.show(context,"用户卡号注册失败，请重新登录或重启软件！");
            userPayCardID = "";
        }
        return userPayCardID;
    }

    /**
     * 开始创建用户卡
     */
    public void startCreateCard(){
        // Card creation is asynchronous and starts only when the location result arrives.
        LocationUtil.getInstance(context).setOnLocationListener(this);
    }

    /**
     * 创建用户卡
     */
    public void createUserPayCard(AMapLocation aLocation, final Context context){
        // Nothing is sent when the user isn't logged in or the location has no extras.
        if(LoginStateUtil.getInstance().isLogined(context)){
            Bundle locBundle = aLocation.getExtras();
            if(locBundle !=null){
                String area_num = locBundle.getString("citycode");
                NetworkController.createUserPayCard(context, DianzhuangApplication.getdUserInfo().getUser_idStr(), area_num, new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        // The preference is written only on a non-null result, so a failed request
                        // leaves any earlier number in place.
                        if(taskResult !=null && taskResult.retObj !=null){
                            L.d("user card craeted success");
                            String userPayCard = (String)taskResult.retObj;
                            PreferencesManager.getInstance(context).putString("dianzhuang_userpaycard", userPayCard);
                            // 推送设置别名:用户卡号
                            JPushUtils.getInstance(context).setAlias(userPayCard);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onLocationFinish(AMapLocation aMapLocation) {
        // Unregisters before handling, so later location updates don't start another creation.
        LocationUtil.getInstance(context).removeLocation(this);
        if(aMapLocation !=null){
            createUserPayCard(aMapLocation, context);
        }
    }
}
