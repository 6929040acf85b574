/*
 * Dialog where a user types free text about the item identified by dianzhanid and submits it.
 * Submit rejects blank input, hides the keyboard and sends the text under the name "其他" with type
 * id 0. Sending happens only when the user is logged in; otherwise the login screen opens, at most
 * once per static flag. A text watcher shows how many of 150 characters remain, and the network
 * callback closes the dialog only on response code 200.
 */
package com.dz.tt.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.LoginUsernameActivity;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.ToastUtil;

public class ReportOtherDialog extends Dialog implements View.OnClickListener {

	/** 返回按钮 */
	private View topBarBackBtn;
	/* 文本输入框 */
	private EditText editText;
	/* 推送按钮 */
	private TextView push;
	/* 电桩的id */
	private int dianzhanid = 0;
	/* 是否登录跳转时判断activity是否已经在跳转 */
	public static boolean ISACTIVITYSTART = false;
	/* 输入框文字长度 */
	private TextView tvWordLength;
	/* 输入框最大长度 */
	private final int textMaxNum = 150;
	/**
	 * Kept because isLoginedToLogin starts the login activity from it and casts it to Activity for
	 * the transition, so the caller must pass an Activity.
	 */
	private Context context;

	public ReportOtherDialog(Context context, int dianzhanid) {
		super(context, R.style.trans_dialog);
		this.dianzhanid = dianzhanid;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.dialog_report_other);

		initWidget();
		// Must follow initWidget, since it attaches listeners to push and editText.
		init();
	}

	private void initWidget() {
		initTopBar();
		editText = (EditText) this
				.findViewById(R.id.dialog_report_other_edittext);
		push = (TextView) this.findViewById(R.id.dialog_report_other_push);
		tvWordLength = (TextView) this
				.findViewById(R.id.dialog_report_other_text_length);
	}

	private void init() {
		push.setOnClickListener(this);
		editText.addTextChangedListener(new EditChangedListener());
	}

	/**
	 * 标题监听器
	 */
	protected void initTopBar() {
		topBarBackBtn = findViewById(R.id.top_bar_back_btn);
		// The back button is optional in the layout; without it only other paths close the dialog.
		if (topBarBackBtn != null) {
			topBarBackBtn.setOnClickListener(new TopBarClickedListener());
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == push.getId()) {
			String input = editText.getText().toString();
			// Whitespace-only text counts as empty, but the untrimmed input is what gets sent.
			if (input.trim().isEmpty()) {
				ToastUtil.show(getContext(), "请输入内容");
			} else {
				closeKeyboard();
				commitError("其他", input, 0);
			}
		}
	}

	private void closeKeyboard() {
		if (editText != null) {
			InputMethodManager inputmanger = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 提交数据
	 * 
	 * @param error_name
	 *            错误名字
	 * @param error_content
	 *            错误内容
	 * @param error_type_id
	 *            错误类型id
	 */
	private void commitError(String error_name, String error_content,
			int error_type_id) {
		// When not logged in, nothing is sent and the typed text stays in the box for a later
		// attempt.
		if (isLoginedToLogin()) {
			NetworkController.getReportError(getContext(), DianzhuangApplication.getdUserInfo().getUser_idStr(), dianzhanid,
					error_name, error_content, DianzhuangApplication.getdUserInfo().getPhone(),
					error_type_id, new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							// A null result or payload is treated as a network error.
							if (taskResult != null && taskResult.retObj != null) {
								BaseResponse response = (BaseResponse) taskResult.retObj;
								if (response.getCode() == 200) {
									// 成功
									Toast.makeText(getContext(), "提交报错成功，感谢您的反馈",
											Toast.LENGTH_SHORT).show();
									// The dialog closes only on code 200, so after any failure the
									// user can resubmit the same text.
									dismiss();
								} else {
									// 失败
									Toast.makeText(getContext(), "提交失败",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getContext(),
										R.string.network_error,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * 判断是否登录，未登录跳转到登录界面
	 * 
	 * @return true:已登录;<br/>
	 *         false:未登录;
	 */
	public boolean isLoginedToLogin() {
		boolean isLogined = true;

		boolean result = LoginStateUtil.getInstance().isLogined(getContext());
		if (result) {// 已经登录
			isLogined = true;
		} else {
			isLogined = false;
			// The flag is set after launching and nothing here resets it, so later logged-out
			// submissions open no second login screen.
			if (!ReportOtherDialog.ISACTIVITYSTART) {
				// 如果不是已经登录，就去登录
				Intent intent = new Intent();
				intent.setClass(getContext(), LoginUsernameActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.down_to_center, R.anim.keep);
				ReportOtherDialog.ISACTIVITYSTART = true;
			}
		}
		return isLogined;
	}

	/***
	 * 输入框输入监听器
	 */
	private class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts from the full field text. Example: 10 typed characters show 140 remaining.
			tvWordLength.setText("还可以输入"
					+ (textMaxNum - editText.getText().toString().length())
					+ "字");

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * 标题的点击监听器
	 */
	private class TopBarClickedListener implements View.OnClickListener {
		public void onClick(View view) {
			// Only the back button id is handled; other ids fall through and do nothing.
			switch (view.getId()) {
			case R.id.top_bar_back_btn:
				ReportOtherDialog.this.dismiss();
				break;
			}
		}
	}
}
