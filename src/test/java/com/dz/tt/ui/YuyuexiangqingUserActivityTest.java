/*
 * Drives the booker's side of the same booking screen. It uses YuyuexiangqingActivityTest.open
 * with user 1's phone, together with that class's status and confirm helpers. The same view ids
 * play different roles here: jieshou cancels, jujue deletes a waiting booking or rates a completed
 * one, and wanchengyuyue completes an accepted booking but opens no dialog for a waiting one.
 * After each test, the bookings are cancelled just as on the owner's side.
 */
package com.dz.tt.ui;

import static com.dz.tt.ui.YuyuexiangqingActivityTest.confirm;
import static com.dz.tt.ui.YuyuexiangqingActivityTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Dianzhuang;
import com.dz.tt.model.DianzhuangPinglun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The booker's side of a booking (user 1 at station 3). */
@RunWith(RobolectricTestRunner.class)
public class YuyuexiangqingUserActivityTest {

	private Activity screen;

	/**
	 * If accepted is true, the owner's acceptance is sent before the screen opens, so it starts in
	 * the accepted state.
	 */
	private void open(boolean accepted) throws Exception {
		screen = YuyuexiangqingActivityTest.open(YuyuexiangqingUserActivity.class, "13800000001", accepted);
	}

	@After
	public void free() throws Exception {
		Piles.cancelBookings(1);
	}

	@Test
	public void theBookerCancels() throws Exception {
		open(false);
		confirm(screen, R.id.jieshou);
		assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
		assertEquals("预约状态：已取消", status(screen));
	}

	@Test
	public void aWaitingBookingIsDeleted() throws Exception {
		open(false);
		assertEquals("删除预约", ((TextView) screen.findViewById(R.id.jujue)).getText().toString());
		confirm(screen, R.id.jujue);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Deleting closes the screen with REQUEST_YUYUE as its result code, which the caller can
		// use to refresh.
		assertEquals(YuyuexiangqingUserActivity.REQUEST_YUYUE, shadowOf(screen).getResultCode());
	}

	/** Opens the rating dialog, fills it in and submits it. */
	private void rate(float stars, String comment) throws InterruptedException {
		// After completion, jujue opens the rating dialog. The rating bar and comment field are
		// found inside the latest alert dialog, not in the activity.
		screen.findViewById(R.id.jujue).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
		((EditText) dialog.findViewById(R.id.pingluntext)).setText(comment);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
	}

	@Test
	public void anAcceptedBookingIsCompletedThenRatedWithAComment() throws Exception {
		open(true);
		assertEquals("预约状态：已接受", status(screen));
		confirm(screen, R.id.wanchengyuyue);
		assertEquals("预约已完成", ShadowToast.getTextOfLatestToast());
		// Once the booking is complete, the jujue button's label changes from delete to rate.
		assertEquals("评价预约", ((TextView) screen.findViewById(R.id.jujue)).getText().toString());

		// The rating dialog checks the comment first: an empty comment is rejected even with 4
		// stars. It then rejects 0 stars when a comment is given, and only a non-zero rating with
		// text is accepted.
		rate(4, "");
		assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix makes the comment unique, so the search below cannot match one from
		// an earlier run.
		String comment = "充电很顺利 " + System.nanoTime();
		rate(0, comment);
		assertEquals("请选择评分！", ShadowToast.getTextOfLatestToast());
		rate(4, comment);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Station 3 is fetched again from the server to confirm that the comment was stored, not
		// just reported with a toast.
		Dianzhuang station = (Dianzhuang) Start.call(l -> NetworkController.getDianzhuangInfo(
				RuntimeEnvironment.getApplication(), l, 1, 3, "31.2304", "121.4737"));
		boolean found = false;
		for (DianzhuangPinglun p : station.getPinglunlist()) {
			// OR-ing the result keeps found true once any comment matches.
			found |= comment.equals(p.getContent());
		}
		assertTrue(found);
	}

	@Test
	public void aWaitingBookingCannotBeCompleted() throws Exception {
		open(false);
		screen.findViewById(R.id.wanchengyuyue).performClick();
		// Null means no alert dialog has been shown during this test, so a waiting booking cannot
		// be completed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
