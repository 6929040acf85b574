/*
 * Drives the sticker package screens through Robolectric against StickerServer. One test starts
 * from the input panel's last tab and goes through the online list and a package detail to a
 * download. The other writes two local packages and uses the settings screen to reorder and remove
 * them. Each check runs across screens: the list row status, StickerConfig.localPackages and the
 * panel's tab count must all agree after each action. Helpers idle the main looper before reading
 * views, so posted updates are applied first.
 */
package com.norromex.show.sticker;

import static com.norromex.show.sticker.StickerDirectoryTest.ids;
import static com.dz.tt.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norromex.show.core.UI.EmMoreStickerActivity;
import com.norromex.show.core.UI.EmStickerDetailActivity;
import com.norromex.show.core.UI.EmStickerSettingActivity;
import com.norromex.show.sdk.R;
import com.norromex.show.sdk.StickerConfig;
import com.norromex.show.sdk.StickerInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Observable;

import stickerserver.StickerServer;

/** The sticker package screens, reached from the panel's "more" tab, against the sticker service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerScreensTest {

	static {
		// Runs once, when the class loads, so the server is up before any test builds a screen.
		StickerServer.start();
	}

	/**
	 * JUnit makes a new instance for each test, so each test gets its own host activity to start
	 * screens from.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Takes the intent that the activity last started, checks that it targets the expected class,
	 * and builds and sets up that activity from it. The test uses the real screen, not only the
	 * intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ViewGroup tabs(StickerInputView panel) {
		shadowOf(Looper.getMainLooper()).idle();
		// The first child of the popup's list is the tab row, so its child count is the number of
		// tabs.
		return (ViewGroup) ((ViewGroup) panel.popupWindow.getContentView().findViewById(R.id.listview)).getChildAt(0);
	}

	private static String text(ListView list, int row, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		// The row is a visible child view of the list, not an adapter position.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void dragSecondRowToFirst(ListView list) {
		// Fires the long-click for the row at position 1 (id 1), then sends an up event at (1, 1),
		// which falls inside the first row. That pair stands for a drag from the second row onto
		// the first.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		list.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** How many observers the event center holds for this event. */
	public static int observers(String event) {
		// Reads the event center's private map of event name to Observable; an event that was
		// never registered counts as 0.
		Map<String, Observable> events = ReflectionHelpers.getField(EventCenter.getInstance(), "events");
		return events.containsKey(event) ? events.get(event).countObservers() : 0;
	}

	@Test
	public void theMoreTabListsTheOnlinePackagesAndTheDetailDownloadsOne() throws Exception {
		StickerInputView panel = new StickerInputView(host, null);
		ViewGroup tabs = tabs(panel);
		// The last tab is the "more" tab.
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		EmMoreStickerActivity more = next(host, EmMoreStickerActivity.class);
		ListView list = (ListView) more.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 4); // the banner, cat, bear, plug
		assertEquals("胖熊", text(list, 2, R.id.sticker_package_name));
		assertEquals("下载", text(list, 2, R.id.sticker_package_status));

		list.getChildAt(0).performClick();
		Intent cat = shadowOf(more).getNextStartedActivity();
		// recreate() destroys the first instance and makes a new one from the same intent.
		EmStickerDetailActivity turned = Robolectric.buildActivity(EmStickerDetailActivity.class, cat).setup().recreate().get(); // as on rotation
		assertEquals("小猫", ((TextView) turned.findViewById(R.id.textTitle)).getText());
		// Exactly 1 means the destroyed instance left no progress observer behind.
		assertEquals(1, observers("kDownloadProgressUpdated")); // the first instance's went with it
		list.getChildAt(2).performClick();
		EmStickerDetailActivity detail = next(more, EmStickerDetailActivity.class);
		Button download = (Button) detail.findViewById(R.id.downloadButton);
		assertEquals("下载", download.getText());
		download.performClick();
		// The button is disabled once the download starts, and it stays disabled after the
		// download finishes.
		assertFalse(download.isEnabled());
		waitFor(() -> "已下载".equals(download.getText()));
		assertFalse(download.isEnabled());
		// The already open list shows the new status, so the download result reaches that screen
		// too.
		assertEquals("已下载", text(list, 2, R.id.sticker_package_status));
		assertEquals("[bear]", ids(StickerConfig.localPackages(detail)).toString());
		assertEquals(3, tabs(panel).getChildCount()); // emoji, bear, more
	}

	@Test
	public void theSettingsReorderAndRemoveLocalPackagesInOrderingMode() throws Exception {
		// The directory is set up before its data path is read on the next line.
		StickerDirectory.getInstance(host);
		FileUtil.writeFile(StickerDirectory.getDataPath() + "local.json", "{\"packages\":[{\"id\":\"cat\",\"name\":\"小猫\"},{\"id\":\"bear\",\"name\":\"胖熊\"}]}");
		// Reloads the package list so that the local.json written above is read.
		StickerDirectory.getInstance(host).reloadPackages();
		StickerInputView panel = new StickerInputView(host, null);
		EmMoreStickerActivity.start(host);
		next(host, EmMoreStickerActivity.class).findViewById(R.id.btn_setting).performClick();
		EmStickerSettingActivity setting = next(host, EmStickerSettingActivity.class);
		ListView list = (ListView) setting.findViewById(R.id.listview);
		assertEquals("胖熊", text(list, 1, R.id.sticker_setting_name));
		// Outside ordering mode the delete button is hidden.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.sticker_setting_delete).getVisibility());

		// Bear dragged onto the first row moves there only in ordering mode.
		dragSecondRowToFirst(list);
		assertEquals("[cat, bear]", ids(StickerConfig.localPackages(setting)).toString());
		setting.findViewById(R.id.btn_order).performClick();
		dragSecondRowToFirst(list);
		assertEquals("[bear, cat]", ids(StickerConfig.localPackages(setting)).toString());
		assertEquals("胖熊", text(list, 0, R.id.sticker_setting_name));
		// Index 1 follows the emoji tab, so the panel's tab order follows the new package order.
		assertEquals(1, StickerInputView.getTabIndex(panel, "bear"));

		View delete = list.getChildAt(1).findViewById(R.id.sticker_setting_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals("[bear]", ids(StickerConfig.localPackages(setting)).toString());
		assertEquals("胖熊", text(list, 0, R.id.sticker_setting_name));
		// The removed row leaves the list at once, not only the stored packages.
		assertEquals(1, list.getChildCount());
		assertEquals(3, tabs(panel).getChildCount());
	}
}
