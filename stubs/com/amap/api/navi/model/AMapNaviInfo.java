// Stand-in for the AMap navigation SDK's com.amap.api.navi.model.AMapNaviInfo: guidance info of a running navigation (onNaviInfoUpdated).
// Only an AMapNaviListener argument type here; the stand-in navigator never runs a navigation, so it is never made.
package com.amap.api.navi.model;

public class AMapNaviInfo {
    private AMapNaviInfo() {
    }
}
