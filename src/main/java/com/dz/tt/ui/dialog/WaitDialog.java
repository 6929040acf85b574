package com.dz.tt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dz.tt.R;

/**
 * 等待对话框: a spinner with one line of text, shown while a request runs.
 * The text may be set before or after show().
 */
public class WaitDialog extends Dialog {

    /**
     * Null until onCreate, which runs on the first show().
     */
    private TextView contentTxt;
    private String content;

    public WaitDialog(Context context) {
        super(context, R.style.trans_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait);
        contentTxt = (TextView) findViewById(R.id.dialog_wait_content);
        // Applies text set before show(). A null value keeps the layout text.
        if (content != null) {
            contentTxt.setText(content);
        }
    }

    /** 设置提示文字 */
    public void setContent(String content) {
        // Stored so that text set before show() is applied in onCreate.
        this.content = content;
        if (contentTxt != null) {
            contentTxt.setText(content);
        }
    }

    /** Same as {@link #setContent(String)}. */
    public void setMessage(String message) {
        setContent(message);
    }
}
