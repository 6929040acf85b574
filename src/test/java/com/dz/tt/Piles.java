package com.dz.tt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.CharStateDetail;
import com.dz.tt.model.DZEv;
import com.dz.tt.model.DZHaveBespeak;
import com.dz.tt.model.DianzhuangBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/** Piles on the server stand-in for the booking and charging tests: pick, occupy, free, read. */
public class Piles {

	/** The pay cards of users 1..3 (appserver-data.json). */
	public static final String[] CARD = {"", "02108000000000000001", "02108000000000000002", "01008000000000000003"};

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	@SuppressWarnings("unchecked")
	public static List<DZEv> piles(int station) throws InterruptedException {
		return (List<DZEv>) call(l -> NetworkController.getDZNumList(ctx(), station, l));
	}

	/** A pile of the station that is free and normal (is_off "0"). */
	public static String free(int station) throws InterruptedException {
		for (DZEv p : piles(station)) {
			if (p.getBespeak().equals("0") && p.getCharge().equals("0") && p.getIs_off().equals("0")) {
				return p.getEvc_number();
			}
		}
		throw new AssertionError("no free pile at station " + station);
	}

	@SuppressWarnings("unchecked")
	public static CharStateDetail state(String pile) throws InterruptedException {
		return ((List<CharStateDetail>) call(l -> NetworkController.getCharStateDetail(ctx(), pile, l))).get(0);
	}

	public static void charge(int user, String pile) throws InterruptedException {
		call(l -> NetworkController.getChargeOpen(ctx(), "" + user, pile, CARD[user], l));
	}

	public static void stop(int user, String pile) throws InterruptedException {
		call(l -> NetworkController.getChargeClose(ctx(), "" + user, pile, CARD[user], l));
	}

	public static void book(int user, String pile, int minutes) throws InterruptedException {
		call(l -> NetworkController.getBespeakPrepare(ctx(), "" + user, pile, CARD[user], "" + minutes, l));
		call(l -> NetworkController.getBespeak(ctx(), "" + user, pile, "" + minutes, CARD[user], "", l));
	}

	/** Cancels the user's running bookings, so that he may book again. */
	@SuppressWarnings("unchecked")
	public static void cancelBookings(int user) throws InterruptedException {
		for (DZHaveBespeak b : (List<DZHaveBespeak>) call(l -> NetworkController.getUserBespeakList(ctx(), "" + user, 1, l))) {
			if (b.getIs_bespeaking() == 1) {
				call(l -> NetworkController.getBespeakClose(ctx(), b.getDianzhuanghao(), CARD[user], l));
			}
		}
	}

	/** The station as the detail screen hands it to the booking screen. */
	public static DianzhuangBase station(int id, String name) {
		DianzhuangBase s = new DianzhuangBase();
		s.setCharge_station_id("" + id);
		s.setName(name);
		s.setCurrent_state(1);
		s.setCharge_port_type(1);
		return s;
	}

	/**
	 * Frames come only as the clock moves (every 20 ms): the charging screen's animation restarts
	 * itself for as long as a pile charges, which would keep an idle main looper busy for ever.
	 */
	public static void pauseFrames() {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(20));
	}

	/** Start.call, moving the clock a little at each turn, so that paused frames come too. */
	public static Object call(Start.Call call) throws InterruptedException {
		final Object[] result = {null};
		final boolean[] done = {false};
		call.run(r -> {
			result[0] = r == null ? null : r.retObj;
			done[0] = true;
		});
		for (int i = 0; i < 250 && !done[0]; i++) {
			step();
		}
		return result[0];
	}

	private static void step() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Thread.sleep(20);
	}

	/** Start.settle, moving the clock a little at each turn. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			step();
		}
	}

	/** Lets the given seconds pass on the main looper's clock, then waits for the requests that started. */
	public static void after(int seconds) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		settle();
	}
}
