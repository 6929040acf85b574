// Stand-in for the AMap navigation SDK's com.amap.api.navi.model.AMapNaviLocation: the device position during navigation (onLocationChange).
// Only an AMapNaviListener argument type here; the stand-in navigator never runs a navigation, so it is never made.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private AMapNaviLocation() {
    }
}
