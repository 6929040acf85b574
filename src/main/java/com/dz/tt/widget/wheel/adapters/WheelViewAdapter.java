/*
 * Item count plus a view per index; WheelView shows a null view as a blank row.
 */
package com.dz.tt.widget.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据源：项数与每项的视图。
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
