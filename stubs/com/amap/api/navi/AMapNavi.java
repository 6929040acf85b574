// Stand-in for the AMap navigation SDK's com.amap.api.navi.AMapNavi (route planning and turn-by-turn
// navigation on the device). This one takes a driving-route request and answers the listener on
// the main thread: onCalculateRouteSuccess() when the start and end are valid coordinates,
// onCalculateRouteFailure(code) when either is missing or off the globe. It plans no real route.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class AMapNavi {
    public static final int DrivingDefault = 0;

    /** Failure codes of this stand-in. */
    private static final int ERROR_START_POINT = 1;
    private static final int ERROR_END_POINT = 2;

    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AMapNaviListener listener;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        this.listener = listener;
    }

    /** wayPoints may be null; strategy is accepted as given. Returns whether the request was valid. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        final int error = !valid(from) ? ERROR_START_POINT : !valid(to) ? ERROR_END_POINT : 0;
        final AMapNaviListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (error == 0) {
                    l.onCalculateRouteSuccess();
                } else {
                    l.onCalculateRouteFailure(error);
                }
            }
        });
        return error == 0;
    }

    private static boolean valid(List<NaviLatLng> points) {
        if (points == null || points.isEmpty()) {
            return false;
        }
        for (NaviLatLng p : points) {
            if (p == null || !(Math.abs(p.getLatitude()) <= 90) || !(Math.abs(p.getLongitude()) <= 180)) {
                return false;
            }
        }
        return true;
    }
}
