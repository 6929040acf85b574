/*
 * Checks the booking list seen by the user who made the booking, through listedAndOpened, which
 * the owner-side test also calls with its own screen and detail classes. The helper places the
 * booking, builds the given screen, checks the first row's name and waiting state, clicks it, and
 * compares the started Intent with the expected class, booking id and pile id. Its finally block
 * then cancels user 1's bookings.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.Yuyue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyyueyueActivityTest {

	@Test
	public void myBookingIsListedWithItsStatusAndOpensItsDetail() throws Exception {
		Start.login("13800000001", "123456");
		listedAndOpened(MyyueyueActivity.class, YuyuexiangqingUserActivity.class);
	}

	/** User 1's booking of user 2's pile (Piles.bookFromOwner) is listed on this screen, waiting, and opens its detail. */
	static void listedAndOpened(Class<? extends Activity> screenClass, Class<? extends Activity> detailClass) throws Exception {
		// The booking is made before the screen is built, so the first load includes it.
		Yuyue booking = Piles.bookFromOwner();
		try {
			Activity screen = Robolectric.buildActivity(screenClass).setup().get();
			Start.settle();
			ListView list = (ListView) screen.findViewById(R.id.pet_list_listview);
			// A fixed layout gives getChildAt row views to return.
			list.layout(0, 0, 480, 800);
			View row = list.getChildAt(1); // after the pull-to-refresh header
			assertEquals("静安寺家庭桩", ((TextView) row.findViewById(R.id.pet_list_item_name_txt)).getText().toString());
			assertEquals("待处理", ((TextView) row.findViewById(R.id.zhuangtaitxt)).getText().toString());

			list.performItemClick(row, 1, 1);
			Intent detail = shadowOf(screen).getNextStartedActivity();
			assertEquals(detailClass.getName(), detail.getComponent().getClassName());
			assertEquals(booking.getId(), detail.getStringExtra("yuyueid"));
			// The pile id extra is read with 0 as the default, so a missing extra fails the check.
			assertEquals(3, detail.getIntExtra("dianzhuangid", 0));
		} finally {
			// Runs even when an assertion fails, so the booking does not stay for the next test.
			Piles.cancelBookings(1);
		}
	}
}
