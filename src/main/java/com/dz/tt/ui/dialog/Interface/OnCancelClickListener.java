/*
 * Single no-argument callback, onCancel, for a dialog's cancel action.
 */
package com.dz.tt.ui.dialog.Interface;

/**
 * 点击dialog取消按钮事件
 *
 */
public interface OnCancelClickListener {
    public void onCancel();
}
