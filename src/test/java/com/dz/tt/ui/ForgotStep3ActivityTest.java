/*
 * Tests the checks that the set-new-password screen makes before sending anything. Every case in
 * this file is refused on the screen, so the screen stays open. submit fills both fields, clicks
 * next and returns the toast. It settles only when no toast showed at once, and it is static so
 * the step-1 test can drive this screen too.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.dz.tt.R;
import com.dz.tt.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reset itself runs in ForgotStep1ActivityTest, through both steps. */
@RunWith(RobolectricTestRunner.class)
public class ForgotStep3ActivityTest {

	@Test
	public void refusesAnEmptyShortOrLongPasswordAndAnEmptyConfirmation() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotStep3Activity.class)
				.putExtra(ForgotStep3Activity.INTENT_PHONE, "13800000003");
		ForgotStep3Activity step3 = Robolectric.buildActivity(ForgotStep3Activity.class, intent).setup().get();
		// An empty password is refused first, even with a confirmation filled in.
		assertEquals("密码不能为空", submit(step3, "", "123456"));
		assertEquals("密码最少六位数", submit(step3, "12345", "12345"));
		// Twenty-one digits is one over the 20-character maximum.
		assertEquals("密码最多20位数", submit(step3, "123456789012345678901", "123456789012345678901"));
		// The empty confirmation is checked only after the password's length checks pass.
		assertEquals("请确认新密码~", submit(step3, "123456", ""));
		assertFalse(step3.isFinishing());
	}

	/**
	 * Static and package-visible, so ForgotStep1ActivityTest can use it on the step-3 screen it
	 * reaches.
	 */
	static String submit(ForgotStep3Activity step3, String password, String again) throws InterruptedException {
		((EditText) step3.findViewById(R.id.forget_pwd_edt)).setText(password);
		((EditText) step3.findViewById(R.id.forget_pwd_verify_edt)).setText(again);
		ShadowToast.reset();
		step3.findViewById(R.id.top_bar_next_btn).performClick();
		if (ShadowToast.getTextOfLatestToast() == null) { // not refused on the screen: wait for the server
			Start.settle();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
