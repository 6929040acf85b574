/*
 * Checks that user 1's running pile booking appears first in the booking list and opens its detail
 * with the booked pile. Bookings are cleared, a free pile is booked, the first row after the
 * header is read and clicked, and the finally block cancels the bookings again so later tests
 * start clean.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.DZHaveBespeak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBespeakListActivityTest {

	@Test
	public void myRunningBookingIsListedFirstAndOpensItsDetail() throws Exception {
		Start.login("13800000001", "123456");
		Piles.cancelBookings(1);
		// This pile number is what the detail Intent must carry at the end.
		String pile = Piles.free(6);
		Piles.book(1, pile, 30);
		try {
			MyBespeakListActivity screen = Robolectric.buildActivity(MyBespeakListActivity.class).setup().get();
			Start.settle();
			ListView list = (ListView) screen.findViewById(R.id.act_wdyy_hard_listview);
			// The list is given a fixed 480x800 layout so getChildAt has row views to return.
			list.layout(0, 0, 480, 800);
			android.view.View row = list.getChildAt(1); // after the pull-to-refresh header
			assertEquals("北京国贸充电站", ((TextView) row.findViewById(R.id.view_item_yuyue_hard_title)).getText().toString());
			assertEquals("预约中", ((TextView) row.findViewById(R.id.view_item_yuyue_hard_result)).getText().toString());

			list.performItemClick(row, 1, 1);
			Intent detail = shadowOf(screen).getNextStartedActivity();
			assertEquals(BespeakDetailHardActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(pile, ((DZHaveBespeak) detail.getSerializableExtra("dianzhuang")).getDianzhuanghao());
		} finally {
			// Runs even when an assertion fails, so the booking does not leak into other tests.
			Piles.cancelBookings(1);
		}
	}
}
