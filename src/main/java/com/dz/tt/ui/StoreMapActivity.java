/*
 * Puts each store from the intent_data list on an AMap map as a marker and shows a tapped store's
 * title and address in a text view. The saved-state bundle is kept in a field because
 * MapView.onCreate is called from initView, which takes no parameter. initData builds one marker
 * per store, adds them all in one call and lets the map fit them in view. Lifecycle calls are
 * forwarded to the MapView.
 */
package com.dz.tt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dz.tt.R;
import com.dz.tt.model.Shanghu;

import java.util.ArrayList;

/**
 * The stores of the list (extra "intent_data", ArrayList<Shanghu>) as markers on a map, centred on
 * them; tapping a marker shows that store's name and address.
 */
public class StoreMapActivity extends BaseNewActivity implements AMap.OnMarkerClickListener {

    private MapView mapView;
    private TextView nameText;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate, so it is already set if that call runs initView.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_store_map;
    }

    @Override
    protected void initView() {
        initTopBar();
        mapView = (MapView) findViewById(R.id.store_map_map);
        nameText = (TextView) findViewById(R.id.store_map_name);
        // Must run before getMap in initData so the map exists and restores its saved state.
        mapView.onCreate(savedState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // A missing extra leaves the list null, so the map shows no markers.
        ArrayList<Shanghu> stores = (ArrayList<Shanghu>) getIntent().getSerializableExtra("intent_data");
        ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
        if (stores != null) {
            for (Shanghu store : stores) {
                options.add(new MarkerOptions()
                        .position(new LatLng(store.getLatitude(), store.getLongitude()))
                        .title(store.getTitle())
                        .snippet(store.getAddress())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_map_marker)));
            }
        }
        AMap aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        // The true argument moves the camera to take in every added marker.
        aMap.addMarkers(options, true);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Puts the title and the address on two lines.
        nameText.setText(marker.getTitle() + "\n" + marker.getSnippet());
        nameText.setVisibility(View.VISIBLE);
        // Returning true consumes the tap, so the map's default marker click handling does not
        // run.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
