/*
 * Tests the main tab screen. It covers the first-run guide, the map fragment's station markers and
 * filters, the station panel opened by a marker tap, the list fragment with its paging and filter,
 * the side panel's login gate, and chat partner names and conversations after login. main() turns
 * the guide off, resets the map's static filters, builds the screen and waits until stations are
 * requested and the markers are drawn. The click, markers and tap helpers read the map fragment's
 * IS_MARKER_ADDING flag by reflection, so every check runs after the markers are redrawn. Stations
 * on the map are named by the address shown in each marker's snippet.
 */
package com.dz.tt.ui;

import static com.dz.tt.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.UserSimpleInfo;
import com.dz.tt.ui.fragment.MapFragment;
import com.dz.tt.ui.fragment.MapListFragment;
import com.dz.tt.utils.LocationUtil;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.PreferencesManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * The filter checks depend on each of these stations' port type and its building and network
	 * state on the server.
	 */
	private static final String RENMIN = "上海市黄浦区人民大道200号地下停车场";
	private static final String XINTIANDI = "上海市黄浦区马当路245号地下二层";
	private static final String LUJIAZUI = "上海市浦东新区陆家嘴环路1000号";
	private static final String JINGAN = "上海市静安区华山路100弄";
	private static final String XUJIAHUI = "上海市徐汇区虹桥路1号港汇广场B2";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by main() and read by every helper that looks up views or fragments.
	 */
	private MainTabActivity main;

	private MainTabActivity main() throws InterruptedException {
		// Without this, the screen finishes and starts the guide, as the first test shows.
		PreferencesManager.getInstance(app).setIsShowGuideView(false);
		// the filter switches are kept in statics, past the screen that set them
		ReflectionHelpers.setStaticField(MapFragment.class, "IS_ONLY_ACTIVE", false);
		// Both statics are set before the screen is built, so its first station request uses them.
		ReflectionHelpers.setStaticField(MapFragment.class, "IS_BUILDING", true);
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Waits until the map fragment has requested stations, and then until the markers are
		// drawn.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(fragment(MapFragment.class), "IS_DIANZHUANG_REQUESTED"));
		markers();
		return main;
	}

	@Test
	public void aFirstRunShowsTheGuideWhoseLastPageLeadsOnToTheMainScreen() throws Exception {
		PreferencesManager.getInstance(app).setIsShowGuideView(true);
		MainTabActivity first = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// With the guide flag set, the main screen finishes at once and starts the guide.
		assertTrue(first.isFinishing());
		Intent intent = shadowOf(first).getNextStartedActivity();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		// The button to the main screen is hidden on the first page.
		assertEquals(View.GONE, page(guide, 0).findViewById(R.id.guide_to_main_btn).getVisibility());
		pager.setCurrentItem(2);
		// Runs the main looper so the page change and the third page's views are processed before
		// the click.
		shadowOf(Looper.getMainLooper()).idle();
		page(guide, 2).findViewById(R.id.guide_to_main_btn).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertFalse(PreferencesManager.getInstance(app).isShowGuideView());
	}

	private static View page(GuideActivity guide, int i) {
		// Finds a pager page by the tag FragmentPagerAdapter gives it, "android:switcher:<pager
		// id>:<position>".
		return guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_pager + ":" + i).getView();
	}

	@Test
	public void theMapShowsTheStationsAroundAndTheFiltersNarrowThem() throws Exception {
		main();
		// containsAll rather than equality, because other stations may be in view as well.
		assertTrue(markers().containsAll(Set.of(RENMIN, XINTIANDI, LUJIAZUI, JINGAN, XUJIAHUI)));

		click(R.id.fragment_map_ic_home_filter);
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_map_filter_layout).getVisibility());
		// Unticking GB removes the GB stations RENMIN and XINTIANDI.
		click(R.id.fragment_map_filter_gb);
		Set<String> noGb = markers();
		assertFalse(noGb.contains(RENMIN) || noGb.contains(XINTIANDI));
		assertTrue(noGb.containsAll(Set.of(LUJIAZUI, JINGAN, XUJIAHUI)));
		click(R.id.fragment_map_filter_tesla);
		click(R.id.fragment_map_filter_byd);
		click(R.id.fragment_map_filter_other);
		// With GB, Tesla and BYD off, unticking "other" is refused, so "other" stays on and only
		// LUJIAZUI remains.
		assertEquals("至少选择一个类型的接口", ShadowToast.getTextOfLatestToast());
		assertEquals(Set.of(LUJIAZUI), markers());
		// Ticking the three types again restores the full set before the type filters are tried.
		click(R.id.fragment_map_filter_gb);
		click(R.id.fragment_map_filter_tesla);
		click(R.id.fragment_map_filter_byd);

		// This filter hides LUJIAZUI, and the second click undoes it before the network filter is
		// tried.
		click(R.id.fragment_map_type_isbuilding);
		Set<String> built = markers();
		assertFalse(built.contains(LUJIAZUI));
		assertTrue(built.containsAll(Set.of(RENMIN, XINTIANDI, JINGAN, XUJIAHUI)));
		click(R.id.fragment_map_type_isbuilding);
		// The network filter hides the two stations not on the network, XINTIANDI and LUJIAZUI.
		click(R.id.fragment_map_type_isdisplay);
		Set<String> networked = markers();
		assertFalse(networked.contains(XINTIANDI) || networked.contains(LUJIAZUI));
		assertTrue(networked.containsAll(Set.of(RENMIN, JINGAN, XUJIAHUI)));

		click(R.id.fragment_map_filter_close);
		assertEquals(View.GONE, main.findViewById(R.id.fragment_map_filter_layout).getVisibility());
	}

	@Test
	public void aMarkerTapOpensThePanelWithTheStationsFreeAndTotalPiles() throws Exception {
		main();
		View panel = main.findViewById(R.id.fragment_map_downinfo_layout);
		// The panel exists but stays invisible until a marker is tapped.
		assertEquals(View.INVISIBLE, panel.getVisibility());
		@SuppressWarnings("unchecked")
		List<String> nums = (List<String>) Start.call(l -> NetworkController.getDianzhanDZNUM(app, "3", l));

		tap(JINGAN);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("静安寺家庭桩", text(R.id.fragment_map_down_info_name));
		assertEquals("已联网", text(R.id.fragment_map_down_info_isActive));
		assertEquals(nums.get(0) + "个电桩", text(R.id.fragment_map_down_info_ev_nums));
		// The second number is the free pile count: above 0 shows "有空闲桩", 0 shows "无空闲桩".
		assertEquals(Integer.parseInt(nums.get(1)) > 0 ? "有空闲桩" : "无空闲桩", text(R.id.fragment_map_down_info_free_num));

		tap(XINTIANDI);
		assertEquals("新天地商场充电点", text(R.id.fragment_map_down_info_name));
		assertEquals("未联网", text(R.id.fragment_map_down_info_isActive));
		// A station off the network cannot be booked: the panel says so and the quick-book button
		// is disabled.
		assertEquals("不支持预约", text(R.id.fragment_map_down_info_free_num));
		assertFalse(main.findViewById(R.id.fragment_map_down_info_quick_book).isEnabled());

		click(R.id.activity_dianzhuangmap_location_btn);
		MapView mapView = (MapView) main.findViewById(R.id.map);
		// Converts the map view's middle pixel back to coordinates, so the check passes when the
		// map is centred within 1e-3 degrees of the current location.
		LatLng centre = mapView.getMap().getProjection().fromScreenLocation(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
		assertEquals(LocationUtil.getaMapLocation().getLatitude(), centre.latitude, 1e-3);
		assertEquals(LocationUtil.getaMapLocation().getLongitude(), centre.longitude, 1e-3);
	}

	@Test
	public void theListShowsTheStationsByDistanceAndLeadsBackToTheMap() throws Exception {
		main();
		click(R.id.fragment_map_dianzhuanglist_btn);
		// Opening the list hides the map fragment.
		assertTrue(fragment(MapFragment.class).isHidden());
		ListView list = (ListView) main.findViewById(R.id.fragment_maplist_listview);
		waitFor(() -> rows(list).size() > 0);
		// All 8 stations come on the first page, and in the next steps the footer's page request
		// adds none.
		assertEquals(8, rows(list).size());
		assertEquals("人民广场充电站", rows(list).get(0).getName());
		// footer and pullLoading are private fields of the list, read by reflection; pullLoading
		// is cleared once the page request has finished.
		ReflectionHelpers.<View>getField(list, "footer").performClick();
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(list, "pullLoading"));
		assertEquals(8, rows(list).size());

		click(R.id.fragment_maplist_filtrate);
		click(R.id.fragment_maplist_choice_type_gb);
		// Unticking GB leaves the other three type names in the label.
		assertEquals("特斯拉,比亚迪,其他", text(R.id.fragment_maplist_select_port_types));
		// Tapping the shade closes the filter panel and reloads the list, so the test waits for
		// the smaller result.
		click(R.id.fragment_maplist_filtrate_shadow_bg);
		waitFor(() -> rows(list).size() < 8);
		assertEquals(View.GONE, main.findViewById(R.id.fragment_maplist_filtrate_down_all).getVisibility());
		// Four of the 8 stations are not GB.
		assertEquals(4, rows(list).size());

		click(R.id.fragment_maplist_map_btn);
		assertFalse(fragment(MapFragment.class).isHidden());
		assertTrue(fragment(MapListFragment.class).isHidden());
	}

	@Test
	public void theMenuOpensTheSidePanelWhoseEntriesAskForALoginFirst() throws Exception {
		// Logged out, so the side panel entry must lead to the login screen.
		LoginUtil.outAndClearLoginData(app, false);
		main();
		View panel = main.findViewById(R.id.main_tab_broadside);
		click(R.id.map_dz_qr_open_brodside_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(R.id.main_tab_broadside_rent_car);
		// Choosing an entry closes the side panel before the next screen starts.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(LoginUsernameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		assertTrue(Start.login("13800000001", "123456"));
		click(R.id.map_dz_qr_open_brodside_layout);
		click(R.id.main_tab_broadside_rent_car);
		assertEquals(MyRentCarListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theChatPartnersNamesAreLoadedForTheMessages() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		// A message to dz2 creates a conversation, whose partner's name the main screen then
		// loads.
		EMChatManager.getInstance().sendMessage(new EMMessage("dz2", "你好"));
		main();
		assertTrue(MainTabActivity.isLoadedIMInfo);
		assertFalse(partner("dz2").getNickname().isEmpty());
		// Removing the name drops that partner from the static list.
		MainTabActivity.removeHistoryUserName("dz2");
		assertNull(partner("dz2"));
	}

	@Test
	public void aStartLogsARememberedUserInAgainWithTheirChats() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		PreferencesManager.getInstance(app).putString("dianzhuang_pre_login_phone", "13800000001"); // as registering keeps them
		PreferencesManager.getInstance(app).putString("dianzhuang_pre_login_password", "123456");
		EMChatManager.getInstance().sendMessage(new EMMessage("dz2", "你好"));
		EMChatManager.getInstance().logout(null); // the chat session ends with the process
		// Waits until no conversations remain, so the later check shows that main() brought them
		// back.
		waitFor(() -> EMChatManager.getInstance().getAllConversations().isEmpty());
		main();
		waitFor(() -> EMChatManager.getInstance().getAllConversations().containsKey("dz2"));
		assertTrue(EMChatManager.getInstance().getAllConversations().containsKey("dz2"));
	}

	private static UserSimpleInfo partner(String chatUsername) {
		// Searches the static list of loaded partners and returns null when the chat username is
		// not there.
		for (UserSimpleInfo info : MainTabActivity.userSimpleInfos) {
			if (info.getChatusername().equals(chatUsername)) {
				return info;
			}
		}
		return null;
	}

	private void click(int id) throws InterruptedException {
		main.findViewById(id).performClick();
		// Runs main-looper tasks posted up to a second ahead before waiting for markers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(fragment(MapFragment.class), "IS_MARKER_ADDING"));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private <T extends Fragment> T fragment(Class<T> cls) {
		// Only two fields are read: MapFragment maps to mapFragment, and any other class maps to
		// mapListFragment.
		return ReflectionHelpers.getField(main, cls == MapFragment.class ? "mapFragment" : "mapListFragment");
	}

	/** The stations the list's rows show. */
	private static List<DianzhuangBase> rows(ListView list) {
		List<DianzhuangBase> rows = new ArrayList<DianzhuangBase>();
		// The wrapped adapter leaves the list's header and footer out of the count.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((DianzhuangBase) adapter.getItem(i));
		}
		return rows;
	}

	/** The addresses of the station markers in view, once the markers are redrawn. */
	private Set<String> markers() throws InterruptedException {
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(fragment(MapFragment.class), "IS_MARKER_ADDING"));
		// A TreeSet keeps one entry per address, so two markers with the same snippet count once.
		Set<String> addresses = new TreeSet<String>();
		for (Marker marker : ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			// Markers whose title begins with "-" are left out, and the rest are counted as
			// stations.
			if (!marker.getTitle().startsWith("-")) {
				addresses.add(marker.getSnippet());
			}
		}
		return addresses;
	}

	/** A finger's tap on the marker of the station at this address. */
	private void tap(String address) throws InterruptedException {
		MapView mapView = (MapView) main.findViewById(R.id.map);
		markers();
		for (Marker marker : mapView.getMap().getMapScreenMarkers()) {
			if (address.equals(marker.getSnippet())) {
				// Projects the marker's map position to a pixel on the map view.
				Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
				long t = SystemClock.uptimeMillis();
				// The touch lands 4 pixels above the marker's projected point.
				mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
				// The up event follows 50 ms after the down event at the same spot, so the map
				// reads the pair as a tap.
				mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
				break;
			}
		}
		// The pile count reads "请求中" while the station's counts load, so the test waits until it
		// changes.
		waitFor(() -> !"请求中".equals(text(R.id.fragment_map_down_info_ev_nums)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
