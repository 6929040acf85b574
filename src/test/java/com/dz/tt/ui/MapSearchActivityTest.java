/*
 * Robolectric tests for MapSearchActivity. They cover picking a searched place to list the
 * stations around it, the port-type filter and its rule that one type stays chosen, the search
 * history stored through SearchHistoryDBManager, and the favourite and most-used panels for a
 * logged-in user. noHistory() empties the history table before every test, so picks from one test
 * can't show up in another's history assertions. Tests build the activity with start() and call
 * Start.settle() after each action whose results they then read. pick() reads the place list as
 * PoiItem rows, and stations() reads the around-result list as DianzhuangBase rows.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.amap.api.services.core.PoiItem;
import com.dz.tt.DianzhuangApplication;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.SearchHistoryDBManager;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.SearchHistory;
import com.dz.tt.utils.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {

    /**
     * One application instance serves the history database and the network calls in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noHistory() {
        new SearchHistoryDBManager(app).deleteAll();
    }

    /** MapFragment's search button. */
    private MapSearchActivity start() throws InterruptedException {
        // The activity is built with an explicit intent and settled once before the caller touches
        // any view.
        MapSearchActivity a = Robolectric.buildActivity(MapSearchActivity.class, new Intent(app, MapSearchActivity.class)).setup().get();
        Start.settle();
        return a;
    }

    /** Types the keyword, waits for the place list and picks the place of that name. */
    private static void pick(MapSearchActivity a, String keyword, String place) throws InterruptedException {
        ((TextView) a.findViewById(R.id.act_map_search_keyWord)).setText(keyword);
        Start.settle();
        ListView pois = (ListView) a.findViewById(R.id.act_map_search_input_listview);
        List<String> titles = new ArrayList<String>();
        // Titles are collected so that indexOf can locate the place by name. The whole list
        // becomes the assertion message, so a missing place shows what was offered.
        for (int i = 0; i < pois.getAdapter().getCount(); i++) {
            titles.add(((PoiItem) pois.getAdapter().getItem(i)).getTitle());
        }
        int i = titles.indexOf(place);
        assertTrue(titles.toString(), i >= 0);
        // The click passes no view, and the position doubles as the row id.
        pois.performItemClick(null, i, i);
        Start.settle();
    }

    private static List<String> stations(MapSearchActivity a) {
        // Names come back in adapter order, and each row is assumed to be a DianzhuangBase.
        ListAdapter adapter = ((ListView) a.findViewById(R.id.act_map_search_around_result_listview)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((DianzhuangBase) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void aPickedPlaceShowsTheStationsAroundItWithThePortFilter() throws InterruptedException {
        MapSearchActivity a = start();
        pick(a, "充电站", "新天地充电站");
        assertEquals(View.VISIBLE, a.findViewById(R.id.act_map_search_around_result_layout).getVisibility());
        List<String> all = stations(a);
        // Only membership is checked, not order.
        assertTrue(all.toString(), all.contains("人民广场充电站") && all.contains("徐家汇特斯拉充电点") && all.contains("新天地商场充电点"));

        a.findViewById(R.id.act_map_search_result_filter_layout).performClick();
        // Deselecting the GB type leaves the other three listed in the summary text, in the order
        // shown. The second click on the filter layout closes the filter, and after settling the
        // list is expected to lose the GB station but keep the Tesla one.
        a.findViewById(R.id.act_map_search_charge_type_gb).performClick();
        assertEquals("特斯拉,比亚迪,其他", ((TextView) a.findViewById(R.id.act_map_search_filter_charge_type)).getText().toString());
        a.findViewById(R.id.act_map_search_result_filter_layout).performClick();
        Start.settle();
        List<String> noGb = stations(a);
        assertTrue(noGb.toString(), !noGb.contains("人民广场充电站") && noGb.contains("徐家汇特斯拉充电点"));
    }

    @Test
    public void oneTypeOfPortStaysChosen() throws InterruptedException {
        MapSearchActivity a = start();
        a.findViewById(R.id.act_map_search_charge_type_gb).performClick();
        a.findViewById(R.id.act_map_search_charge_type_tesla).performClick();
        a.findViewById(R.id.act_map_search_charge_type_byd).performClick();
        // The toast record is cleared, so the message asserted next can only come from the fourth
        // click. That click is refused, which keeps "其他" as the last chosen type.
        ShadowToast.reset();
        a.findViewById(R.id.act_map_search_charge_type_other).performClick();
        assertEquals("请选择至少一个接口", ShadowToast.getTextOfLatestToast());
        assertEquals("其他", ((TextView) a.findViewById(R.id.act_map_search_filter_charge_type)).getText().toString());
    }

    @Test
    public void picksAreKeptInTheHistoryNewestFirstAndOneCanBeDeleted() throws InterruptedException {
        MapSearchActivity a = start();
        pick(a, "充电站", "新天地充电站");
        pick(a, "外滩", "外滩");
        a.onBackPressed();
        a.onBackPressed();
        ListView list = (ListView) a.findViewById(R.id.act_map_search_history_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Newest first: 外滩 was picked second, so it leads the list.
        assertEquals(Arrays.asList("外滩", "新天地充电站"), history(list));

        // The history list has header views, so its adapter is a HeaderViewListAdapter. Row 0 of
        // the wrapped adapter is the first history entry rather than a header.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rows.getView(0, null, list).findViewById(R.id.view_item_search_history_delete).performClick();
        assertEquals(Arrays.asList("新天地充电站"), history(list));
        // The delete must reach the database as well as the on-screen list.
        assertEquals(1, new SearchHistoryDBManager(app).getSearchHistoryList().size());
    }

    private static List<String> history(ListView list) {
        List<String> names = new ArrayList<String>();
        // Adapter positions count the headers first, so the loop starts after them.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((SearchHistory) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void theLastFavouriteAndTheMostUsedStationAreShownAndBookedQuickly() throws InterruptedException {
        assertTrue(Start.login("13800000001", "123456"));
        final String me = DianzhuangApplication.getdUserInfo().getUser_idStr();
        // a station with free piles that is not yet a favourite becomes the newest one
        List<?> mine = (List<?>) Start.call(l -> NetworkController.getSelectCollectionList(app, me, "31.23", "121.47", 1, l));
        // The id starts at "5" and switches to "6" if any current favourite already has id 5. Once
        // it is "6" it stays "6". For favourites with ids [2, 5] the result is "6", so the
        // collected station is one that isn't already a favourite.
        String id = "5";
        for (Object o : mine) {
            id = ((DianzhuangBase) o).getCharge_station_id().equals(id) ? "6" : id;
        }
        // The lambdas can only capture an effectively final variable, and id is reassigned in the
        // loop, so it is copied into a final one.
        final String station = id;
        Start.call(l -> NetworkController.CollectionInterface(app, me, station, l));
        List<?> most = (List<?>) Start.call(l -> NetworkController.getUseTimesMostPoint(app, me, "31.23", "121.47", l));

        MapSearchActivity a = start();
        // Which name is expected depends on which of the two ids was collected above.
        assertEquals(station.equals("5") ? "虹桥枢纽充电站" : "北京国贸充电站", text(a, R.id.view_map_search_recentcollect_name));
        // The most-used panel must show the first entry the server returned for the same user and
        // coordinates.
        assertEquals(((DianzhuangBase) most.get(0)).getName(), text(a, R.id.view_map_search_oftenuse_name));
        a.findViewById(R.id.view_map_search_recentcollect_appointment_charge).performClick();
        Start.settle();
        Intent booking = shadowOf(a).getNextStartedActivity();
        assertEquals(BespeakHardActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen receives the collected station's id under the dianzhuangid extra.
        assertEquals(station, booking.getStringExtra("dianzhuangid"));
    }

    @Test
    public void allFavouritesAskForALogin() throws InterruptedException {
        // Logging out first makes the check-all button go to the login screen. Logging in while
        // the same activity stays open must make the next click open the favourites list instead.
        LoginUtil.outAndClearLoginData(app, false);
        MapSearchActivity a = start();
        a.findViewById(R.id.view_map_search_recentcollect_check_all).performClick();
        assertEquals(LoginUsernameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        assertTrue(Start.login("13800000002", "123456"));
        a.findViewById(R.id.view_map_search_recentcollect_check_all).performClick();
        assertEquals(CollectionInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(MapSearchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
