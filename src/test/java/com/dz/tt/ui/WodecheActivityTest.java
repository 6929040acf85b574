/*
 * Logs in as user 1, posts through the Feeds helper, opens the "my cars" screen, and checks that
 * loading ended and the newest post is the first row.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.Zhuangyou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WodecheActivityTest extends Feeds {

	@Test
	public void myCarsPageListsMyPosts() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		Zhuangyou p = post("1", "今天洗车 " + System.nanoTime());
		WodecheActivity a = Robolectric.buildActivity(WodecheActivity.class).setup().get();
		Start.settle();
		// A GONE progress view shows that the load finished before the row is read.
		assertEquals(View.GONE, a.findViewById(R.id.rl_progress).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.pet_detail_list);
		assertEquals(p.getContent(), text(row(list, 0), R.id.pet_detail_item_context_txt));
	}
}
