/*
 * A booking notice in a dialog with cancel and confirm buttons. setContentString can be called
 * before or after show(): it stores the text, and onCreate applies it once the view exists, or it
 * writes to the view directly if the view is already there. Both buttons dismiss the dialog, and
 * only confirm then calls the listener.
 */
package com.dz.tt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;

/**
 * 租车预约提示对话框: tells how long the car will be held and asks to confirm the booking.
 * Cancel only closes it; enter closes it and then tells the listener, if one is set.
 */
public class CarBookHintDialog extends Dialog implements View.OnClickListener {

    private TextView contentTxt;
    private String content;
    private OnEnterClickListener onEnterClickListener;

    public CarBookHintDialog(Context context) {
        super(context, R.style.trans_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_car_book_hint);
        contentTxt = (TextView) findViewById(R.id.dialog_car_book_hint_content);
        findViewById(R.id.dialog_car_book_hint_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_car_book_hint_enter).setOnClickListener(this);
        // Applies text that was set before the view existed.
        if (content != null) {
            contentTxt.setText(content);
        }
    }

    public void setContentString(String content) {
        this.content = content;
        // contentTxt is null until onCreate, so before then the text is only stored.
        if (contentTxt != null) {
            contentTxt.setText(content);
        }
    }

    public void setOnEnterClickListener(OnEnterClickListener onEnterClickListener) {
        this.onEnterClickListener = onEnterClickListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before onEnter runs, and cancel does nothing more than dismiss.
        dismiss();
        if (v.getId() == R.id.dialog_car_book_hint_enter && onEnterClickListener != null) {
            onEnterClickListener.onEnter();
        }
    }
}
