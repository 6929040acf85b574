// Stand-in for the AMap SDK's com.amap.api.maps.model.Marker: a marker shown on the map, made by
// AMap.addMarker from a copy of its options; remove() takes it off the map.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final List<Marker> layer;
    private final View view;

    /** Made by AMap: layer is the map's marker list, view the MapView to redraw on removal. */
    public Marker(MarkerOptions options, List<Marker> layer, View view) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.layer = layer;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        layer.remove(this);
        view.postInvalidate();
    }
}
