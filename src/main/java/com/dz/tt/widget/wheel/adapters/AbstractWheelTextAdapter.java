/*
 * Turns an index into a row view by inflating the item layout and writing getItemText's result
 * into its TextView. Subclasses supply getItemsCount and getItemText, and getItem checks the index
 * against getItemsCount first.
 */
package com.dz.tt.widget.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以文字为内容的滚轮适配器：每项由布局 itemResource 生成，文字写进其中 id 为 itemTextResource 的
 * TextView（为 0 时布局本身就是 TextView）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    /**
     * 第 index 项的文字
     */
    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes yield null, which WheelView replaces with a blank view for the
        // empty slots past the ends of a non-cyclic wheel.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // WheelView always passes null here, so each call inflates a fresh view; the parent
            // supplies layout params only and is not attached to.
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // A zero text id means the inflated root must itself be a TextView. Otherwise the id must
        // name a TextView inside it, or the cast or setText fails.
        TextView textView = itemTextResourceId == 0 ? (TextView) convertView
                : (TextView) convertView.findViewById(itemTextResourceId);
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        return convertView;
    }
}
