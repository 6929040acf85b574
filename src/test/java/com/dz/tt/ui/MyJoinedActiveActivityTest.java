/*
 * Checks the joined-events list for user 2: its title, that the last row is the expected event,
 * and that tapping it opens the web reader with that event and a URL carrying its id and the user
 * id. Start.page then loads that URL, and the page must contain the event heading.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.DianZhuangActive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyJoinedActiveActivityTest extends Feeds {

	@Test
	public void theActivitiesIJoinedOpenInThePageReader() throws Exception {
		assertTrue(Start.login("13800000002", "123456"));
		MyJoinedActiveActivity a = Robolectric.buildActivity(MyJoinedActiveActivity.class).setup().get();
		Start.settle();
		assertEquals("我参加的活动", text(a.getWindow().getDecorView(), R.id.act_dz_active_list_titile));
		ListView list = (ListView) a.findViewById(R.id.act_dz_active_listview);
		// The expected event is the last row, so its index is the row count minus one.
		int last = count(list) - 1;
		assertEquals("桩友自驾游·环淀山湖", text(row(list, last), R.id.act_dz_active_list_item_tv_activeTitle));
		row(list, last).findViewById(R.id.act_dz_active_list_item).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(DZNewsWebviewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", ((DianZhuangActive) open.getSerializableExtra("newAcitve")).getAid());
		// The URL ends with event id 1 and user id 2, the account logged in above.
		assertTrue(open.getStringExtra("newsUrl").endsWith("aid=1&user_id=2"));
		assertTrue(Start.page(open.getStringExtra("newsUrl")).contains("<h3>桩友自驾游·环淀山湖</h3>"));
	}
}
