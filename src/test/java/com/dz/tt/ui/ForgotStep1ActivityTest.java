/*
 * Tests the forgotten-password flow. Step 1 checks the phone and SMS code, or offers registration
 * for an unknown phone. With a valid code it hands the phone to step 3, which sets the new
 * password. The click helper fills both step-1 fields, clicks the given button and returns the
 * resulting toast, waiting for the server only when no local refusal appeared. The reset test then
 * goes through ForgotStep3ActivityTest.submit. It checks that the reset closes the open login
 * screen, clears the remembered password and makes the new password the one the server accepts.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: step 1 (the SMS code) and then step 3 (the new password). */
@RunWith(RobolectricTestRunner.class)
public class ForgotStep1ActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built at field initialisation, so each test gets a fresh step-1 screen.
	 */
	private ForgotStep1Activity step1 = Robolectric.buildActivity(ForgotStep1Activity.class).setup().get();

	@Test
	public void refusesABadPhoneAnEmptyCodeAndOffersToRegisterAnUnknownPhone() throws InterruptedException {
		// Ten digits, one short of a mobile number, so the code is never sent.
		assertEquals("请输入正确的手机号", click(R.id.act_forget_code_send, "1380000000", ""));
		// The next button checks the phone before the code, even when a code is filled in.
		assertEquals("请输入正确的手机号", click(R.id.top_bar_next_btn, "", "123456"));
		assertEquals("请输入验证码", click(R.id.top_bar_next_btn, "13800000001", ""));

		// This phone is not registered: the screen clears the phone field and asks whether to
		// register.
		click(R.id.act_forget_code_send, "13599999999", "");
		assertEquals("", text(R.id.forget_phone_edt));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("该手机号尚未注册，是否现在注册？", ((TextView) offer.findViewById(R.id.dialog_hint_content)).getText().toString());
		// Accepting the offer starts the registration screen.
		offer.findViewById(R.id.dialog_hint_enter).performClick();
		assertEquals(RegisterPhoneActivity.class.getName(), shadowOf(step1).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCodeAndANewPasswordResetThePassword() throws InterruptedException {
		String phone = RegisterPhoneActivityTest.registered("oldpass");
		// A remembered password is stored first so the test can check that the reset clears it.
		PreferencesManager.getInstance(app).putString("dianzhuang_pre_login_password", "oldpass");
		// A login screen is opened beforehand so the test can check that the finished reset closes
		// it.
		LoginUsernameActivity login = Robolectric.buildActivity(LoginUsernameActivity.class).setup().get();

		click(R.id.act_forget_code_send, phone, "");
		assertEquals("验证码已发送成功", ShadowToast.getTextOfLatestToast());
		// A well-formed but wrong code is refused by the server.
		assertEquals("验证码错误或已过期", click(R.id.top_bar_next_btn, phone, "000000"));
		// Start.smsCode gives the code the server sent to this phone.
		click(R.id.top_bar_next_btn, phone, Start.smsCode(phone));
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals(phone, next.getStringExtra(ForgotStep3Activity.INTENT_PHONE));
		// Step 1 finishes once it has passed the phone on to step 3.
		assertTrue(step1.isFinishing());

		ForgotStep3Activity step3 = Robolectric.buildActivity(ForgotStep3Activity.class, next).setup().get();
		assertEquals("两次输入的密码不一致", ForgotStep3ActivityTest.submit(step3, "newpass1", "newpass2"));
		ForgotStep3ActivityTest.submit(step3, "newpass1", "newpass1");
		assertTrue(login.isFinishing());
		assertEquals(LoginUsernameActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
		// The default "x" tells an emptied value apart from a missing key.
		assertEquals("", PreferencesManager.getInstance(app).getString("dianzhuang_pre_login_password", "x"));
		LoginResponse relogin = (LoginResponse) Start.call(l -> NetworkController.phoneLogin(app, phone, "newpass1", l));
		// The server now accepts the new password, with code 200.
		assertEquals(200, relogin.getCode());
	}

	private String text(int id) {
		return ((TextView) step1.findViewById(id)).getText().toString();
	}

	private String click(int id, String phone, String code) throws InterruptedException {
		((EditText) step1.findViewById(R.id.forget_phone_edt)).setText(phone);
		((EditText) step1.findViewById(R.id.act_forget_code_vcode)).setText(code);
		// With earlier toasts cleared, a null toast after the click means the screen refused
		// nothing and the server's reply is still to come.
		ShadowToast.reset();
		step1.findViewById(id).performClick();
		if (ShadowToast.getTextOfLatestToast() == null) { // not refused on the screen: wait for the server
			Start.settle();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
