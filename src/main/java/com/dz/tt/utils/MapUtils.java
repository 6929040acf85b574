package com.dz.tt.utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

/**
 * Camera moves of the app's maps.
 */
public class MapUtils {

    /** Centres the map on lat/lng at the given zoom at once. */
    public static void moveToPosition(AMap aMap, double lat, double lng, float zoom) {
        // Jumps at once without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    /** Centres the map on lat/lng at the given zoom, animated over duration ms. */
    public static void moveToPosition(AMap aMap, double lat, double lng, float zoom, int duration) {
        // The null callback means there is no notice when the animation finishes or is cancelled.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom), duration, null);
    }

    /** Keeps the map's current centre and sets the zoom. */
    public static void moveToCurrentPositionWithZoom(AMap aMap, float zoom) {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }
}
