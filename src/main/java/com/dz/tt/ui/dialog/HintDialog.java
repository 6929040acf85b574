/*
 * A message dialog with cancel and enter buttons, where the cancel text can be changed. The
 * setters store the text in fields that onCreate applies once the views exist, and they write to
 * the views directly when the views already exist. Either button dismisses the dialog first and
 * then calls its own listener, if one is set.
 */
package com.dz.tt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.ui.dialog.Interface.OnCancelClickListener;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;

/**
 * 提示对话框: a message with a cancel and an enter button. Either button closes the dialog and
 * then tells its listener, if one is set. Text and listeners may be set before or after show().
 */
public class HintDialog extends Dialog implements View.OnClickListener {

    private TextView contentTxt;
    private TextView cancelBtn;
    private String content;
    /**
     * When null, the cancel button keeps the text from its layout.
     */
    private String cancelTxt;
    private OnEnterClickListener onEnterClickListener;
    private OnCancelClickListener onCancelClickListener;

    public HintDialog(Context context) {
        super(context, R.style.trans_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        contentTxt = (TextView) findViewById(R.id.dialog_hint_content);
        cancelBtn = (TextView) findViewById(R.id.dialog_hint_cancel);
        cancelBtn.setOnClickListener(this);
        findViewById(R.id.dialog_hint_enter).setOnClickListener(this);
        // Text set before the views existed is applied here.
        if (content != null) {
            contentTxt.setText(content);
        }
        if (cancelTxt != null) {
            cancelBtn.setText(cancelTxt);
        }
    }

    public void setContentString(String content) {
        this.content = content;
        // contentTxt is null until onCreate, so before then the text is only stored.
        if (contentTxt != null) {
            contentTxt.setText(content);
        }
    }

    /** 设置取消按钮的文字 */
    public void setCancleTxt(String cancelTxt) {
        this.cancelTxt = cancelTxt;
        // Same as for the content text: before onCreate the value is only stored.
        if (cancelBtn != null) {
            cancelBtn.setText(cancelTxt);
        }
    }

    public void setOnEnterClickListener(OnEnterClickListener onEnterClickListener) {
        this.onEnterClickListener = onEnterClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before either listener runs. Any click that is not enter counts
        // as cancel, and only the two buttons use this listener.
        dismiss();
        if (v.getId() == R.id.dialog_hint_enter) {
            if (onEnterClickListener != null) {
                onEnterClickListener.onEnter();
            }
        } else if (onCancelClickListener != null) {
            onCancelClickListener.onCancel();
        }
    }
}
