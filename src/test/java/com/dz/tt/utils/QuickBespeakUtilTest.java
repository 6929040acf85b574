package com.dz.tt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.ui.BespeakHardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickBespeakUtilTest {

	private final Activity map = Robolectric.setupActivity(Activity.class);

	private void quickBespeak(int station) throws InterruptedException {
		// Each call builds a station of the given id named "站" plus that id.
		new QuickBespeakUtil(map, Piles.station(station, "站" + station)).quickBespeak();
		Start.settle();
	}

	@Test
	public void aStationWithNoPileOrNoFreePileSaysSo() throws Exception {
		// Station 4 gets the message for a station without any pile.
		quickBespeak(4);
		assertEquals("抱歉，此站点暂无可用桩", ShadowToast.getTextOfLatestToast());

		String only = Piles.piles(3).get(0).getEvc_number();
		// Charging station 3's only pile leaves it no free pile; the finally block stops it so
		// other tests find it free.
		Piles.charge(3, only);
		try {
			quickBespeak(3);
			assertEquals("抱歉，此站点暂无空闲桩", ShadowToast.getTextOfLatestToast());
			// Neither refusal starts the booking screen.
			assertNull(shadowOf(map).getNextStartedActivity());
		} finally {
			Piles.stop(3, only);
		}
	}

	@Test
	public void aFreePileIsBookedAtOnceAndAnAbnormalOneOnlyOnceConfirmed() throws Exception {
		quickBespeak(5);
		Intent booking = shadowOf(map).getNextStartedActivity();
		assertEquals(BespeakHardActivity.class.getName(), booking.getComponent().getClassName());
		// A free pile, with is_off "0", is booked without any question.
		assertEquals("0", Piles.state(booking.getStringExtra("dianzhuanghao")).getIs_off());

		// With this pile charging, station 2's booking goes through the abnormal-pile question.
		String normal = Piles.free(2);
		Piles.charge(3, normal);
		try {
			quickBespeak(2);
			// Nothing starts until the question is confirmed.
			assertNull(shadowOf(map).getNextStartedActivity());
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals("异常状态预约可以能会预约失败，您还要继续预约吗",
					((TextView) ask.findViewById(R.id.dialog_hint_content)).getText().toString());
			ask.findViewById(R.id.dialog_hint_enter).performClick();
			booking = shadowOf(map).getNextStartedActivity();
			// The pile booked after confirming is one with is_off "2".
			assertEquals("2", Piles.state(booking.getStringExtra("dianzhuanghao")).getIs_off());
		} finally {
			Piles.stop(3, normal);
		}
	}
}
