package com.dz.tt.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dz.tt.R;

/**
 * A store's position: the map centred on extras "lat"/"lng" (doubles) with the address (extra
 * "address") above it; the marker is drawn when "isShowPos" is true.
 */
public class ShanghuPositionActivity extends BaseNewActivity {

    private static final float ZOOM = 16;

    private MapView mapView;
    private TextView addressText;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_shanghu_position;
    }

    @Override
    protected void initView() {
        initTopBar();
        mapView = (MapView) findViewById(R.id.shanghu_position_map);
        addressText = (TextView) findViewById(R.id.shanghu_position_address);
        mapView.onCreate(savedState);
    }

    @Override
    protected void initData() {
        String address = getIntent().getStringExtra("address");
        LatLng position = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        addressText.setText(address);
        AMap aMap = mapView.getMap();
        if (getIntent().getBooleanExtra("isShowPos", false)) {
            aMap.addMarker(new MarkerOptions().position(position).title(address)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_map_marker)));
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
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
