/*
 * Tests the booking screen for a free pile at station 5, opened with the extras the station detail
 * screen passes. The tests cover the price per chosen duration, the payment confirm dialog, the
 * booking as stored on the pile, and the limits on a time picked in the wheel dialog. The pick
 * helper sets the wheels from the clock and confirms.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.CharStateDetail;
import com.dz.tt.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BespeakHardActivityTest {

	private String pile;
	private BespeakHardActivity screen;

	@Before
	public void open() throws Exception {
		Start.login("13800000001", "123456");
		// Clearing card 1's bookings first keeps an earlier booking from blocking this one.
		Piles.cancelBookings(1);
		pile = Piles.free(5);
		// as the station detail screen starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BespeakHardActivity.class)
				.putExtra("dianzhuangid", 5).putExtra("dianzhuanghao", pile).putExtra("zhuangweiid", "1")
				.putExtra("dianzhuang", Piles.station(5, "虹桥枢纽充电站"));
		screen = Robolectric.buildActivity(BespeakHardActivity.class, intent).setup().get();
		Start.settle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aChosenDurationIsPaidAndThePileBooked() throws Exception {
		// The price is 0.8元 per 15 minutes: the default shows 0.8元, 30 minutes 1.6元, and 45
		// minutes 2.4元.
		assertEquals("0.8元", text(R.id.act_yuyue_hard_sum));
		screen.findViewById(R.id.act_bespeak_heard_time30).performClick();
		assertEquals("1.6元", text(R.id.act_yuyue_hard_sum));
		screen.findViewById(R.id.act_bespeak_heard_time45).performClick();
		assertEquals("2.4元", text(R.id.act_yuyue_hard_sum));

		screen.findViewById(R.id.act_yuyue_hard_yuyue).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog repeats the chosen price before paying.
		assertEquals("预约费用2.4元,确定支付", ((TextView) confirm.findViewById(R.id.dialog_hint_content)).getText().toString());
		confirm.findViewById(R.id.dialog_hint_enter).performClick();
		Start.waitFor(screen::isFinishing); // the booking's push: the looper's clock stays before the screen's re-read
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		CharStateDetail state = Piles.state(pile);
		assertEquals("1", state.getBespeak());
		// The pile must now be booked by card 1, the logged-in user's card.
		assertEquals(Piles.CARD[1], state.getNow_user());
		Piles.cancelBookings(1);
	}

	/** Picks the time, seconds from now, in the time picker. */
	private void pick(int seconds) {
		screen.findViewById(R.id.act_yuyue_hard_time_select).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar at = Calendar.getInstance();
		at.add(Calendar.SECOND, seconds);
		int[] wheels = {R.id.dialog_time_picker_year, R.id.dialog_time_picker_month, R.id.dialog_time_picker_day,
				R.id.dialog_time_picker_hour, R.id.dialog_time_picker_minute};
		// The wheel indexes are offsets: the year relative to this year, the month zero-based as
		// in Calendar, the day minus one, then the hour and minute. Seconds are dropped, so the
		// picked time is the start of that minute.
		int[] items = {at.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR), at.get(Calendar.MONTH),
				at.get(Calendar.DAY_OF_MONTH) - 1, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
		for (int i = 0; i < wheels.length; i++) {
			((WheelView) picker.findViewById(wheels[i])).setCurrentItem(items[i]);
		}
		picker.findViewById(R.id.dialog_time_picker_enter).performClick();
	}

	@Test
	public void aPickedTimeMustBeAheadByAtMostSixHoursAndNotNow() throws Exception {
		pick(65 * 60);
		// Sixty-five minutes ahead, truncated to the minute, lies 64 to 65 minutes away and is
		// priced at 4.0元, five times the 0.8元 unit.
		assertEquals("4.0元", text(R.id.act_yuyue_hard_sum));

		// More than six hours ahead and two minutes in the past are both refused with the same
		// toast, and the last valid price stays.
		pick(6 * 3600 + 120);
		assertEquals("时间最多6小时，并且要大于当前时间。", ShadowToast.getTextOfLatestToast());
		pick(-120);
		assertEquals("时间最多6小时，并且要大于当前时间。", ShadowToast.getTextOfLatestToast());
		assertEquals("4.0元", text(R.id.act_yuyue_hard_sum));

		// Waiting until the second lies between 2 and 57 means pick(60) lands 3 to 58 seconds
		// ahead. At second 0 it would be a full minute ahead, and at second 59 it could pass
		// before the tap.
		while (Calendar.getInstance().get(Calendar.SECOND) < 2 || Calendar.getInstance().get(Calendar.SECOND) > 57) {
			Thread.sleep(500);
		}
		pick(60); // the next whole minute: less than a minute ahead
		screen.findViewById(R.id.act_yuyue_hard_yuyue).performClick();
		assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
	}
}
