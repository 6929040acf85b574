/*
 * Tests the change-password screen against the server. Each test first registers a fresh phone
 * with the password "oldpass", logs in as that user and opens the screen. The submit helper fills
 * the three fields, clicks submit and returns the toast that follows. It waits on Start.settle
 * only when no toast has appeared yet, so screen-side refusals and server replies are both
 * returned as toast text. One test checks that every refusal leaves the screen open and the user
 * logged in. The other checks that a successful change logs the user out and changes which
 * password the server accepts.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.utils.LoginStateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPassWordActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String phone;
	private EditPassWordActivity edit;

	@Before
	public void loggedInAsANewUser() throws InterruptedException {
		// A new user for each test means a changed password never carries over to another test's
		// account.
		phone = RegisterPhoneActivityTest.registered("oldpass");
		assertTrue(Start.login(phone, "oldpass"));
		edit = Robolectric.buildActivity(EditPassWordActivity.class).setup().get();
	}

	@Test
	public void refusesShortOrLongPasswordsUnequalEntriesTheOldOneAgainAndAWrongOldOne() throws InterruptedException {
		// The cases run in the order the screen checks them: here "12345" has five characters, so
		// the old-password length check refuses before the new password is looked at.
		assertEquals("历史密码不能低于6位!", submit("12345", "newpass", "newpass"));
		assertEquals("新密码不能低于6位!", submit("oldpass", "12345", "12345"));
		// Twenty-one digits is one over the 20-character limit.
		assertEquals("新密码不能大于20位!", submit("oldpass", "123456789012345678901", "123456789012345678901"));
		assertEquals("两次输入新密码不一致！", submit("oldpass", "newpass", "newpass2"));
		assertEquals("新密码不能和历史密码相同！", submit("oldpass", "oldpass", "oldpass"));
		// This input passes every check on the screen, so the refusal comes from the server.
		assertEquals("原密码错误", submit("badpass", "newpass", "newpass"));
		// A refused change must leave the screen open.
		assertFalse(edit.isFinishing());
		// A refused change must also keep the user logged in.
		assertTrue(LoginStateUtil.getInstance().isLogined(app));
	}

	@Test
	public void aNewPasswordIsSetAndTheUserMustLogInAgain() throws InterruptedException {
		assertEquals("修改成功，请重新登录", submit("oldpass", "newpass", "newpass"));
		assertTrue(edit.isFinishing());
		assertFalse(LoginStateUtil.getInstance().isLogined(app));
		assertEquals(LoginUsernameActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// The old password is sent straight through NetworkController, not through the screen, so
		// the refusal message is the server's own.
		LoginResponse old = (LoginResponse) Start.call(l -> NetworkController.phoneLogin(app, phone, "oldpass", l));
		assertEquals("密码错误", old.getMsg());
		// The new password must now work for a normal login.
		assertTrue(Start.login(phone, "newpass"));
	}

	private String submit(String old, String password, String again) throws InterruptedException {
		((EditText) edit.findViewById(R.id.act_editpwd_oldpwd)).setText(old);
		((EditText) edit.findViewById(R.id.act_editpwd_pwd)).setText(password);
		((EditText) edit.findViewById(R.id.act_editpwd_pwd2)).setText(again);
		// Clearing earlier toasts makes a null toast after the click mean this click showed
		// nothing yet.
		ShadowToast.reset();
		edit.findViewById(R.id.tijiaoanniu).performClick();
		if (ShadowToast.getTextOfLatestToast() == null) { // not refused on the screen: wait for the server
			Start.settle();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
