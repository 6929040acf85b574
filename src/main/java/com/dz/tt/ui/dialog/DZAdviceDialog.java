/*
 * Modal dialog that collects a short free-text opinion about one item and posts it with the
 * current user's id. The item is identified by the id passed to the constructor. After onCreate
 * inflates the layout, the send button and a text watcher are wired up. A tap on send validates
 * the text, hides the keyboard, locks the button through isPushing and starts an asynchronous
 * request. The callback either closes the dialog and notifies the optional listener, or restores
 * the button so the user can retry.
 */
package com.dz.tt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.dz.tt.utils.ToastUtil;

public class DZAdviceDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private View topBarBackBtn;
    private EditText editText;
    private TextView push;
    private TextView tvWordLength;

    /**
     * Upper bound used only for the remaining-characters label; with 40 characters typed the label
     * shows 110.
     */
    private final int textMaxNum = 150;

    /**
     * Set before the request starts and cleared in every branch of its callback, so a second tap
     * while a request is in flight only shows a toast instead of sending again.
     */
    private boolean isPushing = false;//是否正在提交

    /**
     * Sent to the server as a decimal string, so 42 becomes "42".
     */
    private int dianzhuangId;

    public DZAdviceDialog(Context context, int dianzhuangId) {
        super(context, R.style.trans_dialog);
        this.context = context;
        this.dianzhuangId = dianzhuangId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the dialog window extend under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.dialog_driver_advice);
        // Order matters: init() attaches listeners to the views that initWidget() looks up, so
        // swapping the two calls would dereference null fields.
        initWidget();
        init();
    }

    private void initWidget() {
        initTopBar();
        editText = (EditText) findViewById(R.id.dialog_feedback_edittext);
        push = (TextView) findViewById(R.id.dialog_feedback_push);
        tvWordLength = (TextView) findViewById(R.id.dialog_feedback_word_length);
    }

    private void init() {
        push.setOnClickListener(this);
        editText.addTextChangedListener(new EditChangedListener());
    }

    protected void initTopBar() {
        topBarBackBtn = findViewById(R.id.top_bar_back_btn);
        // The layout may lack a back button, so the listener is attached only when the view
        // exists.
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
        // Compares view ids, so only a tap on the send button starts the submit path.
        if (v.getId() == push.getId()) {
            final String input = editText.getText().toString();

            if (isPushing) {
                ToastUtil.show(getContext(), "正在提交中...");
            } else {
                // Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
                if (input.trim().isEmpty()) {
                    ToastUtil.show(getContext(), "请输入内容");
                } else {
                    //关闭键盘
                    closeKeyboard();

                    //提供意见
                    push.setBackgroundResource(R.drawable.corner_gray_bg);
                    push.setText("提交中...");
                    // The flag stays raised until the network callback runs, which is the only
                    // place that clears it.
                    isPushing = true;
                    NetworkController.Dianzhuangfankui(getContext(), DianzhuangApplication.getdUserInfo().getUser_idStr(), dianzhuangId+"", input, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            // A null result or payload is treated as a network error; otherwise
                            // the payload is cast to BaseResponse and code 200 is the only
                            // success.
                            if (taskResult != null && taskResult.retObj != null) {
                                BaseResponse response = (BaseResponse) taskResult.retObj;
                                if (response.getCode()== 200) {
                                    if (updataPinglunListener != null) {
                                        // The listener fires before the dialog closes, so the
                                        // caller can refresh its list.
                                        updataPinglunListener.updata();
                                    }
                                    Toast.makeText(getContext(), "发表成功", Toast.LENGTH_SHORT).show();
                                    dismiss();
                                    isPushing = false;
                                } else {
                                    Toast.makeText(getContext(), "发表失败", Toast.LENGTH_SHORT).show();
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
            // Recomputes from the full current text rather than the change delta, so pastes and
            // deletions give the right count; 160 characters against a limit of 150 shows -10.
            tvWordLength.setText("还可以输入" + (textMaxNum - editText.getText().toString().length()) + "字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Optional; while it is null, a successful send only shows the toast and closes the dialog.
     */
    UpdataPinglunListener updataPinglunListener=null;


    public void setUpdataPinglunListener(UpdataPinglunListener updataPinglunListener) {
        this.updataPinglunListener = updataPinglunListener;
    }
    public interface UpdataPinglunListener {
        void updata();
    }


}
