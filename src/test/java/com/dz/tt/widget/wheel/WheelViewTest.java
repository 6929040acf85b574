package com.dz.tt.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dz.tt.R;
import com.dz.tt.widget.wheel.adapters.AbstractWheelTextAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    private WheelView wheel;
    private int finished;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelView(activity);
        // Ten rows, showing 0 to 9.
        wheel.setViewAdapter(new AbstractWheelTextAdapter(activity, R.layout.time_picker_row, R.id.time_picker_row_name) {
            public int getItemsCount() { return 10; }
            protected CharSequence getItemText(int index) { return "" + index; }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) { }
            public void onScrollingFinished(WheelView w) { finished++; }
        });
        activity.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags by the given number of rows (positive = finger up, towards later items), slowly, then settles. */
    public static void drag(WheelView wheel, float rows) {
        // A row is taken as a fifth of the wheel's height.
        float h = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves 100 ms apart, then the finger rests for almost 2 s at the end, so the
            // release has no speed and the wheel does not fling.
            wheel.onTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50, y - rows * h * i / 4, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 50, y - rows * h, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, y - rows * h, 0));
        // Two seconds lets the wheel settle on a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void dragSettlesOnTheNearestRowAndReportsTheEnd() {
        drag(wheel, 2);
        assertEquals(2, wheel.getCurrentItem());
        // 2 + 1.7 = 3.7 rows, rounded on to 4.
        drag(wheel, 1.7f); // more than half a row: on to the next one
        assertEquals(4, wheel.getCurrentItem());
        // 4 − 0.3 = 3.7 rows, rounded back to 4.
        drag(wheel, -0.3f); // less than half a row: back
        assertEquals(4, wheel.getCurrentItem());
        // One end of scrolling is reported per drag.
        assertEquals(3, finished);
    }

    @Test
    public void stopsAtTheEndsUnlessCyclic() {
        // Without cycling, drags past either end stop at 0 and 9.
        drag(wheel, -2);
        assertEquals(0, wheel.getCurrentItem());
        drag(wheel, 12);
        assertEquals(9, wheel.getCurrentItem());
        wheel.setCyclic(true);
        drag(wheel, 1);
        // Cyclic, one row past 9 comes back to 0.
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(-3);
        // A negative item wraps too: −3 + 10 = 7.
        assertEquals(7, wheel.getCurrentItem());
    }
}
