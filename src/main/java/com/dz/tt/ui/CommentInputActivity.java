/*
 * Collects the comment text and returns it to the calling activity together with the ids it was
 * launched with. initData copies the launch extras into fields. The push button's handler writes
 * them back under the same keys, adds the typed text under COMMENT_CONTENT_KEY, and finishes with
 * CMIT_ACT_RESULTCODE. Blank input only shows a toast and leaves the screen open.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;

/**
 * 用户输入评论
 */
public class CommentInputActivity extends BaseNewActivity implements
		View.OnClickListener {

	private EditText etCommentInput;
	private TextView tvInputPush;
	/** 显示剩余可输入的字数 */
	private TextView tvWordLength;

	public static final String ID_KEY = "id";
	public static final String USERID_KEY = "userid";
	public static final String PARENT_USER_KEY = "parent_user_id";
	public static final String USER_ID_KEY = "user_id";
	/**
	 * The request code is 1234560 and the result code is 1234561. Because the result is reported
	 * with CMIT_ACT_RESULTCODE rather than RESULT_OK, a caller must compare against that value.
	 */
	public static final int CMIT_ACT_REQUESTCODE = 123456 * 10;
	public static final int CMIT_ACT_RESULTCODE = 123456 * 10 + 1;
	public static final String COMMENT_CONTENT_KEY = "comment_content";
	public static final String OLIO_ID_KEY = "olio_id";
	public static final String DZNW_FLAG = "flag";

	/** 原样回传给调用方的参数 */
	private int id;
	private String userid;
	private String parent_user_id;
	private String user_id;
	private String olio_id;
	private int flag;

	/** 文本最大输入默认为200字 */
	private final int textMaxNum = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.act_comment_input;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		etCommentInput = (EditText) findViewById(R.id.act_comment_input_edittext);
		tvInputPush = (TextView) findViewById(R.id.act_comment_input_push);
		tvWordLength = (TextView) findViewById(R.id.act_comment_input_word_length);
	}

	@Override
	protected void initListener() {
		tvInputPush.setOnClickListener(this);
		etCommentInput.addTextChangedListener(new EditChangedListener());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent in = getIntent();
		if (in != null) {
			// Missing int extras default to -1 and missing strings to null; both are sent back
			// exactly as read.
			id = in.getIntExtra(ID_KEY, -1);
			userid = in.getStringExtra(USERID_KEY);
			parent_user_id = in.getStringExtra(PARENT_USER_KEY);
			user_id = in.getStringExtra(USER_ID_KEY);
			olio_id = in.getStringExtra(OLIO_ID_KEY);
			flag = in.getIntExtra(DZNW_FLAG, -1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_comment_input_push:
			String s = etCommentInput.getText().toString();
			// Input that TxtUtil.isEmpty rejects only shows a toast; the activity stays open and
			// no result is set.
			if (TxtUtil.isEmpty(s)) {
				ToastUtil.show(this, "请填写评论！");
			} else {
				Intent inent = new Intent();
				inent.putExtra(ID_KEY, id);
				inent.putExtra(USERID_KEY, userid);
				inent.putExtra(PARENT_USER_KEY, parent_user_id);
				inent.putExtra(USER_ID_KEY, user_id);
				inent.putExtra(OLIO_ID_KEY, olio_id);
				inent.putExtra(DZNW_FLAG, flag);
				inent.putExtra(COMMENT_CONTENT_KEY, etCommentInput.getText()
						.toString());
				setResult(CMIT_ACT_RESULTCODE, inent);
				finish();
			}
			break;
		}
	}

	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The remaining count is 200 minus the current length, read from the field rather than
			// from s. For example, 15 typed characters show "还可以输入185字".
			tvWordLength.setText("还可以输入"
					+ (textMaxNum - etCommentInput.getText().toString()
							.length()) + "字");
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
