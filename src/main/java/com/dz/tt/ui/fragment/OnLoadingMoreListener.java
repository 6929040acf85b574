/*
 * Single no-argument callback interface that implementers receive when loading more is triggered.
 */
package com.dz.tt.ui.fragment;

public interface OnLoadingMoreListener {
    void onLoadingMore();
}
