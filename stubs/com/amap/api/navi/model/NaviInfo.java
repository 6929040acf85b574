// Stand-in for the AMap navigation SDK's com.amap.api.navi.model.NaviInfo: guidance info of a running navigation (onNaviInfoUpdate).
// Only an AMapNaviListener argument type here; the stand-in navigator never runs a navigation, so it is never made.
package com.amap.api.navi.model;

public class NaviInfo {
    private NaviInfo() {
    }
}
