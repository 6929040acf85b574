/*
 * Robolectric test for MapShowActivity, plus two helpers that the other map tests reuse: run(),
 * which advances the main looper in small steps with real sleeps between them, and drag(), which
 * sends a short touch gesture to a view. The test gets MapShowActivity's intent the way a user
 * would, by searching a place in MapSearchActivity and pressing its map button. It then checks the
 * cards against MapSearchActivity.dianzhuangBaseList, the static list that search filled. After
 * that it checks card numbering, opening a card's detail, the rule that one port type stays
 * chosen, and the toast for a filter that leaves nothing.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.DianzhuangBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapShowActivityTest {

    /** Lets the map's delays, animations and requests run their course. */
    static void run() throws InterruptedException {
        // Sixty steps of 100 ms move the looper clock 6 s in all. The 20 ms sleeps, 1.2 s of real
        // time, give work off the main thread time to post its results.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A finger moving the map a little. */
    static void drag(View map) {
        // Three points, each 30 px right and down of the one before, sent 50 ms apart as down,
        // move and up. The down time is 0 and no meta keys are pressed.
        float[][] path = {{200, 300}, {230, 330}, {260, 360}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], path[i][0], path[i][1], 0));
        }
    }

    @Test
    public void theResultsOfASearchAreCardsUnderTheMapAndTheFilterCanLeaveNone() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, new Intent(app, MapSearchActivity.class)).setup().get();
        ((TextView) search.findViewById(R.id.act_map_search_keyWord)).setText("人民广场");
        Start.settle();
        ((ListView) search.findViewById(R.id.act_map_search_input_listview)).performItemClick(null, 0, 0);
        Start.settle();
        search.findViewById(R.id.act_map_search_map_btn).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();

        MapShowActivity a = Robolectric.buildActivity(MapShowActivity.class, intent).setup().get();
        run();
        ViewPager cards = (ViewPager) a.findViewById(R.id.act_map_show_viewpager);
        // More than two cards means indexes 0 and 1 exist, and the pager's first two children are
        // read as those cards.
        assertTrue(cards.getAdapter().getCount() > 2);
        DianzhuangBase first = MapSearchActivity.dianzhuangBaseList.get(0);
        View card = cards.getChildAt(0);
        assertEquals("1." + first.getName(), ((TextView) card.findViewById(R.id.viewpager_map_item_name)).getText().toString());
        assertEquals("2." + MapSearchActivity.dianzhuangBaseList.get(1).getName(),
                ((TextView) cards.getChildAt(1).findViewById(R.id.viewpager_map_item_name)).getText().toString());
        card.findViewById(R.id.viewpager_map_item_layout).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The detail screen receives the first station itself, serialized under
        // DIANZHUANG_BASE_KEY.
        assertEquals(first.getName(), ((DianzhuangBase) detail.getSerializableExtra(DZDetailActivity.DIANZHUANG_BASE_KEY)).getName());

        drag(a.findViewById(R.id.map));
        run();
        a.findViewById(R.id.act_map_show_ic_home_filter).performClick();
        // All four port types are clicked off in turn. The last click is refused with the toast,
        // so one type stays chosen.
        a.findViewById(R.id.act_map_show_filter_gb).performClick();
        a.findViewById(R.id.act_map_show_filter_tesla).performClick();
        a.findViewById(R.id.act_map_show_filter_byd).performClick();
        a.findViewById(R.id.act_map_show_filter_other).performClick();
        assertEquals("至少选择一个类型的接口", ShadowToast.getTextOfLatestToast());
        // With the isbuilding toggle also changed, closing the filter applies it, and the test
        // expects no station left and the empty-area toast.
        a.findViewById(R.id.act_map_show_type_isbuilding).performClick();
        a.findViewById(R.id.act_map_show_filter_close).performClick();
        run();
        assertEquals("这里暂时没有桩哦", ShadowToast.getTextOfLatestToast());
    }
}
