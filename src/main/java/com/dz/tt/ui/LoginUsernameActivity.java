/*
 * Phone-and-password login screen. It pre-fills the fields from stored preferences, checks the
 * input, and sends NetworkController.phoneLogin while a wait dialog is shown. On code 200 it
 * stores the login in preferences, LoginUtil, the user database and the application's static
 * fields. It then either creates a pay card or registers the existing one as the JPush alias,
 * starts the chat login, and finishes with RESULT_OK. The register, forgot-password and
 * quick-login buttons open other screens, and an OK result from quick login also closes this
 * screen with OK.
 */
package com.dz.tt.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.db.UserDBManager;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.LoginInfo;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.utils.BroadcastUtil;
import com.dz.tt.utils.CommonUtils;
import com.dz.tt.utils.JPushUtils;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.UserCardUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

@TargetApi(9)
public class LoginUsernameActivity extends BaseNewActivity implements View.OnClickListener {
	private static final String TAG = "login";
	private ImageView bgImageView;
	/**
	 * Static handle to the live screen, assigned in initData.
	 */
	public static LoginUsernameActivity instance = null;
	private LoginInfo loginInfo;
	private Oauth2AccessToken accessToken;
	private EditText phoneText, pwdText;
	private DUserInfo dUserInfo;
	private UserDBManager userDBManager = new UserDBManager(this);
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setLayoutID() {
		return R.layout.activity_loginusername;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTopBar();
		findViewById(R.id.act_loginusername_quick_login).setOnClickListener(this);
		findViewById(R.id.act_loginusername_login).setOnClickListener(this);
		findViewById(R.id.act_loginusername_forgot_btn).setOnClickListener(this);
		findViewById(R.id.act_loginusername_register).setOnClickListener(this);
		phoneText = (EditText) findViewById(R.id.login_user_name);
		pwdText = (EditText) findViewById(R.id.login_user_pwd);
		bgImageView = (ImageView) findViewById(R.id.act_loginusername_bg);
		// Pre-fills the phone number saved by the last successful login.
		phoneText.setText(PreferencesManager.getInstance(this).getString("dianzhuang_pre_login_phone", ""));
		// 自动填写
		pwdText.setText(PreferencesManager.getInstance(this).getString("dianzhuang_pre_login_password", ""));
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		hideSoftKeyboard();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Publishes this activity through the static instance field.
		instance = this;
		phoneText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the phone number clears the password, so a pre-filled password is
				// not sent with a changed number.
				pwdText.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		pwdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 6 and 66 are the values of EditorInfo.IME_ACTION_DONE and
				// KeyEvent.KEYCODE_ENTER, so either the keyboard's Done key or Enter submits the
				// form.
				if ((actionId == 6) || ((event != null) && (event.getKeyCode() == 66))) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(pwdText.getWindowToken(), 0);
					phoneLogin();
					return true;
				}
				return false;
			}
		});
	}

	private void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_loginusername_register:
			Intent intent = new Intent(this, RegisterPhoneActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			break;
		case R.id.act_loginusername_login:
			phoneLogin();
			break;
		case R.id.act_loginusername_quick_login:
			Intent intent2 = new Intent(this, QuickLoginActivity.class);
			// Request code 100, although onActivityResult checks only the result code.
			startActivityForResult(intent2, 100);
			this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			break;
		case R.id.act_loginusername_forgot_btn:
			startForgotActivity();
			break;
		}
	}

	private void startForgotActivity() {
		Intent intent = new Intent(this, ForgotStep1Activity.class);
		// CLEAR_TOP means that if the forgot-password screen is already in the task, the screens
		// above it are closed and it is reused.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	}

	private void phoneLogin() {
		// Checks run in order and stop at the first failure: connectivity, empty phone, phone
		// format, then empty password.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, 0).show();
			return;
		}

		final String phone = phoneText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
			return;
		}
		if (!TxtUtil.isMobileNum(phone)) {
			showToast("请输入正确的手机号码");
			return;
		}
		// The password is not trimmed, so a password made only of spaces passes the empty check.
		final String pwd = pwdText.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			return;
		}
		final WaitDialog pd = new WaitDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在登录...");
		pd.show();
		NetworkController.phoneLogin(this, phone, pwd, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// A null result or empty payload is treated as a network error and closes the
				// dialog.
				if ((taskResult == null) || (taskResult.retObj == null)) {
					showToast(R.string.network_error);
					pd.dismiss();
					return;
				}
				try {
					LoginResponse response = (LoginResponse) taskResult.retObj;
					// Only code 200 counts as success; any other code shows the server's message
					// and keeps the screen open.
					if (response.getCode() == 200) {
						LoginInfo loginInfo = new LoginInfo();
						loginInfo.setNickName(phone);
						loginInfo.setLoginType(100);
						// Saves the phone for the next pre-fill and overwrites the stored password
						// with an empty string.
						PreferencesManager.getInstance(LoginUsernameActivity.this).putString("dianzhuang_pre_login_phone",
								phone);
						PreferencesManager.getInstance(LoginUsernameActivity.this).putString(
								"dianzhuang_pre_login_password", "");
						LoginUtil.saveLoginInfo(loginInfo);
						DianzhuangApplication.setsLoginInfo(loginInfo);
						// The same user object goes to the database and to the application's
						// static user, which is later read for the nickname.
						LoginUsernameActivity.this.dUserInfo = response.getdUserInfo();
						userDBManager.addUserInof(LoginUsernameActivity.this.dUserInfo);
						DianzhuangApplication.setdUserInfo(dUserInfo);
						DianzhuangApplication.currentUserNick = dUserInfo.getNickname();

						// With no pay card, card creation starts; otherwise the card is stored in
						// preferences and used as the JPush alias.
						if (response.getdUserInfo().getPay_card().isEmpty()) {
							UserCardUtils.getIntance(LoginUsernameActivity.this).startCreateCard();
						} else {
							PreferencesManager pm = PreferencesManager
									.getInstance(LoginUsernameActivity.this);
							pm.putString("dianzhuang_userpaycard", response
									.getdUserInfo().getPay_card());
							JPushUtils.getInstance(LoginUsernameActivity.this).setAlias(
									response.getdUserInfo().getPay_card());
						}
						LoginUtil.loginHX(LoginUsernameActivity.this);
						// RESULT_OK tells the caller the login succeeded; the wait dialog is not
						// dismissed here because the screen is finishing.
						setResult(RESULT_OK);
						finish();
						overridePendingTransition(R.anim.keep, R.anim.center_to_down);
					} else {
						showToast(response.getMsg());
						pd.dismiss();
						return;
					}
				} catch (Exception e) {
					showToast(e.getMessage());
					pd.dismiss();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Uses the overridden finish, so going back also plays the slide-down exit.
		finish();
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// Every finish plays the same exit animation, including the finish calls that follow a
		// login or quick login.
		super.finish();
		overridePendingTransition(R.anim.keep, R.anim.center_to_down);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void jumpToMain() {
		try {
			BroadcastUtil.getInstance().sendEmptyBoradcast(this, "dianzhuang_broadcast_login");
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		} catch (Exception e) {
			showToast(e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result, whatever the request code, closes this screen with OK, which passes quick
		// login's success on to this screen's caller.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.keep, R.anim.center_to_down);
		}
	}
}
