package com.dz.tt.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.ui.NaviActivity;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class NaviUtils implements AMapNaviListener {

    private static NaviUtils naviUtils = null;
    /**
     * Static, so it is shared by all instances; each constructor replaces it, and the route
     * callbacks dismiss the most recently created dialog.
     */
    private static WaitDialog waitDialog = null;

    /**
     * Used for the dialogs and for starting activities, so it needs to be an Activity context for
     * the dialogs to show.
     */
    private Context context = null;
    public NaviUtils(Context context) {
        this.context = context;
        waitDialog = new WaitDialog(context);
    }

    public void startNavi(String coordinate,final String title){
        // The coordinate is longitude first. For example, "116.39,39.90" gives lng 116.39 and lat
        // 39.90. A string without a comma throws here, before any dialog appears.
        String[] tmp = coordinate.split(",");
        final String lat = tmp[1];
        final String lng = tmp[0];

        // List order fixes the indexes in the click switch: 0 is the in-app route, 1 is the
        // external app.
        List<String> showArrays = new ArrayList<>();
        showArrays.add("推荐导航");
        showArrays.add("高德导航");

        ChoiceListDialog choiceListDialog = new ChoiceListDialog(context,showArrays);
        choiceListDialog.show();
        choiceListDialog.setOnChoiceListItemClickListener(new ChoiceListDialog.OnChoiceListItemClickListener() {
            @Override
            public void onListItemClick(int index) {
                switch (index){
                    case 0:{
                        AMapNavi aMapNavi = AMapNavi.getInstance(context);
                        if(aMapNavi==null){
                            ToastUtil.show(context,"暂不支持您的机型");
                        }else{
                            TTSController.getInstance(context).startSpeaking();
                            // Registers this object so the route callbacks below reach it; a later
                            // registration replaces it.
                            AMapNavi.getInstance(context).setAMapNaviListener(NaviUtils.this);
                            ArrayList<NaviLatLng> mStartPoints = new ArrayList();
                            ArrayList<NaviLatLng> mEndPoints = new ArrayList();

                            double startLat = 0.0d;
                            double startLng = 0.0d;

                            // The start point comes from the application's stored location
                            // strings, while case 1 uses LocationUtil's last AMap fix.
                            startLat = Double.parseDouble(DianzhuangApplication.getInstance().getsLocation().getLat());
                            startLng = Double.parseDouble(DianzhuangApplication.getInstance().getsLocation().getLng());

                            mStartPoints.add(new NaviLatLng(startLat, startLng));

                            double endLat = 0.0d;
                            double endLng = 0.0d;

                            endLat = Double.parseDouble(lat);
                            endLng = Double.parseDouble(lng);

                            mEndPoints.add(new NaviLatLng(endLat, endLng));
                            // Uses no waypoints and the default driving strategy. The result
                            // arrives later through onCalculateRouteSuccess or
                            // onCalculateRouteFailure.
                            AMapNavi.getInstance(context).calculateDriveRoute(mStartPoints, mEndPoints,
                                    null, AMapNavi.DrivingDefault);

                            // Shown after the request is made; both route callbacks dismiss it.
                            waitDialog.setContent("导航规划中");
                            waitDialog.show();
                        }
                        break;
                    }
                    case 1:{
                        try {
                            String applicationName = context.getResources().getString(R.string.app_name);//App的名称
                            String dlat = lat +"";//终点纬度
                            String dlon = lng +"";//终点经度
                            String slat = LocationUtil.getInstance(context).getaMapLocation().getLatitude()+"";//起点纬度
                            String slon = LocationUtil.getInstance(context).getaMapLocation().getLongitude()+"";//起点经度
                            String sname = "我的位置";//起点位置（选填）
                            String dname = title;//终点位置（选填）

                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.DEFAULT");
                            // setPackage limits the intent to the Amap app. If that app is
                            // missing, startActivity throws and the catch shows a toast.
                            intent.setPackage("com.autonavi.minimap");
                            // Start and end are both given latitude first here. The start name is
                            // fixed and the end name is the title passed to startNavi.
                            intent.setData(Uri.parse("androidamap://route?" +
                                    "sourceApplication=" + applicationName +
                                    "&slat=" + slat +
                                    "&slon=" + slon +
                                    "&sname=" + sname +
                                    "&dlat=" + dlat +
                                    "&dlon=" + dlon +
                                    "&dname=" + dname +
                                    "&dev=" + 0 +
                                    "&m=" + 0 +
                                    "&t=" + 2));

                            context.startActivity(intent);
                        }catch (Exception e){
                            ToastUtil.show(context,"未找到导航软件");
                        }
                        break;

                    }

                }
            }
        });
    }


    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onCalculateRouteSuccess() {
        // Dismissed before NaviActivity is launched, so the dialog does not stay over the
        // navigation screen.
        waitDialog.dismiss();
        //路线计算成功，启动导航
        Intent intent = new Intent(context, NaviActivity.class);
        // REORDER_TO_FRONT brings an existing NaviActivity forward instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        // Passes these extras for NaviActivity to read when it starts.
        bundle.putInt("activityindex", 2);
        bundle.putBoolean("isemulator", false);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // The failure code is ignored, and the user sees only the dialog closing.
        waitDialog.dismiss();
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }
}
