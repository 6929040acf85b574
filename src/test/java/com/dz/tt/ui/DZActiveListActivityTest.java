/*
 * Opens the activity list screen and lets its load settle. It checks the title of the last row,
 * then checks that tapping that row starts a reader with flag 1 and the tapped activity serialized
 * under the newAcitve key.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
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
public class DZActiveListActivityTest extends Feeds {

	@Test
	public void theActivitiesOpenInThePageReader() throws Exception {
		DZActiveListActivity a = Robolectric.buildActivity(DZActiveListActivity.class).setup().get();
		Start.settle();
		ListView list = (ListView) a.findViewById(R.id.act_dz_active_listview);
		// The last row is counted from the loaded list, so the rows must be present by the time
		// Start.settle() returns.
		int last = count(list) - 1;
		assertEquals("桩友自驾游·环淀山湖", text(row(list, last), R.id.act_dz_active_list_item_tv_activeTitle));
		row(list, last).findViewById(R.id.act_dz_active_list_item).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("flag", 0));
		assertEquals("1", ((DianZhuangActive) open.getSerializableExtra("newAcitve")).getAid());
	}
}
