/*
 * Single no-argument callback interface; implementers run onShowBrodside whenever a caller fires
 * it.
 */
package com.dz.tt.ui.listener;

public interface OnShowBroadSideListener {
    public void onShowBrodside();
}
