/*
 * Tests the username login screen, starting each test logged out. submit fills phone and password,
 * clicks login and returns the toast, waiting for the server only when the screen refused nothing.
 * The tests check the local and server refusals, and what a password login leaves behind: user
 * info, a pay card, a chat session and a prefilled phone. They also check the links to other
 * screens, and that a successful quick login finishes this screen with RESULT_OK.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.UserCardUtils;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginUsernameActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedOut() throws InterruptedException {
		// Settles after logging out so work started by the logout is done before the test begins.
		LoginUtil.outAndClearLoginData(app, false);
		Start.settle();
	}

	@Test
	public void refusesAnEmptyOrBadPhoneAndAnEmptyPassword() throws InterruptedException {
		LoginUsernameActivity login = Robolectric.buildActivity(LoginUsernameActivity.class).setup().get();
		assertEquals("请输入手机号码", submit(login, "", "123456"));
		// Eleven digits starting with 2 is not accepted as a mobile number.
		assertEquals("请输入正确的手机号码", submit(login, "23800000001", "123456"));
		assertEquals("请输入密码", submit(login, "13800000001", ""));
		// This input passes the screen's checks, so the server gives the refusal.
		assertEquals("密码错误", submit(login, "13800000001", "654321"));
		((EditText) login.findViewById(R.id.login_user_pwd)).setText("123456");
		((EditText) login.findViewById(R.id.login_user_name)).setText("13800000002");
		// Typing a different phone empties the password field.
		assertEquals("", ((EditText) login.findViewById(R.id.login_user_pwd)).getText().toString());
		assertFalse(login.isFinishing());
		assertFalse(LoginStateUtil.getInstance().isLogined(app));
	}

	@Test
	public void aPasswordLoginLeavesTheUserLoggedInWithAPayCardAndChat() throws InterruptedException {
		assertTrue(Start.login("13800000001", "123456"));
		assertEquals(1, DianzhuangApplication.getdUserInfo().getUser_id());
		// A password login does not remember the password.
		assertEquals("", PreferencesManager.getInstance(app).getString("dianzhuang_pre_login_password", ""));
		assertFalse(UserCardUtils.getIntance(app).getUserPayCard().isEmpty());
		// The chat manager accepts a nickname update, so the login also started the chat session.
		assertTrue(EMChatManager.getInstance().updateCurrentUserNick("nick"));

		LoginUsernameActivity again = Robolectric.buildActivity(LoginUsernameActivity.class).setup().get();
		// A new login screen comes up with the last logged-in phone filled in.
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.login_user_name)).getText().toString());
	}

	@Test
	public void linksOpenQuickLoginRegistrationAndForgotPassword() {
		LoginUsernameActivity login = Robolectric.buildActivity(LoginUsernameActivity.class).setup().get();
		assertEquals(RegisterPhoneActivity.class.getName(), next(login, R.id.act_loginusername_register).getComponent().getClassName());
		assertEquals(ForgotStep1Activity.class.getName(), next(login, R.id.act_loginusername_forgot_btn).getComponent().getClassName());
		Intent quick = next(login, R.id.act_loginusername_quick_login);
		assertEquals(QuickLoginActivity.class.getName(), quick.getComponent().getClassName());

		// An OK result from quick login makes this screen finish with RESULT_OK too.
		shadowOf(login).receiveResult(quick, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	/**
	 * Returns null when the click started nothing.
	 */
	private static Intent next(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String submit(LoginUsernameActivity login, String phone, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.login_user_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_user_pwd)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.act_loginusername_login).performClick();
		if (ShadowToast.getTextOfLatestToast() == null) { // not refused on the screen: wait for the server
			Start.settle();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
