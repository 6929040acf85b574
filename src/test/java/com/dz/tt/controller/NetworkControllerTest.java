package com.dz.tt.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dz.tt.Start;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DZEv;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.network.ITaskFinishListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's server calls against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkControllerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void registerThenLogInAndAWrongPasswordIsRefused() throws Exception {
		// A fresh eleven-digit phone for each run: the suffix is 1000 plus the time modulo 9000,
		// so it lies in 1000..9999; a remainder of 4321 gives 13700005321.
		final String phone = "1370000" + (1000 + System.currentTimeMillis() % 9000);
		BaseResponse sent = (BaseResponse) Start.call(l -> NetworkController.getVerifyCode(context, phone, l));
		assertEquals(200, sent.getCode());
		LoginResponse registered = (LoginResponse) Start.call(l -> NetworkController.doRegister(context, phone,
				Start.smsCode(phone), "31.23", "121.47", "人民广场", "secret1", "021", l));
		assertEquals(200, registered.getCode());

		LoginResponse login = (LoginResponse) Start.call(l -> NetworkController.phoneLogin(context, phone, "secret1", l));
		assertEquals(200, login.getCode());
		assertEquals(registered.getdUserInfo().getUser_id(), login.getdUserInfo().getUser_id());

		LoginResponse wrong = (LoginResponse) Start.call(l -> NetworkController.phoneLogin(context, phone, "secret2", l));
		assertNotEquals(200, wrong.getCode());
		assertNull(wrong.getdUserInfo());
	}

	@Test
	public void aRegisteredPhoneGetsNoRegistrationCode() throws Exception {
		BaseResponse sent = (BaseResponse) Start.call(l -> NetworkController.getVerifyCode(context, "13800000001", l));
		assertNotEquals(200, sent.getCode());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void stationsNearAPositionNarrowedByPortType() throws Exception {
		// Only the fourth text argument differs between the two searches: an underscore-joined
		// list of port types, here all four, then type 2 alone.
		List<DianzhuangBase> all = (List<DianzhuangBase>) Start.call(l -> NetworkController.getDianzhuangList(context, l,
				"31.2304", "121.4737", "1_0", "1_2_3_4", "1_2_3", "1_2_3", 3));
		List<DianzhuangBase> port2 = (List<DianzhuangBase>) Start.call(l -> NetworkController.getDianzhuangList(context, l,
				"31.2304", "121.4737", "1_0", "2", "1_2_3", "1_2_3", 3));
		// The narrowed list must be non-empty and strictly shorter, which needs stations of some
		// other port type near this position.
		assertTrue(port2.size() > 0 && port2.size() < all.size());
		for (DianzhuangBase station : port2) {
			assertEquals(2, station.getCharge_port_type());
		}
		// Distances arrive as decimal strings, and each neighbouring pair must be in ascending
		// order, nearest first.
		for (int i = 1; i < all.size(); i++) {
			assertTrue(Double.parseDouble(all.get(i - 1).getDistance()) <= Double.parseDouble(all.get(i).getDistance()));
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aBookedPileIsTakenForOthers() throws Exception {
		List<DZEv> piles = (List<DZEv>) Start.call(l -> NetworkController.getDZNumList(context, 5, l));
		DZEv free = null;
		for (DZEv pile : piles) {
			// Putting the constant first keeps a pile with a missing field from throwing; the
			// first pile that is not booked, not charging and not off is taken.
			if ("0".equals(pile.getBespeak()) && "0".equals(pile.getCharge()) && "0".equals(pile.getIs_off())) {
				free = pile;
				break;
			}
		}
		final String pileNo = free.getEvc_number();
		BaseResponse prepared = (BaseResponse) Start.call(l -> NetworkController.getBespeakPrepare(context, "1", pileNo,
				"02108000000000000001", "15", l));
		assertEquals(200, prepared.getCode());
		BaseResponse booked = (BaseResponse) Start.call(l -> NetworkController.getBespeak(context, "1", pileNo, "",
				"02108000000000000001", "", l));
		assertEquals(200, booked.getCode());

		// Re-reads station 5, where the booked pile must now show bespeak "1".
		for (DZEv pile : (List<DZEv>) Start.call(l -> NetworkController.getDZNumList(context, 5, l))) {
			if (pile.getEvc_number().equals(pileNo)) {
				assertEquals("1", pile.getBespeak());
			}
		}
		// User 2, with user 2's own card, must be refused a prepare on the same pile.
		BaseResponse other = (BaseResponse) Start.call(l -> NetworkController.getBespeakPrepare(context, "2", pileNo,
				"02108000000000000002", "15", l));
		assertNotEquals(200, other.getCode());
	}
}
