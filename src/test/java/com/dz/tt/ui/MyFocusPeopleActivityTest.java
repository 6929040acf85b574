/*
 * Checks user 3's followed-people list: filtering by a search word, opening a chat by tapping a
 * row, and unfollowing from the long-press menu. follow("3", 2, true) sets up the relation first,
 * and follows("3", "2") at the end confirms it is gone.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.activity.ChatActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFocusPeopleActivityTest extends Feeds {

	@Test
	public void thePeopleIFollowAreSearchedChattedWithAndRemoved() throws Exception {
		assertTrue(Start.login("13900000003", "123456"));
		follow("3", 2, true);
		MyFocusPeopleActivity a = Robolectric.buildActivity(MyFocusPeopleActivity.class).setup().get();
		Start.settle();
		ListView list = (ListView) a.findViewById(R.id.activity_my_focus_people_listview);
		int name = R.id.view_item_my_focus_people_list_name_txt;
		((EditText) a.findViewById(R.id.query)).setText("达人");
		// Settling lets the typed query filter the list, which should leave only the user named
		// TWO.
		Start.settle();
		assertEquals(1, count(list));
		assertEquals(TWO, text(row(list, 0), name));

		tap(list, 0);
		Start.settle();
		assertEquals(ChatActivity.class.getName(), started(a));
		longPress(list, 0);
		// The long-press menu has exactly one entry, which choose(0) then selects.
		assertEquals(Arrays.asList("删除桩友"), choices());
		choose(0);
		Start.settle();
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(follows("3", "2"));
	}
}
