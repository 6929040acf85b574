package com.dz.tt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;

/**
 * 简单提示对话框: a message with one enter button, which closes the dialog and then tells the
 * listener, if one is set.
 */
public class SimpleHintDialog extends Dialog {

    private TextView contentTxt;
    private String content;
    private OnEnterClickListener onEnterClickListener;

    /**
     * The content view is created on the first show(). Until then setContentString only stores the
     * text.
     */
    public SimpleHintDialog(Context context) {
        super(context, R.style.trans_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_hint);
        contentTxt = (TextView) findViewById(R.id.dialog_simple_hint_content);
        // A null value keeps the layout's own text.
        if (content != null) {
            contentTxt.setText(content);
        }
        findViewById(R.id.dialog_simple_hint_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before the listener runs.
                dismiss();
                if (onEnterClickListener != null) {
                    onEnterClickListener.onEnter();
                }
            }
        });
    }

    public void setContentString(String content) {
        this.content = content;
        if (contentTxt != null) {
            contentTxt.setText(content);
        }
    }

    public void setOnEnterClickListener(OnEnterClickListener onEnterClickListener) {
        this.onEnterClickListener = onEnterClickListener;
    }
}
