/*
 * Checks that tapping a store marker on the map screen reveals that store's name and address.
 * store builds a Shanghu from a JSON string through JsonUtils, so only title, address, latitude
 * and longitude are set. Two stores go in as "intent_data". The test converts the second store's
 * coordinates to screen pixels and sends a down/up pair there, then checks the label and the
 * marker count.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dz.tt.R;
import com.dz.tt.model.Shanghu;
import com.dz.tt.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreMapActivityTest {

    /**
     * Values are placed into the JSON without escaping, so titles and addresses must not contain
     * quotes or backslashes.
     */
    private static Shanghu store(String title, String address, double lat, double lng) {
        return JsonUtils.fromJson("{\"title\":\"" + title + "\",\"address\":\"" + address + "\",\"latitude\":" + lat + ",\"longitude\":" + lng + "}", Shanghu.class);
    }

    @Test
    public void tappingAStoreMarkerShowsThatStoresNameAndAddress() {
        ArrayList<Shanghu> stores = new ArrayList<Shanghu>();
        stores.add(store("车友汽修", "漕溪路1号", 31.20, 121.40));
        stores.add(store("绿能租车", "世纪大道8号", 31.30, 121.50));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreMapActivity.class).putExtra("intent_data", stores);
        StoreMapActivity activity = Robolectric.buildActivity(StoreMapActivity.class, intent).setup().get();
        // Idling runs the work that setup posted to the main looper, so markers are placed before
        // the projection and marker queries.
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = (MapView) activity.findViewById(R.id.store_map_map);
        TextView name = (TextView) activity.findViewById(R.id.store_map_name);
        // The label stays hidden until a marker is tapped.
        assertEquals(View.GONE, name.getVisibility());

        // The projection turns the second store's latitude and longitude into view pixels, so the
        // tap targets that marker and not the first.
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(31.30, 121.50));
        long t = SystemClock.uptimeMillis();
        // The touch lands 5 pixels above the projected point. The up event comes 50 ms after the
        // down event at the same spot, so the pair is a short tap.
        map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        map.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));

        assertEquals(View.VISIBLE, name.getVisibility());
        // Name and address are joined by a newline in one label.
        assertEquals("绿能租车\n世纪大道8号", name.getText().toString());
        // Both markers stay on screen after the tap.
        assertEquals(2, map.getMap().getMapScreenMarkers().size());
    }
}
