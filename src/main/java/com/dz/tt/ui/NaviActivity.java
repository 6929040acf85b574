/*
 * Runs turn-by-turn guidance on the route held by the shared AMapNavi instance and shows its
 * instructions and state. initData registers this activity as the navigator's listener and starts
 * guidance in emulator or GPS mode. The callbacks then set two text views and pass each
 * instruction to TTSController to be spoken. onDestroy stops guidance, detaches the listener and
 * stops speech, so nothing continues once the screen is gone. The empty callbacks are required by
 * the interface and do nothing here.
 */
package com.dz.tt.ui;

import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.dz.tt.R;
import com.dz.tt.utils.TTSController;

/**
 * In-app navigation on the route AMapNavi has just calculated (NaviUtils, MapListFragment and
 * MapListActivity start it from onCalculateRouteSuccess). Extra "isemulator" picks simulated
 * instead of GPS guidance. The screen shows the navigator's latest instruction, which the
 * navigation voice speaks, and its state; back ends the navigation.
 */
public class NaviActivity extends BaseNewActivity implements AMapNaviListener {

    private TextView naviText;
    private TextView stateText;
    private AMapNavi aMapNavi;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_navi;
    }

    @Override
    protected void initView() {
        initTopBar();
        naviText = (TextView) findViewById(R.id.navi_text);
        stateText = (TextView) findViewById(R.id.navi_state);
    }

    @Override
    protected void initData() {
        // The route to follow must already be calculated on this same instance before the activity
        // starts.
        aMapNavi = AMapNavi.getInstance(this);
        aMapNavi.setAMapNaviListener(this);
        boolean emulator = getIntent().getBooleanExtra("isemulator", false);
        // When startNavi returns false, for example because no route is available, only the state
        // text reports it and the screen stays open.
        if (!aMapNavi.startNavi(emulator ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode)) {
            stateText.setText("没有可导航的路线");
        }
    }

    @Override
    protected void onDestroy() {
        // Guidance is stopped and the listener cleared before teardown so no further callbacks
        // reach this activity's views.
        aMapNavi.stopNavi();
        aMapNavi.setAMapNaviListener(null);
        TTSController.getInstance(this).stopSpeaking();
        super.onDestroy();
    }

    @Override
    public void onStartNavi(int type) {
        stateText.setText("导航中");
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        naviText.setText(text);
        // Each new instruction replaces the previous one on screen and is handed to the shared
        // speech controller.
        TTSController.getInstance(this).playText(text);
    }

    @Override
    public void onArriveDestination() {
        stateText.setText("已到达目的地");
    }

    @Override
    public void onEndEmulatorNavi() {
        stateText.setText("导航结束");
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        // When GPS comes back on, the state returns to the navigating text.
        stateText.setText(enabled ? "导航中" : "GPS未开启");
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo info) {
    }
}
