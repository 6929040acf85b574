package com.dz.tt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarkerClusterTest {

    @Test
    public void markersWithinTheGridOnScreenBecomeOneCountedMarker() {
        Application app = RuntimeEnvironment.getApplication();
        MapView mapView = new MapView(app);
        // Fixed centre and zoom, so pixel offsets below map to fixed coordinates.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9, 116.4), 8));
        Projection projection = mapView.getMap().getProjection();
        Point p = projection.toScreenLocation(new LatLng(39.9, 116.4));
        MarkerOptions first = marker(projection, p.x, p.y, "3");
        // With a size of 30, an offset of 25 px on both axes falls inside the bounds and 35 px
        // along one axis falls outside.
        MarkerOptions near = marker(projection, p.x + 25, p.y - 25, "7");
        MarkerOptions far = marker(projection, p.x + 35, p.y, "9");

        MarkerCluster lone = new MarkerCluster(app, first, projection, 30);
        lone.setpositionAndIcon();
        // A marker alone is drawn with the very options it was given.
        assertSame(first, lone.getOptions());

        MarkerCluster cluster = new MarkerCluster(app, first, projection, 30);
        assertTrue(cluster.getBounds().contains(near.getPosition()));
        assertFalse(cluster.getBounds().contains(far.getPosition()));
        cluster.addMarker(near);
        cluster.setpositionAndIcon();
        MarkerOptions drawn = cluster.getOptions();
        // A drawn cluster is titled "-1" and gets a generated icon.
        assertEquals("-1", drawn.getTitle());
        assertNotNull(drawn.getIcon().getBitmap());
        // The cluster sits at the mean of its members' positions.
        assertEquals((first.getPosition().latitude + near.getPosition().latitude) / 2, drawn.getPosition().latitude, 1e-9);
        assertEquals((first.getPosition().longitude + near.getPosition().longitude) / 2, drawn.getPosition().longitude, 1e-9);
    }

    private static MarkerOptions marker(Projection projection, int x, int y, String title) {
        return new MarkerOptions().position(projection.fromScreenLocation(new Point(x, y))).title(title);
    }
}
