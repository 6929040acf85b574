/*
 * Checks the charge history list: a running charge opens the charging screen keyed by its pile,
 * and a finished charge opens a detail screen whose two amounts add up to the cost on its row. The
 * test starts a charge on a free pile for user 1, lays the list out so rows 1 and 2 exist below
 * the header, and stops the charge in finally.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyChargeListActivityTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aRunningChargeOpensTheChargingScreenAndAFinishedOneItsDetail() throws Exception {
		Start.login("13800000001", "123456");
		String pile = Piles.free(6);
		Piles.charge(1, pile);
		try {
			MyChargeListActivity screen = Robolectric.buildActivity(MyChargeListActivity.class).setup().get();
			Start.settle();
			ListView list = (ListView) screen.findViewById(R.id.act_charge_hard_listview);
			// The 1600-pixel height leaves room for at least two rows below the header.
			list.layout(0, 0, 480, 1600);
			View running = list.getChildAt(1), finished = list.getChildAt(2); // after the header, newest first
			assertEquals("正在充电", text(running, R.id.view_item_charge_hard_result));
			list.performItemClick(running, 1, 1);
			Intent charge = shadowOf(screen).getNextStartedActivity();
			assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
			assertEquals(ChargeActivity.HTML_VERIFY_KEY + "/" + pile, charge.getStringExtra(DZCaptureActivity.DANZHUANG_KEY));

			assertEquals("已充电", text(finished, R.id.view_item_charge_hard_result));
			String cost = text(finished, R.id.view_item_charge_hard_charge);
			list.performItemClick(finished, 2, 2);
			// The Intent the row click started is used to build ChargeDetailHardActivity, and its
			// decor view is searched for the fields.
			View detail = Robolectric.buildActivity(ChargeDetailHardActivity.class,
					shadowOf(screen).getNextStartedActivity()).setup().get().getWindow().getDecorView();
			assertTrue(text(detail, R.id.act_charge_detail_hard_charid).matches("\\d+号"));
			assertTrue(text(detail, R.id.act_charge_detail_hard_em).matches("\\d+\\.\\d+kW·h"));
			assertTrue(text(detail, R.id.act_charge_detail_hard_charge_time).matches(".*\\d+秒"));
			// Energy cost plus service charge, with the 元 suffix removed, must match the row cost:
			// 1.20 and 0.30 give ¥1.50元.
			double total = Double.parseDouble(text(detail, R.id.act_charge_detail_hard_charge).replace("元", ""))
					+ Double.parseDouble(text(detail, R.id.act_charge_detail_hard_service_charge).replace("元", ""));
			assertEquals(cost, "¥" + String.format("%.2f", total) + "元");
		} finally {
			// Ends the charge even on failure so the pile is not left busy for other tests.
			Piles.stop(1, pile);
		}
	}
}
