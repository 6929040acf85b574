// Stand-in for the AMap navigation SDK's com.amap.api.navi.AMapNavi (route planning and turn-by-turn
// navigation on the device). This one takes a driving-route request and answers the listener on
// the main thread: onCalculateRouteSuccess() when the start and end are valid coordinates,
// onCalculateRouteFailure(code) when either is missing or off the globe. It plans no real route:
// startNavi() on a calculated route reports the start and one guidance text, the straight-line
// direction and distance from the start to the end; with no GPS nor road map it tells no more.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class AMapNavi {
    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    /** Failure codes of this stand-in. */
    private static final int ERROR_START_POINT = 1;
    private static final int ERROR_END_POINT = 2;

    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AMapNaviListener listener;
    private NaviLatLng routeStart, routeEnd;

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
        routeStart = error == 0 ? from.get(0) : null;
        routeEnd = error == 0 ? to.get(to.size() - 1) : null;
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

    /** Starts navigation on the last calculated route; false when there is none. */
    public boolean startNavi(final int mode) {
        final NaviLatLng start = routeStart, end = routeEnd;
        final AMapNaviListener l = listener;
        if (start == null || end == null) {
            return false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                float[] result = new float[2];
                Location.distanceBetween(start.getLatitude(), start.getLongitude(),
                        end.getLatitude(), end.getLongitude(), result);
                String[] directions = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
                String direction = directions[Math.round((result[1] + 360) % 360 / 45) % 8];
                l.onStartNavi(mode);
                l.onGetNavigationText(1, String.format(java.util.Locale.CHINA,
                        "开始导航，目的地在%s方向，直线距离%.1f公里", direction, result[0] / 1000));
            }
        });
        return true;
    }

    public void stopNavi() {
        routeStart = null;
        routeEnd = null;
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
