/*
 * Checks the pile list that ZhuangWeiDetailActivity shows for the station given by the
 * "dianzhuangid" extra. It also checks the booking flow from that list. A row's book button leads
 * to login while no user is set, and to BespeakHardActivity with the station and pile extras once
 * one is. A second test shows the pile states are read again while the screen stays open.
 */
package com.dz.tt.ui;

import static com.dz.tt.ui.DZDetailActivityTest.as;
import static com.dz.tt.ui.DZDetailActivityTest.dialog;
import static com.dz.tt.ui.DZDetailActivityTest.next;
import static com.dz.tt.ui.DZDetailActivityTest.row;
import static com.dz.tt.ui.DZDetailActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.model.DZEvZhuangtai;
import com.dz.tt.model.Dianzhuang;
import com.dz.tt.ui.dialog.HintDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older pile list of a station, as MapListActivity opens it (dianzhuangid), and booking from it. */
@RunWith(RobolectricTestRunner.class)
public class ZhuangWeiDetailActivityTest {

	/**
	 * Builds and sets up the activity for a station, then waits until the name view has text,
	 * because the station loads after setup returns.
	 */
	private static ZhuangWeiDetailActivity open(int id) throws InterruptedException {
		ZhuangWeiDetailActivity a = Robolectric.buildActivity(ZhuangWeiDetailActivity.class,
				new Intent().putExtra("dianzhuangid", id)).setup().get();
		TextView name = (TextView) a.findViewById(R.id.view_zwxq_name);
		until(() -> name.length() > 0);
		return a;
	}

	@Test
	public void showsThePilesAndBooksAFreeOneAfterLogin() throws Exception {
		as(null);
		// The first click on a free pile must lead to the login screen.
		ZhuangWeiDetailActivity a = open(2);
		assertEquals("特斯拉", ((TextView) a.findViewById(R.id.act_main_tab_type_text)).getText().toString());
		row(a, DZEvZhuangtai.class, "空闲").findViewById(R.id.view_item_zwxq_yuyue).performClick();
		next(a, LoginUsernameActivity.class);
		as("13800000001");
		// The screen is built again after as() sets the number, so this click runs with that user
		// in place.
		a = open(2);
		row(a, DZEvZhuangtai.class, "空闲").findViewById(R.id.view_item_zwxq_yuyue).performClick();
		Intent book = next(a, BespeakHardActivity.class);
		assertEquals(2, book.getIntExtra("dianzhuangid", 0));
		assertEquals("02100020001", book.getStringExtra("dianzhuanghao"));
		assertEquals("1", book.getStringExtra("zhuangweiid"));
		assertEquals("徐家汇特斯拉充电点", ((Dianzhuang) book.getSerializableExtra("dianzhuang")).getTitle());
		// an abnormal pile asks first
		row(a, DZEvZhuangtai.class, "尝试预约").findViewById(R.id.view_item_zwxq_yuyue).performClick();
		// An abnormal pile leads to booking only after the hint dialog's confirm button is
		// pressed; this time the second pile's number is passed.
		dialog(HintDialog.class).findViewById(R.id.dialog_hint_enter).performClick();
		assertEquals("02100020002", next(a, BespeakHardActivity.class).getStringExtra("dianzhuanghao"));
	}

	@Test
	public void thePilesStateIsReadAgainWhileTheScreenStaysOpen() throws Exception {
		as(null);
		ZhuangWeiDetailActivity a = open(2);
		row(a, DZEvZhuangtai.class, "空闲");
		// Bookings for station 1 are cleared before one is made, so the test starts from a known
		// state even if an earlier run left one behind.
		Piles.cancelBookings(1);
		Piles.book(1, Piles.free(2), 30);
		try {
			// Two seconds of main-looper time pass with the screen still open, so a timed re-read
			// of the states can run and show the new booking.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			row(a, DZEvZhuangtai.class, "已被别人预约");
		} finally {
			// This runs even when the assertion fails, so the booking made here does not stay for
			// other tests.
			Piles.cancelBookings(1);
		}
	}
}
