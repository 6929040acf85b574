/*
 * Robolectric tests for MapRecommendActivity that cover its numbered station cards, its navigation
 * choice dialog and tapping the own-position marker. Each test gets the activity from start(),
 * which sets it up and then lets MapShowActivityTest.run() advance the main looper so the map's
 * delays and requests finish before any view is read. The navigation test opens the choice dialog
 * with the navi button, picks a row through choose(), and reads the intent the activity started
 * from its shadow. Card text is read from the view of the fragment that
 * FragmentViewPagerAdapter.getItem returns for that position.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dz.tt.R;
import com.dz.tt.adapter.FragmentViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapRecommendActivityTest {

    /** MapFragment's "recommended" button. */
    private static MapRecommendActivity start() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapRecommendActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MapRecommendActivity a = Robolectric.buildActivity(MapRecommendActivity.class, intent).setup().get();
        MapShowActivityTest.run();
        return a;
    }

    @Test
    public void nearbyStationsAreNumberedCardsWithFreeOnesFirstAndOfflineOnesLast() throws InterruptedException {
        MapRecommendActivity a = start();
        ViewPager cards = (ViewPager) a.findViewById(R.id.act_map_recommend_viewpager);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            // Each page is made current without smooth scrolling, and the looper is idled so that
            // page's fragment has a view before its name is read.
            cards.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View card = ((FragmentViewPagerAdapter) cards.getAdapter()).getItem(i).getView();
            shown.add(((TextView) card.findViewById(R.id.viewpager_map_item_name)).getText().toString());
        }
        // the stations in service around Shanghai; the two not networked come last
        assertEquals(7, shown.size());
        // subList(5, 7) takes positions 5 and 6, the last two of the seven cards; their prefixes
        // 6. and 7. show that numbering follows card order.
        assertEquals("[6.新天地商场充电点, 7.中关村特斯拉目的地充电]", shown.subList(5, 7).toString());
    }

    @Test
    public void navigationPlansARouteInTheAppOrLooksForTheMapApp() throws InterruptedException {
        MapRecommendActivity a = start();
        a.findViewById(R.id.act_map_recommend_navi).performClick();
        // Row 0 is planning the route in the app, and the pump lets that start NaviActivity. The
        // isemulator default is true, so a missing extra would fail the assertFalse.
        choose(0);
        MapShowActivityTest.run();
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(2, navi.getIntExtra("activityindex", 0));
        assertFalse(navi.getBooleanExtra("isemulator", true));

        // the other choice hands the route to the AMap app, when there is one
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.findViewById(R.id.act_map_recommend_navi).performClick();
        choose(1);
        assertEquals("未找到导航软件", ShadowToast.getTextOfLatestToast());

        // Registering an AMap activity with a VIEW/DEFAULT filter for the androidamap scheme lets
        // the same intent resolve, so the next choice of row 1 records a started activity.
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.NewMapActivity");
        IntentFilter route = new IntentFilter(Intent.ACTION_VIEW);
        route.addCategory(Intent.CATEGORY_DEFAULT);
        route.addDataScheme("androidamap");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(amap);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(amap, route);
        ViewPager cards = (ViewPager) a.findViewById(R.id.act_map_recommend_viewpager);
        View first = ((FragmentViewPagerAdapter) cards.getAdapter()).getItem(0).getView();
        // substring(2) drops a one-digit number prefix such as "1.", so "1.X" becomes "X", the
        // name the route URI must carry as dname.
        String name = ((TextView) first.findViewById(R.id.viewpager_map_item_name)).getText().toString().substring(2);
        a.findViewById(R.id.act_map_recommend_navi).performClick();
        choose(1);
        String uri = shadowOf(a).getNextStartedActivity().getDataString();
        // The URI doubles as the failure message, so a mismatch prints what was built.
        assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("&dname=" + name));
    }

    @Test
    public void tappingOwnPositionKeepsTheShownCard() throws InterruptedException {
        MapRecommendActivity a = start();
        ViewPager cards = (ViewPager) a.findViewById(R.id.act_map_recommend_viewpager);
        a.findViewById(R.id.act_map_recommend_location).performClick();
        MapShowActivityTest.run();
        Marker own = null;
        // Keeps the last marker on screen titled "-2". own stays null if no marker matches.
        for (Marker m : ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            own = "-2".equals(m.getTitle()) ? m : own;
        }
        a.onMarkerClick(own);
        MapShowActivityTest.run();
        assertEquals(0, cards.getCurrentItem());
    }

    /**
     * Rows are picked in the dialog shown most recently. The click passes no view, and the
     * position doubles as the row id.
     */
    private static void choose(int row) {
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) choice.findViewById(R.id.dialog_choice_list_listview);
        rows.performItemClick(null, row, row);
    }
}
