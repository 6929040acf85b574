/*
 * Checks the nearby users list for user 1: the user itself is absent, another user can be followed
 * from its row, and tapping the row opens that user's detail. follow("1", 3, false) runs first so
 * the row starts with its add button, and follows("1", "3") confirms the change.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearFriendActivityTest extends Feeds {

	@Test
	public void nearbyDriversAreFollowedAndOpened() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		follow("1", 3, false);
		NearFriendActivity a = Robolectric.buildActivity(NearFriendActivity.class).setup().get();
		Start.settle();
		ListView list = (ListView) a.findViewById(R.id.nearby_pull_refresh_list);
		// find yields -1 when no row's name matches.
		assertEquals(-1, find(list, R.id.nearby_item_name_txt, "小张")); // not oneself
		int i = find(list, R.id.nearby_item_name_txt, THREE);
		View row = row(list, i);
		assertEquals("+桩友", text(row, R.id.nearby_item_tv_add_friends));
		row.findViewById(R.id.nearby_item_tv_add_friends).performClick();
		Start.settle();
		// The label changes in place on the same row view once the follow request settles.
		assertEquals("已添加", text(row, R.id.nearby_item_tv_add_friends));
		assertTrue(follows("1", "3"));

		tap(list, i);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("userid"));
	}
}
