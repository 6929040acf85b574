package com.dz.tt.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.dz.tt.R;
import com.dz.tt.ui.dialog.WaitDialog;

/**
 * Helpers shared by the screens: the top bar's back button, toasts, a wait dialog and the screen
 * width.
 */
public class BaseActivity extends Activity {

    /**
     * Created on first use and then reused, so one screen never has two wait dialogs.
     */
    private WaitDialog progressDialog;

    /** Makes the top bar's back button (R.id.top_bar_back_btn), if the layout has one, close the screen. */
    protected void initTopBar() {
        View back = findViewById(R.id.top_bar_back_btn);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /** Shows the screen's one wait dialog with the given text. */
    protected void showProgressDialog(String message) {
        // A second call reuses the same dialog and only changes its text.
        if (progressDialog == null) {
            progressDialog = new WaitDialog(this);
        }
        progressDialog.setContent(message);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 屏幕宽度, in pixels */
    protected int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
