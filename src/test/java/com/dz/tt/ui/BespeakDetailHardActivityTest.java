/*
 * Tests the booking detail screen for a real booking. Before each test, card 1's bookings are
 * cleared, a free pile at station 5 is booked for 30 minutes, and the first booking in the user's
 * list is opened the way the bookings list opens it. After each test, the booking is cancelled and
 * the pile stopped, so state does not leak between tests. The tests cover the countdown,
 * cancelling, charging on the booked pile and cancelling while the pile already charges.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DZHaveBespeak;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BespeakDetailHardActivityTest {

	private String pile;
	private BespeakDetailHardActivity screen;

	@Before
	@SuppressWarnings("unchecked")
	public void open() throws Exception {
		Start.login("13800000001", "123456");
		// Clearing bookings first makes the new booking the only one, so get(0) below picks it.
		Piles.cancelBookings(1);
		pile = Piles.free(5);
		Piles.book(1, pile, 30);
		DZHaveBespeak mine = ((List<DZHaveBespeak>) Start.call(l -> NetworkController.getUserBespeakList(
				RuntimeEnvironment.getApplication(), "1", 1, l))).get(0);
		// as my bookings list starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BespeakDetailHardActivity.class).putExtra("dianzhuang", mine);
		screen = Robolectric.buildActivity(BespeakDetailHardActivity.class, intent).setup().get();
		Start.settle();
	}

	@After
	public void free() throws Exception {
		// Cancelling and stopping both run after every test, whichever state the test left the
		// pile in.
		Piles.cancelBookings(1);
		Piles.stop(1, pile);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theRemainingTimeCountsDown() throws Exception {
		// A 30-minute booking costs 1.60元, shown with two decimals on this screen.
		assertEquals("1.60元", text(R.id.act_yuyuexiangqing_hard_sum));
		String left = text(R.id.act_yuyuexiangqing_hard_balance_time);
		// Either 29 or 30 minutes may remain, depending on how many seconds passed since the
		// booking was made.
		assertTrue(left, left.matches("(29|30)分\\d\\d秒后您的预约(将过期|到期)"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.act_yuyuexiangqing_hard_yuyue_close).getVisibility());
		// Sleeping 1.5 seconds guarantees at least one whole second has passed, so the countdown
		// text must differ.
		Thread.sleep(1500);
		Start.settle();
		assertNotEquals(left, text(R.id.act_yuyuexiangqing_hard_balance_time));
	}

	@Test
	public void cancellingFreesThePile() throws Exception {
		screen.findViewById(R.id.act_yuyuexiangqing_hard_yuyue_close).performClick();
		// Each round gives the pile Piles.after(10); the loop stops as soon as the screen
		// finishes, with at most three rounds.
		for (int i = 0; i < 3 && !screen.isFinishing(); i++) {
			Piles.after(10);
		}
		assertTrue(screen.isFinishing());
		assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", Piles.state(pile).getBespeak());
	}

	@Test
	public void chargingNowStartsOnTheBookedPile() throws Exception {
		Piles.pauseFrames();
		screen.findViewById(R.id.act_yuyuexiangqing_hard_charge).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, next).setup().get();
		Piles.settle();
		// The charge screen opened from the booking shows the pile as booked by this user.
		assertEquals("被我预约", ((TextView) charge.findViewById(R.id.act_charge_zhuangtai)).getText().toString());

		charge.findViewById(R.id.act_charge_controll_btn).performClick();
		Piles.settle();
		Piles.after(10);
		Piles.after(10);
		assertEquals("我正在充电", ((TextView) charge.findViewById(R.id.act_charge_zhuangtai)).getText().toString());
		assertEquals("1", Piles.state(pile).getCharge());
	}

	@Test
	public void cancellingAPileThatIsChargingByNowEndsTheWait() throws Exception {
		Piles.pauseFrames();
		Piles.charge(1, pile); // charging started at the pile with the booked card
		screen.findViewById(R.id.act_yuyuexiangqing_hard_yuyue_close).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		// The wait dialog must close within four rounds once the pile reports charging.
		for (int i = 0; i < 4 && wait.isShowing(); i++) {
			Piles.after(10);
		}
		assertFalse(wait.isShowing());
	}
}
