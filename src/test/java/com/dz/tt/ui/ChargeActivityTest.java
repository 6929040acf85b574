/*
 * Tests the charge screen, opened as the code scanner opens it with a scanned text, while logged
 * in as card 1 with pile frames paused. The tapAndWait helper taps the control button and gives
 * the screen up to four rounds of Piles.after(10) to reach the expected state text. The tests
 * cover a full start and stop on a free pile, a wrong code, and a pile charged by another card.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

	private ChargeActivity screen;

	@Before
	public void login() throws Exception {
		Start.login("13800000001", "123456");
		Piles.pauseFrames();
	}

	/** Opens the screen as the code scanner does, with the scanned text. */
	private void scan(String code) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class)
				.putExtra(DZCaptureActivity.DANZHUANG_KEY, code);
		screen = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
		Piles.settle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps start or stop and waits for the screen's retries until the pile's state shows the change. */
	private void tapAndWait(String state) throws InterruptedException {
		screen.findViewById(R.id.act_charge_controll_btn).performClick();
		Piles.settle();
		// The loop stops early once the state text matches; the caller asserts afterwards, so a
		// timeout shows up as a failed comparison.
		for (int i = 0; i < 4 && !text(R.id.act_charge_zhuangtai).equals(state); i++) {
			Piles.after(10);
		}
	}

	@Test
	public void aFreePileChargesWithTimeEnergyAndCostUntilStopped() throws Exception {
		String pile = Piles.free(5);
		// A pile URL carrying the pile number opens that pile, and the screen shows its station's
		// name as the title.
		scan("http://id.pile.example/" + pile);
		assertEquals("空闲中", text(R.id.act_charge_zhuangtai));
		assertEquals("虹桥枢纽充电站", text(R.id.act_charge_title));

		tapAndWait("我正在充电");
		assertEquals("我正在充电", text(R.id.act_charge_zhuangtai));
		// Charging time is shown as seconds alone or as minutes and seconds, energy as a decimal
		// in kW·h, and cost with two decimals in 元.
		assertTrue(text(R.id.act_charge_time), text(R.id.act_charge_time).matches("\\d+秒|\\d\\d分\\d\\d秒"));
		assertTrue(text(R.id.act_charge_kwh), text(R.id.act_charge_kwh).matches("\\d+\\.\\d+kW·h"));
		assertTrue(text(R.id.act_charge_sum), text(R.id.act_charge_sum).matches("\\d+\\.\\d\\d元"));

		tapAndWait("空闲中");
		assertEquals("空闲中", text(R.id.act_charge_zhuangtai));
		assertEquals("本次充电结束，可在【我的充电】查看充电记录",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_hint_content)).getText().toString());
		assertEquals("0", Piles.state(pile).getCharge());
	}

	@Test
	public void aPileInAnotherStateOrAnotherCodeIsRefused() throws Exception {
		// A code of the station URL form is refused with a toast, and the screen closes.
		scan("http://id.station.example/02100050001");
		assertEquals("二维码验证错误！!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		String pile = Piles.free(6);
		// Card 3 charges the pile, so it is busy for card 1. The finally block stops it even if an
		// assertion fails.
		Piles.charge(3, pile);
		try {
			scan("http://id.pile.example/" + pile);
			assertEquals("别人在充", text(R.id.act_charge_zhuangtai));
			screen.findViewById(R.id.act_charge_controll_btn).performClick();
			assertEquals("电桩别人在充，无法进行操作", ShadowToast.getTextOfLatestToast());
			assertEquals(Piles.CARD[3], Piles.state(pile).getNow_user());
		} finally {
			Piles.stop(3, pile);
		}
	}
}
