// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiItemDetail: the argument
// type of OnPoiSearchListener.onPoiItemDetailSearched. The stand-in has no detail search, so it is
// never made.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
    private PoiItemDetail() {
    }
}
