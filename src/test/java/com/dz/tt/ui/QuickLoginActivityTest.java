/*
 * Exercises the SMS-code login screen; before each test the user is logged out and a new
 * QuickLoginActivity is built. click() fills the phone and code fields, clears old toasts and
 * presses a button. It waits on Start.settle only when no toast appeared at once, so it returns
 * either a local refusal or the server's answer. One test walks through the local checks and a
 * code the server rejects. The other requests a code, logs in with the code from Start.smsCode,
 * and checks login state, the user id, the saved password and a stored pay card.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.Start;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private QuickLoginActivity quick;

	@Before
	public void loggedOut() throws InterruptedException {
		// Start.settle lets the logout work finish before the activity is built, so every test
		// begins with isLogined false.
		LoginUtil.outAndClearLoginData(app, false);
		Start.settle();
		quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
	}

	@Test
	public void refusesAnEmptyOrBadPhoneAndAnEmptyCode() throws InterruptedException {
		assertEquals("请输入手机号", click(R.id.act_quick_loading_get_code, "", ""));
		// Ten digits, one short of eleven, gives the wrong-number toast. The get-code and login
		// buttons use different wording for an empty phone.
		assertEquals("您输入的手机号有误", click(R.id.act_quick_loading_get_code, "1380000000", ""));
		assertEquals("请您输入手机号", click(R.id.act_quick_loading_quick_login, "", "123456"));
		// Twelve digits is refused in the same way, so only exactly eleven passes.
		assertEquals("您输入的手机号有误", click(R.id.act_quick_loading_quick_login, "138000000011", "123456"));
		assertEquals("请您输入验证码", click(R.id.act_quick_loading_quick_login, "13800000002", ""));
		// "000000" passes the local checks, so click() waits for the server, which rejects the
		// code.
		assertEquals("验证码错误或已过期", click(R.id.act_quick_loading_quick_login, "13800000002", "000000"));
		// None of these refusals close the screen or log the user in.
		assertFalse(quick.isFinishing());
		assertFalse(LoginStateUtil.getInstance().isLogined(app));
	}

	@Test
	public void anSmsCodeLogsTheUserInWithoutKeepingAPassword() throws InterruptedException {
		// A stored password of "old" is planted so the last checks can show that an SMS login
		// overwrites it instead of keeping it.
		PreferencesManager.getInstance(app).putString("dianzhuang_pre_login_password", "old");
		click(R.id.act_quick_loading_get_code, "13800000002", "");
		// The label switching to a resend countdown shows that the code request went through.
		assertTrue(((TextView) quick.findViewById(R.id.act_quick_loading_get_code)).getText().toString().startsWith("重新发送("));
		click(R.id.act_quick_loading_quick_login, "13800000002", Start.smsCode("13800000002"));

		assertTrue(quick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
		assertTrue(LoginStateUtil.getInstance().isLogined(app));
		// User id 2 is the server's account for this phone number.
		assertEquals(2, DianzhuangApplication.getdUserInfo().getUser_id());
		// The default "x" tells a missing key apart from the empty string the login stores.
		assertEquals("", PreferencesManager.getInstance(app).getString("dianzhuang_pre_login_password", "x"));
		// A successful login also fetches and stores the user's pay card.
		assertFalse(UserCardUtils.getIntance(app).getUserPayCard().isEmpty());
	}

	private String click(int id, String phone, String code) throws InterruptedException {
		((EditText) quick.findViewById(R.id.act_quick_loading_phone_edit)).setText(phone);
		((EditText) quick.findViewById(R.id.act_quick_loading_code_edit)).setText(code);
		// Old toasts are cleared so a message from an earlier click cannot be read as this click's
		// result.
		ShadowToast.reset();
		quick.findViewById(id).performClick();
		if (ShadowToast.getTextOfLatestToast() == null) { // not refused on the screen: wait for the server
			Start.settle();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
