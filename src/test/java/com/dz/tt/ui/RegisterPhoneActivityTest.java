/*
 * Covers phone registration. Each test starts logged out with a fresh RegisterPhoneActivity and a
 * phone number that is unique to the test instance. type() sets a field's text, and next() returns
 * the top bar button whose clickability reflects validation. The first test shows that the button
 * stays off until a code has been requested, the code has six digits and the password length is
 * accepted. The second test registers, checks the toast, the main screen start and the login, then
 * delivers the intent to an already running main screen. registered() gives other tests a
 * server-side account.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.UserCardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * "1371" plus the last seven digits of nanoTime, zero-padded: a nanoTime ending in ...0000042
	 * gives "13710000042". The result always has eleven digits, and the server is unlikely to have
	 * seen it before.
	 */
	private final String phone = "1371" + String.format("%07d", System.nanoTime() % 10000000);
	private RegisterPhoneActivity register;

	@Before
	public void loggedOut() throws InterruptedException {
		LoginUtil.outAndClearLoginData(app, false);
		Start.settle();
		register = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
	}

	@Test
	public void nextStaysOffUntilPhoneCodeAndPasswordAreValid() throws InterruptedException {
		type(R.id.register_phone_edt, "23800000001");
		// The toast appears while typing, before any click, so the phone is checked on each text
		// change.
		assertEquals("手机号码应该是1开头", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.act_register_telphone_send_vcode).performClick();
		// With a phone that starts with 2, the send button keeps its label and no countdown
		// starts.
		assertEquals("发送验证码", ((TextView) register.findViewById(R.id.act_register_telphone_send_vcode)).getText().toString());
		type(R.id.register_phone_edt, phone);
		type(R.id.register_phone_pwd, "123456");
		type(R.id.register_phone_verify, "123456");
		// A valid phone, password and six-digit code are still not enough, because no code has
		// been requested yet.
		assertFalse("no code was sent yet", next().isClickable());

		register.findViewById(R.id.act_register_telphone_send_vcode).performClick();
		Start.settle();
		// A five-digit code keeps the button off.
		type(R.id.register_phone_verify, "12345");
		assertFalse(next().isClickable());
		type(R.id.register_phone_verify, Start.smsCode(phone));
		// A five-character password is too short, even with the real code.
		type(R.id.register_phone_pwd, "12345");
		assertFalse(next().isClickable());
		// A 21-character password is too long.
		type(R.id.register_phone_pwd, "123456789012345678901");
		assertFalse(next().isClickable());
		ShadowToast.reset();
		// Pressing the button while it is off produces neither a toast nor a new screen.
		next().performClick();
		Start.settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aCodeAndAPasswordRegisterTheUserAndOpenTheMainScreen() throws InterruptedException {
		// The guide view is turned off before the main screen is built, so it can start without
		// it.
		PreferencesManager.getInstance(app).setIsShowGuideView(false);
		// The main screen is built before registering, so it can later receive the new intent the
		// way a running singleTask instance does.
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup(); // the running main screen
		type(R.id.register_phone_edt, phone);
		register.findViewById(R.id.act_register_telphone_send_vcode).performClick();
		Start.settle();
		type(R.id.register_phone_verify, Start.smsCode(phone));
		type(R.id.register_phone_pwd, "secret1");
		// The real code and a seven-character password make the button clickable.
		assertTrue(next().isClickable());
		next().performClick();
		Start.settle();

		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(register.isFinishing());
		assertTrue(LoginStateUtil.getInstance().isLogined(app));
		// Logging in at the server with the same phone and password shows that the account was
		// created with that password and is the one now logged in.
		LoginResponse login = (LoginResponse) Start.call(l -> NetworkController.phoneLogin(app, phone, "secret1", l));
		assertEquals(DianzhuangApplication.getdUserInfo().getUser_id(), login.getdUserInfo().getUser_id());

		main.newIntent(next); // singleTask: the main screen is brought back, and the new user gets a pay card to book with
		// Start.waitFor blocks until the pay card appears in preferences, because it is fetched
		// asynchronously after the main screen gets the intent.
		Start.waitFor(() -> !PreferencesManager.getInstance(app).getString("dianzhuang_userpaycard", "").isEmpty());
		assertFalse(UserCardUtils.getIntance(app).getUserPayCard().isEmpty());
	}

	/** A new user, registered at the server (not logged in); returns the phone. */
	static String registered(String password) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// The "1372" prefix keeps these numbers apart from the "1371" numbers used by this class's
		// own tests.
		String phone = "1372" + String.format("%07d", System.nanoTime() % 10000000);
		// A code must be requested first, so that Start.smsCode has a code for this phone when
		// registering.
		Start.call(l -> NetworkController.getVerifyCode(app, phone, l));
		Start.call(l -> NetworkController.doRegister(app, phone, Start.smsCode(phone), "31.23", "121.47", "人民广场", password, "021", l));
		return phone;
	}

	private android.view.View next() {
		return register.findViewById(R.id.top_bar_next_btn);
	}

	private void type(int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}
}
