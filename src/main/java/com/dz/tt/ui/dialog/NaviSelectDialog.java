package com.dz.tt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dz.tt.R;

/**
 * 导航方式选择对话框: the app's own (AMap) navigation or another map app. Either choice closes
 * the dialog and then tells the listener, if one is set.
 */
public class NaviSelectDialog extends Dialog implements View.OnClickListener {

    private OnNaviClickListener listener;

    public NaviSelectDialog(Context context) {
        super(context, R.style.trans_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_navi_select);
        findViewById(R.id.dialog_navi_select_inlay).setOnClickListener(this);
        findViewById(R.id.dialog_navi_select_outlay).setOnClickListener(this);
    }

    public void setListener(OnNaviClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Any clicked view other than the in-app option counts as the other-app choice.
        if (v.getId() == R.id.dialog_navi_select_inlay) {
            listener.onInlayClick();
        } else {
            listener.onOutlayClick();
        }
    }

    public interface OnNaviClickListener {
        /** 应用内导航 */
        void onInlayClick();

        /** 其他地图应用 */
        void onOutlayClick();
    }
}
