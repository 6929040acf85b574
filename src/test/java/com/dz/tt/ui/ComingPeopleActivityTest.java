/*
 * Uses the shared helpers from DZDetailActivityTest to log in as one user and open the station's
 * visitor list. It then finds the row for "电桩达人" and checks the follow button against the server's
 * follow list. The test copes with either starting state by reading it first, and taps twice so
 * the follow state ends as it was found.
 */
package com.dz.tt.ui;

import static com.dz.tt.ui.DZDetailActivityTest.app;
import static com.dz.tt.ui.DZDetailActivityTest.as;
import static com.dz.tt.ui.DZDetailActivityTest.next;
import static com.dz.tt.ui.DZDetailActivityTest.texts;
import static com.dz.tt.ui.DZDetailActivityTest.toast;
import static com.dz.tt.ui.DZDetailActivityTest.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.MyFocusPeople;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Who charged at a station (DZDetailActivity's "查看全部"): follow, unfollow, open one. */
@RunWith(RobolectricTestRunner.class)
public class ComingPeopleActivityTest {

	/**
	 * Reads the first page of me's follow list and reports whether any entry's followed id equals
	 * other.
	 */
	private static boolean follows(String me, String other) throws InterruptedException {
		for (Object o : (List<?>) Start.call(l -> NetworkController.getMyFocusPeopleList(app(), me, "", "", 1, 1, l))) {
			if (((MyFocusPeople) o).getAtt_auid().equals(other)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void followsAndUnfollowsAUserWhoChargedHereAndOpensThem() throws Exception {
		as("13800000001");
		ComingPeopleActivity a = Robolectric.buildActivity(ComingPeopleActivity.class,
				new Intent().putExtra("charge_station_id", 1)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.act_come_people_listview);
		// A one-element array lets the lambda record the matching row index; until keeps polling
		// while rows load.
		int[] at = new int[1];
		until(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				at[0] = texts(list.getAdapter().getView(i, null, list)).contains("电桩达人") ? i : at[0];
			}
			// The search succeeds only at an index above zero, because at[0] starts at zero.
			return at[0] > 0;
		});
		View row = list.getAdapter().getView(at[0], null, list);
		Button add = (Button) row.findViewById(R.id.view_item_come_people_add_fri);
		// Whether user 1 already follows user 2 decides the expected button text, the toast, and
		// the state after the first tap.
		boolean before = follows("1", "2");
		assertEquals(before ? "已添加" : "+桩友", add.getText().toString());
		assertEquals(before ? "已取消" : "添加成功", toast(add::performClick));
		assertEquals(before ? "+桩友" : "已添加", add.getText().toString());
		assertEquals(!before, follows("1", "2"));
		// The second tap reverses the first, so the server's follow state ends as it was before
		// the test.
		toast(add::performClick);
		assertEquals(before, follows("1", "2"));
		// Clicking the row opens user 2's detail page.
		list.performItemClick(row, at[0], at[0]);
		assertEquals("2", next(a, UserDetailActivity.class).getStringExtra("userid"));
	}
}
