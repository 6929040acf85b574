package com.dz.tt.widget.xlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // views only: the app's own Application is not needed
public class XListViewTest {

    private XListView list;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        activity.setContentView(list);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { calls.add("refresh"); }
            public void onLoadMore() { calls.add("more"); }
        });
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownRefreshesOncePastTheHeaderAndAgainAfterStopRefresh() {
        drag(100, 150); // too short
        assertEquals(0, calls.size());
        drag(100, 500);
        drag(100, 500); // still refreshing
        assertEquals(List.of("refresh"), calls);
        list.stopRefresh();
        drag(100, 500);
        assertEquals(List.of("refresh", "refresh"), calls);
    }

    @Test
    public void pullUpLoadsMoreOnlyWhenEnabledAndNotAtTheEnd() {
        drag(500, 100);
        assertEquals(0, calls.size()); // load-more is off by default
        list.setPullLoadEnable(true);
        drag(500, 100);
        drag(500, 100); // still loading
        assertEquals(List.of("more"), calls);
        list.stopLoadMore();
        list.setNOT_MORE(true);
        drag(500, 100);
        assertEquals(List.of("more"), calls);
    }
}
