/*
 * Drives the owner's side of a booking detail screen. Before each test, open makes a fresh
 * booking, optionally accepts it, logs in with the given phone, and opens the given activity with
 * "yuyueid" and "dianzhuangid" extras. After each test, Piles.cancelBookings(1) runs. status reads
 * the status label, and confirm taps a view and presses the positive button of its alert dialog.
 * open, status and confirm are static so the booker-side test can reuse them. Tests cover accept
 * then complete, reject, and completing through a dispatched touch.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Yuyue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pile owner's side of a booking (user 2 owns station 3). */
@RunWith(RobolectricTestRunner.class)
public class YuyuexiangqingActivityTest {

	private Activity screen;

	@Before
	public void open() throws Exception {
		// The phone is that of user 2, the owner, and the booking is left unaccepted.
		screen = open(YuyuexiangqingActivity.class, "13800000002", false);
	}

	@After
	public void free() throws Exception {
		// This runs after every test, including failing ones, so the booking made in setup does
		// not carry into the next test.
		Piles.cancelBookings(1);
	}

	/** A fresh booking of user 1 at station 3 (accepted by the owner, or not yet), opened as its list does, by the given user. */
	static Activity open(Class<? extends Activity> detail, String phone, boolean accepted) throws Exception {
		Yuyue booking = Piles.bookFromOwner();
		// Acceptance is sent before logging in, with "2" passed as it stands. The screen then
		// opens already in the accepted state.
		if (accepted) {
			Piles.call(l -> NetworkController.jieshouyuyue(RuntimeEnvironment.getApplication(), l, booking.getId(), "2"));
		}
		// The login result is not checked here, unlike the other tests.
		Start.login(phone, "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), detail)
				.putExtra("yuyueid", booking.getId()).putExtra("dianzhuangid", booking.getDianzhuangid());
		Activity screen = Robolectric.buildActivity(detail, intent).setup().get();
		// Settling lets the screen's load of the booking finish, so status() reads the server's
		// state.
		Start.settle();
		return screen;
	}

	static String status(Activity screen) {
		return ((TextView) screen.findViewById(R.id.yueyuezhuangtai)).getText().toString();
	}

	/** Taps the view and confirms the question it asks. */
	static void confirm(Activity screen, int id) throws InterruptedException {
		screen.findViewById(id).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling lets the request started by the confirmation finish before toasts and labels
		// are read.
		Start.settle();
	}

	@Test
	public void theOwnerAcceptsThenCompletes() throws Exception {
		assertEquals("预约状态：待处理", status(screen));
		// Accepting changes the status in place, and the same screen then offers completion.
		confirm(screen, R.id.jieshou);
		assertEquals("已接受预约", ShadowToast.getTextOfLatestToast());
		assertEquals("预约状态：已接受", status(screen));
		confirm(screen, R.id.wanchengyuyue);
		assertEquals("预约已完成", ShadowToast.getTextOfLatestToast());
		assertEquals("预约状态：已完成", status(screen));
	}

	@Test
	public void theOwnerRejects() throws Exception {
		confirm(screen, R.id.jujue);
		assertEquals("已拒绝预约", ShadowToast.getTextOfLatestToast());
		assertEquals("预约状态：已拒绝", status(screen));
	}

	/** The tap lands on the button inside the completion area, as a finger's does; a tall screen gives the area its height. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void anAcceptedBookingIsCompletedFromItsButton() throws Exception {
		confirm(screen, R.id.jieshou);
		View area = screen.findViewById(R.id.wanchengyuyue);
		// The centre is taken in the area's own coordinates. dispatchTouchEvent routes the down
		// and up events to whichever child lies under that point.
		float x = area.getWidth() / 2f, y = area.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs the click that the touch sequence posted, so the confirmation dialog exists
		// before its button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		assertEquals("预约状态：已完成", status(screen));
	}
}
