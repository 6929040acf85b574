/*
 * Shows one chat location on an AMap map with its address as text. onCreate reads lat, lng and
 * address from the intent, and only when isShowPos is true adds a marker there and moves the
 * camera to it. Each lifecycle callback is forwarded to the MapView, which the map needs in order
 * to run.
 */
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
 * 聊天中的位置消息：在地图上标出发来的位置，并显示地址。
 * Extras: lat, lng (double), address, isShowPos (true: mark the position and centre the map on it).
 */
public class PositionActivity extends BaseActivity {

	/**
	 * Zoom level passed to newLatLngZoom; larger values are closer in.
	 */
	private static final float ZOOM = 16;

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position);
		initTopBar();
		mapView = (MapView) findViewById(R.id.position_map);
		// Must be called with the saved state before getMap so the map can be created and
		// restored.
		mapView.onCreate(savedInstanceState);
		AMap aMap = mapView.getMap();

		// Missing coordinates default to 0, 0.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lng = getIntent().getDoubleExtra("lng", 0);
		String address = getIntent().getStringExtra("address");
		((TextView) findViewById(R.id.position_address)).setText(address);

		// Without isShowPos the address still shows, but no marker is added and the camera is not
		// moved.
		if (getIntent().getBooleanExtra("isShowPos", false)) {
			LatLng latLng = new LatLng(lat, lng);
			aMap.addMarker(new MarkerOptions().position(latLng).title(address)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.position_marker)));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
