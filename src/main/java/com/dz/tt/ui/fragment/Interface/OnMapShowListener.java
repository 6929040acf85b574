/*
 * Single-method callback interface that passes a boolean telling the listener whether the map is
 * shown.
 */
package com.dz.tt.ui.fragment.Interface;

/**
 * 监听地图是否显示
 */
public interface OnMapShowListener {
    public void onMapShow(boolean isShow);
}
