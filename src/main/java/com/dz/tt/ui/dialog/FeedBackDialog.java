/*
 * Modal dialog that sends general feedback text for the signed-in user. onCreate inflates the
 * layout and wires the text watcher and send button. A tap on send rejects blank input, hides the
 * keyboard, grays the button, then checks the login state. If the user is logged in, it marks a
 * request in flight and posts the text asynchronously; the callback either dismisses the dialog or
 * restores the button. If not, isLoginedToLogin opens the login screen, but only while the shared
 * static flag is clear.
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

public class FeedBackDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private View topBarBackBtn;
    private EditText editText;
    private TextView push;
    private TextView tvWordLength;

    /**
     * Limit used only by the remaining-characters label; after 120 characters it reads 380.
     */
    private final int textMaxNum = 500;

    /**
     * Blocks duplicate sends while the request is pending; every branch of the callback clears it.
     */
    private boolean isPushing = false;//是否正在提交
    /**
     * Static, so one value is shared by all instances; once true, isLoginedToLogin skips starting
     * the login screen.
     */
    public static boolean ISACTIVITYSTART = false;

    public FeedBackDialog(Context context) {
        super(context, R.style.trans_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.dialog_feedback);
        initWidget();
        init();
    }

    private void initWidget() {
        initTopBar();
        editText = (EditText) findViewById(R.id.dialog_feedback_edittext);
        push = (TextView) findViewById(R.id.dialog_feedback_push);
        tvWordLength = (TextView) findViewById(R.id.dialog_feedback_text_length);

        // Here the watcher is attached during view lookup, right after editText is assigned.
        editText.addTextChangedListener(new EditChangedListener());
    }

    private void init() {
        push.setOnClickListener(this);
    }

    protected void initTopBar() {
        topBarBackBtn = findViewById(R.id.top_bar_back_btn);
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
            final String input = editText.getText().toString();
            if (isPushing) {
                ToastUtil.show(getContext(), "正在提交中...");
            } else {
                // Blank or whitespace-only text stops here without touching the button or the
                // flag.
                if (input.trim().isEmpty()) {
                    ToastUtil.show(getContext(), "请输入内容");
                } else {
                    //关闭键盘
                    closeKeyboard();
                    //提交
                    push.setBackgroundResource(R.drawable.corner_gray_bg);
                    push.setText("提交中...");
                    // The request and the in-flight flag depend on this check; when it returns
                    // false, no request is sent and isPushing stays false.
                    if (isLoginedToLogin()) {
                        isPushing = true;
                        NetworkController.getFeedBack(getContext(), DianzhuangApplication.getdUserInfo().getUser_idStr(), input, new ITaskFinishListener() {
                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                // A missing result or payload means a network error; a
                                // BaseResponse code of 200 is the only success.
                                if (taskResult != null && taskResult.retObj != null) {
                                    BaseResponse response = (BaseResponse) taskResult.retObj;
                                    if (response.getCode() == 200) {
                                        Toast.makeText(getContext(), "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                                        // On success the dialog is dismissed and then the flag is
                                        // cleared.
                                        dismiss();
                                        isPushing = false;
                                    } else {
                                        Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
                                        push.setBackgroundResource(R.drawable.btn_blue_selector);
                                        push.setText("提交");
                                        isPushing = false;
                                    }
                                } else {
                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                    push.setBackgroundResource(R.drawable.btn_blue_selector);
                                    push.setText("提交");
                                    isPushing = false;
                                }
                            }
                        });
                    }

                }
            }

        }
    }

    private void closeKeyboard() {
        if (editText != null) {
            InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private class TopBarClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_bar_back_btn:
                    closeKeyboard();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The remaining count is the limit minus the full text length; 510 characters gives
            // -10.
            tvWordLength.setText("还可以输入" + (textMaxNum - editText.getText().toString().length()) + "字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Returns true when the user is logged in. Otherwise it returns false and, only if the static
     * flag is clear, starts the login activity with a slide-in transition and sets the flag. The
     * cast requires the constructor's context to be an Activity; any other Context would throw
     * ClassCastException.
     */
    public boolean isLoginedToLogin() {
        if (LoginStateUtil.getInstance().isLogined(getContext())) {
            return true;
        } else {
            if (!ISACTIVITYSTART) {
                Intent intent = new Intent();
                intent.setClass(getContext(), LoginUsernameActivity.class);
                // Uses the stored constructor context, because getContext() on a themed Dialog
                // returns a theme wrapper rather than the Activity.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.down_to_center, R.anim.keep);
                ISACTIVITYSTART = true;
            }
        }
        return false;
    }

}
