/*
 * Single no-argument callback, onEnter, for a dialog's confirm action.
 */
package com.dz.tt.ui.dialog.Interface;

/**
 * 点击dialog确定按钮事件
 *
 */
public interface OnEnterClickListener {
    public void onEnter();
}
