/*
 * Modal dialog that takes a free-text cooperation request and submits it with fixed contact fields
 * and the user's account name. A tap on send rejects blank input, hides the keyboard, calls
 * commitCooperation and then dismisses itself at once. The outcome is therefore reported by a
 * separate wait dialog and toasts rather than by this dialog. Unlike the other input dialogs it
 * keeps no in-flight flag; it simply closes right after the first valid send.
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

public class OtherCooperationDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private View topBarBackBtn;
    private EditText editText;
    private TextView push;
    private TextView tvWordLength;

    /**
     * Drives only the remaining-characters label; with 50 characters typed it shows 150.
     */
    private final int textMaxNum = 200;

    /**
     * Static flag shared by all instances; while it is true, isLoginedToLogin does not start the
     * login screen again.
     */
    public static boolean ISACTIVITYSTART = false;

    public OtherCooperationDialog(Context context) {
        super(context, R.style.trans_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.dialog_cooperation_other);
        initWidget();
        init();
    }

    private void initWidget() {
        initTopBar();
        editText = (EditText) findViewById(R.id.dialog_cooperation_other_edittext);
        push = (TextView) findViewById(R.id.dialog_cooperation_other_push);
        tvWordLength = (TextView) findViewById(R.id.dialog_cooperation_other_word_length);
    }

    private void init() {
        push.setOnClickListener(this);
        // Listeners go on the views found in initWidget, so this must run after it.
        editText.addTextChangedListener(new EditChangedListener());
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
            // Whitespace-only input is rejected, but the untrimmed text is what gets submitted.
            if (input.trim().isEmpty()) {
                ToastUtil.show(getContext(), "请输入内容");
            } else {
                //关闭键盘
                closeKeyboard();
                commitCooperation(input);
                // The dialog closes while the request is still pending; the result toasts still
                // appear because the callback only uses the captured context and the wait dialog.
                dismiss();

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
                    // Unlike the send path, closing from the back button does not hide the
                    // keyboard first.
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
            tvWordLength.setText("还可以输入" + (textMaxNum - editText.getText().toString().length()) + "字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }


    //提交合作申请，结果以提示显示
    private void commitCooperation(String cooperationContent) {
        Context context = getContext();
        // The account's IM username is what is sent in the telephone field.
        String telephone = DianzhuangApplication.getdUserInfo().getIm_username();
        String companyname = "examplecompany";
        String contactname = "zhangsan";
        String content = cooperationContent;
        String email = "contact@company.example";
        // Fixed partner type sent with every request from this dialog.
        int partner_type_id = 1;
        // Shown until the callback runs, covering the time after this dialog has already been
        // dismissed.
        final WaitDialog dialog = new WaitDialog(context);
        dialog.setContent("提交中...");
        dialog.show();

        NetworkController.getCooperationInfo(context, companyname, contactname, telephone, content, email, partner_type_id, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // The wait dialog closes first in every outcome.
                dialog.dismiss();
                if (taskResult != null && taskResult.retObj != null) {
                    BaseResponse response = (BaseResponse) taskResult.retObj;
                    // Code 100 and a missing result both mean failure, and 300 means a request is
                    // already pending. Any other code, including 200, is reported as success.
                    if (response.getCode() == 100) {
                        ToastUtil.show(context, "请求失败！", Toast.LENGTH_LONG);
                    } else if (response.getCode() == 300) {
                        ToastUtil.show(context, "您还有未处理的合作，请等待客服联系您！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.show(context, "请求成功，请等待客服联系您！", Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtil.show(context, "请求失败！", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Same login gate as in the feedback dialog: true when logged in, otherwise false, after
     * launching the login activity if the static flag is clear. The constructor's context must be
     * an Activity for the transition call.
     */
    public boolean isLoginedToLogin() {
        if (LoginStateUtil.getInstance().isLogined(getContext())) {
            return true;
        } else {
            if (!ISACTIVITYSTART) {
                Intent intent = new Intent();
                intent.setClass(getContext(), LoginUsernameActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.down_to_center, R.anim.keep);
                ISACTIVITYSTART = true;
            }
        }
        return false;
    }

}
